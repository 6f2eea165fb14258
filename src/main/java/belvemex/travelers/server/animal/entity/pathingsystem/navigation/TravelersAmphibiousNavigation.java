/*
 * Drives amphibious path following. createPathFinder builds a TravelersAmphibiousNodeEvaluator,
 * passing it the shallow flag and setting it to pass doors and float. followThePath advances to
 * the next node whenever the shared TravelersGenericNav check says so, and then drops the path
 * outright if stuck detection fires. Positions are sampled at the mob's mid-height and used as
 * ground height unchanged.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.navigation;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPathFinder;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.obj.TravelersGenericNav;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersAmphibiousNodeEvaluator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TravelersAmphibiousNavigation extends TravelersPathNavigation {
    private final boolean shallow;
    private final SmartAnimalBase base;

    public TravelersAmphibiousNavigation(SmartAnimalBase mob, Level level, boolean shallow) {
        super(mob, level);
        this.shallow = shallow;
       base = mob;
    }

    @Override
    protected void followThePath() {
        if (path == null)
            return;

        Vec3 mobPos = this.getTempMobPos();
        if (TravelersGenericNav.shouldTargetNextNodeInDirection(path, base)) {
            path.advance();
        }

        doStuckDetection(mobPos);
        if (this.isStuck()) {
            // A stuck mob loses its path here rather than having it recomputed, as the aquatic and
            // flying navigations do.
            this.stop();
        }
    }

    @Override
    protected boolean canUpdatePath() {
        // Path following is never gated by ground, water or riding state.
        return true;
    }

    @Override
    protected Vec3 getTempMobPos() {
        return new Vec3(this.mob.getX(), this.mob.getY(0.5D), this.mob.getZ());
    }

    @Override
    protected double getGroundY(Vec3 vec) {
        return vec.y;
    }

    @Override
    public boolean isStableDestination(BlockPos pos) {
        // A target counts as stable when the block under it is anything but air, so water also
        // qualifies.
        return !level.getBlockState(pos.below()).isAir();
    }

    @Override
    public void setCanFloat(boolean canFloat) {
    }

    @Override
    protected TravelersPathFinder createPathFinder() {
        nodeEvaluator = new TravelersAmphibiousNodeEvaluator(shallow);
        nodeEvaluator.setCanPassDoors(true);
        nodeEvaluator.setCanFloat(true);
        return new TravelersPathFinder(this.nodeEvaluator);
    }
}
