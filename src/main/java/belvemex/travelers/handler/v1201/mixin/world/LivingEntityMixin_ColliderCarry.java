/*
 * At the end of every LivingEntity tick, the entity is passed to TravelersCollisionHandler.carry,
 * and living entities reach carry only through this hook because EntityMixin_ColliderCarry skips
 * them.
 */
package belvemex.travelers.handler.v1201.mixin.world;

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
