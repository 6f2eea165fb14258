/*
 * Picks walkable ground targets for a mob, either in any direction, toward a point or away from
 * one. Each method wraps a candidate generator in TLRandomPos.generateBestRandomPos. Every
 * candidate passes through generateValidTarget, which places the offset relative to the mob,
 * nudging it toward home if the mob has one. It keeps the candidate only when none of TLGoalUtils'
 * limit, restriction, stability or malus checks reject it.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TLDefaultRandomPos {

    @Nullable
    public static Vec3 getPos(SmartAnimalBase mob, int xRange, int yRange) {
        boolean allowBlockLimits = TLGoalUtils.mobRestricted(mob, xRange);

        Supplier<BlockPos> posSupplier = () -> {
            BlockPos blockPos = TLRandomPos.generateRandomDirection(xRange, yRange);
            return generateValidTarget(mob, xRange, allowBlockLimits, blockPos);
        };
        return TLRandomPos.generateBestRandomPos(posSupplier, mob::getWalkTargetValue);
    }

    @Nullable
    public static Vec3 getPosTowards(SmartAnimalBase mob, int xRange, int yRange, Vec3 positionToTravelTo, double maxRadiansDifference) {
        Vec3 direction = positionToTravelTo.subtract(mob.getX(), mob.getY(), mob.getZ());
        boolean allowBlockLimits = TLGoalUtils.mobRestricted(mob, xRange);

        return TLRandomPos.generateBestRandomPos(() -> {
            // The offset stays within maxRadiansDifference of the mob-to-target bearing; a null
            // from an out-of-square draw just counts as a failed attempt.
            BlockPos blockpos = TLRandomPos.generateRandomDirectionWithinRadians(xRange, yRange, 0, direction.x, direction.z, maxRadiansDifference);
            return blockpos == null ? null : generateValidTarget(mob, xRange, allowBlockLimits, blockpos);
        }, mob::getWalkTargetValue);
    }

    @Nullable
    public static Vec3 getPosAway(SmartAnimalBase mob, int xRange, int yRange, Vec3 awayFrom) {
        // Normalizing does not change the bearing, since only the atan2 angle of x and z is used.
        Vec3 direction = mob.position().subtract(awayFrom).normalize();
        boolean allowBlockLimits = TLGoalUtils.mobRestricted(mob, xRange);
        return TLRandomPos.generateBestRandomPos(() -> {
            // PI / 2 allows up to 90 degrees either side of straight away, so the whole half plane
            // facing away is possible.
            BlockPos blockPos = TLRandomPos.generateRandomDirectionWithinRadians(xRange, yRange, 0, direction.x, direction.z, Math.PI / 2);
            return blockPos == null ? null : generateValidTarget(mob, xRange, allowBlockLimits, blockPos);
        }, mob::getWalkTargetValue);
    }

    @Nullable
    private static BlockPos generateValidTarget(SmartAnimalBase mob, int xRange, boolean allowBlockLimits, BlockPos offset) {
        offset = TLRandomPos.generateRandomPosTowardDirection(mob, xRange, offset);
        if (offset != null && !TLGoalUtils.isOutsideLimits(offset, mob) && !TLGoalUtils.isRestricted(allowBlockLimits, mob, offset) && !TLGoalUtils.isNotStable(mob.getNavigationController(), offset) && !TLGoalUtils.hasMalus(mob, offset)) {
            return offset;
        } else {
            return null;
        }
    }

}
