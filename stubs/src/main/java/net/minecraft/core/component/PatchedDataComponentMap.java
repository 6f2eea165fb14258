// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** The components set on one item stack. */
public final class PatchedDataComponentMap {
    private final Map<DataComponentType<?>, Object> values;

    public PatchedDataComponentMap() {
        this(new HashMap<>());
    }

    private PatchedDataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = values;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    /** Sets the value (null removes it) and returns the previous one. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        return (T) (value == null ? values.remove(type) : values.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) values.remove(type);
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(new HashMap<>(values));
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PatchedDataComponentMap other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
