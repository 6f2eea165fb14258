package belvemex.travelers.client.player;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.animation.dispatch.command.AzCommand;
import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehaviors;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.movement.PlayerMovementState;
import belvemex.travelers.player.movement.PlayerMovementTracker;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

/**
 * Plays the player model animations on the Azure Lib animator.
 *
 * <p>Every tick this selects the movement animation matching the player's current
 * {@link PlayerMovementState} on the {@code base} controller and, independently,
 * plays one-shot {@code action} animations (currently: a swing when the player
 * starts attacking).</p>
 */
public final class PlayerAnimationDriver {

    /**
     * Weak keys, so players no longer referenced elsewhere drop out without explicit cleanup.
     */
    private static final Map<Player, String> LAST_ANIMATION = new WeakHashMap<>();
    private static final Map<Player, Boolean> WAS_SWINGING = new WeakHashMap<>();

    private PlayerAnimationDriver() {}

    /**
     * Drives animations for every player in the level while the model override is
     * enabled. Runs once per client tick.
     */
    public static void tick() {
        if (!TravelersPlayerSystem.modelOverrideEnabled()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        // Only client-side player instances are animated; other player types are skipped.
        for (AbstractClientPlayer player : mc.level.players().stream()
                .filter(p -> p instanceof AbstractClientPlayer).map(p -> (AbstractClientPlayer) p).toList()) {
            drive(player, mc);
        }
    }

    private static void drive(AbstractClientPlayer player, Minecraft mc) {
        AzAnimator animator = AzAnimatorAccessor.getOrNull(player);
        if (animator == null) {
            // No animator installed — drop caches so a later install starts clean.
            LAST_ANIMATION.remove(player);
            WAS_SWINGING.remove(player);
            return;
        }

        PlayerMovementTracker tracker = PlayerMovementTracker.of(player);
        PlayerMovementState state = tracker.state();
        // Only the local player's tracker is ticked, so derive remote players' state
        // from observable motion unless an ability or wall slide state is set.
        boolean local = player == mc.player;
        if (!local && !state.isAbility() && state != PlayerMovementState.WALL_SLIDE) {
            state = deriveRemoteState(player);
        }
        String animation = PlayerAnimations.forState(state);
        // Runs before the early return so swings are detected even when the movement animation is
        // unchanged.
        driveActions(player);
        // The movement command is sent only when the animation id changes, not every tick.
        if (animation.equals(LAST_ANIMATION.get(player))) {
            return;
        }
        LAST_ANIMATION.put(player, animation);

        AzCommand.create(PlayerAnimations.CONTROLLER, animation,
                        PlayerAnimations.playsOnce(state) ? AzPlayBehaviors.PLAY_ONCE : AzPlayBehaviors.LOOP)
                .sendForEntity(player);
    }

    /**
     * Plays a swing animation when the vanilla attack animation starts, picking the
     * side from the player's main arm.
     */
    private static void driveActions(AbstractClientPlayer player) {
        // Swinging while the attack animation is above 0. Only the rising edge plays a swing, once
        // per attack start.
        boolean swinging = player.getAttackAnim(0) > 0;
        boolean wasSwinging = WAS_SWINGING.getOrDefault(player, false);
        WAS_SWINGING.put(player, swinging);
        if (swinging && !wasSwinging) {
            String animation = player.getMainArm() == HumanoidArm.RIGHT
                    ? PlayerAnimations.SWING_RIGHT : PlayerAnimations.SWING_LEFT;
            AzCommand.create(PlayerAnimations.ACTION_CONTROLLER, animation, AzPlayBehaviors.PLAY_ONCE)
                    .sendForEntity(player);
        }
    }

    /**
     * Approximates a movement state for a remote player from its position delta and
     * vanilla flags. Ability states are never inferred here.
     */
    private static PlayerMovementState deriveRemoteState(AbstractClientPlayer player) {
        // xo/zo hold last tick's position, so this is horizontal distance moved per tick.
        double dx = player.getX() - player.xo;
        double dz = player.getZ() - player.zo;
        double speed = Math.sqrt(dx * dx + dz * dz);
        if (player.onClimbable() && !player.onGround()) {
            return PlayerMovementState.CLIMB;
        }
        if (!player.onGround()) {
            return PlayerMovementState.AIR;
        }
        // A single threshold between the local controller's 0.015 and 0.03, with no hysteresis.
        boolean moving = speed > 0.02;
        if (player.isCrouching()) {
            return moving ? PlayerMovementState.CROUCH_WALK : PlayerMovementState.CROUCH;
        }
        if (player.isSprinting() && moving) {
            return PlayerMovementState.SPRINT;
        }
        return moving ? PlayerMovementState.WALK : PlayerMovementState.IDLE;
    }
}
