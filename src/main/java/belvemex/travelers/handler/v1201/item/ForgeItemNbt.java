/*
 * Adapts raw item NBT access to the IItemNbt interface, sending each operation to one ItemStack or
 * CompoundTag call. get hands back the m_6426_ result of the stack's tag, while getReadOnly
 * returns the stored tag object itself. Changes go in either by replacing the tag through set or
 * by editing it in place through update.
 */
package belvemex.travelers.handler.v1201.item;

import belvemex.travelers.server.util.helper.obj.IItemNbt;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Forge 1.20.1 implementation of raw item NBT access. */
public final class ForgeItemNbt implements IItemNbt {
    @Override
    @Nullable
    public CompoundTag get(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag yields null here rather than an empty tag.
        return tag == null ? null : tag.m_6426_();
    }

    @Override
    @Nullable
    public CompoundTag getReadOnly(ItemStack stack) {
        return stack.m_41783_();
    }

    @Override
    public void set(ItemStack stack, @Nullable CompoundTag tag) {
        // A null tag, or one for which m_128456_ is true, is stored as null.
        stack.m_41751_(tag == null || tag.m_128456_() ? null : tag);
    }

    @Override
    public void update(ItemStack stack, Consumer<CompoundTag> mutator) {
        // The mutator edits the tag object directly, and set is never called, so this path skips
        // set's m_128456_ check.
        mutator.accept(stack.m_41784_());
    }

    @Override
    public boolean has(ItemStack stack) {
        return stack.m_41782_();
    }

    @Override
    public boolean same(ItemStack stack, ItemStack otherStack) {
        return ItemStack.m_150942_(stack, otherStack);
    }
}
