package belvemex.travelers.handler.v262.mixin;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts physical collisions for Travelers Collision Providers.
 *
 * Two things happen here:
 *
 * CLAMP:  At RETURN of Entity.collide, the allowed movement is clamped against
 *         the collision providers.
 *
 * SLIDE:  move() captures velocity at HEAD and, at RETURN, uses the slide normal
 *         produced during the move. On floor-like surfaces the horizontal velocity
 *         from before the move is restored; otherwise the into-surface component is
 *         removed, keeping the tangential component so the entity slides along.
 */
@Mixin(value = Entity.class, priority = 1500)
public abstract class EntityCollideMixin {

    /**
     * This holds the velocity from the HEAD of the current move and is read at its RETURN.
     */
    @Unique
    private Vec3 travelers$velocityBeforeMove;

    @Inject(method = "collide", at = @At("RETURN"), cancellable = true)
    private void travelers$clampToColliders(Vec3 desired, CallbackInfoReturnable<Vec3> cir) {
        Vec3 result = cir.getReturnValue();
        if (result == null) return;

        Entity self = (Entity)(Object)this;
        Vec3 clamped = TravelersCollisionHandler.clampMovement(self.level(), self, self.getBoundingBox(), result);
        // This is an identity check: the result is replaced only when a different Vec3 instance
        // comes back.
        if (clamped != result) {
            cir.setReturnValue(clamped);
        }
    }

    @Inject(method = "move", at = @At("HEAD"))
    private void travelers$captureVelocity(MoverType type, Vec3 pos, CallbackInfo ci) {
        // The velocity is captured before vanilla move changes it, so the pre-collision horizontal
        // speed can be restored.
        travelers$velocityBeforeMove = ((Entity)(Object)this).getDeltaMovement();
        // Clear any slide normal left over from an earlier move
        TravelersCollisionHandler.consumeSlideNormal();
    }

    @Inject(method = "move", at = @At("RETURN"))
    private void travelers$keepSlideMomentum(MoverType type, Vec3 pos, CallbackInfo ci) {
        Vec3 slideNormal = TravelersCollisionHandler.consumeSlideNormal();
        // No slide normal means the move produced no slide contact, so vanilla velocity stays.
        if (slideNormal == null || travelers$velocityBeforeMove == null) return;

        Vec3 vel = travelers$velocityBeforeMove;
        Entity self = (Entity)(Object)this;
        Vec3 afterCollision = self.getDeltaMovement();

        // A normal with y above 0.7 is a surface tilted less than about 45.6 degrees from
        // horizontal.
        if (slideNormal.y > 0.7) {
            // Floor-like surface: restore the horizontal velocity from before the move,
            // keep the vertical velocity after collision.
            self.setDeltaMovement(vel.x, afterCollision.y, vel.z);
        } else {
            // Wall or ceiling: project velocity to slide along (tangential component kept).
            double intoSurface = vel.dot(slideNormal);
            // A non-negative dot product means moving away from or along the surface, so there is
            // nothing to remove.
            if (intoSurface >= 0) return;

            // For example, with vel (1,0,0) and normal (-1,0,0), the dot product is -1, which
            // gives a tangent of (0,0,0). Vertical speed always comes from after the collision.
            Vec3 tangent = vel.subtract(slideNormal.scale(intoSurface));
            self.setDeltaMovement(tangent.x, afterCollision.y, tangent.z);
        }
    }
}
