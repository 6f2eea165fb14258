package belvemex.travelers.player;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.PlayerAttributeType;
import belvemex.travelers.player.attribute.builtin.StaminaAttribute;
import belvemex.travelers.player.spec.CameraSpec;
import belvemex.travelers.player.spec.MovementSpec;
import belvemex.travelers.player.spec.PlayerModelSpec;
import belvemex.travelers.player.spec.StaminaSpec;

import org.jetbrains.annotations.Nullable;

/**
 * The consumer-facing player system API: feature enable-gates and the custom-attribute
 * registry.
 * <p>
 * Intended for the mod-construction / common-setup phase; it is <b>freeze-before-use</b> —
 * after {@link #freeze()} the enable-setters throw, so content can't be swapped mid-play.
 */
public final class TravelersPlayerSystem {

    /**
     * A null spec means the feature is off; every flag method below is just a null check.
     */
    @Nullable private static MovementSpec movement;
    @Nullable private static StaminaSpec stamina;
    @Nullable private static CameraSpec camera;
    @Nullable private static PlayerModelSpec modelOverride;
    /**
     * Once set to true it is never reset.
     */
    private static boolean frozen = false;

    private TravelersPlayerSystem() {}

    public static synchronized void enableMovement(MovementSpec spec) {
        checkMutable("movement");
        movement = spec;
    }

    public static synchronized void enableStamina(StaminaSpec spec) {
        checkMutable("stamina");
        stamina = spec;
        // Runs after checkMutable, so a call rejected after freezing never re-initialises stamina.
        StaminaAttribute.init(spec);
    }

    public static synchronized void enableCamera(CameraSpec spec) {
        checkMutable("camera");
        camera = spec;
    }

    public static synchronized void enableModelOverride(PlayerModelSpec spec) {
        checkMutable("model override");
        modelOverride = spec;
    }

    /** Register a custom attribute. Must be called before {@link #freeze()}. */
    public static void registerAttribute(PlayerAttributeType type) {
        // The frozen flag is not checked here; any rejection after freeze is left to
        // PlayerAttributeRegistry.
        PlayerAttributeRegistry.register(type);
    }

    /**
     * Seal the player system: freeze the attribute registry and start rejecting further
     * enables. If nothing was enabled yet and the {@code -Dtravelers.debugPlayerSystem}
     * property is set, the full system is first enabled with default specs.
     */
    public static synchronized void freeze() {
        // Defaults apply only when nothing is enabled, not even a registered attribute. The
        // enables run while frozen is still false, so checkMutable passes, and the synchronized
        // calls re-enter the held lock.
        if (!frozen && !anyEnabled() && Boolean.getBoolean("travelers.debugPlayerSystem")) {
            TravelersConstants.LOGGER.warn(
                    "travelers.debugPlayerSystem set — enabling the full player system with default specs.");
            enableStamina(StaminaSpec.builder().build());
            enableMovement(MovementSpec.builder().build());
            enableCamera(CameraSpec.builder().build());
            enableModelOverride(PlayerModelSpec.builder().build());
        }
        // Set before the registry freeze, so every enable call from now on throws.
        frozen = true;
        PlayerAttributeRegistry.freeze();
        // Logs only when something is active, keeping an unused system silent.
        if (anyEnabled()) {
            TravelersConstants.LOGGER.info(
                    "Travelers player system frozen — movement:{} stamina:{} camera:{} modelOverride:{} attributes:{}",
                    movement != null, stamina != null, camera != null, modelOverride != null, PlayerAttributeRegistry.size());
        }
    }

    private static void checkMutable(String feature) {
        if (frozen) {
            throw new IllegalStateException("TravelersPlayerSystem is frozen — enable " + feature
                    + " during mod construction/common setup, not after load complete.");
        }
    }

    // --- Feature flags -----------------

    public static boolean movementEnabled() {
        return movement != null;
    }

    public static boolean staminaEnabled() {
        return stamina != null;
    }

    public static boolean cameraEnabled() {
        return camera != null;
    }

    public static boolean modelOverrideEnabled() {
        return modelOverride != null;
    }

    /** True when anything player-related is active. */
    public static boolean anyEnabled() {
        // A registered attribute alone counts as enabled, so the save, tick and sync handlers run
        // even when every spec is null.
        return movement != null || stamina != null || camera != null || modelOverride != null
                || PlayerAttributeRegistry.size() > 0;
    }

    @Nullable public static MovementSpec movement() { return movement; }
    @Nullable public static StaminaSpec stamina() { return stamina; }
    @Nullable public static CameraSpec camera() { return camera; }
    @Nullable public static PlayerModelSpec modelOverride() { return modelOverride; }

    /** Bitmask of the enabled features: 1 movement, 2 stamina, 4 camera, 8 model override. */
    public static byte featureBits() {
        // For example, movement and camera enabled give 1 | 4 = 5.
        byte bits = 0;
        if (movement != null) bits |= 1;
        if (stamina != null) bits |= 2;
        if (camera != null) bits |= 4;
        if (modelOverride != null) bits |= 8;
        return bits;
    }
}
