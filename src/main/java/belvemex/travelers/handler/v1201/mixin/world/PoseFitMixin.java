/*
 * Makes canEnterPose stricter. A vanilla false is kept, and a vanilla true becomes false when the
 * box for the requested pose hits a collider known to TravelersCollisionHandler.
 */
package belvemex.travelers.handler.v1201.mixin.world;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Entity.class, priority = 1500)
public abstract class PoseFitMixin {
    @Shadow
    protected abstract AABB m_20217_(Pose pose);

    @Inject(method = "canEnterPose", at = @At("RETURN"), cancellable = true)
    private void travelers$includeOrientedColliders(Pose pose, CallbackInfoReturnable<Boolean> cir) {
        // When vanilla already refused the pose, the result is returned early without querying
        // colliders.
        if (!cir.getReturnValue()) return;
        Entity self = (Entity) (Object) this;
        if (TravelersCollisionHandler.hasCollision(self.m_9236_(), this.m_20217_(pose).m_82406_(1.0E-7D)))
            cir.setReturnValue(false);
    }
}
