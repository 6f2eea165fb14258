// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.scores;

/** A team entities can belong to. */
public class Team {
}
