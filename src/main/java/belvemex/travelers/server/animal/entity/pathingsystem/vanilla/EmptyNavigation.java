/*
 * A path navigation that reports it can neither float nor walk on ground and never updates its
 * path; its path finder is supplied by the TravelersLib handler.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import belvemex.travelers.core.TravelersLib;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class EmptyNavigation extends PathNavigation {

    public EmptyNavigation(Mob entity, Level level) {
        super(entity, level);
    }

    @NotNull
    @Override
    protected PathFinder createPathFinder(int maxVisitedNodes) {
        // The base PathNavigation constructor calls this, so TravelersLib.get() must already be
        // usable when this navigation is built.
        return TravelersLib.get().handler().createEmptyNavigator(maxVisitedNodes);
    }

    @NotNull
    @Override
    protected Vec3 getTempMobPos() {
        return new Vec3(mob.getX(), mob.getY(), mob.getZ());
    }

    @Override
    public boolean canFloat() {
        return false;
    }

    @Override
    public boolean canNavigateGround() {
        return false;
    }

    /**
     * Ignores the argument, so canFloat keeps returning false.
     */
    @Override
    public void setCanFloat(boolean canSwim) {

    }

    @Override
    protected boolean canUpdatePath() {
        return false;
    }

}
