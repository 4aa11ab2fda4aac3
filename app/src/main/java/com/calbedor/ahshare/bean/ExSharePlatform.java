/*
 * Holds one share target as a serializable bean: display fields plus an integer value that
 * identifies it; toString prints text and value, and two constants define values 50 and 51.
 */
package com.calbedor.ahshare.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ExSharePlatform implements Serializable {
    public String iconUri;
    public Drawable icon;
    public String text;
    public String info;
    public int value;
    public int iconid;

    public int getValue() {
        return value;
    }

    public static final int FUNCTION_SAVE = 50;
    public static final int FUNCTION_REPORT = 51;

    @Override
    public String toString() {
        return "[" + text + " " + value + "]";
    }
}
