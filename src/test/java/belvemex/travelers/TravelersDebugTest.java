/*
 * Tests J15, the "/travelers rendering <view>" command, run as an operator, from the console and
 * as a player without permission, and checks both the debug flags it flips and the chat replies it
 * sends. The debug state lives in TravelersDebug's static fields and stays in the shared game. The
 * tests read it first and toggle a view twice, so the state ends as it began. Replies are read
 * from the messages the host has recorded for the player.
 */
package belvemex.travelers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.core.TravelersLib;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.host.GameHost;

import org.junit.jupiter.api.Test;

/** J15: {@code /travelers rendering <view>}. */
class TravelersDebugTest {
    /**
     * The one game every test class shares.
     */
    private static final GameHost host = TestGame.start();
    /**
     * JUnit makes a new instance for each test by default, so the player is put back at the start
     * point before every test.
     */
    private final ServerPlayer player = TestGame.player();
    /**
     * Permission level 2 is enough to run the command.
     */
    private final CommandSourceStack op = new CommandSourceStack(player, 2);

    private static int run(CommandSourceStack source, String command) {
        // Returns the command's result, which is 0 when the command is refused.
        return host.commands().performPrefixedCommand(source, command);
    }

    /** The last message the player was sent. */
    private String lastChat() {
        List<String> messages = host.messages(player);
        // Throws if the player has not been sent any message yet.
        return messages.get(messages.size() - 1);
    }

    @Test
    void renderingPathTogglesTheViewAndRepliesToThePlayer() {
        // Reads the flag first, since an earlier test may have left it either way. The assertions
        // that follow depend only on this starting value.
        boolean before = TravelersDebug.debugPath;
        run(op, "/travelers rendering path");
        assertEquals(!before, TravelersDebug.debugPath);
        // The reply names the new state: a flag that was off gives "(path: on)".
        assertEquals("TL > Debug view updated (path: " + (before ? "off" : "on") + ")", lastChat());
        // A second run toggles the flag back to its starting value.
        run(op, "/travelers rendering path");
        assertEquals(before, TravelersDebug.debugPath);
    }

    @Test
    void unknownAndUnavailableViewsAreExplainedAndNonOperatorsRefused() {
        run(op, "/travelers rendering nope");
        assertEquals("TL > Unknown debug view 'nope'.", lastChat());
        run(op, "/travelers rendering worldgen");
        // Only the start of the message is checked. The reason after the dash is not.
        assertTrue(lastChat().startsWith("TL > 'worldgen' is not available on this Minecraft version - "));

        // A source with no entity and level 4, like the console. Replies go into the source's own
        // message list, not into a player's chat.
        CommandSourceStack console = new CommandSourceStack(null, 4);
        run(console, "/travelers rendering nope");
        assertEquals("TL > Unknown debug view 'nope'.", console.getMessages().get(0).getString());

        boolean before = TravelersDebug.debugPath;
        // At level 0 the command returns 0, leaves the flag alone and answers as if the command
        // did not exist.
        CommandSourceStack guest = new CommandSourceStack(player, 0);
        assertEquals(0, run(guest, "/travelers rendering path"));
        assertEquals(before, TravelersDebug.debugPath);
        assertTrue(guest.getMessages().get(0).getString().startsWith("Unknown command"));
    }

    @Test
    void modOnlyViewIsSuggestedAndToggled() throws Exception {
        // Registering "Fauna" adds a view named "fauna_only", in lower case.
        TravelersLib.registerMod("Fauna");
        var suggestions = host.commands().getDispatcher().getCompletionSuggestions(
                host.commands().getDispatcher().parse("travelers rendering ", op)).get();
        assertTrue(suggestions.getList().stream().anyMatch(s -> s.getText().equals("fauna_only")));
        // Mixed case is accepted: "FAUNA_only" turns on the "fauna" entry.
        run(op, "/travelers rendering FAUNA_only");
        assertTrue(TravelersDebug.ENABLED_DEBUGS.contains("fauna"));
        assertEquals("TL > Debug view updated", lastChat());
        // A second run toggles the view again, as with the path view above, so it is not left on.
        run(op, "/travelers rendering fauna_only");
    }
}
