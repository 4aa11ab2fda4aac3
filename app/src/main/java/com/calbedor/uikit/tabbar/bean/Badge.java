/*
 * Plain mutable holder of a badge's text, offsets, stroke width, position and type.
 */
package com.calbedor.uikit.tabbar.bean;

public class Badge {
    public String text;
    public float horizontalOffset;
    public float verticalOffset;
    public int strokeWidth;
    public int position;
    public int type;
}
