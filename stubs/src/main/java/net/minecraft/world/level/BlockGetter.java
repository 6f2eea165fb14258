// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Null for every position in this stub, unlike the game, where this method is abstract and
     * each getter supplies its block entities.
     */
    @Nullable
    default BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    /**
     * Casts the context's segment through the cells it crosses and returns the first block (or
     * fluid) shape it hits, or a miss at the end point.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = BlockPos.containing(from).getX(), y = BlockPos.containing(from).getY(), z = BlockPos.containing(from).getZ();
        int endX = BlockPos.containing(to).getX(), endY = BlockPos.containing(to).getY(), endZ = BlockPos.containing(to).getZ();
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int guard = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 1;
        for (int i = 0; i <= guard; i++) {
            pos.set(x, y, z);
            BlockState state = getBlockState(pos);
            BlockHitResult blockHit = context.getBlockShape(state, this, pos).clip(from, to, pos.immutable());
            BlockHitResult fluidHit = context.getFluidShape(getFluidState(pos), this, pos).clip(from, to, pos.immutable());
            BlockHitResult hit = blockHit == null ? fluidHit : fluidHit == null ? blockHit
                    : from.distanceToSqr(blockHit.getLocation()) <= from.distanceToSqr(fluidHit.getLocation()) ? blockHit : fluidHit;
            if (hit != null) return hit;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        // The miss faces along the ray here, unlike the game, where it faces the nearest direction
        // pointing from the end back to the start.
        Direction facing = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.UP : Direction.DOWN) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.miss(to, facing, BlockPos.containing(to));
    }
}
