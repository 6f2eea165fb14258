// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Told when a slot of a menu changes. */
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);
}
