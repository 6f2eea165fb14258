/*
 * Swimming navigation in which TravelersSwimNodeEvaluator plans the paths and the breaching flag
 * both goes to the evaluator and gates path updates. followThePath advances when the mob is within
 * reach of the next node's center. It recomputes the path whenever the base class's stuck
 * detection reports the mob stuck. Path updates run only while the mob is in water, unless
 * breaching is allowed.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.navigation;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPathFinder;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersSwimNodeEvaluator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class TravelersAquaticNavigation extends TravelersPathNavigation {
    private final boolean allowBreaching;
    private final SmartAnimalBase base;

    public TravelersAquaticNavigation(SmartAnimalBase mob, Level level, boolean allowBreaching) {
        super(mob, level);
        this.base = mob;
        this.allowBreaching = allowBreaching;
    }

    @Override
    protected void followThePath() {
        if (path == null)
            return;

        Vec3 mobPos = getTempMobPos();
        if (shouldTargetNextNodeInDirection(path, base, mobPos)) {
            path.advance();
        }

        doStuckDetection(mobPos);
        if (this.isStuck()) {
            // The mob gets a fresh path instead of stopping, so it keeps swimming toward the same
            // target.
            this.recomputePath();
        }
    }

    /**
     * The reach radius is max(0.75, width / 2), measured from the node's full center, so vertical
     * offset counts too. A mob 1.0 wide gets 0.75, and one 3.0 wide gets 1.5.
     */
    public boolean shouldTargetNextNodeInDirection(TravelersPath path, SmartAnimalBase mob, Vec3 vec) {
        if (path == null)
            return false;
        int nextNodeIndex = path.getNextNodeIndex();
        // Returns false once every node has been consumed, leaving path completion to other code.
        if (nextNodeIndex >= path.getNodeCount()) {
            return false;
        } else {
            Vec3 nodeCenter = Vec3.atCenterOf(path.getNodePos(nextNodeIndex));
            Vec3 pos = mob.position();

            return nodeCenter.closerThan(pos, Math.max(0.75, mob.getBbWidth() / 2.0F));
        }
    }

    @Override
    protected boolean canUpdatePath() {
        // Without breaching, a mob stranded on land stops following its path until it is back in
        // water.
        return allowBreaching || mob.isInWater();
    }

    @Override
    protected double getGroundY(Vec3 vec) {
        return vec.y;
    }

    @Override
    protected Vec3 getTempMobPos() {
        return new Vec3(this.mob.getX(), this.mob.getY(0.5D), this.mob.getZ());
    }

    @Override
    public boolean isStableDestination(BlockPos pos) {
        // Any block that isn't a full solid-rendering cube is an acceptable swim target, including
        // air.
        return !this.level.getBlockState(pos).isSolidRender();
    }

    @Override
    public void setCanFloat(boolean canSwim) {
    }

    @Override
    protected @NotNull TravelersPathFinder createPathFinder() {
        nodeEvaluator = new TravelersSwimNodeEvaluator(allowBreaching);
        return new TravelersPathFinder(nodeEvaluator);
    }
}
