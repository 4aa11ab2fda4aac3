/*
 * Mutable style settings for a tab bar: one background source plus colours for focused text,
 * normal text and the indicator. Each of the first three constructors fills exactly one of the
 * three background fields (URL, colour or Drawable) and leaves the other two at Java defaults,
 * null or 0. The single-Drawable constructor leaves every colour at 0. Setters can change any
 * field afterwards, so several background sources can end up set at once.
 */
package com.calbedor.uikit.tabbar.bean;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public class TabBarStyleInfo {
    private Drawable backgroundDrawable;
    @ColorInt
    protected int tabTextColorFocus;
    @ColorInt
    private int indicatorColor;
    private int tabTextColor;
    private String backgroundUrl;
    private int backgroundColor;

    /**
     * The background colour stays 0 here, and the Drawable stays null.
     */
    public TabBarStyleInfo(String backgroundUrl, int tabTextColorFocus, int tabTextColor, int indicatorColor) {
        this.backgroundUrl = backgroundUrl;
        this.tabTextColorFocus = tabTextColorFocus;
        this.tabTextColor = tabTextColor;
        this.indicatorColor = indicatorColor;
    }
    /**
     * The background URL and Drawable stay null.
     */
    public TabBarStyleInfo(int backgroundColor, int tabTextColorFocus, int tabTextColor, int indicatorColor) {
        this.backgroundColor = backgroundColor;
        this.tabTextColorFocus = tabTextColorFocus;
        this.tabTextColor = tabTextColor;
        this.indicatorColor = indicatorColor;
    }
    /**
     * The background URL stays null and the background colour stays 0.
     */
    public TabBarStyleInfo(Drawable backgroundDrawable, int tabTextColorFocus, int tabTextColor, int indicatorColor) {
        this.backgroundDrawable = backgroundDrawable;
        this.tabTextColorFocus = tabTextColorFocus;
        this.tabTextColor = tabTextColor;
        this.indicatorColor = indicatorColor;
    }

    /**
     * Only the background is given, so tabTextColorFocus, tabTextColor and indicatorColor all stay
     * 0.
     */
    public TabBarStyleInfo(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }
    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    @ColorInt
    public int getTabTextColorFocus() {
        return tabTextColorFocus;
    }

    public void setTabTextColorFocus(@ColorInt int tabTextColorFocus) {
        this.tabTextColorFocus = tabTextColorFocus;
    }

    @ColorInt
    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(@ColorInt int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
