// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A shape made of boxes (in block-local coordinates until moved). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public double min(Direction.Axis axis) {
        return boxes.stream().mapToDouble(b -> b.min(axis)).min().orElse(Double.POSITIVE_INFINITY);
    }

    public double max(Direction.Axis axis) {
        return boxes.stream().mapToDouble(b -> b.max(axis)).max().orElse(Double.NEGATIVE_INFINITY);
    }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> moved = new ArrayList<>(boxes.size());
        for (AABB b : boxes) moved.add(b.move(dx, dy, dz));
        return new VoxelShape(moved);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /**
     * How far a box can move along the axis (up to desired) before touching this shape.
     */
    public double collide(Direction.Axis axis, AABB box, double desired) {
        for (AABB b : boxes) {
            if (Math.abs(desired) < 1.0E-7) return 0.0;
            boolean overlapsOthers = switch (axis) {
                case X -> box.maxY > b.minY && box.minY < b.maxY && box.maxZ > b.minZ && box.minZ < b.maxZ;
                case Y -> box.maxX > b.minX && box.minX < b.maxX && box.maxZ > b.minZ && box.minZ < b.maxZ;
                case Z -> box.maxX > b.minX && box.minX < b.maxX && box.maxY > b.minY && box.minY < b.maxY;
            };
            if (!overlapsOthers) continue;
            if (desired > 0 && box.max(axis) <= b.min(axis) + 1.0E-7) {
                desired = Math.min(desired, b.min(axis) - box.max(axis));
            } else if (desired < 0 && box.min(axis) >= b.max(axis) - 1.0E-7) {
                desired = Math.max(desired, b.max(axis) - box.min(axis));
            }
        }
        return desired;
    }

    /** The first hit of the segment against this shape moved to pos, or null. */
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB b : boxes) {
            AABB world = b.move(pos);
            Vec3 hit = world.clip(from, to).orElse(null);
            if (hit != null && (best == null || from.distanceToSqr(hit) < from.distanceToSqr(best))) {
                best = hit;
                bestBox = world;
            }
        }
        if (best == null) return null;
        // A segment starting inside a box gets a hit at its start with the face picked by face(),
        // whereas Minecraft marks it an inside hit facing back along the motion.
        return new BlockHitResult(best, face(bestBox, best, to.subtract(from)), pos, false);
    }

    /**
     * On an edge or corner this prefers X, then Z, then Y; Minecraft's clip prefers X, then Y,
     * then Z.
     */
    private static Direction face(AABB b, Vec3 p, Vec3 d) {
        double eps = 1.0E-7;
        if (d.x > 0 && Math.abs(p.x - b.minX) < eps) return Direction.WEST;
        if (d.x < 0 && Math.abs(p.x - b.maxX) < eps) return Direction.EAST;
        if (d.z > 0 && Math.abs(p.z - b.minZ) < eps) return Direction.NORTH;
        if (d.z < 0 && Math.abs(p.z - b.maxZ) < eps) return Direction.SOUTH;
        if (d.y > 0 && Math.abs(p.y - b.minY) < eps) return Direction.DOWN;
        return Direction.UP;
    }
}
