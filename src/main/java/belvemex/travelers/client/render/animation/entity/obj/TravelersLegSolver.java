/*
 * Measures terrain height under a set of foot points placed around an entity, in blocks, relative
 * to the entity's Y. Each update builds yaw-rotated side and forward vectors scaled by the given
 * scale. It then passes the entity position and those vectors to every Leg. Each Leg projects its
 * own offsets, probes blocks downward from that point and stores a clamped height, keeping the
 * previous value. update is expected once per tick and getHeight per frame, which blends the two
 * stored heights by partial tick.
 */
package belvemex.travelers.client.render.animation.entity.obj;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TravelersLegSolver {
    /**
     * Shared with subclasses, which alias fixed indices of this array.
     */
    public final Leg[] legs;

    public TravelersLegSolver(Leg... legs) {
        this.legs = legs;
    }

    public final void update(SmartAnimalBase entity, float scale) {
        update(entity, entity.getYRot(), scale);
    }

    public final void update(SmartAnimalBase entity, float yaw, float scale) {
        double radians = Math.toRadians(yaw);

        // At yaw 0 the side vector is (scale, 0) and the forward vector is (0, scale) along +Z.
        // The forward vector is the side vector turned 90 degrees.
        double sideX = Math.cos(radians) * scale;
        double sideZ = Math.sin(radians) * scale;
        double forwardX = Math.cos(radians + Math.PI / 2) * scale;
        double forwardZ = Math.sin(radians + Math.PI / 2) * scale;

        double posX = entity.position().x;
        double posY = entity.position().y;
        double posZ = entity.position().z;

        for (Leg leg : legs) {
            leg.update(entity, posX, posY, posZ, sideX, sideZ, forwardX, forwardZ, scale);
        }
    }

    public static class Leg {
        public final float forward, side;
        private final float range;
        /**
         * prevHeight holds the value from the previous update so that getHeight can interpolate
         * between ticks.
         */
        private float height, prevHeight;

        public Leg(float forward, float side, float range) {
            this.forward = forward;
            this.side = side;
            this.range = range;
        }

        /**
         * delta 0 returns the previous tick's height and delta 1 returns the latest one.
         */
        public final float getHeight(float delta) {
            return Mth.lerp(delta, this.prevHeight, this.height);
        }

        public void update(SmartAnimalBase entity, double baseX, double baseY, double baseZ, double sideX, double sideZ, double forwardX, double forwardZ, float scale) {
            // Saved before the new height is computed, so the interpolation pair is always the
            // last two updates.
            this.prevHeight = this.height;

            double targetX = baseX + (sideX * this.side) + (forwardX * this.forward);
            double targetZ = baseZ + (sideZ * this.side) + (forwardZ * this.forward);
            double targetY = baseY;

            float settledHeight = settle(entity, targetX, targetY, targetZ, this.height, scale);
            // Keeps the height within ±range * scale: a range of 0.5 at scale 2 limits it to ±1
            // block.
            this.height = Mth.clamp(settledHeight, -this.range * scale, this.range * scale);
        }

        private float settle(SmartAnimalBase entity, double x, double y, double z, float currentHeight, float scale) {
            Level level = entity.level();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            pos.set(x, y, z);

            // Fractional part of the foot Y, so for y = 64.25, localY is 0.25.
            double localY = y - Math.floor(y);
            float surfaceOffset = this.getSurfaceOffset(entity, level, pos);

            // A result of about 1 means the block at the foot has no collision shape of its own.
            // The probe then restarts one block lower and adds localY: at y = 64.25 over air above
            // a full block this gives 0 + 0.25, a positive height meaning the ground is below. For
            // a slab at the foot block (top 0.5), the result is 0.5 - 0.75 = -0.25, meaning the
            // ground is 0.25 above the entity's Y.
            if (surfaceOffset >= 0.999) {
                pos.setY(pos.getY() - 1);
                surfaceOffset = this.getSurfaceOffset(entity, level, pos) + (float) localY;
            } else {
                surfaceOffset -= (1.0F - (float) localY);
            }

            // While airborne every leg reports 0, which flattens the pose.
            if (entity.onGround()) {
                return surfaceOffset;
            }
            return 0.0F;
        }

        private float getSurfaceOffset(SmartAnimalBase entity, Level level, BlockPos pos) {
            BlockPos.MutableBlockPos mutableBlockPos = pos.mutable();

            // Scan depth is one block per three blocks of bounding-box height, at least 1. A
            // height of 2 gives 1 and a height of 6 gives 2. If nothing solid is found, the result
            // equals the depth.
            int depth = (int) Math.floor(entity.getBbHeight() / 3.0F);

            if (depth < 1) depth = 1;

            float accumulatedDepth = 0.0F;

            for (int i = 0; i < depth; i++) {
                // below(0) is the starting block itself, so the first iteration checks the foot's
                // own block.
                BlockPos newPos = mutableBlockPos.below(i);
                BlockState state = level.getBlockState(newPos);
                VoxelShape shape = state.getCollisionShape(level, newPos);

                if (!shape.isEmpty()) {
                    // Adds the distance from the top of that block down to its collision top. For
                    // example, a full block adds 0 and a slab adds 0.5.
                    accumulatedDepth += (float) (1.0 - shape.max(Direction.Axis.Y));
                    break;
                }

                accumulatedDepth += 1.0F;
            }
            
            return accumulatedDepth;
        }
    }
}
