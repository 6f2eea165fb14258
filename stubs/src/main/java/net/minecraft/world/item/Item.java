// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/** A kind of item. */
public class Item implements ItemLike {
    private final Holder.Reference<Item> builtInRegistryHolder = new Holder.Reference<>(null, this);
    public Item(Properties properties) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    public int getDefaultMaxStackSize() {
        return 64;
    }

    /** Called each server tick for a stack held in an entity's inventory. */
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
    }

    /** Called when a player crafts (takes out of a result slot) a stack of this item. */
    public void onCraftedBy(ItemStack stack, Player player) {
    }

    /** Settings for a new item. */
    public static class Properties {
    }
}
