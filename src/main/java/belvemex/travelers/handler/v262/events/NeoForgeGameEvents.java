/*
 * Connects game-bus events to shared server systems. It registers the debug command, runs the
 * collision handler after each level tick, and clears per-level collision and TravelersLib caches
 * when a level unloads. It also keeps the player system's state in step with the player across
 * login, respawn, dimension change and cloning. Login sends the greeting as a system message first
 * and then syncs the full state. Respawn and dimension change only sync, and only for server
 * players.
 */
package belvemex.travelers.handler.v262.events;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.core.feature.GreetingService;
import belvemex.travelers.player.PlayerSystemEvents;
import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Game-bus subscriptions: the debug command, the per-level collision tick,
 * per-level cleanup on unload, and the join greeting and player-system state.
 */
@EventBusSubscriber(modid = "travelers")
public final class NeoForgeGameEvents {

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(TravelersDebug.debugCommand);
    }

    @SubscribeEvent
    public static void levelTick(LevelTickEvent.Post event) {
        // Runs once per level per tick, after the level has finished its own tick.
        TravelersCollisionHandler.tick(event.getLevel());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        Level level = (Level) event.getLevel();
        // Both caches are cleared for the same level, collision data first, so no entries remain
        // for a level that is gone.
        TravelersCollisionHandler.clearLevel(level);
        TravelersLib.clearCache(level);
    }

    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        player.sendSystemMessage(Component.literal(GreetingService.greet(player.getName().getString())));
        syncFullState(event);
    }

    @SubscribeEvent
    public static void playerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        syncFullState(event);
    }

    @SubscribeEvent
    public static void playerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        syncFullState(event);
    }

    @SubscribeEvent
    public static void playerClone(PlayerEvent.Clone event) {
        // Passes the old player, the new player, and whether the copy follows a death rather than
        // a return from the End, so PlayerSystemEvents can decide what carries over.
        PlayerSystemEvents.onClone(event.getOriginal(), event.getEntity(), event.isWasDeath());
    }

    private static void syncFullState(PlayerEvent event) {
        // Only ServerPlayer instances are synced; any other player passes through untouched.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerSystemEvents.syncFullState(player);
        }
    }

}
