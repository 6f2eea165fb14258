/*
 * Gives each newly built ItemStack of a registered item a random az_id, right after its
 * ItemLike-and-count constructor finishes. That id is the key later used to find the stack's
 * animator in the cache. Stacks of unregistered items, and stacks built while TravelersItemNbt is
 * not installed, are left without one.
 */
package belvemex.travelers.handler.v1201.mixin.azurelib;

import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gives newly created stacks of registered items a unique az_id. */
@Mixin(value = ItemStack.class)
public class ItemStackMixin_AzItemStackIdentityRegistry {

    /**
     * TAIL means the constructor has finished before m_41720_ is asked for the item.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/level/ItemLike;I)V", at = @At("TAIL"))
    public void az_addIdentityComponent(ItemLike itemLike, int count, CallbackInfo ci) {
        // Initialize itemstack nbt data to contain a unique identifier as animation data key
        final var self = (ItemStack) (Object) this;
        // Both conditions must hold; if either fails, no tag is read or written.
        if (!AzIdentityRegistry.hasIdentity(self.m_41720_()) || !TravelersItemNbt.isInstalled()) return;
        CompoundTag itemStackNbt = TravelersItemNbt.get(self);
        if (itemStackNbt == null) itemStackNbt = new CompoundTag();
        // The id is added only when missing, so a tag that already carries one keeps it.
        if (!itemStackNbt.m_128403_("az_id")) {
            itemStackNbt.m_128362_("az_id", UUID.randomUUID());
            TravelersItemNbt.set(self, itemStackNbt);
        }
    }
}
