/*
 * Calls the collider carry step at the tail of each living entity's tick. The Entity baseTick hook
 * skips living entities, so of these two hooks this is their only carry call.
 */
package belvemex.travelers.handler.v262.mixin.world;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin_ColliderCarry {
    @Inject(method = "tick", at = @At("TAIL"))
    private void travelerslib$carryOnCollider(CallbackInfo ci) {
        TravelersCollisionHandler.carry((Entity) (Object) this);
    }
}
