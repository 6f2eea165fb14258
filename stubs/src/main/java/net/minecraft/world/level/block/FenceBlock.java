// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** A 1.5 tall post with an arm towards each fence, gate or full block beside it. */
public class FenceBlock extends Block {
    public FenceBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, @Nullable BlockGetter level, BlockPos pos, CollisionContext context) {
        return connectedShape(level, pos, box(6, 0, 6, 10, 24, 10), 6, 10);
    }

    /** The post plus an arm from lo to hi sixteenths wide towards every side that connects. */
    static VoxelShape connectedShape(@Nullable BlockGetter level, BlockPos pos, VoxelShape post, double lo, double hi) {
        VoxelShape shape = post;
        if (level == null) return shape;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState side = level.getBlockState(pos.relative(d));
            if (!side.is(BlockTags.FENCES) && !side.is(BlockTags.WALLS) && !(side.getBlock() instanceof FenceGateBlock) && !side.isSolidRender()) continue;
            VoxelShape arm = switch (d) {
                case NORTH -> box(lo, 0, 0, hi, 24, lo);
                case SOUTH -> box(lo, 0, hi, hi, 24, 16);
                case WEST -> box(0, 0, lo, lo, 24, hi);
                default -> box(hi, 0, lo, 16, 24, hi);
            };
            shape = Shapes.or(shape, arm);
        }
        return shape;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return false;
    }
}
