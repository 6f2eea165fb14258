/*
 * Bundles what a path type lookup needs: the collision getter to read, the mob whose size is
 * checked, the mob's block position captured at construction, and an optional shared cache
 * obtained only when the mob is in a ServerLevel. Types are resolved in two stages: a custom
 * collision check that can force BLOCKED, then a fixed chain of block and fluid tests on the
 * state. One mutable position is shared by all lookups, so a position it hands out is only valid
 * until the next lookup.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.node.obj;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersNodeEvaluator;
import belvemex.travelers.server.world.TravelersCollisionHandler;

import lombok.Getter;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathComputationType;

import org.jetbrains.annotations.Nullable;

public class TravelersPathfindingContext {
    /**
     * Overwritten by each instance lookup, so callers must not hold on to it.
     */
    public final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

    private final CollisionGetter level;
    @Nullable
    private final TravelersPathTypeCache cache;
    /**
     * Fixed at construction, so it keeps the position the mob had when this context was made.
     */
    private final BlockPos mobPosition;
    @Getter
    private final Mob mob;

    public TravelersPathfindingContext(CollisionGetter level, Mob mob) {
        this.level = level;
        this.cache = (mob.level() instanceof ServerLevel serverLevel) ? TravelersLib.getCache(serverLevel) : null;
        this.mobPosition = mob.blockPosition();
        this.mob = mob;
    }

    protected static TravelersPathType getPathTypeFromState(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        // The order of tests decides overlaps. Trapdoors, lily pads and big dripleaf are TRAPDOOR
        // before anything else, cactus and sweet berry bushes are DAMAGE_OTHER, and wither roses
        // and pointed dripstone are DAMAGE_CAUTIOUS.
        if (state.isAir()) {
            return TravelersPathType.OPEN;
        } else if (!state.is(BlockTags.TRAPDOORS) && !state.is(Blocks.LILY_PAD) && !state.is(Blocks.BIG_DRIPLEAF)) {
            if (state.is(Blocks.POWDER_SNOW)) {
                return TravelersPathType.POWDER_SNOW;
            } else if (!state.is(Blocks.CACTUS) && !state.is(Blocks.SWEET_BERRY_BUSH)) {
                if (state.is(Blocks.HONEY_BLOCK)) {
                    return TravelersPathType.STICKY_HONEY;
                } else if (state.is(Blocks.COCOA)) {
                    return TravelersPathType.COCOA;
                } else if (!state.is(Blocks.WITHER_ROSE) && !state.is(Blocks.POINTED_DRIPSTONE)) {
                    FluidState fluid = state.getFluidState();
                    // Lava is tested on the fluid before fire, doors, rails and leaves are
                    // checked.
                    if (fluid.is(FluidTags.LAVA)) {
                        return TravelersPathType.LAVA;
                    } else if (TravelersNodeEvaluator.isBurningBlock(state)) {
                        return TravelersPathType.DAMAGE_FIRE;
                    } else if (block instanceof DoorBlock door) {
                        // An open door of any kind is DOOR_OPEN; a closed door counts as wood or
                        // iron depending on whether its type can be opened by hand.
                        return state.getValue(DoorBlock.OPEN) ? TravelersPathType.DOOR_OPEN : (door.type().canOpenByHand() ? TravelersPathType.DOOR_WOOD_CLOSED : TravelersPathType.DOOR_IRON_CLOSED);
                    } else if (block instanceof BaseRailBlock) {
                        return TravelersPathType.RAIL;
                    } else if (block instanceof LeavesBlock) {
                        return TravelersPathType.LEAVES;
                    } else {
                        // Fences, walls and closed gates are FENCE even when waterlogged, because
                        // this check comes before the water test. Otherwise a block that land
                        // pathing rejects is BLOCKED, water is WATER and everything else is OPEN;
                        // an open fence gate goes on to the passability check.
                        return !state.is(BlockTags.FENCES) && !state.is(BlockTags.WALLS) && (!(block instanceof FenceGateBlock) || state.getValue(FenceGateBlock.OPEN)) ? (!TravelersLib.get().handler().isPathfindable(state, PathComputationType.LAND, level, pos) ? TravelersPathType.BLOCKED : (fluid.is(FluidTags.WATER) ? TravelersPathType.WATER : TravelersPathType.OPEN)) : TravelersPathType.FENCE;
                    }
                } else {
                    return TravelersPathType.DAMAGE_CAUTIOUS;
                }
            } else {
                return TravelersPathType.DAMAGE_OTHER;
            }
        } else {
            return TravelersPathType.TRAPDOOR;
        }
    }

    /**
     * Gets the path type from the state
     *
     * @param x the x coordinate to check
     * @param y the y coordinate to check
     * @param z the z coordinate to check
     * @return the PathType at the block coords
     */
    public TravelersPathType getPathTypeFromState(int x, int y, int z) {
        // Custom collision takes precedence over block state: a BLOCKED result here hides whatever
        // the block is.
        TravelersPathType customCollider = getCustomCollision(level, x, y, z);
        if (customCollider != null) return customCollider;
        // Reuses the shared mutable position.
        BlockPos pos = mutablePos.set(x, y, z);
        return getPathTypeFromState(level, pos);
    }

    private TravelersPathType getCustomCollision(CollisionGetter level, int x, int y, int z) {
        Level resolvedLevel;
        if (level instanceof Level l) resolvedLevel = l;
        else if (level instanceof PathNavigationRegion region) resolvedLevel = TravelersLib.get().handler().resolvePathNav(region);
        else return null;
        // The box is at least one block wide. A mob 2 wide gives halfW 1.0 and a box from x - 0.5
        // to x + 1.5, as tall as the mob from y upward.
        double halfW = Math.max(0.5, mob.getBbWidth() / 2.0);
        if (TravelersCollisionHandler.hasCollision(resolvedLevel, x + 0.5 - halfW, y, z + 0.5 - halfW, x + 0.5 + halfW, y + mob.getBbHeight(), z + 0.5 + halfW)) return TravelersPathType.BLOCKED;
        // A cell whose entity data is still pending is treated as blocked.
        if (TravelersCollisionHandler.isEntityDataPending(resolvedLevel, new BlockPos(x, y, z))) return TravelersPathType.BLOCKED;
        return null;
    }

    /**
     * Gets the Block state in the level
     *
     * @param pos the position
     * @return the BlockState in the level
     */
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    public CollisionGetter level() {
        return level;
    }

    public BlockPos mobPosition() {
        return mobPosition;
    }

    /**
     * Returns the shared mutable position as last set by a lookup.
     */
    BlockPos currentEvalPos() {
        return mutablePos;
    }
}
