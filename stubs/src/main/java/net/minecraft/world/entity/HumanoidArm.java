// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity;

/** Left or right arm. */
public enum HumanoidArm {
    LEFT,
    RIGHT;
}
