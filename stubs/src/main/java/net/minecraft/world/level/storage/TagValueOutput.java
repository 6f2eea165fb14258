// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/** Saves values into a compound tag. */
public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    public TagValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.store(key, codec, value);
    }

    public CompoundTag buildResult() {
        return tag;
    }
}
