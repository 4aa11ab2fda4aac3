package com.calbedor.camera.bean;

/**
 * A camera resolution in pixels.
 */
public class ResolutionSize {
    private final int width;
    private final int height;

    public ResolutionSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
