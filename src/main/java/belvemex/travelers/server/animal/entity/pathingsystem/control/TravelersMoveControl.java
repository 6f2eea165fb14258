/*
 * Provides the ground movement state machine that path following feeds. setWantedPosition stores a
 * target and switches to MOVE_TO. On each tick, MOVE_TO turns the mob toward the target plus a
 * separation push away from nearby mobs of the same class, sets its speed, and may start a jump.
 * JUMPING holds that speed until the mob lands, then returns to WAIT. Subclasses reuse
 * handleMoveTo, handleJumping, rotlerp and the target fields.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.control;

import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.Control;

public class TravelersMoveControl implements Control {
    protected final float maxTurn;
    protected final float turnSmoothRate;
    protected final SmartAnimalBase mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    @Getter
    @Setter
    protected Operation operation = Operation.WAIT;

    /**
     * Mobs whose bounding-box edges are closer than SEPARATION_THRESHOLD blocks push each other
     * apart, and SEPARATION_STRENGTH scales the summed push.
     */
    private static final float SEPARATION_THRESHOLD = 1.5F;
    private static final float SEPARATION_STRENGTH = 2.0F;
    private double sepX = 0;
    private double sepZ = 0;
    /**
     * Starting far in the past makes the first separation update run right away instead of waiting
     * five ticks.
     */
    private int lastSepTick = -99;

    public TravelersMoveControl(SmartAnimalBase mob, TravelersAnimal<?> animal) {
        this.mob = mob;
        this.maxTurn = (float) animal.getAnimalAttributes().getEntityBaseProperties().getMaxTurnRate();
        this.turnSmoothRate = (float) animal.getAnimalAttributes().getEntityBaseProperties().getTurnSmoothRate();
    }

    /**
     * A new target during a jump does not cancel JUMPING; the mob only returns to MOVE_TO after it
     * lands and passes through WAIT.
     */
    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        if (operation != Operation.JUMPING) {
            this.operation = Operation.MOVE_TO;
        }
    }

    public void tick() {
        switch (operation) {
            case MOVE_TO -> handleMoveTo();
            case JUMPING -> handleJumping();
            default -> mob.setZza(0F);
        }
    }

    protected void handleMoveTo() {
        updateSeparation();

        double dx = wantedX - mob.getX();
        // The threshold here is 0.5, wider than the swim and flying controls use; an offset of 0.3
        // becomes 0.5.
        if (Math.abs(dx) < 0.5 && dx != 0) {
            dx = Math.signum(dx) * 0.5;
        }
        double dy = wantedY - mob.getY();
        double dz = wantedZ - mob.getZ();
        if (Math.abs(dz) < 0.5 && dz != 0) {
            dz = Math.signum(dz) * 0.5;
        }
        double distSq = dx * dx + dy * dy + dz * dz;

        if (distSq < 2.5E-7) {
            mob.setZza(0F);
            // On arrival the operation drops to WAIT, so later ticks only zero forward input until
            // a new target is set.
            operation = Operation.WAIT;
            return;
        }

        // The separation vector bends the heading only; the stored target position is unchanged.
        float targetAngle = (float) (Mth.atan2(dz + sepZ, dx + sepX) * 180.0 / Math.PI) - 90F;
        mob.setYRot(rotlerp(mob.getYRot(), targetAngle, getTurnSpeed()));
        mob.setYBodyRot(mob.getYRot());

        // The mob's current speed is multiplied by speedModifier.
        mob.setSpeed((float) (speedModifier * mob.getSpeed()));
        if (shouldJump(dy, dx, dz)) {
            mob.getJumpControl().jump();
            operation = Operation.JUMPING;
        }
    }

    protected void handleJumping() {
        mob.setSpeed((float) (speedModifier * mob.getSpeed()));
        if (mob.onGround()) {
            operation = Operation.WAIT;
        }
    }

    protected boolean shouldJump(double dy, double dx, double dz) {
        if (!mob.onGround()) {
            return false;
        }
        // A jump needs a rise taller than a step-up but no taller than jumpHeight; for example dy
        // 1.0 with step 0.6 and jump height 1.2 qualifies.
        if (dy <= mob.maxUpStep() || dy > mob.jumpHeight()) {
            return false;
        }

        // The value is a squared horizontal distance to the widened offset, compared directly with
        // 1.5 times the box width.
        double dist = mob.distanceToSqr(mob.getX() + dx, mob.getY(), mob.getZ() + dz);
        if (dist >= (mob.getBbWidth() * 1.5F)) {
            return false;
        }
        // This checks the space between the current box and the target height, extended upward by
        // dy, for collisions.
        return mob.level().noCollision(mob, mob.getBoundingBox().expandTowards(0, dy, 0));
    }

    // Pushes the mob away from other mobs of the same class using simple proximity checks.
    private void updateSeparation() {
        // The neighbour scan runs at most every five ticks; between scans the cached sepX and sepZ
        // keep being applied.
        if (mob.tickCount - lastSepTick < 5) return;
        lastSepTick = mob.tickCount;

        float halfWidth = mob.getBbWidth() / 2F;
        float queryRadius = halfWidth + SEPARATION_THRESHOLD + 3.0F;

        List<Mob> nearby = mob.level().getEntitiesOfClass(Mob.class,
                mob.getBoundingBox().inflate(queryRadius),
                e -> e != mob && e.getClass() == mob.getClass());

        double sx = 0, sz = 0;
        for (var other : nearby) {
            double dx = mob.getX() - other.getX();
            double dz = mob.getZ() - other.getZ();
            double centerDist = Math.sqrt(dx * dx + dz * dz);
            // Mobs at the same centre are skipped to avoid dividing by zero.
            if (centerDist < 0.001) continue;
            double edgeDist = centerDist - (halfWidth + other.getBbWidth() / 2F);
            if (edgeDist >= SEPARATION_THRESHOLD) continue;
            // Weight falls linearly from 1 when the boxes touch or overlap to 0 at the threshold;
            // edgeDist 0.75 gives 1 - 0.75/1.5 = 0.5.
            double weight = 1.0 - Math.max(0, edgeDist) / SEPARATION_THRESHOLD;
            sx += (dx / centerDist) * weight;
            sz += (dz / centerDist) * weight;
        }

        sepX = sx * SEPARATION_STRENGTH;
        sepZ = sz * SEPARATION_STRENGTH;
    }

    protected float rotlerp(float from, float to, float maxTurn) {
        // The difference is wrapped to the shortest direction. Going from 170 to -170 gives +20,
        // and with maxTurn 10 the result is 180, which is not rewrapped.
        float delta = Mth.wrapDegrees(to - from);
        float limited = Mth.clamp(delta, -maxTurn, maxTurn);
        return from + limited;
    }

    protected float getTurnSpeed() {
        float v = maxTurn;
        float mult = mob.getTurnMultiplier();
        // Multipliers of zero or less are ignored and the base maxTurn is used.
        if (mult > 0F && mult != 1F) {
            v = v * mult;
        }
        return v;
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        JUMPING
    }

}
