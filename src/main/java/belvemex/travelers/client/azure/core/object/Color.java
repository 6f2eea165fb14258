package belvemex.travelers.client.azure.core.object;

/**
 * A colour packed as one ARGB int.
 */
public record Color(int argbInt) {

    /** A colour from 0..1 channel values; each is clamped and rounded to a byte. */
    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return new Color(toByte(alpha) << 24 | toByte(red) << 16 | toByte(green) << 8 | toByte(blue));
    }

    private static int toByte(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
