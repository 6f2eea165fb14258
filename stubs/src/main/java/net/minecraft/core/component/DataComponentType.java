// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.core.component;

/** The key of one kind of data an item stack can carry. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
