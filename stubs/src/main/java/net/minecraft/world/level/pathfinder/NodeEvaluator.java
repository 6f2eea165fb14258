// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.pathfinder;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.world.entity.Mob;

/** Turns the level around a mob into search nodes: start, target, neighbours and cell types. */
public abstract class NodeEvaluator {
    protected Mob mob;
    protected final Int2ObjectMap<Node> nodes = new Int2ObjectOpenHashMap<>();

    protected Node getNode(int x, int y, int z) {
        return nodes.computeIfAbsent((x & 0x3FF) | (y & 0x3FF) << 10 | (z & 0x3FF) << 20, k -> new Node(x, y, z));
    }

    public abstract Node getStart();

    public abstract Target getTarget(double x, double y, double z);

    public abstract int getNeighbors(Node[] neighbors, Node node);

    public abstract PathType getPathTypeOfMob(PathfindingContext context, int x, int y, int z, Mob mob);

    public abstract PathType getPathType(PathfindingContext context, int x, int y, int z);
}
