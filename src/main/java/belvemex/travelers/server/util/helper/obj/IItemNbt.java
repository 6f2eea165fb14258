package belvemex.travelers.server.util.helper.obj;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Version-neutral read/write access to item {@link CompoundTag}s, so mod
 * code has one way to read and write item data on every version.
 * Implementations are installed through {@code TravelersItemNbt.setHandler(...)}.
 */
public interface IItemNbt {
    /**
     * A tag the caller may mutate; null if the stack carries no tag.
     */
    @Nullable
    CompoundTag get(ItemStack stack);

    /**
     * Read-only view of the stack's tag; null if the stack carries no tag.
     */
    @Nullable
    CompoundTag getReadOnly(ItemStack stack);

    /**
     * Replaces the stack's tag; a null tag means "no tag".
     */
    void set(ItemStack stack, @Nullable CompoundTag tag);

    /**
     * The callback mutates the tag, the implementation writes it back.
     */
    void update(ItemStack stack, Consumer<CompoundTag> mutator);

    /** Whether the stack carries a tag. */
    boolean has(ItemStack stack);

    /** Whether {@code a} and {@code b} carry the same tag. */
    boolean same(ItemStack a, ItemStack b);
}
