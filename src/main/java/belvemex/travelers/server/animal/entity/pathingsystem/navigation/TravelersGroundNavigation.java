/*
 * Ground navigation. createPath snaps a requested target to a spot the mob can stand on before the
 * base class plans a path there with TravelersWalkNodeEvaluator. followThePath advances through
 * TravelersGenericNav and stops navigation if checkStuckOnNode sees the mob linger on one node too
 * long. The progress position sits at the water surface while the mob floats, and at its rounded
 * feet height otherwise. The door and fence setters forward to whatever node evaluator
 * createPathFinder assigned.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.navigation;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPathFinder;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.obj.TravelersGenericNav;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersWalkNodeEvaluator;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class TravelersGroundNavigation extends TravelersPathNavigation {
    private final SmartAnimalBase base;
    /**
     * Starts at -1 so the first node reached always counts as a change of node.
     */
    private int curNodeIndex = -1;
    private int nodeStuckTime = 0;

    public TravelersGroundNavigation(SmartAnimalBase mob, Level level) {
        super(mob, level);
        base = mob;
    }

    @Override
    protected boolean canUpdatePath() {
        // Mid-jump or mid-fall, the mob skips path updates.
        return mob.onGround() || mob.isInWater() || mob.isPassenger();
    }

    @Override
    protected Vec3 getTempMobPos() {
        return new Vec3(this.mob.getX(), this.getSurfaceY(), this.mob.getZ());
    }

    @Override
    protected void trimPath() {
        super.trimPath();
    }

    @Override
    public CompletableFuture<TravelersPath> createPath(BlockPos pos, double accuracy) {
        LevelChunk levelChunk = this.level.getChunkSource().getChunkNow(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
        // Only loaded chunks are searched. For an unloaded target this returns null instead of a
        // future, so callers must handle null.
        if (levelChunk == null) {
            return null;
        } else {
            // An air target drops to the first non-air block below it and paths to the block above
            // that. For example, a target at y 70 over ground topped at y 64 paths to y 65.
            if (levelChunk.getBlockState(pos).isAir()) {
                BlockPos scanPos = pos.below();

                while(scanPos.getY() > this.level.getMinY() && levelChunk.getBlockState(scanPos).isAir()) {
                    scanPos = scanPos.below();
                }

                // Reaching the minimum Y means the column is air all the way down, so the search
                // turns upward from the bottom.
                if (scanPos.getY() > this.level.getMinY()) {
                    return super.createPath(scanPos.above(), accuracy);
                }

                while(scanPos.getY() < this.level.getMaxY() && levelChunk.getBlockState(scanPos).isAir()) {
                    scanPos = scanPos.above();
                }

                pos = scanPos;
            }

            // A non-solid target such as water or a plant is used as given.
            if (!levelChunk.getBlockState(pos).isSolid()) {
                return super.createPath(pos, accuracy);
            } else {
                // A solid target climbs to the first non-solid block above it, capped at the
                // maximum Y.
                BlockPos scanPos = pos.above();

                while(scanPos.getY() < this.level.getMaxY() && levelChunk.getBlockState(scanPos).isSolid()) {
                    scanPos = scanPos.above();
                }

                return super.createPath(scanPos, accuracy);
            }
        }
    }

    @Override
    public CompletableFuture<TravelersPath> createPath(Entity entity, int accuracy) {
        // Targets the block the entity stands in, and that block still goes through the snapping
        // above.
        return this.createPath(entity.blockPosition(), accuracy);
    }

    private int getSurfaceY() {
        // While floating, the result is the first non-water Y above the mob. A mob at y 60 in
        // water reaching up to y 62 gets 63.
        if (this.mob.isInWater() && this.canFloat()) {
            int y = this.mob.getBlockY();
            BlockState blockState = this.level.getBlockState(BlockPos.containing(this.mob.getX(), y, this.mob.getZ()));
            int waterBlocks = 0;

            while(blockState.is(Blocks.WATER)) {
                blockState = this.level.getBlockState(BlockPos.containing(this.mob.getX(), ++y, this.mob.getZ()));
                ++waterBlocks;
                // Past 16 water blocks the scan gives up and uses the mob's own block Y.
                if (waterBlocks > 16) {
                    return this.mob.getBlockY();
                }
            }

            return y;
        } else {
            // Rounds feet height to the nearest block: 64.4 gives 64, and 64.6 gives 65.
            return Mth.floor(this.mob.getY() + 0.5D);
        }
    }

    @Override
    public boolean isStableDestination(BlockPos pos) {
        BlockPos blockpos = pos.below();
        BlockState state = level.getBlockState(blockpos);
        // In water, a fluid-free block below must be a full solid cube, while a fluid block below
        // must not be.
        if (base.isInWater()) {
            if (state.getFluidState().isEmpty()) {
                return state.isSolidRender();
            }

            return !state.isSolidRender();
        }

        // Out of water, only a full solid-rendering block below makes the target stable.
        return state.isSolidRender();
    }

    @Override
    protected void followThePath() {
        if (path == null)
            return;

        getTempMobPos();
        if (TravelersGenericNav.shouldTargetNextNodeInDirection(path, base)) {
            path.advance();
        }

        // Checked on every call, including calls that advanced.
        this.checkStuckOnNode();
        // The null check matters because checkStuckOnNode may just have stopped and cleared the
        // path.
        if (path != null && this.getPath().isDone()) {
            this.stop();
        }
    }

    private void checkStuckOnNode() {
        if (path == null)
            return;

        // The node just reached is next index minus 1, and -1 on a fresh path is skipped.
        int nodeIndex = path.getNextNodeIndex() - 1;
        if (nodeIndex >= 0 && nodeIndex < path.getNodeCount()) {
            if (curNodeIndex == nodeIndex) {
                nodeStuckTime++;

                // After more than 200 calls on the same node, navigation stops rather than
                // recomputing. The count starts again for the next path.
                if (nodeStuckTime > 200) {
                    nodeStuckTime = 0;
                    stop();
                }
            } else {
                nodeStuckTime = 0;
                // Reaching a new node restarts the count.
                curNodeIndex = nodeIndex;
            }
        }
    }

    @Override
    protected @NotNull TravelersPathFinder createPathFinder() {
        nodeEvaluator = new TravelersWalkNodeEvaluator();
        return new TravelersPathFinder(this.nodeEvaluator);
    }

    /**
     * These door and fence setters act on the evaluator created in createPathFinder.
     */
    public void setCanOpenDoors(boolean canOpenDoors) {
        this.nodeEvaluator.setCanOpenDoors(canOpenDoors);
    }

    public boolean canPassDoors() {
        return this.nodeEvaluator.isCanPassDoors();
    }

    public void setCanPassDoors(boolean canPassDoors) {
        this.nodeEvaluator.setCanPassDoors(canPassDoors);
    }

    public boolean canOpenDoors() {
        return this.nodeEvaluator.isCanOpenDoors();
    }

    public void setCanWalkOverFences(boolean canWalkOverFences) {
        this.nodeEvaluator.setCanWalkOverFences(canWalkOverFences);
    }

    public boolean avoidsLight() {
        // Light never affects this mob's path choice.
        return false;
    }
}
