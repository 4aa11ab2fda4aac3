package com.pingan.paeauth.entity;

/**
 * One camera preview frame waiting for detection: the NV21 data as delivered, and the grayscale
 * frame that the detector works on once it has been turned upright.
 */
public class ImageData {

    private final byte[] image;
    private final int cameraMode;
    private final int ori;
    private int width;
    private int height;
    private float[] detectFrame;
    private int detectFrameRotate;

    public ImageData(byte[] image, int cameraMode, int ori, int width, int height) {
        this.image = image;
        this.cameraMode = cameraMode;
        this.ori = ori;
        this.width = width;
        this.height = height;
    }

    public byte[] getImage() {
        return image;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public int getOri() {
        return ori;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float[] getDetectFrame() {
        return detectFrame;
    }

    public void setDetectFrame(float[] detectFrame) {
        this.detectFrame = detectFrame;
    }

    public int getDetectFrameRotate() {
        return detectFrameRotate;
    }

    public void setDetectFrameRotate(int detectFrameRotate) {
        this.detectFrameRotate = detectFrameRotate;
    }
}
