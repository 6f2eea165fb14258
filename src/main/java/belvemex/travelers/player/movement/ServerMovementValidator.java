package belvemex.travelers.player.movement;

import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.builtin.StaminaAttribute;
import belvemex.travelers.player.spec.MovementSpec;
import belvemex.travelers.player.spec.StaminaSpec;
import belvemex.travelers.server.packet.obj.TravelersAbilityDenyPacket;
import belvemex.travelers.server.packet.obj.TravelersPlayerStatePacket;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Validación en el servidor de las habilidades de movimiento.
 * Comprueba spec, geometría y stamina; envía el nuevo estado a los trackers o deniega la petición.
 */

public final class ServerMovementValidator {

    private ServerMovementValidator() {}

    /** Procesa una petición de habilidad: si es válida cambia el estado y lo difunde; si no, la deniega. */
    public static void handleAbilityRequest(ServerPlayer player, PlayerAbility ability, Vec3 dir) {

        MovementSpec spec = TravelersPlayerSystem.movement();
        // Without a movement spec, every request is denied.
        if (spec == null || !ability.enabledIn(spec)) {
            deny(player, ability);
            return;
        }
        // Geometry is checked before stamina, so a failed check costs no stamina.
        if (!validGeometry(player, ability)) {
            deny(player, ability);
            return;
        }
        StaminaSpec stamina = TravelersPlayerSystem.stamina();
        // Without a stamina spec, the ability is free. A failed drain leaves stamina and the delay
        // unchanged.
        if (stamina != null && !StaminaAttribute.drain(player, ability.cost(spec), stamina.regenDelayTicks)) {
            deny(player, ability);
            return;
        }
        PlayerMovementTracker tracker = PlayerMovementTracker.of(player);
        // Stored as received. The state is set only after all checks have passed.
        tracker.setAbilityDirection(dir);
        tracker.setState(ability.state);
        TravelersPacketDistributor.sendToPlayersTrackingEntity(player, new TravelersPlayerStatePacket(player.getId(), ability.state));
    }

    /**
     * Comprueba que la geometría actual alrededor del jugador permite la habilidad.
     */
    private static boolean validGeometry(ServerPlayer player, PlayerAbility ability) {

        return switch (ability) {
            // Allowed on the ground, or in the air while the fall distance is still under 3.
            case SLIDE -> player.onGround() || player.fallDistance < 3.0d;
            // Needs a wall within 0.06 of the box and the player in the air.
            case WALL_JUMP -> VaultDetector.wallNormal(player) != null && !player.onGround();
            case VAULT_GAP -> VaultDetector.findGapVault(player) != null;
            case VAULT_UP -> VaultDetector.findUpVault(player) != null;
        };
    }

    private static void deny(ServerPlayer player, PlayerAbility ability) {

        // The deny packet carries the current stamina, which is 0 when stamina is not initialized.
        TravelersPacketDistributor.sendToPlayer(player, new TravelersAbilityDenyPacket(ability, StaminaAttribute.get(player)));
    }

    /** Avanza ticksInState y vuelve a IDLE cuando la habilidad en curso expira. */
    public static void tick(ServerPlayer player) {

        MovementSpec spec = TravelersPlayerSystem.movement();
        if (spec == null) return;
        PlayerMovementTracker tracker = PlayerMovementTracker.of(player);
        // Counts in every state. With no spec, the counter stops.
        tracker.tick();
        PlayerMovementState state = tracker.state();
        if (!state.isAbility()) return;
        // WALL_JUMP takes the default of 15. Example: vaultUpTicks 20 gives VAULT_UP 30 ticks.
        int maxTicks = switch (state) {
            case SLIDE -> spec.slideDurationTicks;
            case VAULT_UP -> spec.vaultUpTicks + 10;
            case VAULT_GAP -> 30;
            default -> 15;
        };
        // The counter is incremented before this check, so an ability lasts exactly maxTicks
        // ticks. A maxTicks of 0 or less ends it on the first tick.
        if (tracker.ticksInState() >= maxTicks) {
            tracker.setState(PlayerMovementState.IDLE);
            TravelersPacketDistributor.sendToPlayersTrackingEntity(player, new TravelersPlayerStatePacket(player.getId(), PlayerMovementState.IDLE));
        }
    }
}
