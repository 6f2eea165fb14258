/*
 * Replaces the mob's move control with one whose tick does nothing, so this control never moves
 * the mob.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.vanilla;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;

public class EmptyMoveControl extends MoveControl {

    public EmptyMoveControl(Mob entity) {
        super(entity);
    }

    @Override
    public void tick() {
    }

}
