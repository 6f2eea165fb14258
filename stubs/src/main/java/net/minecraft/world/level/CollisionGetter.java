// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public interface CollisionGetter extends BlockGetter {
    /** The block shapes (in world coordinates) that overlap the box (touching faces do not count). */
    default Iterable<VoxelShape> getBlockCollisions(@Nullable Entity entity, AABB box) {
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        List<VoxelShape> result = new ArrayList<>();
        // One cell of margin below and around: fences and walls reach 1.5 blocks up.
        int x1 = (int) Math.floor(box.minX) - 1, x2 = (int) Math.floor(box.maxX) + 1;
        int y1 = (int) Math.floor(box.minY) - 1, y2 = (int) Math.floor(box.maxY) + 1;
        int z1 = (int) Math.floor(box.minZ) - 1, z2 = (int) Math.floor(box.maxZ) + 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                for (int y = y1; y <= y2; y++) {
                    BlockState state = getBlockState(pos.set(x, y, z));
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(this, pos, context);
                    if (shape.isEmpty()) continue;
                    VoxelShape moved = shape.move(x, y, z);
                    if (moved.toAabbs().stream().anyMatch(box::intersects)) result.add(moved);
                }
            }
        }
        return result;
    }

    /** True when no block shape overlaps the box. */
    default boolean noCollision(@Nullable Entity entity, AABB box) {
        return !getBlockCollisions(entity, box).iterator().hasNext();
    }
}
