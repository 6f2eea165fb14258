/*
 * Picks land targets in any direction, toward a point or away from one.
 * TLRandomPos.generateRandomPosTowardDirection places each candidate offset near the mob, and
 * TLGoalUtils limit, restriction and stability checks filter it. The candidate is then pushed up
 * out of any solid block and dropped if the resulting spot is water or has malus.
 * generateBestRandomPos keeps the highest-scoring survivor, using the mob's walk target value
 * unless a custom favorability function is passed.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TLLandRandomPos {

    @Nullable
    public static Vec3 getPos(SmartAnimalBase mob, int xRange, int yRange) {
        return getPos(mob, xRange, yRange, mob::getWalkTargetValue);
    }

    @Nullable
    public static Vec3 getPos(SmartAnimalBase mob, int xRange, int yRange, ToDoubleFunction<BlockPos> favorabilityCalculation) {
        // Evaluated once per call, so all ten attempts share the same restriction flag.
        boolean allowBlockLimits = TLGoalUtils.mobRestricted(mob, xRange);

        Supplier<BlockPos> posSupplier = () -> {
            BlockPos blockpos = TLRandomPos.generateRandomDirection(xRange, yRange);
            blockpos = generateValidRandomTarget(mob, xRange, allowBlockLimits, blockpos);
            // Lifting happens after validation, so the limit, restriction and stability checks saw
            // the unlifted position.
            return blockpos == null ? null : movePosUpOutOfSolid(mob, blockpos);
        };
        return TLRandomPos.generateBestRandomPos(posSupplier, favorabilityCalculation);
    }

    @Nullable
    public static Vec3 getPosTowards(SmartAnimalBase mob, int xRange, int yRange, Vec3 positionToTravelTo) {
        // positionToTravelTo is a point, not a vector; the bearing runs from the mob to it.
        Vec3 direction = positionToTravelTo.subtract(mob.position());
        boolean allowBlockLimits = TLGoalUtils.mobRestricted(mob, xRange);
        return getPosInDirection(mob, xRange, yRange, direction, allowBlockLimits);
    }

    @Nullable
    public static Vec3 getPosAway(SmartAnimalBase mob, int xRange, int yRange, Vec3 awayFrom) {
        // See above, differs only with the way the vector is created.
        Vec3 direction = mob.position().subtract(awayFrom);
        boolean allowRestriction = TLGoalUtils.mobRestricted(mob, xRange);
        return getPosInDirection(mob, xRange, yRange, direction, allowRestriction);
    }

    @Nullable
    private static Vec3 getPosInDirection(SmartAnimalBase mob, int xRange, int yRange, Vec3 direction, boolean allowBlockLimits) {
        Supplier<BlockPos> posSupplier = () -> {
            // A half-angle of PI / 2 keeps draws in the half plane facing the direction vector;
            // only the vector's angle matters, not its length.
            BlockPos blockpos = TLRandomPos.generateRandomDirectionWithinRadians(xRange, yRange, 0, direction.x, direction.z, Math.PI / 2);
            if (blockpos == null) {
                return null;
            } else {
                blockpos = generateValidRandomTarget(mob, xRange, allowBlockLimits, blockpos);
                return blockpos == null ? null : movePosUpOutOfSolid(mob, blockpos);
            }
        };

        return TLRandomPos.generateBestRandomPos(posSupplier, mob::getWalkTargetValue);
    }

    @Nullable
    private static BlockPos movePosUpOutOfSolid(SmartAnimalBase mob, BlockPos pos) {
        // Example: a candidate at Y 64 inside solid, with Y 65 solid and Y 66 not solid, gives Y
        // 66; a non-solid candidate stays where it is.
        pos = TLRandomPos.moveUpOutOfSolid(pos, mob.level().getMaxY(), p -> TLGoalUtils.isSolid(mob, p));
        return !TLGoalUtils.isWater(mob, pos) && !TLGoalUtils.hasMalus(mob, pos) ? pos : null;
    }

    @Nullable
    private static BlockPos generateValidRandomTarget(SmartAnimalBase mob, int xRange, boolean allowBlockLimits, BlockPos offset) {
        offset = TLRandomPos.generateRandomPosTowardDirection(mob, xRange, offset);
        // Malus and water are left to movePosUpOutOfSolid, so they are judged at the lifted
        // position.
        if (offset != null && !TLGoalUtils.isOutsideLimits(offset, mob) && !TLGoalUtils.isRestricted(allowBlockLimits, mob, offset) && !TLGoalUtils.isNotStable(mob.getNavigationController(), offset)) {
            return offset;
        } else {
            return null;
        }
    }

}
