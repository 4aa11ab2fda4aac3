/*
 * Holds one process-wide guide tip string in memory, created lazily and never persisted. A null
 * tip is stored as an empty string. Longer tips are cut to their first 10 UTF-16 chars, so a
 * 12-char tip keeps chars 0 to 9.
 */
package com.calbedor.floatingball.utils;

public class FloatingTipsUtil {

    private String mTips = "";

    private volatile static FloatingTipsUtil instance;

    public static FloatingTipsUtil getInstance() {
        if (instance == null) {
            synchronized (FloatingTipsUtil.class) {
                if (instance == null) {
                    instance = new FloatingTipsUtil();
                }
            }
        }
        return instance;
    }

    String getGuideTips() {
        return mTips;
    }

    void setGuideTips(String mTips) {
        if (mTips == null) {
            mTips = "";
        }
        // Truncation happens on write, so getGuideTips never returns more than 10 chars.
        this.mTips = mTips.length() > 10? mTips.substring(0,10) : mTips;
    }
}
