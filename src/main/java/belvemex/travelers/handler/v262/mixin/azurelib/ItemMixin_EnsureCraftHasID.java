package belvemex.travelers.handler.v262.mixin.azurelib;

import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public class ItemMixin_EnsureCraftHasID {
    /**
     * Ensures an ID always exists for crafted items so that animations do not fail.
     *
     * @param stack  The item stack being crafted.
     * @param player The player crafting the item.
     */
    @Inject(method = "onCraftedBy", at = @At(value = "HEAD"))
    public void azureLib$onCraftedByPatch(ItemStack stack, Player player, CallbackInfo ci) {
        // A missing tag is replaced by an empty one. It is written back only when an ID is added,
        // so stacks without an identity gain no tag.
        CompoundTag tag = TravelersItemNbt.get(stack);
        if (tag == null) {
            tag = new CompoundTag();
        }

        // An existing ID is kept. A random UUID is stored only when none is present.
        if (AzIdentityRegistry.hasIdentity(stack.getItem()) && tag.read("az_id", UUIDUtil.CODEC).isEmpty()) {
            tag.store("az_id", UUIDUtil.CODEC, UUID.randomUUID());
            TravelersItemNbt.set(stack, tag);
        }
    }
}
