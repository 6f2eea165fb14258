// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A named table of values of one kind, keyed by identifier. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** Adds the value under the id; fails when the id is taken. */
    T register(Identifier id, T value);

    Optional<T> getOptional(Identifier id);

    Identifier getKey(T value);

    default T getValue(Identifier id) {
        return getOptional(id).orElse(null);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.register(id, value);
        return value;
    }
}
