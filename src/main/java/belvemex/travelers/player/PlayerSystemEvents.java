/*
 * Server-side entry points for per-player ticking, respawn copying and full resync. Each tick the
 * player's attribute container ticks, the movement validator runs when movement is enabled, and
 * dirty attribute indices are turned into sync packets. Owner-mode entries go only to the player.
 * Tracker-mode entries go both to the player and to everyone tracking them. syncFullState sends
 * the feature bitmask and marks every attribute dirty, leaving the value sync to the next tick's
 * flush.
 */
package belvemex.travelers.player;

import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.PlayerAttributeType;
import belvemex.travelers.player.movement.ServerMovementValidator;
import belvemex.travelers.server.packet.obj.TravelersAttributeSyncPacket;
import belvemex.travelers.server.packet.obj.TravelersPlayerFeaturesPacket;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Loader-agnostic server-side handlers for the player system.
 * All handlers are {@link TravelersPlayerSystem#anyEnabled() gated}: when the
 * system is off these return immediately.
 */
public final class PlayerSystemEvents {

    private PlayerSystemEvents() {}

    /** Per game-tick server handler: tick attributes/movement and flush dirty deltas. */
    public static void serverPlayerTick(ServerPlayer player) {
        if (!TravelersPlayerSystem.anyEnabled()) return;
        PlayerAttributeContainer container = PlayerAttributeContainer.of(player);
        // The container ticks before the dirty check, so values changed during this tick are
        // flushed in the same tick.
        container.tick(player);
        if (TravelersPlayerSystem.movementEnabled()) {
            ServerMovementValidator.tick(player);
        }
        if (container.hasDirty()) sendDirty(player, container);
    }

    private static void sendDirty(ServerPlayer player, PlayerAttributeContainer container) {
        BitSet dirty = container.drainDirty();
        List<TravelersAttributeSyncPacket.Entry> owner = new ArrayList<>();
        List<TravelersAttributeSyncPacket.Entry> trackers = new ArrayList<>();
        // Standard BitSet walk by attribute index: with bits {2, 5} it visits 2, then 5, then
        // nextSetBit(6) returns -1 and the loop ends.
        for (int i = dirty.nextSetBit(0); i >= 0; i = dirty.nextSetBit(i + 1)) {
            PlayerAttributeType type = PlayerAttributeRegistry.byIndex(i);
            // An index with no registered type is skipped and produces no entry.
            if (type == null) continue;
            TravelersAttributeSyncPacket.Entry entry =
                    new TravelersAttributeSyncPacket.Entry(i, container.get(type));
            switch (type.syncMode()) {
                case OWNER -> owner.add(entry);
                case TRACKERS -> trackers.add(entry);
                // Any other sync mode is not sent at all, even though its dirty bit was drained.
                default -> {}
            }
        }
        if (!owner.isEmpty() || !trackers.isEmpty()) {
            // The owner gets the union: owner entries [A] and tracker entries [B] send [A, B] to
            // the player and only [B] to trackers.
            List<TravelersAttributeSyncPacket.Entry> toOwner = new ArrayList<>(owner);
            toOwner.addAll(trackers);
            TravelersPacketDistributor.sendToPlayer(player,
                    new TravelersAttributeSyncPacket(player.getId(), toOwner));
        }
        if (!trackers.isEmpty()) {
            TravelersPacketDistributor.sendToPlayersTrackingEntity(player,
                    new TravelersAttributeSyncPacket(player.getId(), trackers));
        }
    }

    /** Copy container state across a respawn clone. */
    public static void onClone(Player oldPlayer, Player newPlayer, boolean wasDeath) {
        if (!TravelersPlayerSystem.anyEnabled()) return;
        // The old container's state is copied into the new player's, with wasDeath passed through
        // so the container decides what survives a death respawn.
        PlayerAttributeContainer.of(newPlayer).copyFrom(PlayerAttributeContainer.of(oldPlayer), wasDeath);
    }

    /** Send the feature bitmask to one player and mark every attribute dirty for a full resync. */
    public static void syncFullState(ServerPlayer player) {
        if (!TravelersPlayerSystem.anyEnabled()) return;
        TravelersPacketDistributor.sendToPlayer(player, TravelersPlayerFeaturesPacket.current());
        // Nothing is sent here; the next serverPlayerTick sees the dirty bits and sends every
        // value through sendDirty.
        PlayerAttributeContainer.of(player).markAllDirty();
    }
}
