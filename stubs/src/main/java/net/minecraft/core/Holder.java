// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

/** A reference to a value, optionally with its registry key and tags. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    class Reference<T> implements Holder<T> {
        @Nullable
        private final ResourceKey<T> key;
        private final T value;
        private volatile Set<TagKey<T>> tags = Set.of();

        public Reference(@Nullable ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        /** Replaces the tags this value belongs to. */
        public void bindTags(Collection<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }
    }
}
