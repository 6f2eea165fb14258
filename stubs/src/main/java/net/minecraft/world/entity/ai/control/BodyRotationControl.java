// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

/** Keeps the body facing the heading while moving and the head within reach of the body. */
public class BodyRotationControl implements Control {
    private final Mob mob;

    public BodyRotationControl(Mob mob) {
        this.mob = mob;
    }

    public void clientTick() {
        double dx = mob.getX() - mob.xo;
        double dz = mob.getZ() - mob.zo;
        if (dx * dx + dz * dz > 2.5E-7) {
            mob.yBodyRot = mob.getYRot();
        }
        float max = mob.getMaxHeadYRot();
        mob.yHeadRot = mob.yBodyRot + Mth.clamp(Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot), -max, max);
    }
}
