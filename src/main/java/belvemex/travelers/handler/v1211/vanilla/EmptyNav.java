/*
 * Node evaluator that can never produce a usable path. Both the start and the target sit at the
 * origin, no neighbours are ever offered, and every position reports as blocked.
 */
package belvemex.travelers.handler.v1211.vanilla;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.Target;

import org.jetbrains.annotations.NotNull;

public class EmptyNav extends NodeEvaluator {

    @NotNull
    @Override
    public Node getStart() {
        return new Node(0, 0, 0);
    }

    @NotNull
    @Override
    public Target getTarget(double x, double y, double z) {
        return new Target(0, 0 , 0);
    }

    @Override
    public int getNeighbors(Node @NotNull [] nodes, @NotNull Node node) {
        // Writing no nodes and returning zero leaves the search no way to expand past the start
        // node.
        return 0;
    }

    @NotNull
    @Override
    public PathType getPathTypeOfMob(@NotNull PathfindingContext context, int x, int y, int z, @NotNull Mob mob) {
        return PathType.BLOCKED;
    }

    @NotNull
    @Override
    public PathType getPathType(@NotNull PathfindingContext context, int x, int y, int z) {
        return PathType.BLOCKED;
    }

}
