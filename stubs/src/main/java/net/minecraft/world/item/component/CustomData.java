// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Free-form compound data on an item stack; never changed in place (copies go in and out). */
public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData other && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
