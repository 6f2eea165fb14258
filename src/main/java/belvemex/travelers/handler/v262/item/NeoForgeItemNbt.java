package belvemex.travelers.handler.v262.item;

import belvemex.travelers.server.util.helper.obj.IItemNbt;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/**
 * Item NBT over the stack's custom-data component. The component is immutable, so every read
 * hands out a copy and every write stores a new component.
 */
public final class NeoForgeItemNbt implements IItemNbt {

    @Override
    @Nullable
    public CompoundTag get(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? null : data.copyTag();
    }

    /**
     * Also a copy: the component's own tag must never be changed in place.
     */
    @Override
    @Nullable
    public CompoundTag getReadOnly(ItemStack stack) {
        return get(stack);
    }

    /**
     * A null or empty tag removes the component.
     */
    @Override
    public void set(ItemStack stack, @Nullable CompoundTag tag) {
        if (tag == null || tag.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    @Override
    public void update(ItemStack stack, Consumer<CompoundTag> mutator) {
        CompoundTag tag = get(stack);
        if (tag == null) {
            tag = new CompoundTag();
        }
        mutator.accept(tag);
        set(stack, tag);
    }

    @Override
    public boolean has(ItemStack stack) {
        return stack.get(DataComponents.CUSTOM_DATA) != null;
    }

    @Override
    public boolean same(ItemStack a, ItemStack b) {
        return Objects.equals(a.get(DataComponents.CUSTOM_DATA), b.get(DataComponents.CUSTOM_DATA));
    }
}
