// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity.player;

/** What a player may do. */
public class Abilities {
    public boolean flying;
    public boolean mayfly;
}
