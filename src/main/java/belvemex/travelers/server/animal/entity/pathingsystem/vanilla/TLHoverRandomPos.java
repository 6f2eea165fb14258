/*
 * Picks hover targets. A ground candidate is drawn within maxRadiansDifference of the (xTarget,
 * zTarget) bearing and validated. It is then raised through any solid block and a random
 * yMin..yMax blocks of air. It is rejected at the end if the lifted spot is water or has malus,
 * and the best-scoring survivor wins.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TLHoverRandomPos {

    /**
     * Static generator used only for the lift height, separate from the mob's RandomSource.
     */
    private static final Random rand = new Random();

    @Nullable
    public static Vec3 getPos(SmartAnimalBase mob, int xzRange, int yRange, double xTarget, double zTarget, float maxRadiansDifference, int yMax, int yMin) {
        boolean allowBlockLimits = TLGoalUtils.mobRestricted(mob, xzRange);

        Supplier<BlockPos> posSupplier = () -> {
            BlockPos blockpos = TLRandomPos.generateRandomDirectionWithinRadians(xzRange,  yRange, 0, xTarget, zTarget, maxRadiansDifference);

            if (blockpos == null) {
                return null;
            } else {
                blockpos = generateValidTarget(mob, xzRange, allowBlockLimits, blockpos);

                if (blockpos == null) {
                    return null;
                } else {
                    // Lift the target a random amount between yMin and yMax above any solid block.
                    int randomIncrease = rand.nextInt(yMax - yMin + 1) + yMin;
                    // randomIncrease spans yMin..yMax inclusive: yMin 2 and yMax 5 give nextInt(4)
                    // + 2, so 2..5. If yMax is below yMin, nextInt throws, and a negative result
                    // makes moveUpToAboveSolid throw. The lift only happens when the candidate is
                    // inside a solid block; otherwise the candidate is returned unchanged.
                    blockpos = TLRandomPos.moveUpToAboveSolid(blockpos, randomIncrease, mob.level().getMaxY(), pos -> TLGoalUtils.isSolid(mob, pos));
                    return isValidFinalHoverTarget(mob, blockpos) ? blockpos : null;
                }
            }
        };

        return TLRandomPos.generateBestRandomPos(posSupplier, mob::getWalkTargetValue);
    }

    @Nullable
    private static BlockPos generateValidTarget(SmartAnimalBase mob, int xRange, boolean allowBlockLimits, BlockPos offset) {
        offset = TLRandomPos.generateRandomPosTowardDirection(mob, xRange, offset);
        // Unlike the default version, malus is not checked here but after lifting, in
        // isValidFinalHoverTarget.
        if (offset != null && !TLGoalUtils.isOutsideLimits(offset, mob) && !TLGoalUtils.isRestricted(allowBlockLimits, mob, offset) && !TLGoalUtils.isNotStable(mob.getNavigationController(), offset)) {
            return offset;
        } else {
            return null;
        }
    }

    private static boolean isValidFinalHoverTarget(SmartAnimalBase mob, BlockPos pos) {
        return !TLGoalUtils.isWater(mob, pos) && !TLGoalUtils.hasMalus(mob, pos);
    }

}
