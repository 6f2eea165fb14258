/*
 * Picks a flight target biased toward a destination. The bearing to positionToTravelTo is computed
 * once. Each attempt draws an offset within maxRadiansDifference of that bearing, raised by
 * yOffset, turns it into a world position near the mob and rejects water; the mob's walk target
 * value scores the survivors.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TLAirRandomPos {

    @Nullable
    public static Vec3 getPosTowards(SmartAnimalBase mob, int xRange, int yRange, int yOffset, Vec3 positionToTravelTo, double maxRadiansDifference) {
        Vec3 direction = positionToTravelTo.subtract(mob.getX(), mob.getY(), mob.getZ());

        return TLRandomPos.generateBestRandomPos(() -> {
            // Use TLRandomPos direction helper, allow vertical variance so we can explore above!
            BlockPos blockpos = TLRandomPos.generateRandomDirectionWithinRadians(xRange, yRange, yOffset, direction.x, direction.z, maxRadiansDifference);
            // Walk towards this position
            blockpos = blockpos == null ? null : TLRandomPos.generateRandomPosTowardDirection(mob, xRange, blockpos);

            // Water is the only filter applied to the candidate here.
            return blockpos != null && !TLGoalUtils.isWater(mob, blockpos) ? blockpos : null;
        }, mob::getWalkTargetValue);
    }

}
