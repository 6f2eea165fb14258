/*
 * Picks an aerial target around the mob. Each attempt draws a random offset within maxRange
 * horizontally and flightHeight vertically, then lifts it at least two blocks above the mob. It
 * can then clamp the offset to a band above the ground below and drops it if any TLGoalUtils check
 * rejects it. TLRandomPos keeps the best-scoring attempt, and all random draws here use the mob's
 * own RandomSource.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TLAirAndWaterRandomPos {

    @Nullable
    public static Vec3 getPos(SmartAnimalBase mob, int maxRange, int flightHeight, int maxDistanceOfGround) {
        // Computed once, outside the supplier, so every attempt shares the same restriction flag.
        boolean allowBlockLimits = TLGoalUtils.mobRestricted(mob, maxRange);

        Supplier<BlockPos> posSupplier = () -> generateRandomPos(mob, maxRange, flightHeight, maxDistanceOfGround, allowBlockLimits);
        return TLRandomPos.generateBestRandomPos(posSupplier, mob::getWalkTargetValue);
    }

    @Nullable
    private static BlockPos generateRandomPos(SmartAnimalBase mob, int maxRange, int flightHeight, int maxDistanceOfGround, boolean hasLimit) {
        RandomSource random = mob.getRandom();

        int blockX = mob.blockPosition().getX();
        int blockY = mob.blockPosition().getY();
        int blockZ = mob.blockPosition().getZ();

        // This is the span of the random draw, kept at least 1 so nextInt never gets zero;
        // maxRange 8 gives 17 values, which after subtracting 8 cover -8..8.
        int horizontalRange = Math.max(1, (maxRange * 2) + 1);
        int verticalRange = Math.max(1, (flightHeight * 2) + 1);

        int posX = blockX + random.nextInt(horizontalRange) - maxRange;
        int posZ = blockZ + random.nextInt(horizontalRange) - maxRange;
        int posY = blockY + random.nextInt(verticalRange) - flightHeight;

        // Create a "safe" minimum, forcing the animal at least two blocks up.
        if (posY < blockY + 2) {
            // With flightHeight 0 the bound becomes 1, so the target sits exactly at blockY + 2.
            posY = blockY + 2 + random.nextInt(Math.max(1, flightHeight));
        }

        // A value of -1 disables the ground clamp. Otherwise, with ground at Y 60 and
        // maxDistanceOfGround 5, posY ends in 61..65, which can undo the two-block lift.
        if (maxDistanceOfGround != -1) {
            BlockPos.MutableBlockPos topY = new BlockPos.MutableBlockPos(posX, blockY, posZ);

            // Scans down the target column from the mob's own Y, not from posY, to the first
            // non-empty block or the level's minimum Y.
            while (topY.getY() > mob.level().getMinY() && mob.level().isEmptyBlock(topY)) {
                topY.move(Direction.DOWN);
            }
            int closestGroundY = topY.getY();
            int minimumValid = closestGroundY + 1;
            int maximumValid = closestGroundY + maxDistanceOfGround;
            // Do not set lower than minimumValid, or higher than maximumValid.
            posY = Math.max(minimumValid, Math.min(maximumValid, posY));
        }

        BlockPos result = new BlockPos(posX, posY, posZ);

        if (!TLGoalUtils.isOutsideLimits(result, mob) && !TLGoalUtils.isRestricted(hasLimit, mob, result) && !TLGoalUtils.hasMalus(mob, result)) {
            return result;
        }
        return null;
    }

}
