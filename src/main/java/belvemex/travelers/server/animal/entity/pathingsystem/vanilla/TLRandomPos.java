/*
 * Shared helpers for random targets. Callers draw an offset with generateRandomDirection or
 * generateRandomDirectionWithinRadians, anchor it to the mob with generateRandomPosTowardDirection
 * and filter it. They then pass the Supplier to generateBestRandomPos, which runs it
 * RANDOM_POS_ATTEMPTS times and keeps the best score. The lift helpers raise candidates through
 * solid blocks, and every draw in this class uses one shared static Random.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import java.util.Random;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TLRandomPos {

    private static final int RANDOM_POS_ATTEMPTS = 10;
    private static final Random rng = new Random();

    public static BlockPos generateRandomDirection(int horizontalDistance, int verticalDistance) {
        // Each axis is uniform over -distance..distance inclusive: 10 gives nextInt(21) - 10. A
        // negative distance makes nextInt throw.
        int dx = rng.nextInt(2 * horizontalDistance + 1) - horizontalDistance;
        int dy = rng.nextInt(2 * verticalDistance + 1) - verticalDistance;
        int dz = rng.nextInt(2 * horizontalDistance + 1) - horizontalDistance;
        return new BlockPos(dx, dy, dz);
    }

    @Nullable
    public static BlockPos generateRandomDirectionWithinRadians(
        int horizontalDistance,
        int verticalDistance,
        int yStart,
        double xBiased,
        double zBiased,
        double maxRadiansDifference
    ) {
        // Subtracting PI / 2, together with the -sin and cos below, makes baseAngle point along
        // (xBiased, zBiased): a bias of (1, 0) gives offsetX = distance and offsetZ = 0.
        double baseAngle = Mth.atan2(zBiased, xBiased) - Math.PI / 2;
        double angle = baseAngle + (2.0 * rng.nextFloat() - 1.0) * maxRadiansDifference;
        // The square root of a uniform value spreads points evenly over a disc of radius sqrt(2) *
        // horizontalDistance, which just covers the square's corners.
        double distance = Math.sqrt(rng.nextDouble()) * Mth.SQRT_OF_TWO * horizontalDistance;
        double offsetX = -distance * Math.sin(angle);
        double offsetZ = distance * Math.cos(angle);
        // Points past the square on either axis return null, which generateBestRandomPos counts as
        // a failed attempt.
        if (!(Math.abs(offsetX) > horizontalDistance) && !(Math.abs(offsetZ) > horizontalDistance)) {
            int y = yStart + rng.nextInt(2 * verticalDistance + 1) - verticalDistance;
            return BlockPos.containing(offsetX, y, offsetZ);
        } else {
            return null;
        }
    }

    public static BlockPos moveUpOutOfSolid(BlockPos start, int maxY, Predicate<BlockPos> canStandPredicate) {
        if (!canStandPredicate.test(start)) {
            return start;
        } else {
            BlockPos blockPos = start.above();

            // Stops at the first block failing the predicate or at maxY, so a column solid all the
            // way up returns a position at maxY.
            while (blockPos.getY() < maxY && canStandPredicate.test(blockPos)) {
                blockPos = blockPos.above();
            }

            return blockPos;
        }
    }

    public static BlockPos moveUpToAboveSolid(BlockPos start, int aboveSolidAmount, int maxY, Predicate<BlockPos> canStandPredicate) {
        if (aboveSolidAmount < 0) {
            throw new IllegalArgumentException("aboveSolidAmount must be >= 0, got: " + aboveSolidAmount);
        } else if (!canStandPredicate.test(start)) {
            return start;
        } else {
            // First, get above the "start" that is in solid.
            BlockPos cursor = start.above();
            while (cursor.getY() < maxY && canStandPredicate.test(cursor)) {
                cursor = cursor.above();
            }
            // Cursor is above the initial starting solid block.
            // Now we have to move up until the block amount is satisfied.

            BlockPos current = cursor;

            // Example: start at Y 64 solid, 65 to 67 empty, 68 solid, amount 3. The cursor is 65,
            // then 66 and 67 are taken, and 68 matches the predicate and stops the climb, giving
            // 67.
            for (int i = 0; i < aboveSolidAmount; i++) {
                if (current.getY() >= maxY) {
                    break;
                }

                BlockPos next = current.above();

                // Solid block at Y+1, stop! (cannot place above solid)
                if (canStandPredicate.test(next)) {
                    break;
                }

                current = next;
            }
            return current;
        }
    }

    @Nullable
    public static Vec3 generateBestRandomPos(Supplier<BlockPos> posSupplier, ToDoubleFunction<BlockPos> favorabilityCalculation) {
        double currentHighScore = Double.NEGATIVE_INFINITY;
        BlockPos highestScoredPos = null;
        for(int i = 0; i < RANDOM_POS_ATTEMPTS; ++i) {
            BlockPos blockpos = posSupplier.get();
            if (blockpos != null) {
                double computedPonder = favorabilityCalculation.applyAsDouble(blockpos);
                // Strict greater-than keeps the earliest of equal scores, and a score of negative
                // infinity or NaN is never chosen.
                if (computedPonder > currentHighScore) {
                    currentHighScore = computedPonder;
                    highestScoredPos = blockpos;
                }
            }
        }

        // Returns the bottom centre of the block, x + 0.5 and z + 0.5 at the same Y, or null if
        // every attempt failed.
        return highestScoredPos != null ? Vec3.atBottomCenterOf(highestScoredPos) : null;
    }

    public static BlockPos generateRandomPosTowardDirection(PathfinderMob mob, int range, BlockPos offset) {
        int dx = offset.getX();
        int dz = offset.getZ();
        // With a home, each horizontal axis is nudged toward it by 0 to range / 2 - 1 blocks:
        // range 10 nudges 0..4, and range 2 or 3 gives nextInt(1), so no nudge.
        if (mob.hasHome() && range > 1) {
            BlockPos blockpos = mob.getHomePosition();
            if (mob.getX() > blockpos.getX()) {
                dx -= rng.nextInt(range / 2);
            } else {
                dx += rng.nextInt(range / 2);
            }

            if (mob.getZ() > blockpos.getZ()) {
                dz -= rng.nextInt(range / 2);
            } else {
                dz += rng.nextInt(range / 2);
            }
        }

        // Offsets are added to the mob's exact coordinates and floored by BlockPos.containing, so
        // the result is an absolute position.
        return BlockPos.containing(mob.getX() + dx, mob.getY() + offset.getY(), mob.getZ() + dz);
    }

    @Nullable
    public static Vec3 findTargetPos(PathfinderMob mob, int xRange, int yRange, int yVariation) {
        BlockPos origin = mob.blockPosition();
        // Candidates here are plain offsets of the block position, scored by walk target value
        // with no other filtering.
        return TLRandomPos.generateBestRandomPos(() -> {
            BlockPos blockpos = TLRandomPos.generateRandomDirection(xRange, yVariation);
            return origin.offset(blockpos);
        }, pos -> mob.getWalkTargetValue(pos));
    }

}
