/*
 * Base for per-animal animation logic. Subclasses must implement animate for the client and may
 * override animateServer, which does nothing by default. TravelersAnimal checks isWithinRange
 * before calling animate.
 */
package belvemex.travelers.server.animal;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.other.TravelersAnimalAnimationModule;
import belvemex.travelers.server.animal.obj.TravelersMoveAnalysis;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public abstract class TravelersAnimator<T extends SmartAnimalBase> {

    public abstract void animate(T entity, TravelersMoveAnalysis moveAnalysis, TravelersAnimalAnimationModule animationModule);

    /**
     * Server-side companion to {@link #animate}. Default is a no-op.
     */
    public void animateServer(T entity, TravelersMoveAnalysis moveAnalysis, TravelersAnimalAnimationModule animationModule) {
    }

    public boolean isMoving(TravelersMoveAnalysis moveAnalysis) {
        return moveAnalysis.isMoving();
    }

    protected static boolean isWithinRange(SmartAnimalBase entity) {
        Entity ref = Minecraft.getInstance().getCameraEntity();
        if(ref == null) return false;
        // The comparison is strict, so an entity exactly 256 blocks from the camera entity is out
        // of range.
        return ref.distanceTo(entity) < 256f;
    }
}
