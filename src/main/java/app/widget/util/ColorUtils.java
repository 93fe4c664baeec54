package app.widget.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Moves each RGB channel of color by off towards the other end: a light colour (brightness
     * above half) gets darker, a dark one lighter. Alpha is kept. Used for the pressed tint.
     */
    public static int offsetColor(int color, int off) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // The weights sum to 1000, so the brightness stays within 0..255. Pure red gives
        // 255*299/1000 = 76, below 128, so it gets lighter by off.
        int delta = (r * 299 + g * 587 + b * 114) / 1000 >= 128 ? -off : off;
        return Color.argb(Color.alpha(color), clamp(r + delta), clamp(g + delta), clamp(b + delta));
    }

    /**
     * Keeps each channel in 0..255 when off pushes it past either end.
     */
    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }
}
