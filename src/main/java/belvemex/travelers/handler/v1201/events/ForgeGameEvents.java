/*
 * Handles Forge game-bus events shared by client and server: it registers the debug command,
 * clears per-level collision and library caches when a level unloads, and ticks collision handling
 * once per level tick.
 */
package belvemex.travelers.handler.v1201.events;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "travelers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForgeGameEvents {

    //Registers the debug command
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(TravelersDebug.debugCommand);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // The unload event exposes its level as a LevelAccessor, so it is cast to Level for the
        // two cache-clearing calls.
        Level level = (Level) event.getLevel();
        TravelersCollisionHandler.clearLevel(level);
        TravelersLib.clearCache(level);
    }

    @SubscribeEvent
    public static void levelTick(TickEvent.LevelTickEvent event) {
        // LevelTickEvent fires in a start phase and an end phase, so filtering on END runs
        // collision handling once per tick for each level.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        final Level world = event.level;
        TravelersCollisionHandler.tick(world);
    }

}
