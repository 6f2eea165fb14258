package belvemex.travelers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.handler.v262.client.TravelersDebugViews;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J15: {@code /travelers rendering <view>}. */
class TravelersDebugTest {
    private final EffectsWorld world = new EffectsWorld();
    private final CommandSourceStack op = new CommandSourceStack(world.player, 2);

    @AfterEach
    void leave() {
        world.close();
    }

    @Test
    void renderingPathTogglesTheViewAndRepliesToThePlayer() {
        boolean before = TravelersDebug.debugPath;
        world.run(op, "/travelers rendering path");
        assertEquals(!before, TravelersDebug.debugPath);
        assertEquals("TL > Debug view updated (path: " + (before ? "off" : "on") + ")", world.lastChat());
        world.run(op, "/travelers rendering path");
        assertEquals(before, TravelersDebug.debugPath);
    }

    @Test
    void unknownAndUnavailableViewsAreExplainedAndNonOperatorsRefused() {
        world.run(op, "/travelers rendering nope");
        assertEquals("TL > Unknown debug view 'nope'.", world.lastChat());
        world.run(op, "/travelers rendering worldgen");
        assertTrue(world.lastChat().startsWith("TL > 'worldgen' is not available on this Minecraft version - "));

        CommandSourceStack console = new CommandSourceStack(null, 4);
        world.run(console, "/travelers rendering nope");
        assertEquals("TL > Unknown debug view 'nope'.", console.getMessages().get(0).getString());

        boolean before = TravelersDebug.debugPath;
        CommandSourceStack guest = new CommandSourceStack(world.player, 0);
        assertEquals(0, world.run(guest, "/travelers rendering path"));
        assertEquals(before, TravelersDebug.debugPath);
        assertTrue(guest.getMessages().get(0).getString().startsWith("Unknown command"));
    }

    @Test
    void modOnlyViewIsSuggestedAndToggledAndViewsReachTheDebugEntries() throws Exception {
        TravelersLib.registerMod("Fauna");
        var suggestions = world.commands.getDispatcher().getCompletionSuggestions(
                world.commands.getDispatcher().parse("travelers rendering ", op)).get();
        assertTrue(suggestions.getList().stream().anyMatch(s -> s.getText().equals("fauna_only")));
        world.run(op, "/travelers rendering FAUNA_only");
        assertTrue(TravelersDebug.ENABLED_DEBUGS.contains("fauna"));
        assertEquals("TL > Debug view updated", world.lastChat());

        TravelersDebugViews.sync();
        world.run(op, "/travelers rendering chunkborder");
        TravelersDebugViews.sync();
        assertEquals(TravelersDebug.debugChunkBorder ? DebugScreenEntryStatus.ALWAYS_ON : DebugScreenEntryStatus.NEVER,
                Minecraft.getInstance().debugEntries.getStatus(DebugScreenEntries.CHUNK_BORDERS));
        world.run(op, "/travelers rendering chunkborder");
        world.run(op, "/travelers rendering fauna_only");
    }
}
