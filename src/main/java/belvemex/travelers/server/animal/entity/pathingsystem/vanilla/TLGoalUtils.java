package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersWalkNodeEvaluator;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;

/**
 * Checks the TL*RandomPos helpers run on each candidate position.
 */
public final class TLGoalUtils {
    private TLGoalUtils() {
    }

    /**
     * True when the mob has a home and stands within its radius plus the given extra range.
     */
    public static boolean mobRestricted(SmartAnimalBase mob, int radius) {
        return mob.hasHome() && mob.getHomePosition().closerToCenterThan(mob.position(), mob.getHomeRadius() + radius + 1.0D);
    }

    public static boolean isOutsideLimits(BlockPos pos, SmartAnimalBase mob) {
        return mob.level().isOutsideBuildHeight(pos.getY());
    }

    public static boolean isRestricted(boolean limit, SmartAnimalBase mob, BlockPos pos) {
        return limit && !mob.isWithinHome(pos);
    }

    public static boolean isNotStable(TravelersPathNavigation navigation, BlockPos pos) {
        return !navigation.isStableDestination(pos);
    }

    /**
     * True when the mob pays any extra cost (or cannot go) at the position.
     */
    public static boolean hasMalus(SmartAnimalBase mob, BlockPos pos) {
        return mob.getPathfindingMalus(TravelersWalkNodeEvaluator.getPathTypeStatic(mob, pos)) != 0.0F;
    }

    public static boolean isWater(SmartAnimalBase mob, BlockPos pos) {
        return mob.level().getFluidState(pos).is(FluidTags.WATER);
    }

    public static boolean isSolid(SmartAnimalBase mob, BlockPos pos) {
        return mob.level().getBlockState(pos).isSolid();
    }
}
