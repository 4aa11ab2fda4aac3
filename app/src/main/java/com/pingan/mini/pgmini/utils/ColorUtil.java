package com.pingan.mini.pgmini.utils;

import android.graphics.Color;

/**
 * Colours as the mini-programs give them.
 */
public class ColorUtil {

    /** "#rgb", "#rrggbb" or "#aarrggbb"; black when the text is no colour. */
    public static int parseColor(String color) {
        if (color == null) {
            return Color.BLACK;
        }
        String c = color.trim();
        if (c.length() == 4 && c.startsWith("#")) {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** Whether text on this colour should be dark. */
    public static boolean isLightColor(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance >= 160;
    }
}
