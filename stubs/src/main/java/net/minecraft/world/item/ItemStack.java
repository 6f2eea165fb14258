// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A count of an item with its data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    @Nullable
    private final Holder<Item> item;
    private int count;
    private final PatchedDataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        // A new stack starts with an empty component map here, unlike the game, where it starts
        // from the item's default components.
        this(item.asItem().builtInRegistryHolder(), count, new PatchedDataComponentMap());
    }

    private ItemStack(Holder<Item> item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private ItemStack(@Nullable Void unused) {
        this.item = null;
        this.components = new PatchedDataComponentMap();
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item.value();
    }

    public boolean isEmpty() {
        return item == null || item.value() == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public int getMaxStackSize() {
        // This stub reads the item's fixed 64, unlike the game, which reads the stack's max stack
        // size component.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy());
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.getItem() == b.getItem() && a.count == b.count && Objects.equals(a.components, b.components);
    }

    // ---- data components

    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    @Nullable
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        return components.set(type, value);
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return components.remove(type);
    }

    // ---- hooks

    /** Ticks the stack while an entity holds it; the item's hook runs on the server. */
    public void inventoryTick(Level level, Entity entity, @Nullable EquipmentSlot slot) {
        if (!isEmpty() && level instanceof ServerLevel serverLevel) {
            getItem().inventoryTick(this, serverLevel, entity, slot);
        }
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components);
    }
}
