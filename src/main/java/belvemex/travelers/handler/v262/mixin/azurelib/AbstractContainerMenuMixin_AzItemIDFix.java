package belvemex.travelers.handler.v262.mixin.azurelib;

import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(AbstractContainerMenu.class)
public class AbstractContainerMenuMixin_AzItemIDFix {
    /**
     * Strips the AzureLib ID from the stack copied during a click, so the copy gets no duplicate ID.
     * @param stack The stack
     * @param count The count
     * @param instance The wrapped copy operation
     * @return The copied stack, without AzureLib ID
     */
    @WrapOperation(method = "doClick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;copyWithCount(I)Lnet/minecraft/world/item/ItemStack;", ordinal = 0))
    public ItemStack travelers$stripAzIdOnCopy(ItemStack stack, int count, Operation<ItemStack> instance) {
        // The original copy runs first, and only the copy is stripped, so the clicked stack keeps
        // its ID.
        ItemStack copy = instance.call(stack, count);
        // This applies only to items registered with an AzureLib identity.
        if (AzIdentityRegistry.hasIdentity(stack.getItem())) {
            CompoundTag tag = TravelersItemNbt.get(copy);
            if (tag != null && tag.read("az_id", UUIDUtil.CODEC).isPresent()) {
                TravelersItemNbt.update(copy, t -> t.remove("az_id"));
            }
        }
        return copy;
    }

    /**
     * Ensures slot listeners update whenever an item stack is moved and the AzureLib ID changes.
     */
    @WrapOperation(method = "triggerSlotListeners", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;matches(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemStack;)Z"))
    public boolean travelers$detectSlotChangeWithAzId(ItemStack oldItem, ItemStack newItem, Operation<Boolean> instance){
        return travelers$compareStacksWithAzId(oldItem, newItem, instance);
    }

    @Unique
    private boolean travelers$compareStacksWithAzId(ItemStack oldItem, ItemStack newItem, Operation<Boolean> instance) {
        if (AzIdentityRegistry.hasIdentity(oldItem.getItem())) {
            // Update listeners if AzureLib ID changed, otherwise the animations will not work
            return instance.call(oldItem, newItem) &&
                    Objects.equals(travelers$azId(oldItem), travelers$azId(newItem));
        } else
            return instance.call(oldItem, newItem);
    }

    @Unique
    private UUID travelers$azId(ItemStack stack) {
        CompoundTag tag = TravelersItemNbt.get(stack);
        // Returns null when the stack has no tag or no readable ID.
        return tag != null ? tag.read("az_id", UUIDUtil.CODEC).orElse(null) : null;
    }
}
