// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A segment to cast through a level, with what counts as a hit. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Every block mode uses the collision shape here (there are no separate outlines). */
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return state.getCollisionShape(level, pos, collisionContext);
    }

    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        boolean hits = switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> state.isSource();
            case ANY -> !state.isEmpty();
            case WATER -> state.is(net.minecraft.tags.FluidTags.WATER);
        };
        return hits ? Shapes.box(0, 0, 0, 1, state.getHeight(level, pos), 1) : Shapes.empty();
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}
