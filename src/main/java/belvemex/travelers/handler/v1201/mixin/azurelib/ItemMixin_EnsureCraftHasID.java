/*
 * Gives a stack an az_id UUID at crafting time, when its item is registered with
 * AzIdentityRegistry and the stack lacks one. The tag is read through TravelersItemNbt, extended,
 * and written back only when an id is added.
 */
package belvemex.travelers.handler.v1201.mixin.azurelib;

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

/** Ensures crafted items of registered types carry an az_id. */
@Mixin(Item.class)
public class ItemMixin_EnsureCraftHasID {

    /**
     * Injected at HEAD, so the id exists before the body of vanilla's onCraftedBy runs.
     */
    @Inject(method = "onCraftedBy", at = @At("HEAD"))
    public void azureLib$onCraftedByPatch(ItemStack stack, Level level, Player player, CallbackInfo ci) {
        // Initialize new NBTs for crafted items
        CompoundTag itemStackNbt = TravelersItemNbt.get(stack);
        // A stack without a tag starts from an empty one. That tag is stored only if an id is
        // added, so stacks of unregistered items gain no tag.
        if (itemStackNbt == null) itemStackNbt = new CompoundTag();
        final var item = stack.m_41720_();

        // Ensure crafted items have unique IDs
        if (AzIdentityRegistry.hasIdentity(item) && !itemStackNbt.m_128403_("az_id")) {
            itemStackNbt.m_128362_("az_id", UUID.randomUUID());
            TravelersItemNbt.set(stack, itemStackNbt);
        }
    }
}
