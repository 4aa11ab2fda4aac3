// Stand-in for React Native's CustomStyleSpan: applies a font style, weight and family to text.
package com.facebook.react.views.text;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomStyleSpan extends MetricAffectingSpan {
    private final int mStyle;
    private final int mWeight;
    private final String mFontFamily;
    private final AssetManager mAssetManager;

    public CustomStyleSpan(int fontStyle, int fontWeight, String fontFamily, AssetManager assetManager) {
        mStyle = fontStyle;
        mWeight = fontWeight;
        mFontFamily = fontFamily;
        mAssetManager = assetManager;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    public int getStyle() {
        return mStyle == -1 ? 0 : mStyle;
    }

    public int getWeight() {
        return mWeight == -1 ? 0 : mWeight;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    private void apply(Paint paint) {
        Typeface typeface = paint.getTypeface();
        int oldStyle = typeface == null ? 0 : typeface.getStyle();
        int want = oldStyle;
        if (mWeight == Typeface.BOLD || ((oldStyle & Typeface.BOLD) != 0 && mWeight == -1)) {
            want |= Typeface.BOLD;
        } else if (mWeight == Typeface.NORMAL) {
            want &= ~Typeface.BOLD;
        }
        if (mStyle == Typeface.ITALIC || ((oldStyle & Typeface.ITALIC) != 0 && mStyle == -1)) {
            want |= Typeface.ITALIC;
        } else if (mStyle == Typeface.NORMAL) {
            want &= ~Typeface.ITALIC;
        }
        if (mFontFamily != null) {
            typeface = Typeface.create(mFontFamily, want);
        } else {
            typeface = Typeface.create(typeface, want);
        }
        paint.setTypeface(typeface);
        paint.setSubpixelText(true);
    }
}
