// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client;

/** One settable option value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) {
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
