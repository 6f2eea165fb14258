// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft;

/** Chat colours and text formats, with their legacy '§' codes. */
public enum ChatFormatting {
    GRAY('7', 0xAAAAAA),
    RED('c', 0xFF5555),
    RESET('r', -1);

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() {
        return color >= 0;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
