package belvemex.travelers.server.util.helper;

import belvemex.travelers.server.util.helper.obj.IItemNbt;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Process-global seam for reading and writing item {@link CompoundTag}s,
 * mirroring {@link TravelersRenderVertex}: the active version handler sets the
 * {@link IItemNbt} implementation during onLoad, before item NBT is accessed.
 * Access before that fails fast.
 */
public final class TravelersItemNbt {
    private TravelersItemNbt() {
    }

    private static IItemNbt handler;

    /**
     * A later call replaces the current handler; passing null makes every accessor throw again.
     */
    public static void setHandler(IItemNbt impl) {
        handler = impl;
    }

    /**
     * Lets callers test for a handler instead of catching the exception the accessors throw.
     */
    public static boolean isInstalled() {
        return handler != null;
    }

    /**
     * Every accessor goes through here, so none silently returns a default before the handler is
     * installed.
     */
    private static IItemNbt handler() {
        if (handler == null) {
            throw new IllegalStateException("IItemNbt not installed yet — the active version handler must call TravelersItemNbt.setHandler(...) during onLoad before item NBT is accessed.");
        }

        return handler;
    }

    /** Mutable snapshot — see {@link IItemNbt#get}. */
    @Nullable
    public static CompoundTag get(ItemStack stack) {
        return handler().get(stack);
    }

    /** Read-only view — see {@link IItemNbt#getReadOnly}. */
    @Nullable
    public static CompoundTag getReadOnly(ItemStack stack) {
        return handler().getReadOnly(stack);
    }

    /**
     * A null tag removes the stack's tag rather than storing an empty one.
     */
    public static void set(ItemStack stack, @Nullable CompoundTag tag) {
        handler().set(stack, tag);
    }

    public static void update(ItemStack stack, Consumer<CompoundTag> mutator) {
        handler().update(stack, mutator);
    }

    public static boolean has(ItemStack stack) {
        return handler().has(stack);
    }

    public static boolean same(ItemStack stack, ItemStack other) {
        return handler().same(stack, other);
    }
}
