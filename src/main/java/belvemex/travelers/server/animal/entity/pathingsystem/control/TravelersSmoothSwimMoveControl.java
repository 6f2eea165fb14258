/*
 * Steers a swimming mob toward the move target while navigation is not done. Yaw eases toward the
 * target by the turnSmoothRate fraction per tick, and pitch eases by 15% per tick, capped at the
 * inherited maxTurn. With forceFloat set, a small upward force is added every tick in water.
 * Amphibians out of water fall back to the base ground control, and steep offsets in water become
 * a vertical push.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.control;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import net.minecraft.util.Mth;

public class TravelersSmoothSwimMoveControl extends TravelersMoveControl {
    protected final float maxTurnX;
    protected final float maxTurnY;
    protected final float inWaterSpeedModifier;
    protected final float outsideWaterSpeedModifier;
    protected final boolean forceFloat;

    public TravelersSmoothSwimMoveControl(SmartAnimalBase mob, float maxTurnX, float maxTurnY, float inWaterSpeedModifier, float outsideWaterSpeedModifier, boolean forceFloat) {
        super(mob, mob.getAnimal());
        this.maxTurnX = maxTurnX;
        this.maxTurnY = maxTurnY;
        this.inWaterSpeedModifier = inWaterSpeedModifier;
        this.outsideWaterSpeedModifier = outsideWaterSpeedModifier;
        this.forceFloat = forceFloat;
    }

    @Override
    public void setWantedPosition(double x, double y, double z, double speed) {
        super.setWantedPosition(x, y, z, speed);
    }
    @Override
    public void tick() {
        // Non-amphibians out of water still run the swim steering below.
        if (!mob.isInWater() && mob.isAmphibian()) {
            super.tick();
            return;
        }

        // A gravity-bound mob gains 0.005 upward velocity per tick in water.
        if (forceFloat && mob.isInWater() && !mob.isNoGravity()) {
            // Applies an upwards force
            mob.setDeltaMovement(mob.getDeltaMovement().add(0.0D, 0.005D, 0.0D));
        }

        if (this.operation == TravelersMoveControl.Operation.MOVE_TO && !mob.getNavigationController().isDone()) {
            double dx = this.wantedX - this.mob.getX();
            if (Math.abs(dx) < 0.2 && dx != 0) {
                dx = Math.signum(dx) * 0.5;
            }
            double dy = this.wantedY - this.mob.getY();
            double dz = this.wantedZ - this.mob.getZ();
            if (Math.abs(dz) < 0.2 && dz != 0) {
                dz = Math.signum(dz) * 0.5;
            }
            double distSqr = dx * dx + dy * dy + dz * dz;
            // Unlike the base control, arriving here leaves the operation at MOVE_TO.
            if (distSqr < 2.5E-7) {
                this.mob.setZza(0.0F);
                return;
            }

            double horizDist = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) < horizDist * 1.5) {
                float targetYaw = (float) (Mth.atan2(dz, dx) * 57.29577951308232D) - 90F;
                // Mth.rotLerp moves yaw by the turnSmoothRate fraction of the wrapped gap; for
                // example, 0.2 of a 50° gap turns 10° this tick.
                float smoothedYaw = Mth.rotLerp(this.turnSmoothRate, mob.getYRot(), targetYaw);
                mob.setYRot(smoothedYaw);
                mob.yBodyRot = smoothedYaw;
                mob.yHeadRot = smoothedYaw;
            }

            mob.setSpeed(mob.getSpeed());

            if (mob.isInWater()) {
                // A steep offset in water stops forward motion and adds 0.02 per tick toward the
                // target's height.
                if (Math.abs(dy) > horizDist * 1.5) {
                    mob.setZza(0F);
                    mob.setSpeed(0F);
                    mob.setDeltaMovement(mob.getDeltaMovement().add(0, Math.signum(dy) * 0.02, 0));
                    return;
                }
                if (Math.abs(dy) > 0.05 || horizDist > 1e-5) {
                    float targetPitch = -(float) (Mth.atan2(dy, horizDist) * 57.29577951308232D);
                    float clampedPitch = Mth.clamp(Mth.wrapDegrees(targetPitch), -maxTurn, maxTurn);
                    float currentPitch = mob.getXRot();
                    // This eases pitch 15% of the way each tick, so from 0 toward -20 it goes to
                    // -3, then to -5.55.
                    float smoothedPitch = currentPitch + 0.15F * (clampedPitch - currentPitch);
                    mob.setXRot(smoothedPitch);

                }
            }
        } else {
            // When idle or when the path is done, every movement input is cleared at once.
            mob.setSpeed(0.0F);
            mob.setXxa(0.0F);
            mob.setYya(0.0F);
            mob.setZza(0.0F);
        }
    }
}
