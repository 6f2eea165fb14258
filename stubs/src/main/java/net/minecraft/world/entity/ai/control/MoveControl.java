// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Turns the mob towards its wanted position and walks there with its speed modifier. */
public class MoveControl implements Control {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void tick() {
        if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX();
            double dy = wantedY - mob.getY();
            double dz = wantedZ - mob.getZ();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.setZza(0.0F);
                return;
            }
            float angle = (float) (Mth.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), angle, 90.0F));
            mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            if (dy > mob.maxUpStep() && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth())) {
                mob.getJumpControl().jump();
            }
        } else {
            mob.setZza(0.0F);
        }
    }

    /** Turns from one angle towards another by at most maxTurn degrees. */
    protected float rotlerp(float from, float to, float maxTurn) {
        float delta = Mth.clamp(Mth.wrapDegrees(to - from), -maxTurn, maxTurn);
        return from + delta;
    }

    public enum Operation {
        WAIT,
        MOVE_TO
    }
}
