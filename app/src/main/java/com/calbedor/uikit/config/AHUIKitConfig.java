/*
 * Lazily created, process-wide holder of a mutable theme colour, which starts from a parsed ARGB
 * hex value. getInstance uses double-checked locking on the class with a volatile field, so every
 * thread sees the same single instance.
 */
package com.calbedor.uikit.config;

import android.graphics.Color;

public class AHUIKitConfig {

    private int themeColor = Color.parseColor("#ff0055ff");

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    private static volatile AHUIKitConfig instance;

    public static AHUIKitConfig getInstance() {
        if (instance == null) {
            synchronized (AHUIKitConfig.class) {
                if (instance == null) {
                    instance = new AHUIKitConfig();
                }
            }
        }
        return instance;
    }

}
