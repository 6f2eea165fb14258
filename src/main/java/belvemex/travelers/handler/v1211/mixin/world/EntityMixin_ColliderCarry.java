/*
 * After each base tick, passes non-living entities to TravelersCollisionHandler.carry. Living
 * entities are left to the LivingEntity tick injection, so each entity is carried once per tick.
 */
package belvemex.travelers.handler.v1211.mixin.world;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMixin_ColliderCarry {
    @Inject(method = "baseTick", at = @At("TAIL"))
    private void travelerslib$carryOnCollider(CallbackInfo ci) {
        // The double cast is needed because the mixin class is not declared as an Entity subtype.
        Entity self = (Entity)(Object)this;
        // Living entities are handled in LivingEntity.tick, so skip them here.
        if (!(self instanceof LivingEntity)) TravelersCollisionHandler.carry(self);
    }
}
