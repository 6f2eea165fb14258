/*
 * Runs the collider carry step at the end of each non-living entity's base tick. Living entities
 * return early here and are carried by the separate LivingEntity tick hook, so these two hooks
 * carry an entity once per tick.
 */
package belvemex.travelers.handler.v262.mixin.world;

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
        // The double cast lets the mixin treat itself as the Entity it is merged into.
        Entity self = (Entity) (Object) this;
        // Living entities are carried from their own tick mixin
        if (self instanceof LivingEntity) return;
        TravelersCollisionHandler.carry(self);
    }
}
