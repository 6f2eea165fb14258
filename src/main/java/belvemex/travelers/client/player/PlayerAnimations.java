package belvemex.travelers.client.player;

import belvemex.travelers.player.movement.PlayerMovementState;

/**
 * Animation identifiers and state mapping for the player model override.
 */
public final class PlayerAnimations {

    /** The movement controller name. */
    public static final String CONTROLLER = "base";

    /** The action controller name (plays alongside the movement animation). */
    public static final String ACTION_CONTROLLER = "action";

    /**
     * These ids are passed as animation names to the animator controllers.
     */
    public static final String IDLE = "animation.player.idle";
    public static final String WALK = "animation.player.walk";
    public static final String SPRINT = "animation.player.sprint";
    public static final String CROUCH_IDLE = "animation.player.crouch_idle";
    public static final String CROUCH_WALK = "animation.player.crouch_walk";
    public static final String FALL = "animation.player.fall";
    public static final String SLIDE = "animation.player.slide";
    public static final String WALL_SLIDE = "animation.player.wall_slide";
    public static final String WALL_JUMP = "animation.player.wall_jump";
    public static final String VAULT_GAP = "animation.player.vault_gap";
    public static final String VAULT_UP = "animation.player.vault_up";
    public static final String CLIMB = "animation.player.climb";
    /** Action-controller swing animations, chosen by the player's main arm. */
    public static final String SWING_RIGHT = "animation.player.swing_right";
    public static final String SWING_LEFT = "animation.player.swing_left";

    /** Utility class. */
    private PlayerAnimations() {}

    /**
     * Selects the animation matching a movement state. AIR uses the fall clip.
     *
     * @param state the player's movement state
     * @return the animation identifier
     */
    public static String forState(PlayerMovementState state) {
        // Exhaustive enum switch without a default; a new PlayerMovementState will not compile
        // until it is mapped here.
        return switch (state) {
            case IDLE -> IDLE;
            case WALK -> WALK;
            case SPRINT -> SPRINT;
            // The CROUCH state maps to the CROUCH_IDLE id; the names differ on purpose of the clip
            // naming.
            case CROUCH -> CROUCH_IDLE;
            case CROUCH_WALK -> CROUCH_WALK;
            case AIR -> FALL;
            case SLIDE -> SLIDE;
            case WALL_SLIDE -> WALL_SLIDE;
            case WALL_JUMP -> WALL_JUMP;
            case VAULT_GAP -> VAULT_GAP;
            case VAULT_UP -> VAULT_UP;
            case CLIMB -> CLIMB;
        };
    }

    /**
     * Whether a state's animation should play once rather than loop.
     */
    public static boolean playsOnce(PlayerMovementState state) {
        // Every state not listed here loops, including SLIDE and WALL_SLIDE. The driver resends
        // only on change, so a one-shot clip plays once per entry into its state.
        return state == PlayerMovementState.WALL_JUMP
                || state == PlayerMovementState.VAULT_GAP
                || state == PlayerMovementState.VAULT_UP;
    }
}
