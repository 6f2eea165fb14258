// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Slots a player works with, plus the stack carried on the cursor. Clicks move stacks.
 */
public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    /** CLONE puts a full copy of the slot's stack on an empty cursor; PICKUP swaps cursor and slot. */
    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.CLONE) {
            if (carried.isEmpty() && slot.hasItem()) {
                ItemStack stack = slot.getItem();
                setCarried(stack.copyWithCount(stack.getMaxStackSize()));
            }
        } else if (clickType == ClickType.PICKUP) {
            ItemStack inSlot = slot.getItem();
            slot.set(carried);
            setCarried(inSlot);
        }
    }

    private void triggerSlotListeners(int slot, ItemStack current) {
        if (!ItemStack.matches(lastSlots.get(slot), current)) {
            ItemStack copy = current.copy();
            lastSlots.set(slot, copy);
            for (ContainerListener listener : listeners) {
                listener.slotChanged(this, slot, copy);
            }
        }
    }
}
