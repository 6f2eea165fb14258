// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Where an object writes its saved values. */
public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);
}
