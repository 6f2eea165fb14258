/*
 * Links each parkour ability to the movement state it enters and reads its stamina cost and
 * enabled toggle from a MovementSpec. VAULT_GAP and VAULT_UP share vaultCost and the vault toggle.
 * The ordinal serves as the id in byId.
 */
package belvemex.travelers.player.movement;

import belvemex.travelers.player.spec.MovementSpec;

/**
 * Habilidades de parkour; cada una lleva a su PlayerMovementState.
 *
 * El toggle de habilitado y el coste de stamina vienen del MovementSpec.
 */

public enum PlayerAbility {

    SLIDE(PlayerMovementState.SLIDE),
    WALL_JUMP(PlayerMovementState.WALL_JUMP),
    VAULT_GAP(PlayerMovementState.VAULT_GAP),
    VAULT_UP(PlayerMovementState.VAULT_UP);

    /**
     * Cached because values() returns a new array on each call.
     */
    private static final PlayerAbility[] VALUES = values();

    public final PlayerMovementState state;

    PlayerAbility(PlayerMovementState state) {

        this.state = state;
    }

    public static PlayerAbility byId(int id) {

        // Out-of-range ids fall back to SLIDE instead of throwing; byId(7) gives SLIDE.
        return id < 0 || id >= VALUES.length ? SLIDE : VALUES[id];
    }

    public double cost(MovementSpec spec) {

        // The switch has no default, so a new constant fails to compile until a case is added here
        // and in enabledIn.
        return switch (this) {
            case SLIDE -> spec.slideCost;
            case WALL_JUMP -> spec.wallJumpCost;
            case VAULT_GAP, VAULT_UP -> spec.vaultCost;
        };
    }

    public boolean enabledIn(MovementSpec spec) {

        return switch (this) {
            case SLIDE -> spec.slide;
            case WALL_JUMP -> spec.wallJump;
            case VAULT_GAP, VAULT_UP -> spec.vault;
        };
    }
}
