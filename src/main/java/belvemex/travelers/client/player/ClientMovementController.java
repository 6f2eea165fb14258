/*
 * Runs the client's side of the parkour movement once per tick. tick() turns the jump and slide
 * keys into single presses and keeps a short buffer for slide presses. It then advances the
 * movement tracker and hands off to a handler for the tracker's current state. tickBase tries, in
 * order, to start a slide, a vault or a wall slide, then drains stamina for sprinting, and
 * otherwise picks a plain grounded or airborne state. Every ability starts through tryAbility,
 * which pays stamina, switches the tracker's state and notifies the server; rollback undoes that
 * when the server refuses.
 */
package belvemex.travelers.client.player;

import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.builtin.StaminaAttribute;
import belvemex.travelers.player.movement.PlayerAbility;
import belvemex.travelers.player.movement.PlayerMovementState;
import belvemex.travelers.player.movement.PlayerMovementTracker;
import belvemex.travelers.player.movement.VaultDetector;
import belvemex.travelers.player.spec.MovementSpec;
import belvemex.travelers.player.spec.StaminaSpec;
import belvemex.travelers.server.packet.obj.TravelersAbilityDenyPacket;
import belvemex.travelers.server.packet.obj.TravelersPlayerAbilityPacket;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Predicts player movement on the client so traversal feels instant.
 *
 * <p>Each tick it reads the input state, classifies the player's situation and
 * drives motion for the current ability state. Ability requests are sent to the
 * server immediately; a denial from the server calls {@link #rollback}.</p>
 *
 * <p>All tuning comes from the {@link MovementSpec}.</p>
 */
public final class ClientMovementController {

    /**
     * Holds the jump key's state from the previous handled tick, so that a held key counts as one
     * press.
     */
    private static boolean jumpWasDown = false;
    private static boolean slideWasDown = false;
    /**
     * Counts the ticks a slide press stays valid. A press sets it to 6 and each later tick without
     * a press lowers it by one.
     */
    private static int slideInputBuffer = 0;

    private ClientMovementController() {}

    /**
     * Runs local movement prediction for the client player. Called once per client
     * tick.
     */
    public static void tick() {
        MovementSpec spec = TravelersPlayerSystem.movement();
        if (spec == null) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Clearing the edge and buffer state means a key still held when control returns is read
        // as a new press on the next handled tick.
        if (player == null || mc.level == null || player.isSpectator() || player.getAbilities().flying) {
            slideWasDown = false;
            jumpWasDown = false;
            slideInputBuffer = 0;
            return;
        }

        boolean jumpDown = mc.options.keyJump.isDown();
        boolean slideDown = PlayerKeyMappings.SLIDE.isDown();
        boolean jumpPressed = jumpDown && !jumpWasDown;
        boolean slidePressed = slideDown && !slideWasDown;
        jumpWasDown = jumpDown;
        slideWasDown = slideDown;

        if (slidePressed) {
            // After a press on tick 0 the buffer reads 6, then 5 on tick 1 and 0 on tick 6. A
            // slide can therefore start on the press tick or on any of the next five ticks.
            slideInputBuffer = 6;
        } else if (slideInputBuffer > 0) {
            slideInputBuffer--;
        }

        PlayerMovementTracker tracker = PlayerMovementTracker.of(player);
        tracker.tick();

        switch (tracker.state()) {
            case SLIDE -> tickSlide(player, tracker, spec, jumpPressed);
            case VAULT_UP -> tickVaultUp(player, tracker, spec);
            case VAULT_GAP -> tickVaultGap(player, tracker, spec);
            case WALL_SLIDE -> tickWallSlide(player, tracker, spec, jumpPressed);
            // Wall jump lasts until more than 6 ticks have passed or the player lands, then falls
            // back to AIR. Motion is left alone here, so normal physics carry the push set in
            // tickWallSlide.
            case WALL_JUMP -> {
                if (tracker.ticksInState() > 6 || player.onGround()) {
                    tracker.setState(PlayerMovementState.AIR);
                }
            }
            // The remaining states are IDLE, WALK, SPRINT, CROUCH, CROUCH_WALK, AIR and CLIMB. All
            // of them go through the base logic, which may start an ability.
            default -> tickBase(player, tracker, spec, jumpPressed);
        }
    }

    // ---------------------------------------------------------------------
    // States
    // ---------------------------------------------------------------------

    private static void tickSlide(LocalPlayer player, PlayerMovementTracker tracker, MovementSpec spec, boolean jumpPressed) {
        // A slide ends when its set time runs out, when jump is pressed or when the player enters
        // water.
        if (tracker.ticksInState() >= spec.slideDurationTicks || jumpPressed || player.isInWater()) {
            tracker.setState(PlayerMovementState.IDLE);
            return;
        }
        double progress = Math.min(1.0, (double) tracker.ticksInState() / spec.slideDurationTicks);
        // Smoothstep easing: with slideDurationTicks 20 at tick 10, progress is 0.5 and eased is
        // 0.5, giving 0.725 times the entry speed. Near the end the eased value approaches 1,
        // giving about 0.45 times, but never less than 0.65 times slideMinSpeed.
        double eased = progress * progress * (3.0 - 2.0 * progress);
        double speed = Math.max(spec.slideMinSpeed * 0.65, tracker.abilitySpeed() * (1.0 - 0.55 * eased));
        Vec3 dir = tracker.abilityDirection();
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(dir.x * speed, motion.y, dir.z * speed);
    }

    private static void tickVaultUp(LocalPlayer player, PlayerMovementTracker tracker, MovementSpec spec) {
        int t = tracker.ticksInState();
        if (t >= spec.vaultUpTicks) {
            tracker.setState(PlayerMovementState.AIR);
            return;
        }
        Vec3 dir = tracker.abilityDirection();
        // Integer division splits the vault into two phases. With vaultUpTicks 7 the half is 3, so
        // ticks 0 to 2 mostly lift the player and ticks 3 to 6 mostly push forward.
        double up = t < spec.vaultUpTicks / 2 ? 0.42 : 0.10;
        double fwd = t < spec.vaultUpTicks / 2 ? 0.05 : 0.22;
        player.setDeltaMovement(dir.x * fwd, up, dir.z * fwd);
    }

    private static void tickVaultGap(LocalPlayer player, PlayerMovementTracker tracker, MovementSpec spec) {
        // A fixed limit of 20 ticks ends the gap vault even if the bounding box never comes clear.
        if (tracker.ticksInState() > 20) {
            tracker.setState(PlayerMovementState.IDLE);
            return;
        }
        Vec3 dir = tracker.abilityDirection();
        Vec3 motion = player.getDeltaMovement();
        // Only the horizontal motion is replaced, so gravity and any vertical motion still apply
        // during the gap vault.
        player.setDeltaMovement(dir.x * 0.15, motion.y, dir.z * 0.15);
        // Finish once the bounding box, grown 1.2 blocks up, no longer collides with
        // anything.
        if (tracker.ticksInState() > 8
                && player.level().noCollision(player, player.getBoundingBox().expandTowards(0, 1.2, 0))) {
            // The clearance check starts only after 8 ticks, so the vault cannot end on its first
            // few ticks.
            tracker.setState(PlayerMovementState.IDLE);
        }
    }

    private static void tickWallSlide(LocalPlayer player, PlayerMovementTracker tracker, MovementSpec spec, boolean jumpPressed) {
        Vec3 normal = VaultDetector.wallNormal(player);
        // A wall slide stops when the player lands, loses the wall or starts moving upward. It
        // goes to IDLE if grounded and to AIR otherwise.
        if (player.onGround() || normal == null || player.getDeltaMovement().y > 0) {
            tracker.setState(player.onGround() ? PlayerMovementState.IDLE : PlayerMovementState.AIR);
            return;
        }
        if (jumpPressed && spec.wallJump) {
            // The push away from the wall is applied only if the stamina payment succeeded. Either
            // way the method returns, so the fall-speed clamp is skipped on this tick.
            if (tryAbility(player, tracker, spec, PlayerAbility.WALL_JUMP, normal)) {
                player.setDeltaMovement(normal.x * spec.wallJumpStrength, 0.5, normal.z * spec.wallJumpStrength);
            }
            return;
        }
        Vec3 motion = player.getDeltaMovement();
        // The downward speed is capped at wallSlideMaxFall, while horizontal motion is kept.
        if (motion.y < -spec.wallSlideMaxFall) {
            player.setDeltaMovement(motion.x, -spec.wallSlideMaxFall, motion.z);
        }
        // Resetting fall distance on every wall-slide tick means that when the player lands, only
        // the fall after leaving the wall counts.
        player.fallDistance = 0;
    }

    // ---------------------------------------------------------------------
    // Base tick (grounded / aerial)
    // ---------------------------------------------------------------------

    private static void tickBase(LocalPlayer player, PlayerMovementTracker tracker, MovementSpec spec, boolean jumpPressed) {
        double horizSpeed = player.getDeltaMovement().horizontalDistance();
        // zza is the forward/backward input, and a positive value means forward.
        boolean movingForward = player.zza > 0;

        // --- Slide: a slide press is buffered for a few ticks and starts the slide
        // once the player is grounded and moving fast enough.
        if (spec.slide && slideInputBuffer > 0 && player.onGround()
                && horizSpeed >= spec.slideMinSpeed) {
            Vec3 motion = player.getDeltaMovement();
            // Minecraft's normalize returns the shared Vec3.ZERO constant for near-zero vectors,
            // so comparing by reference catches that case.
            Vec3 dir = new Vec3(motion.x, 0.0, motion.z).normalize();
            if (dir != Vec3.ZERO && tryAbility(player, tracker, spec, PlayerAbility.SLIDE, dir)) {
                // The boosted speed is stored for tickSlide to ease down. For example, horizSpeed
                // 0.3 with slideBoost 1.5 gives an entry speed of 0.45.
                double entrySpeed = horizSpeed * spec.slideBoost;
                tracker.setAbilitySpeed(entrySpeed);
                player.setDeltaMovement(dir.x * entrySpeed, motion.y, dir.z * entrySpeed);
                // Emptying the buffer means one press starts at most one slide.
                slideInputBuffer = 0;
                return;
            }
        }

        // --- Vault: jump against an obstacle to vault up, or vault through a gap
        // while sprinting on the ground.
        if (spec.vault && movingForward && player.horizontalCollision) {
            // An upward vault is tried first on a jump press. If there is no ledge or stamina is
            // short, the gap vault check below still runs.
            if (jumpPressed) {
                BlockPos top = VaultDetector.findUpVault(player);
                if (top != null) {
                    Vec3 dir = VaultDetector.forward(player);
                    if (tryAbility(player, tracker, spec, PlayerAbility.VAULT_UP, dir)) {
                        return;
                    }
                }
            }
            if (player.isSprinting() && player.onGround()) {
                BlockPos gap = VaultDetector.findGapVault(player);
                if (gap != null) {
                    Vec3 dir = VaultDetector.forward(player);
                    if (tryAbility(player, tracker, spec, PlayerAbility.VAULT_GAP, dir)) {
                        return;
                    }
                }
            }
        }

        // --- Wall slide.
        if (spec.wallSlide && !player.onGround() && player.getDeltaMovement().y < -0.1
                && player.horizontalCollision && movingForward) {
            Vec3 normal = VaultDetector.wallNormal(player);
            if (normal != null && VaultDetector.movingIntoWall(player, normal)) {
                tracker.setState(PlayerMovementState.WALL_SLIDE);
                return;
            }
        }

        // --- Sprint drains stamina every sprinting tick.
        if (player.isSprinting() && spec.sprintCostPerTick > 0
                && TravelersPlayerSystem.staminaEnabled()) {
            StaminaSpec stamina = TravelersPlayerSystem.stamina();
            if (!StaminaAttribute.drain(player, spec.sprintCostPerTick, stamina.regenDelayTicks)) {
                player.setSprinting(false);
            }
        }

        // This is reached only if no ability or wall slide started on this tick.
        tracker.setState(deriveBaseState(player, horizSpeed));
    }

    private static PlayerMovementState deriveBaseState(LocalPlayer player, double horizSpeed) {
        // Climbing takes priority over AIR, but only while the player is off the ground.
        if (player.onClimbable() && !player.onGround()) {
            return PlayerMovementState.CLIMB;
        }
        if (!player.onGround()) {
            return PlayerMovementState.AIR;
        }
        // Hysteresis on the moving threshold keeps idle and moving states from flickering.
        boolean wasMoving = trackerIsMoving(PlayerMovementTracker.of(player).state());
        // At a speed of 0.02 a player who was walking keeps moving, because 0.02 is above 0.015. A
        // player who was idle stays idle, because 0.02 is below 0.03.
        boolean moving = horizSpeed > (wasMoving ? 0.015 : 0.03);
        if (player.isCrouching()) {
            return moving ? PlayerMovementState.CROUCH_WALK : PlayerMovementState.CROUCH;
        }
        if (player.isSprinting() && moving) {
            return PlayerMovementState.SPRINT;
        }
        return moving ? PlayerMovementState.WALK : PlayerMovementState.IDLE;
    }

    private static boolean trackerIsMoving(PlayerMovementState state) {
        return state == PlayerMovementState.WALK || state == PlayerMovementState.SPRINT
                || state == PlayerMovementState.CROUCH_WALK;
    }

    // ---------------------------------------------------------------------
    // Ability execution
    // ---------------------------------------------------------------------

    /**
     * Pays the stamina cost locally, enters the ability state and informs the server.
     *
     * @return {@code true} if the ability was predicted successfully
     */
    private static boolean tryAbility(LocalPlayer player, PlayerMovementTracker tracker, MovementSpec spec, PlayerAbility ability, Vec3 direction) {
        // When stamina is disabled, abilities cost nothing and this step always passes.
        if (TravelersPlayerSystem.staminaEnabled()) {
            StaminaSpec stamina = TravelersPlayerSystem.stamina();
            if (!StaminaAttribute.drain(player, ability.cost(spec), stamina.regenDelayTicks)) {
                return false;
            }
        }
        tracker.setAbilityDirection(direction);
        tracker.setState(ability.state);
        // The packet goes out after the local state has already changed, so the client acts
        // without waiting for the server and relies on rollback if the server refuses.
        TravelersPacketDistributor.sendToServer(new TravelersPlayerAbilityPacket(ability, direction));
        return true;
    }

    /**
     * Undoes a predicted ability after the server denied it: clears the ability
     * state and hard-syncs the stamina value the server reported.
     *
     * @param player the local player
     * @param packet the server's denial
     */
    public static void rollback(LocalPlayer player, TravelersAbilityDenyPacket packet) {
        PlayerMovementTracker tracker = PlayerMovementTracker.of(player);
        // The state is reset only if the player is still in the refused ability's state, so a
        // state entered since then is kept.
        if (tracker.state() == packet.ability().state) {
            tracker.setState(PlayerMovementState.IDLE);
        }
        // The stamina value is overwritten with the server's number, and only when a stamina
        // attribute type is registered.
        if (StaminaAttribute.type() != null) {
            int index = PlayerAttributeRegistry.indexOf(StaminaAttribute.type());
            PlayerAttributeContainer.of(player).setFromSync(index, packet.stamina());
        }
    }
}
