/*
 * Lets an ItemStack act as an AzAnimatorAccessor keyed by UUID. The animator is kept in the shared
 * AzIdentifiableItemStackAnimatorCache singleton, not on the stack. Lookup goes through the
 * stack's az_id tag, so a stack without that id never finds an animator.
 */
package belvemex.travelers.handler.v1201.mixin.azurelib;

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

/** Attaches and retrieves an item stack's animator through its az_id UUID. */
@Mixin(value = ItemStack.class)
public abstract class ItemStackMixin_AzItemAnimatorCache implements AzAnimatorAccessor<UUID, ItemStack> {

    @Override
    public void setAnimator(@Nullable AzAnimator<UUID, ItemStack> animator) {
        final ItemStack itemStack = (ItemStack) (Object) this;
        // The animator is cast to AzItemAnimator; any other type throws ClassCastException, while
        // null passes the cast unchanged.
        AzIdentifiableItemStackAnimatorCache.getInstance().add(itemStack, (AzItemAnimator) animator);
    }

    @Override
    public @Nullable AzAnimator<UUID, ItemStack> getAnimatorOrNull() {
        final var self = (ItemStack)(Object) this;
        CompoundTag nbt = TravelersItemNbt.get(self);
        // A missing tag and a tag without az_id both yield null, with no cache lookup.
        if (nbt != null && nbt.m_128403_("az_id")) {
            // Looks up by the id read from the tag, so stacks that hold the same az_id get the
            // same cache entry.
            return AzIdentifiableItemStackAnimatorCache.getInstance().getOrNull(nbt.m_128342_("az_id"));
        }
        return null;
    }

}
