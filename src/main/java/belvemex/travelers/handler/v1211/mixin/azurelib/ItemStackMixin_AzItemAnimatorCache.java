/*
 * Stores item stack animators in the shared AzIdentifiableItemStackAnimatorCache instead of on the
 * stack itself. setAnimator hands the stack and animator to the cache. getAnimatorOrNull reads the
 * stack's "az_id" UUID through TravelersItemNbt and looks that id up in the cache. A stack without
 * that id, such as one not crafted from an item with an identity, has no animator.
 */
package belvemex.travelers.handler.v1211.mixin.azurelib;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.animation.cache.AzIdentifiableItemStackAnimatorCache;
import belvemex.travelers.client.azure.common.animation.impl.AzItemAnimator;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin_AzItemAnimatorCache implements AzAnimatorAccessor<UUID, ItemStack> {
    @Override
    public void setAnimator(@Nullable AzAnimator<UUID, ItemStack> animator) {
        ItemStack itemStack = (ItemStack) (Object) this;
        // The animator is cast to AzItemAnimator, so the cache only holds item animators.
        AzIdentifiableItemStackAnimatorCache.getInstance().add(itemStack, (AzItemAnimator) animator);
    }

    @Override
    public @Nullable AzAnimator<UUID, ItemStack> getAnimatorOrNull() {
        ItemStack self = (ItemStack) (Object) this;
        CompoundTag tag = TravelersItemNbt.get(self);
        // No tag, or a tag without "az_id", gives null instead of a lookup.
        if (tag != null && tag.hasUUID("az_id")) {
            UUID id = tag.getUUID("az_id");
            return AzIdentifiableItemStackAnimatorCache.getInstance().getOrNull(id);
        }
        return null;
    }
}
