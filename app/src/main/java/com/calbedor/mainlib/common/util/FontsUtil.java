/*
 * Loads typefaces from the app's assets through the Context returned by
 * AHBaseApplication.getContext(). The two DIN getters create a new Typeface on every call. The
 * three Avenir getters load theirs once into a static field and return that same instance
 * afterwards.
 */
package com.calbedor.mainlib.common.util;

import android.graphics.Typeface;

import com.calbedor.mainlib.core.AHBaseApplication;

public class FontsUtil {
    private static final String FONT_CONDENSED_BOLD = "fonts/DIN Condensed.ttf";
    private static final String FONT_ALTERNATE_BOLD = "fonts/DIN Alternate.ttf";
    private static final String FONT_AVENIR_BOOK = "fonts/AvenirBook.ttf";
    private static final String FONT_AVENIR_HEAVY = "fonts/AvenirHeavy.ttf";
    private static final String FONT_AVENIR_MEDIUM = "fonts/AvenirMedium.ttf";

    public static Typeface getCondensedBoldFont() {
        // Nothing is cached here: each call reads the asset again, so callers that need the font
        // often should keep the returned Typeface.
        return Typeface.createFromAsset(
                AHBaseApplication.getContext().getAssets(), FONT_CONDENSED_BOLD);
    }

    public static Typeface getAlternateBoldFont() {
        return Typeface.createFromAsset(AHBaseApplication.getContext().getAssets(),
                FONT_ALTERNATE_BOLD);
    }

    /**
     * Holds the loaded Avenir Book typeface and stays null until the first getAvenirBookFont()
     * call; the heavy and medium fields below follow the same pattern.
     */
    private static Typeface avenirBookTypeface;
    public static Typeface getAvenirBookFont() {
        if (avenirBookTypeface == null) {
            avenirBookTypeface = Typeface.createFromAsset(AHBaseApplication.getContext().getAssets(),
                    FontsUtil.FONT_AVENIR_BOOK);
        }
        return avenirBookTypeface;
    }
    private static Typeface avenirHeavyTypeface;
    public static Typeface getAvenirHeavyFont() {
        if (avenirHeavyTypeface == null) {
            avenirHeavyTypeface = Typeface.createFromAsset(AHBaseApplication.getContext().getAssets(),
                    FontsUtil.FONT_AVENIR_HEAVY);
        }
        return avenirHeavyTypeface;
    }
    private static Typeface avenirMediumTypeface;
    public static Typeface getAvenirMediumFont() {
        if (avenirMediumTypeface == null) {
            avenirMediumTypeface = Typeface.createFromAsset(AHBaseApplication.getContext().getAssets(),
                    FontsUtil.FONT_AVENIR_MEDIUM);
        }
        return avenirMediumTypeface;
    }
}
