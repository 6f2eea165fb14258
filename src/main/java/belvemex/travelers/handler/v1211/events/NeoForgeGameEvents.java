/*
 * Game-bus listeners that register the debug command, advance TravelersCollisionHandler once per
 * level after each level tick, and clear that handler's per-level data and the TravelersLib cache
 * when a level unloads.
 */
package belvemex.travelers.handler.v1211.events;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "travelers", bus = EventBusSubscriber.Bus.GAME)
public final class NeoForgeGameEvents {
    private NeoForgeGameEvents() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(TravelersDebug.debugCommand);
    }

    @SubscribeEvent
    public static void levelTick(LevelTickEvent.Post event) {
        // The Post phase fires after the level has finished its own tick work.
        TravelersCollisionHandler.tick(event.getLevel());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        Level level = (Level) event.getLevel();
        TravelersCollisionHandler.clearLevel(level);
        TravelersLib.clearCache(level);
    }
}
