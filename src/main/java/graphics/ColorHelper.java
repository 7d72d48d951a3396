package graphics;

/**
 * Colour helpers for the sticker editor.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /**
     * Returns color with its alpha byte replaced by alpha (0..255).
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
