// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

/** Where an object reads its saved values back. */
public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);
}
