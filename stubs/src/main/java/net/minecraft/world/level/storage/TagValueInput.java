// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/** Reads values from a compound tag. */
public class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    public TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.read(key, codec);
    }
}
