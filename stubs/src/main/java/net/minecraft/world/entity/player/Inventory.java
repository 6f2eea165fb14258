// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots (the first 9 are the hotbar), then armour feet to head and the off hand. */
public class Inventory implements Container {
    private static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    private final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    @Override
    public int getContainerSize() {
        return items.size() + EQUIPMENT.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < items.size() ? items.get(slot) : player.getItemBySlot(EQUIPMENT[slot - items.size()]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < items.size()) {
            items.set(slot, stack);
        } else {
            player.setItemSlot(EQUIPMENT[slot - items.size()], stack);
        }
    }

    public int getSelectedSlot() {
        return selected;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    /** Ticks every held stack; the selected hotbar stack counts as the main hand. */
    public void tick() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).inventoryTick(player.level(), player, i == selected ? EquipmentSlot.MAINHAND : null);
        }
    }
}
