/*
 * Holds one shared set of appearance settings for the bottom attach and detach floating areas:
 * background colors, label texts, text colors, and drawables for the normal and touched states.
 * Callers get the shared object from getInstance, which creates it on first use, and setInstance
 * can replace it. The setters change that shared object in place, so a change is seen by every
 * later reader. The values are plain fields with no checks, and colors are kept as hex strings.
 */
package com.calbedor.uikit.floating.config;

import android.support.annotation.DrawableRes;

import com.calbedor.uikit.R;

/**
 * 底部通用浮球配置信息
 *
 */
public class BottomFloatingBallConfig {

    private String mAttachColor = "#1B1B1B";//浮窗背景色
    private String mAttachText = "添加浮窗";//默认实例化的文字
    private String mAttachTextColor = "#80ffffff";//浮窗字体颜色
    @DrawableRes
    private int mAttachNormalRes = R.drawable.icon_attach_normal;//添加浮窗按钮普通状态时的图片
    @DrawableRes
    private int mAttachFocusRes = R.drawable.icon_attach_focus;//添加浮窗按钮触摸状态时的图片

    private String mDetachColor = "#FD4B4B";//卸载浮窗圆形背景色
    private String mDetachText = "删除浮窗";//默认实例化的文字
    private String mDetachTextColor = "#80ffffff";//卸载浮窗字体颜色
    @DrawableRes
    private int mDetachNormalRes = R.drawable.icon_detach_normal;//卸载浮窗按钮普通状态时的图片
    @DrawableRes
    private int mDetachFocusRes = R.drawable.icon_detach_focus;//卸载浮窗按钮触摸状态时的图片

    /**
     * volatile makes sure that a thread reading instance outside the lock in getInstance sees a
     * fully built object, not a partly built one.
     */
    private static volatile BottomFloatingBallConfig instance;

    /**
     * The constructor is private, so only getInstance can make a default object. setInstance can
     * therefore only be given null or an object first obtained from getInstance.
     */
    private BottomFloatingBallConfig() {

    }

    /**
     * Passing null resets the settings: the next getInstance call builds a new object with the
     * default values above.
     */
    public static void setInstance(BottomFloatingBallConfig sInstance) {
        instance = sInstance;
    }

    public String getAttachColor() {
        return mAttachColor;
    }

    public void setAttachColor(String attachColor) {
        this.mAttachColor = attachColor;
    }

    public int getAttachNormalRes() {
        return mAttachNormalRes;
    }

    public void setAttachNormalRes(@DrawableRes int attachNormalRes) {
        this.mAttachNormalRes = attachNormalRes;
    }

    public int getAttachFocusRes() {
        return mAttachFocusRes;
    }

    public void setAttachFocusRes(@DrawableRes int attachFocusRes) {
        this.mAttachFocusRes = attachFocusRes;
    }

    public String getDetachColor() {
        return mDetachColor;
    }

    public void setDetachColor(String detachColor) {
        this.mDetachColor = detachColor;
    }

    public int getDetachNormalRes() {
        return mDetachNormalRes;
    }

    public void setDetachNormalRes(@DrawableRes int detachNormalRes) {
        this.mDetachNormalRes = detachNormalRes;
    }

    public int getDetachFocusRes() {
        return mDetachFocusRes;
    }

    public void setDetachFocusRes(@DrawableRes int detachFocusRes) {
        this.mDetachFocusRes = detachFocusRes;
    }

    public String getAttachText() {
        return mAttachText;
    }

    public void setAttachText(String attachText) {
        this.mAttachText = attachText;
    }

    public String getAttachTextColor() {
        return mAttachTextColor;
    }

    public void setAttachTextColor(String attachTextColor) {
        this.mAttachTextColor = attachTextColor;
    }

    public String getDetachText() {
        return mDetachText;
    }

    public void setDetachText(String detachText) {
        this.mDetachText = detachText;
    }

    public String getDetachTextColor() {
        return mDetachTextColor;
    }

    public void setDetachTextColor(String detachTextColor) {
        this.mDetachTextColor = detachTextColor;
    }

    /**
     * Double-checked locking: the first null test skips the lock once the object exists, and the
     * second test inside the lock stops two racing threads from each creating their own object.
     */
    public static BottomFloatingBallConfig getInstance() {
        if (instance == null) {
            synchronized (BottomFloatingBallConfig.class) {
                if (instance == null) {
                    instance = new BottomFloatingBallConfig();
                }
            }
        }
        return instance;
    }
}
