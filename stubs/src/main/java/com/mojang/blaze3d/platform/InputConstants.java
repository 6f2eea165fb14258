// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package com.mojang.blaze3d.platform;

/** Input device constants. */
public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_C = 67;

    private InputConstants() {
    }

    /** Kind of input a key code belongs to. */
    public enum Type {
        KEYSYM
    }
}
