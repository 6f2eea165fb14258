// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util;

/** Misc helpers. */
public final class Util {
    private Util() {}

    /** A monotonic clock in milliseconds. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
