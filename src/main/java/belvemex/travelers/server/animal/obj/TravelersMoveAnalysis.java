/*
 * Tracks whether an animal is moving horizontally by sampling its X/Z position each time update is
 * called. Each step's distance enters a ring buffer sized by smoothing, and isMoving flips only
 * after the averaged speed has disagreed with it for five calls in a row.
 */
package belvemex.travelers.server.animal.obj;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import lombok.Getter;

@Getter
public class TravelersMoveAnalysis {
    private final SmartAnimalBase animal;
    private double lastX;
    private double lastZ;
    private final double[] speedHistory;
    private int index = 0;
    private int count = 0;

    private static final double MOVE_THRESHOLD = 0.02;
    private static final double NOISE_EPSILON = 0.01;
    private static final int STABLE_TICKS = 5;

    private final int smoothing;
    private boolean isMoving = false;
    private int stableCounter = 0;

    public TravelersMoveAnalysis(SmartAnimalBase smartAnimalBase, int smoothingTicks) {
        this.animal = smartAnimalBase;
        this.lastX = animal.getX();
        this.lastZ = animal.getZ();
        // At least one slot, so the modulo in update never divides by zero.
        this.smoothing = Math.max(1, smoothingTicks);
        this.speedHistory = new double[smoothing];
    }

    public void update() {
        double x = animal.getX();
        double z = animal.getZ();
        double dx = x - lastX;
        double dz = z - lastZ;

        //Clamp near zero deltas
        if (Math.abs(dx) < NOISE_EPSILON) dx = 0.0;
        if (Math.abs(dz) < NOISE_EPSILON) dz = 0.0;

        // Example: dx 0.03 and dz 0.005 become 0.03 and 0.0 after the clamp, giving a speed of
        // 0.03, above the 0.02 threshold.
        double speed = Math.sqrt(dx * dx + dz * dz);
        speedHistory[index] = speed;
        index = (index + 1) % smoothing;
        if (count < smoothing) count++;

        lastX = x;
        lastZ = z;

        double avgSpeed = getAverageSpeed();
        boolean movingNow = avgSpeed > MOVE_THRESHOLD;

        // Only switch the moving state after it has differed for several updates in a row
        if (movingNow != isMoving) {
            stableCounter++;
            if (stableCounter >= STABLE_TICKS) {
                isMoving = movingNow;
                stableCounter = 0;
            }
        } else {
            stableCounter = 0;
        }
    }

    /**
     * Sums only the filled slots, so early calls are not diluted by unused zeros; before the first
     * update count is zero and the division yields NaN.
     */
    public double getAverageSpeed() {
        double sum = 0;
        for (int i = 0; i < count; i++) sum += speedHistory[i];
        return sum / count;
    }
}
