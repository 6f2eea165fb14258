/*
 * At the end of every entity's baseTick, non-living entities are passed to
 * TravelersCollisionHandler.carry.
 */
package belvemex.travelers.handler.v1201.mixin.world;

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
        Entity self = (Entity) (Object) this;
        // Living entities are skipped because LivingEntityMixin_ColliderCarry carries them at the
        // end of their tick, so each entity goes through only one of the two carry hooks.
        if (!(self instanceof LivingEntity)) TravelersCollisionHandler.carry(self);
    }
}
