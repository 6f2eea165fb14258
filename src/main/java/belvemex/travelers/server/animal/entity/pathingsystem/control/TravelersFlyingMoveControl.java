/*
 * Steers a flying mob toward the move target set by the base class, but only while the navigation
 * controller reports a path in progress. Each tick it turns yaw and pitch toward the target by at
 * most maxTurn degrees and sets forward and vertical inputs. Steep climbs or dives become purely
 * vertical. Otherwise the mob either stops dead, if hoversInPlace is set, or lets its inputs decay
 * gradually.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.control;

import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import net.minecraft.util.Mth;

public class TravelersFlyingMoveControl extends TravelersMoveControl {
    private final float maxTurn;
    private final boolean hoversInPlace;

    public TravelersFlyingMoveControl(SmartAnimalBase mob, TravelersAnimal<?> animal, boolean hoversInPlace) {
        super(mob, animal);
        this.hoversInPlace = hoversInPlace;
        this.maxTurn = (float) animal.getAnimalAttributes().getEntityBaseProperties().getMaxTurnRate();
    }

    @Override
    public void tick() {
        // A mob that cannot move keeps its current inputs untouched this tick.
        if (!mob.canMove()) return;

        if (operation == Operation.MOVE_TO && mob.getNavigationController().isInProgress()) {
            double deltaX = wantedX - mob.getX();
            // Very small horizontal offsets are widened to 0.5 with the same sign, so the heading
            // stays defined near the target; for example a deltaX of 0.1 becomes 0.5.
            if (Math.abs(deltaX) < 0.2 && deltaX != 0) {
                deltaX = Math.signum(deltaX) * 0.5;
            }
            double deltaY = wantedY - mob.getY();
            double deltaZ = wantedZ - mob.getZ();
            if (Math.abs(deltaZ) < 0.2 && deltaZ != 0) {
                deltaZ = Math.signum(deltaZ) * 0.5;
            }
            double totalDeltaSqr = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;

            // 2.5E-7 is a squared distance, so this means "within about 0.0005 blocks".
            if (totalDeltaSqr < 2.5E-7) {
                mob.setZza(0F);
            } else {
                double horizDist = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
                float moveSpeed = mob.getSpeed();

                // Steep climb or dive: stop horizontal movement and only move vertically
                if (Math.abs(deltaY) > horizDist * 1.5) {
                    mob.setSpeed(0F);
                    mob.setZza(0F);
                    mob.setXxa(0F);
                    mob.setYya(deltaY > 0 ? moveSpeed : -moveSpeed);
                    return;
                }

                // Calculate target yaw and smoothly rotate body
                if (Math.abs(deltaY) < horizDist * 1.5) {
                    // Converts atan2 to degrees and subtracts 90 to get the game's yaw, where 0
                    // faces +Z; a target straight along +Z gives 90 - 90 = 0.
                    float targetYaw = (float) (Mth.atan2(deltaZ, deltaX) * 180.0 / Math.PI) - 90F;
                    float smoothedYaw = rotlerp(mob.getYRot(), targetYaw, maxTurn);
                    mob.setYRot(smoothedYaw);
                    mob.yBodyRot = smoothedYaw;
                    mob.yHeadRot = smoothedYaw;
                }

                // Pitch: tilt the model (XRot) to match the direction of travel
                if (Math.abs(deltaY) > 1e-5F || Math.abs(horizDist) > 1e-5F) {
                    // Pitch is negated because negative XRot tilts the nose up. The clamp also
                    // caps the tilt itself; for example a 45° climb with maxTurn 30 settles at
                    // -30.
                    float targetPitch = -(float) (Mth.atan2(deltaY, horizDist) * 180.0 / Math.PI);
                    targetPitch = Mth.clamp(Mth.wrapDegrees(targetPitch), -maxTurn, maxTurn);
                    float smoothedPitch = rotlerp(mob.getXRot(), targetPitch, maxTurn);
                    mob.setXRot(smoothedPitch);
                }

                // Move forward
                mob.setSpeed(moveSpeed);
                // Vertical movement via impulses
                mob.setYya(deltaY > 0 ? moveSpeed * 0.6F : -moveSpeed * 0.6F);
            }
        } else {
            mob.setSpeed(0.0F);
            if (hoversInPlace) {
                mob.setYya(0);
                mob.setZza(0);
                mob.setXxa(0);
            } else {
                // Each tick removes 10% of each remaining input, so zza goes 1.0, 0.9, 0.81 and so
                // on, and the mob glides to a stop.
                mob.setYya(Mth.lerp(0.1F, mob.yya, 0));
                mob.setZza(Mth.lerp(0.1F, mob.zza, 0));
                mob.setXxa(Mth.lerp(0.1F, mob.xxa, 0));
            }
        }
    }

}
