// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity.ai.control;

/** Marker for a mob's movement, look or jump control. */
public interface Control {
}
