/*
 * Smooths body and head yaw on the client for a SmartAnimalBase. While the entity moves, the body
 * eases toward its facing yaw and the head follows within its allowed turn. After the entity has
 * stood still for more than ten calls, the body gradually turns toward the head, at a speed taken
 * from the animal's configured smoothing rate.
 */
package belvemex.travelers.server.animal.entity.other;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.control.BodyRotationControl;

public class TravelersBodyRotationControl extends BodyRotationControl {
    private final SmartAnimalBase mob;
    /**
     * Counts consecutive clientTick calls without horizontal movement, and is reset while moving.
     */
    private int headStableTime;
    private float rotationSpeed = -1;

    public TravelersBodyRotationControl(SmartAnimalBase mob) {
        super(mob);
        this.mob = mob;
    }

    public void clientTick() {
        // Sleeping entities keep their current yaw untouched.
        if (mob.isSleeping()) {
            return;
        }
        if (isMoving()) {
            mob.yBodyRot = lerpRotation(mob.yBodyRot, mob.getYRot(), getTurnSpeed());
            rotateHeadIfNecessary();
            headStableTime = 0;
        } else {
            headStableTime++;
            if (headStableTime > 10) {
                rotateHeadTowardsFrontSmooth();
            }
        }


    }

    protected float getTurnSpeed(){
        // Without an animal the speed is 1.0, so each lerp jumps straight to its target.
        if(mob.getAnimal() == null)
            return 1.0F;
        float turnRate = (float) mob.getAnimal().getAnimalAttributes().getEntityBaseProperties().getTurnSmoothRate();
        double scale = mob.getScale();
        if (scale < 1) {
            // Entities below full scale turn faster, because the lerp gives 2 - scale. Example: a
            // rate of 5 at scale 0.5 becomes 7.5, which gives a speed of 0.75.
            turnRate = turnRate * (float) Mth.lerp(scale, 2D, 1D);
        }
        rotationSpeed = turnRate / 10F;
        return rotationSpeed;
    }

    private void rotateHeadIfNecessary() {
        float targetAngle = mob.yBodyRot;
        float maxRotation = mob.getMaxHeadYRot();
        mob.yHeadRot = smoothRotate(mob.yHeadRot, targetAngle, maxRotation, getTurnSpeed());
    }

    private void rotateHeadTowardsFrontSmooth() {
        int i = headStableTime - 10;
        float progress = Mth.clamp(i / 10F, 0F, 1F);
        // The allowance shrinks linearly over ten further calls. Example: headStableTime 15 gives
        // progress 0.5 and half the max head yaw, and from 20 on the allowance is 0, so the body
        // stops turning.
        float maxRotation = mob.getMaxHeadYRot() * (1 - progress);
        mob.yBodyRot = smoothRotate(mob.yBodyRot, mob.yHeadRot, maxRotation, getTurnSpeed());

    }

    private boolean isMoving() {
        double dx = mob.getX() - mob.xo;
        double dz = mob.getZ() - mob.zo;
        // Compares the squared horizontal step against a threshold that equals a move of about
        // 0.0005 blocks.
        return dx * dx + dz * dz > 2.5E-7F;
    }

    private float lerpRotation(float current, float target, float speed) {
        float diff = wrapDegrees(target - current);
        return current + diff * speed;
    }

    private float smoothRotate(float current, float target, float maxRotation, float speed) {
        float diff = wrapDegrees(target - current);
        diff = Mth.clamp(diff, -maxRotation, maxRotation);
        return lerpRotation(current, current + diff, speed);
    }

    /**
     * Maps an angle into [-180, 180) so that lerps take the short way round. Example: 350 becomes
     * -10.
     */
    private float wrapDegrees(float degrees) {
        degrees %= 360.0F;
        if (degrees >= 180.0F) {
            degrees -= 360.0F;
        }
        if (degrees < -180.0F) {
            degrees += 360.0F;
        }
        return degrees;
    }

}
