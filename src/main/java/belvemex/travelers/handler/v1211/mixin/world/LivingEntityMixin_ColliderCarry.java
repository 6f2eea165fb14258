/*
 * At the end of every LivingEntity tick, hands the entity to TravelersCollisionHandler.carry. This
 * is the only carry call living entities get, because the Entity baseTick injection skips them.
 */
package belvemex.travelers.handler.v1211.mixin.world;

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
        TravelersCollisionHandler.carry((Entity)(Object)this);
    }
}
