package belvemex.travelers.client.player;

import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.movement.PlayerMovementState;
import belvemex.travelers.player.movement.PlayerMovementTracker;
import belvemex.travelers.player.spec.CameraSpec;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

/**
 * Client-side ability-aware camera: bases head-bob, lean and FOV on the current
 * movement ability and applies transition zoom on camera switches. Configured via
 * {@link TravelersPlayerSystem#camera()}.
 * <p>
 * Ability reads go through the {@link PlayerMovementTracker} read state and run
 * under {@link TravelersPlayerSystem#movementEnabled()}.
 */
public final class PlayerCameraHandler {

    /**
     * The prev* fields hold the previous tick's values, so render-time getters can interpolate
     * with partialTick.
     */
    private static float bobPhase;
    private static float bobStrength;
    private static float prevBobStrength;
    private static float abilityLean;
    private static float prevAbilityLean;
    private static float abilityFov;
    private static int transitionTicks;
    private static CameraType lastCameraType = CameraType.FIRST_PERSON;

    private PlayerCameraHandler() {
    }

    /** Per-tick state update: transitions, ability lean, FOV ramp, and head-bob strength. */
    public static void tick() {
        CameraSpec spec = TravelersPlayerSystem.camera();
        if (spec == null) return;

        var mc = Minecraft.getInstance();
        CameraType current = mc.options.getCameraType();
        // Any camera-type switch restarts the zoom countdown at spec.transitionTicks.
        if (current != lastCameraType) {
            lastCameraType = current;
            transitionTicks = spec.transitionTicks;
        }
        if (transitionTicks > 0) transitionTicks--;

        LocalPlayer player = mc.player;
        // Save the previous values before updating, or interpolation between ticks would collapse.
        prevBobStrength = bobStrength;
        prevAbilityLean = abilityLean;
        // With no player, bob strength drops to zero at once, while lean and FOV ease back toward
        // zero.
        if (player == null) {
            bobStrength = 0;
            abilityLean = Mth.lerp(0.25f, abilityLean, 0.0f);
            abilityFov = Mth.lerp(0.2f, abilityFov, 0.0f);
            return;
        }

        // When the movement system is off, only SPRINT or WALK can be chosen.
        PlayerMovementState movementState = TravelersPlayerSystem.movementEnabled()
                ? PlayerMovementTracker.of(player).state()
                : (player.isSprinting() ? PlayerMovementState.SPRINT : PlayerMovementState.WALK);

        // Bob strength follows horizontal speed + ability type.
        float targetStrength = 0.0f;
        float cadence = 0.35f;
        float speed = (float) player.getDeltaMovement().horizontalDistance();
        // Bob applies only on the ground above a small speed threshold; in the air the target
        // strength is zero.
        if (player.onGround() && speed > 0.02) {
            targetStrength = switch (movementState) {
                case SPRINT -> 1.0f;
                case WALK -> 0.45f;
                case CROUCH_WALK -> 0.30f;
                default -> 0.20f;
            };
            cadence = movementState == PlayerMovementState.SPRINT ? 0.55f : 0.35f;
        }

        bobStrength = Mth.lerp(0.25f, bobStrength, targetStrength);
        // Phase step is cadence × (0.5 + 2.5 × speed). For example, sprinting at 0.2 gives 0.55 ×
        // 1.0 = 0.55 per tick.
        bobPhase += cadence * (0.5f + speed * 2.5f);

        float targetLean = switch (movementState) {
            case SLIDE -> 1.0f;
            case WALL_SLIDE -> -0.75f;
            default -> 0.0f;
        };
        float targetFov = switch (movementState) {
            case SLIDE, VAULT_UP -> 8.0f;
            case WALL_JUMP -> 5.0f;
            default -> 0.0f;
        };

        abilityLean = Mth.lerp(0.28f, abilityLean, targetLean);
        abilityFov = Mth.lerp(0.22f, abilityFov, targetFov);
    }

    /** First-person bob intensity for the given partial tick (0 outside first person). */
    private static float strength(float partialTick) {
        CameraSpec spec = TravelersPlayerSystem.camera();
        // A zero or negative amplitude turns bob off entirely.
        if (spec == null || spec.bobAmplitude <= 0) return 0.0f;
        Minecraft mc = Minecraft.getInstance();
        if (!mc.options.getCameraType().isFirstPerson()) {
            return 0.0f;
        }
        return Mth.lerp(partialTick, prevBobStrength, bobStrength) * spec.bobAmplitude * spec.headCoupling;
    }

    /** Bob roll angle in degrees blended with the ability camera lean. */
    public static float rollOffset(float partialTick) {
        float s = strength(partialTick);
        // partialTick × 0.35 advances the phase between ticks.
        float roll = s == 0 ? 0 : Mth.sin(bobPhase + partialTick * 0.35f) * 1.6f * s;

        CameraSpec spec = TravelersPlayerSystem.camera();
        Minecraft mc = Minecraft.getInstance();
        if (spec != null && TravelersPlayerSystem.movementEnabled() && mc.player != null && mc.options.getCameraType().isFirstPerson()) {
            float lean = Mth.lerp(partialTick, prevAbilityLean, abilityLean);
            roll += lean * 8.0f * spec.headCoupling;
        }
        return roll;
    }

    /** Bob pitch angle in degrees. */
    public static float pitchOffset(float partialTick) {
        float s = strength(partialTick);
        // Taking the absolute value keeps the bob pitch non-negative.
        return s == 0 ? 0 : Math.abs(Mth.cos(bobPhase + partialTick * 0.35f)) * 1.1f * s;
    }

    /** FOV addend in degrees scaled by the configured bob amplitude. */
    public static double fovOffset() {
        CameraSpec spec = TravelersPlayerSystem.camera();
        if (spec == null) return 0.0;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !TravelersPlayerSystem.movementEnabled()) return 0.0;
        if (!mc.options.getCameraType().isFirstPerson()) {
            return 0.0;
        }
        return abilityFov * spec.bobAmplitude;
    }

    /** Multiplicative transition-zoom factor in [0.05, 1] (1 when not transitioning). */
    public static float zoomFactor(float partialTick) {
        CameraSpec spec = TravelersPlayerSystem.camera();
        if (spec == null || spec.transitionTicks <= 0 || transitionTicks <= 0) return 1.0f;
        // Ease-out cubic so the dive lands softly instead of snapping.
        float remaining = Math.max(0, transitionTicks - partialTick);
        // t runs from 0 to 1 as the ticks drain. With 10 total and 5 remaining, t = 0.5 and eased
        // = 1 − 0.125 = 0.875.
        float t = 1.0f - remaining / spec.transitionTicks;

        float eased = 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
        // At t = 0, eased is 0, so the clamp keeps the zoom factor at 0.05 or above.
        return Mth.clamp(eased, 0.05f, 1.0f);
    }
}
