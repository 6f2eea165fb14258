// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Unlike the game, this stub never freezes and lets one value take a second id, whose key then
     * wins.
     */
    @Override
    public synchronized T register(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.identifier());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public synchronized Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public synchronized Identifier getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
