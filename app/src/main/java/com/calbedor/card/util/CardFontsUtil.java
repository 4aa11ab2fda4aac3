/*
 * Supplies the card font by loading it from an app asset file on first request and reusing the
 * Typeface afterward. Access goes through one lazily created shared instance. The asset is read
 * through the application context, so it does not depend on any activity.
 */
package com.calbedor.card.util;

import android.graphics.Typeface;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * @Title: CardFontsUtil
 * @Description: 卡片相关字体在此处定义
 */
public class CardFontsUtil {

    private static volatile CardFontsUtil instance;

    private Typeface typefaceAlternate;

    private static final String FONT_AVENAR = "fonts/CardAvenirHeavy.ttf";

    public static CardFontsUtil getInstance() {
        if (instance == null) {
            synchronized (CardFontsUtil.class) {
                if (instance == null) {
                    instance = new CardFontsUtil();
                }
            }
        }
        return instance;
    }
    public Typeface getAlternateFont() {
        // The Typeface is created on the first call and cached. Later calls return the same object
        // instead of reading the asset again.
        if (null == typefaceAlternate) {
            typefaceAlternate = Typeface.createFromAsset(AHBaseApplication.getContext().getAssets(), FONT_AVENAR);
        }
        return typefaceAlternate;
    }

}
