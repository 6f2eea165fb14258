package belvemex.travelers.handler.v262.mixin.azurelib;

import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public class ItemStackMixin_AzItemStackIdentityRegistry {
    /**
     * Adds an `az_id` entry to the item stack created from an item with a defined AzureLib identity
     *
     * @param item The item of the item stack
     * @param count The current count of items in the stack
     * @param patch The patch for the item stack
     */
    @Inject(method = "<init>(Lnet/minecraft/core/Holder;ILnet/minecraft/core/component/PatchedDataComponentMap;)V",
            at = @At(value = "TAIL"))
    public void az_addIdentityComponent(Holder<Item> item, int count, PatchedDataComponentMap patch, CallbackInfo ci) {
        ItemStack stack = (ItemStack)(Object) this;

        // This runs at constructor TAIL, after the patch is applied, so an ID already in the patch
        // is seen. Nothing happens when the NBT helper is not installed.
        if (AzIdentityRegistry.hasIdentity(stack.getItem()) && TravelersItemNbt.isInstalled()) {
            CompoundTag tag = TravelersItemNbt.get(stack);
            if (tag == null) {
                tag = new CompoundTag();
            }
            // Don't overwrite an existing ID
            if (tag.read("az_id", UUIDUtil.CODEC).isEmpty()) {
                // Every new identity stack without an ID gets a fresh random UUID, so separately
                // built stacks never share one unless it came in through the patch.
                tag.store("az_id", UUIDUtil.CODEC, UUID.randomUUID());
                TravelersItemNbt.set(stack, tag);
            }
        }
    }
}
