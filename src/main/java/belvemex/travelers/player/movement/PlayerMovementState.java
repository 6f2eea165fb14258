package belvemex.travelers.player.movement;

/**
 * Estados de movimiento del jugador; el ordinal sirve de id (byId).
 *
 * Rastreador para cada movimiento en TravelersLib.
 */

public enum PlayerMovementState {

    IDLE,
    WALK,
    SPRINT,
    CROUCH,
    CROUCH_WALK,
    AIR,
    SLIDE,
    WALL_SLIDE,
    WALL_JUMP,
    VAULT_GAP,
    VAULT_UP,
    CLIMB;

    private static final PlayerMovementState[] VALUES = values();

    public static PlayerMovementState byId(int id) {

        // Ids are ordinals. Out-of-range ids fall back to IDLE, and reordering the constants
        // changes every id after the moved one.
        return id < 0 || id >= VALUES.length ? IDLE : VALUES[id];
    }

    /** true si el estado proviene de una PlayerAbility */
    public boolean isAbility() {

        // Must list exactly the states that PlayerAbility maps to. WALL_SLIDE and CLIMB are not
        // included.
        return this == SLIDE
                || this == WALL_JUMP
                || this == VAULT_GAP
                || this == VAULT_UP;
    }

    /** true si el estado fuerza la pose de arrastre (crawl) */
    public boolean forcesCrawl() {

        return this == SLIDE
                || this == VAULT_GAP;
    }
}
