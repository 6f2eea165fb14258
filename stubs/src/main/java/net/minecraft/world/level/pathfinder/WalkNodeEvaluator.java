// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * The walking evaluator of vanilla mobs. Cell typing is real; it offers no neighbours, since no
 * job runs a vanilla search (the mod's own evaluators do the path finding).
 */
public class WalkNodeEvaluator extends NodeEvaluator {
    @Override
    public Node getStart() {
        BlockPos pos = mob.blockPosition();
        return getNode(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public Target getTarget(double x, double y, double z) {
        return new Target(getNode((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)));
    }

    @Override
    public int getNeighbors(Node[] neighbors, Node node) {
        return 0;
    }

    /**
     * The mob is ignored here; the game types every cell its box covers and merges the results.
     */
    @Override
    public PathType getPathTypeOfMob(PathfindingContext context, int x, int y, int z, Mob mob) {
        return getPathType(context, x, y, z);
    }

    /** The cell's own type; an open cell above something to stand on is WALKABLE. */
    @Override
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        PathType type = getPathTypeFromState(context.getBlockState(pos));
        if (type != PathType.OPEN || y <= context.level().getMinY()) return type;
        BlockState below = context.getBlockState(pos.below());
        PathType belowType = getPathTypeFromState(below);
        // The game counts a fence below as WALKABLE.
        if (belowType == PathType.FENCE) return PathType.BLOCKED;
        // The game keeps DAMAGE_FIRE for fire below and also checks surrounding cells for fire;
        // this stub does neither.
        if (belowType == PathType.LAVA || belowType == PathType.DAMAGE_FIRE) return PathType.DANGER_FIRE;
        return below.getCollisionShape(context.level(), pos.below()).isEmpty() ? PathType.OPEN : PathType.WALKABLE;
    }

    protected static PathType getPathTypeFromState(BlockState state) {
        if (state.isAir()) return PathType.OPEN;
        if (state.is(BlockTags.TRAPDOORS)) return PathType.TRAPDOOR;
        FluidState fluid = state.getFluidState();
        if (fluid.is(FluidTags.LAVA)) return PathType.LAVA;
        // The game also counts magma, lava cauldrons and lit campfires as burning.
        if (state.is(BlockTags.FIRE)) return PathType.DAMAGE_FIRE;
        if (state.getBlock() instanceof DoorBlock door) {
            return state.getValue(DoorBlock.OPEN) ? PathType.DOOR_OPEN
                    : door.type().canOpenByHand() ? PathType.DOOR_WOOD_CLOSED : PathType.DOOR_IRON_CLOSED;
        }
        if (state.getBlock() instanceof BaseRailBlock) return PathType.RAIL;
        if (state.getBlock() instanceof LeavesBlock) return PathType.LEAVES;
        if (state.is(BlockTags.FENCES) || state.is(BlockTags.WALLS)
                || state.getBlock() instanceof FenceGateBlock && !state.getValue(FenceGateBlock.OPEN)) return PathType.FENCE;
        if (!state.isPathfindable(PathComputationType.LAND)) return PathType.BLOCKED;
        return fluid.is(FluidTags.WATER) ? PathType.WATER : PathType.OPEN;
    }
}
