/*
 * Mutable bag of toast settings with defaults; AHUIToast.makeText reads each field once while
 * building the view. A new instance gives the text style, the success mask, centre position and a
 * dark translucent background with white text. Colours are strings that are parsed later by
 * Color.parseColor.
 */
package com.calbedor.uikit.toast;

import android.support.annotation.DrawableRes;

import com.calbedor.uikit.AHUiKitContext;
import com.calbedor.commonlib.tools.ScreenUtils;

import static com.calbedor.uikit.toast.ToastMaskStyle.SUCCESS_STYLE;
import static com.calbedor.uikit.toast.ToastPositon.TOAST_CENTRE_POSITION;
import static com.calbedor.uikit.toast.ToastUIStyle.TOAST_TEXT_STYLE;

public class ToastConfig {
    private @ToastUIStyle
    int toastUiStyle = TOAST_TEXT_STYLE;
    private @ToastMaskStyle
    int toastMaskStyle = SUCCESS_STYLE;
    /**
     * The default comes from AHUiKitContext when the object is built and is used as it is, while
     * the setter below converts from dp.
     */
    private int toastBgRadius = AHUiKitContext.getInstance().getToastBgRadius();
    private @ToastPositon
    int toastPosition = TOAST_CENTRE_POSITION;
    /**
     * ARGB string: an alpha of D9 over black.
     */
    private String toastBgColor = "#D9000000";
    private String toastTextColor = "#ffffff";
    private String toastSubTextColor = "#99ffffff";
    /**
     * 0 means no custom icon, because setMaskStyle applies it only when the id is above 0.
     */
    private @DrawableRes
    int toastTipIconResId;
    /**
     * 动画json文件的assets路径
     */
    private String toastJsonAnimPath = "";

    /**
     * False makes the text style cap its message at two lines.
     */
    private boolean isToastTextAutoHeight = false;

    public int getToastUiStyle() {
        return toastUiStyle;
    }

    public void setToastUiStyle(@ToastUIStyle int toastUiStyle) {
        this.toastUiStyle = toastUiStyle;
    }

    public int getToastMaskStyle() {
        return toastMaskStyle;
    }

    public void setToastMaskStyle(@ToastMaskStyle int toastMaskStyle) {
        this.toastMaskStyle = toastMaskStyle;
    }

    public int getToastBgRadius() {
        return toastBgRadius;
    }

    /**
     * Takes dp and stores pixels, so getToastBgRadius always returns pixels; with a density where
     * 8 dp is 16 px, passing 8 stores 16.
     */
    public void setToastBgRadius(int toastBgRadius) {
        this.toastBgRadius = ScreenUtils.dpToPxInt(AHUiKitContext.getInstance().getContext(), toastBgRadius);
    }

    public int getToastPosition() {
        return toastPosition;
    }

    public void setToastPosition(@ToastPositon int toastPosition) {
        this.toastPosition = toastPosition;
    }

    public String getToastBgColor() {
        return toastBgColor;
    }

    public void setToastBgColor(String toastBgColor) {
        this.toastBgColor = toastBgColor;
    }

    public String getToastTextColor() {
        return toastTextColor;
    }

    public void setToastTextColor(String toastTextColor) {
        this.toastTextColor = toastTextColor;
    }

    public String getToastSubTextColor() {
        return toastSubTextColor;
    }

    public void setToastSubTextColor(String toastSubTextColor) {
        this.toastSubTextColor = toastSubTextColor;
    }

    public String getToastJsonAnimPath() {
        return toastJsonAnimPath;
    }

    /**
     * An empty path makes CUSTOM_ANIM_STYLE show no animation.
     */
    public void setToastJsonAnimPath(String toastJsonAnimPath) {
        this.toastJsonAnimPath = toastJsonAnimPath;
    }

    public @DrawableRes
    int getToastTipIconResId() {
        return toastTipIconResId;
    }

    public void setToastTipIconResId(@DrawableRes int toastTipIconResId) {
        this.toastTipIconResId = toastTipIconResId;
    }

    public void setToastTextAutoHeight(boolean toastTextAutoHeight) {
        isToastTextAutoHeight = toastTextAutoHeight;
    }

    public boolean isToastTextAutoHeight() {
        return isToastTextAutoHeight;
    }
}
