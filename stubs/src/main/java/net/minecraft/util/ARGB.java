// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util;

/** Colours packed as 0xAARRGGBB. */
public final class ARGB {
    private ARGB() {}

    public static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    /** Each channel 0..1, rounded to 0..255. */
    public static int colorFromFloat(float alpha, float red, float green, float blue) {
        return color(channel(alpha), channel(red), channel(green), channel(blue));
    }

    private static int channel(float value) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }
}
