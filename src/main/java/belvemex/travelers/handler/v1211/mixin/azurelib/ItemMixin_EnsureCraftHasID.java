/*
 * When an item is crafted, gives the stack a random "az_id" UUID if its item is registered in
 * AzIdentityRegistry. The id is only added when the stack lacks one, and the tag is written back
 * through TravelersItemNbt only in that case.
 */
package belvemex.travelers.handler.v1211.mixin.azurelib;

import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public class ItemMixin_EnsureCraftHasID {

    @Inject(method = "onCraftedBy", at = @At("HEAD"))
    public void azureLib$onCraftedByPatch(ItemStack itemStack, Level level, Player player, CallbackInfo ci) {
        CompoundTag tag = TravelersItemNbt.get(itemStack);
        // A fresh tag stands in when the stack has none; it is only stored if an id gets added to
        // it.
        if (tag == null) {
            tag = new CompoundTag();
        }
        if (AzIdentityRegistry.hasIdentity(itemStack.getItem())) {
            // An existing id is kept, so crafting the same stack again does not detach it from its
            // cached animator.
            if (!tag.hasUUID("az_id")) {
                tag.putUUID("az_id", UUID.randomUUID());
                TravelersItemNbt.set(itemStack, tag);
            }
        }
    }
}
