// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.pathfinder;

/** A goal cell of a path search. */
public class Target extends Node {
    public Target(int x, int y, int z) {
        super(x, y, z);
    }

    public Target(Node node) {
        this(node.x, node.y, node.z);
    }
}
