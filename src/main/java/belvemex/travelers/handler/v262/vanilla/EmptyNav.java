/*
 * Node evaluator that can never find a path. The start and target are fixed origin objects shared
 * by all instances, no node has neighbours, and every position reports BLOCKED, so a search that
 * uses it stops at the start.
 */
package belvemex.travelers.handler.v262.vanilla;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.Target;

import org.jetbrains.annotations.NotNull;

public class EmptyNav extends NodeEvaluator {
    /**
     * Static, so every instance and every search returns these same two objects.
     */
    private static final Node emptyNode = new Node(0,0,0);
    private static final Target emptyTarget = new Target(0,0,0);

    @Override
    public @NotNull Node getStart() {
        return emptyNode;
    }

    @Override
    public @NotNull Target getTarget(double x, double y, double z) {
        // The requested coordinates are ignored, so every call gets the same origin target.
        return emptyTarget;
    }

    @Override
    public int getNeighbors(Node[] neighbors, @NotNull Node node) {
        return 0;
    }

    @Override
    public @NotNull PathType getPathTypeOfMob(@NotNull PathfindingContext context, int x, int y, int z, @NotNull Mob mob) {
        return PathType.BLOCKED;
    }

    @Override
    public @NotNull PathType getPathType(@NotNull PathfindingContext context, int x, int y, int z) {
        return PathType.BLOCKED;
    }
}
