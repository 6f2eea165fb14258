// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity;

/** What caused a call to {@link Entity#move}. */
public enum MoverType {
    SELF,
    SHULKER
}
