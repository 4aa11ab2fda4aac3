package com.pingan.anydoor.sdk.common.crop.model;

import android.net.Uri;

/**
 * The part of a picture to keep, as fractions of its width and height, the turn to apply and the
 * picture's file.
 */
public class OppositeInfo {

    private final double x;
    private final double y;
    private final double width;
    private final double height;
    private final float angle;
    private final Uri file;

    public OppositeInfo(double x, double y, double width, double height, float angle, Uri file) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.file = file;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public float getAngle() {
        return angle;
    }

    public Uri getFile() {
        return file;
    }
}
