// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util.debug;

/** A kind of debug value the client can subscribe to, carrying values of T. */
public final class DebugSubscription<T> {
    private final String name;

    public DebugSubscription(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DebugSubscription[" + name + "]";
    }
}
