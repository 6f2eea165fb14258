/*
 * Bends entity movement around custom colliders and keeps sliding momentum after contact. The
 * collide hook swaps vanilla's result for TravelersCollisionHandler.clampMovement's result when
 * that differs. The move head stores the velocity and calls consumeSlideNormal to drop any normal
 * left from earlier. The move return then consumes the normal held after the move. That normal
 * restores the stored horizontal velocity on floors, or only its part along the surface on walls.
 */
package belvemex.travelers.handler.v1211.mixin;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Entity.class, priority = 1500)
public abstract class EntityCollideMixin {

    /**
     * Per-entity velocity taken at the start of move, read at its end.
     */
    @Unique private Vec3 travelers$velocityBeforeMove;

    @Inject(method = "collide", at = @At("RETURN"), cancellable = true)
    private void travelers$clampToColliders(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
        Vec3 original = cir.getReturnValue();
        if (original == null) return;

        Entity self = (Entity)(Object)this;
        Level level = self.level();
        AABB box = self.getBoundingBox();

        Vec3 clamped = TravelersCollisionHandler.clampMovement(level, self, box, original);

        // Compared by reference: returning the same instance means clampMovement made no change.
        if (clamped != original) {
            cir.setReturnValue(clamped);
        }
    }

    @Inject(method = "move", at = @At("HEAD"))
    private void travelers$captureVelocity(MoverType type, Vec3 pos, CallbackInfo ci) {
        this.travelers$velocityBeforeMove = ((Entity)(Object)this).getDeltaMovement();
        TravelersCollisionHandler.consumeSlideNormal();
    }

    @Inject(method = "move", at = @At("RETURN"))
    private void travelers$keepSlideMomentum(MoverType type, Vec3 pos, CallbackInfo ci) {
        Vec3 slideNormal = TravelersCollisionHandler.consumeSlideNormal();
        if (slideNormal == null || this.travelers$velocityBeforeMove == null) return;

        Vec3 before = this.travelers$velocityBeforeMove;
        Entity self = (Entity)(Object)this;
        Vec3 currentVelocity = self.getDeltaMovement();

        // A normal with y above 0.7, for example (0, 1, 0), counts as ground, so the pre-move
        // horizontal speed is kept in full.
        if (slideNormal.y > 0.7D) {
            self.setDeltaMovement(before.x, currentVelocity.y, before.z);
            return;
        }

        // A negative dot product means the entity was moving into the surface. For example,
        // velocity (0.3, 0, 0.4) against normal (-1, 0, 0) gives -0.3, and removing that part
        // leaves (0, 0, 0.4). Vertical speed always stays as move left it.
        double into = before.dot(slideNormal);
        if (into >= 0.0D) return;

        Vec3 tangentialMomentum = before.subtract(slideNormal.scale(into));
        self.setDeltaMovement(tangentialMomentum.x, currentVelocity.y, tangentialMomentum.z);
    }
}
