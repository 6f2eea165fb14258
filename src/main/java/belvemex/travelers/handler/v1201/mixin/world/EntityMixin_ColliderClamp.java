/*
 * Clips entity movement against the collision handler's colliders and keeps horizontal momentum
 * when the entity slides along one. At the head of move, the velocity is stored and a leftover
 * slide normal is consumed and ignored. The collide hook then runs each movement through
 * clampMovement, and at move's return the slide normal from this move adjusts the velocity. The
 * stored velocity is per entity, while the slide normal is read from the static handler, so the
 * head and return hooks must stay paired inside one move call.
 */
package belvemex.travelers.handler.v1201.mixin.world;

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

@Mixin(value = Entity.class, priority = 1500)
public abstract class EntityMixin_ColliderClamp {
    /**
     * Velocity as it stood at the head of the latest move call, and null until the first move.
     */
    @Unique private Vec3 travelers$velocityBeforeMove;

    @Inject(method = "collide", at = @At("RETURN"), cancellable = true)
    private void travelers$clampToColliders(Vec3 desired, CallbackInfoReturnable<Vec3> cir) {
        Vec3 allowed = cir.getReturnValue();
        // A null result from collide is passed through untouched, with no clamp attempted.
        if (allowed == null) return;
        Entity self = (Entity) (Object) this;
        Vec3 clamped = TravelersCollisionHandler.clampMovement(self.m_9236_(), self, self.m_20191_(), allowed);
        // This is a reference comparison, so the return value is replaced only when clampMovement
        // handed back a different object.
        if (clamped != allowed) cir.setReturnValue(clamped);
    }

    @Inject(method = "move", at = @At("HEAD"))
    private void travelers$captureVelocity(MoverType type, Vec3 movement, CallbackInfo ci) {
        this.travelers$velocityBeforeMove = ((Entity) (Object) this).m_20184_();
        // The result is discarded on purpose, so the return hook cannot see a normal left over
        // from an earlier move.
        TravelersCollisionHandler.consumeSlideNormal();
    }

    @Inject(method = "move", at = @At("RETURN"))
    private void travelers$keepSlideMomentum(MoverType type, Vec3 movement, CallbackInfo ci) {
        Vec3 normal = TravelersCollisionHandler.consumeSlideNormal();
        // Nothing is adjusted when no slide normal was recorded during this move or when no
        // velocity was captured.
        if (normal == null || this.travelers$velocityBeforeMove == null) return;
        Vec3 before = this.travelers$velocityBeforeMove;
        Entity self = (Entity) (Object) this;
        Vec3 currentVelocity = self.m_20184_();
        // A normal with y above 0.7 counts as ground-like, for example 0.8 passes and 0.5 does
        // not. The old horizontal velocity is then restored, and the vertical part is kept from
        // after the move.
        if (normal.f_82480_ > 0.7) {
            self.m_20334_(before.f_82479_, currentVelocity.f_82480_, before.f_82481_);
            return;
        }
        double into = before.m_82526_(normal);
        // A non-negative into leaves the velocity from the move unchanged. Only a negative value
        // goes on to the tangent step.
        if (into >= 0) return;
        Vec3 tangent = before.m_82546_(normal.m_82490_(into));
        // The vertical part again comes from the post-move velocity. Only x and z take the
        // tangent's values.
        self.m_20334_(tangent.f_82479_, currentVelocity.f_82480_, tangent.f_82481_);
    }
}
