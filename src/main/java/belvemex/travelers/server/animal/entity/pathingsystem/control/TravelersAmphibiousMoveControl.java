/*
 * Steers an amphibious mob by water state: in water it uses the inherited swim steering with a
 * constant upward float, and on land it runs the base walk, jump and wait dispatch.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.control;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

public class TravelersAmphibiousMoveControl extends TravelersSmoothSwimMoveControl {

    public TravelersAmphibiousMoveControl(SmartAnimalBase mob, int maxTurnX, int maxTurnY, float inWaterSpeedModifier, float outsideWaterSpeedModifier) {
        super(mob, maxTurnX, maxTurnY, inWaterSpeedModifier, outsideWaterSpeedModifier, true);
    }

    @Override
    public void tick() {
        if (mob.isInWater()) {
            super.tick();
            return;
        }
        // Out of water this dispatch runs directly, so the land behaviour does not depend on the
        // mob's amphibian flag.
        switch (operation) {
            case MOVE_TO -> handleMoveTo();
            case JUMPING -> handleJumping();
            default -> mob.setZza(0F);
        }
    }
}
