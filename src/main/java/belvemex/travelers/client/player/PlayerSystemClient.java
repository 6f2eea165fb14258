package belvemex.travelers.client.player;

import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.movement.PlayerMovementTracker;
import belvemex.travelers.server.packet.obj.TravelersAbilityDenyPacket;
import belvemex.travelers.server.packet.obj.TravelersAttributeSyncPacket;
import belvemex.travelers.server.packet.obj.TravelersPlayerStatePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Applies inbound player-system packets to local state: attribute sync bursts,
 * remote movement state, and ability-denial rollbacks.
 */
public final class PlayerSystemClient {

    private PlayerSystemClient() {
    }

    /** Applies every synced attribute value to the target player's container. */
    public static void applyAttributeSync(TravelersAttributeSyncPacket packet) {
        Player target = resolvePlayer(packet.entityId());
        // An unknown id, or an entity that is not a player, makes the packet a no-op.
        if (target == null) return;
        PlayerAttributeContainer attributes = PlayerAttributeContainer.of(target);
        for (var entry : packet.entries()) {
            // Entries are applied in packet order, so a repeated index ends with its last value.
            attributes.setFromSync(entry.attributeIndex(), entry.value());
        }
    }

    /** Mirrors a remote player's movement state into their tracker for remote animation. */
    public static void applyRemoteState(TravelersPlayerStatePacket packet) {
        Player target = resolvePlayer(packet.entityId());
        // The local player's tracker is never overwritten from this packet.
        if (target == null || target == Minecraft.getInstance().player) return;
        PlayerMovementTracker.of(target).setState(packet.state());
    }

    /** Rolls back a predicted ability that the server denied. */
    public static void onAbilityDenied(TravelersAbilityDenyPacket packet) {
        // Denials are ignored while the movement system is off.
        if (!TravelersPlayerSystem.movementEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        ClientMovementController.rollback(mc.player, packet);
    }

    private static Player resolvePlayer(int entityId) {
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded, no player can be resolved.
        if (mc.level == null) return null;
        Entity entity = mc.level.getEntity(entityId);
        return entity instanceof Player player ? player : null;
    }
}
