/*
 * Lets every ItemStack serve as an animator accessor by keeping its animator in a shared cache
 * instead of on the stack. The setter passes the stack itself to the cache's add, while the getter
 * looks the animator up by the stack's az_id UUID from its custom NBT, so a stack lacking az_id
 * yields no animator.
 */
package belvemex.travelers.handler.v262.mixin.azurelib;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.animation.cache.AzIdentifiableItemStackAnimatorCache;
import belvemex.travelers.client.azure.common.animation.impl.AzItemAnimator;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Overrides the accessor for when an animator needs to be added to or retrieved for this item stack
 */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin_AzItemAnimatorCache implements AzAnimatorAccessor<UUID, ItemStack> {

    @Override
    public void setAnimator(@Nullable AzAnimator<UUID, ItemStack> animator) {
        ItemStack itemStack = (ItemStack)(Object) this;
        // The cast requires the animator to be an AzItemAnimator; a null animator casts without
        // error.
        AzIdentifiableItemStackAnimatorCache.getInstance().add(itemStack, (AzItemAnimator) animator);

    }

    @Override
    @Nullable
    public AzAnimator<UUID, ItemStack> getAnimatorOrNull() {
        ItemStack itemStack = (ItemStack) (Object) this;
        CompoundTag tag = TravelersItemNbt.get(itemStack);
        // A stack with no tag or no az_id returns null without querying the cache.
        if (tag != null && tag.read("az_id", UUIDUtil.CODEC).isPresent()) {
            return AzIdentifiableItemStackAnimatorCache.getInstance().getOrNull(tag.read("az_id", UUIDUtil.CODEC).orElse(null));
        } else {
            return null;
        }
    }
}
