// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity;

/** Body pose; each pose may have its own dimensions. */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    DYING
}
