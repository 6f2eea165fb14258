// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.biome;

/** A biome; its identity is its registry key (see Level.getBiome). */
public final class Biome {
}
