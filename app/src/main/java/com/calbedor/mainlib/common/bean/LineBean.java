package com.calbedor.mainlib.common.bean;

/**
 * One vertical line of the voice wave: its x position, its top and bottom ends and the volume it
 * last followed.
 */
public class LineBean {
    public float x;
    public float top;
    public float bottom;
    public int volume;

    public LineBean(float x, float top, float bottom, int volume) {
        this.x = x;
        this.top = top;
        this.bottom = bottom;
        this.volume = volume;
    }
}
