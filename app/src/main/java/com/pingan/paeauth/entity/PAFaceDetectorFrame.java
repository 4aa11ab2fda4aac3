package com.pingan.paeauth.entity;

import android.graphics.Bitmap;

/**
 * The best frame of a detection: its NV21 data, the face rectangle in it and the measures taken
 * on it, with the upright image and the head cut out of it.
 */
public class PAFaceDetectorFrame {

    private byte[] yuvData;
    private int rect_x;
    private int rect_y;
    private int rect_width;
    private int rect_height;
    private int frameWidth;
    private int frameHeight;
    private int detectFrameRotate;
    private float brightness;
    private float eyeHwratio;
    private float motionblurness;
    private float mouthMotion;
    private int headMotion;
    private float yaw;
    private float pitch;
    private float rotate;
    private Bitmap livnessBitmap;
    private Bitmap livnessHeadBitmap;

    public byte[] getYuvData() {
        return yuvData;
    }

    public void setYuvData(byte[] yuvData) {
        this.yuvData = yuvData;
    }

    public int getRect_x() {
        return rect_x;
    }

    public void setRect_x(int rect_x) {
        this.rect_x = rect_x;
    }

    public int getRect_y() {
        return rect_y;
    }

    public void setRect_y(int rect_y) {
        this.rect_y = rect_y;
    }

    public int getRect_width() {
        return rect_width;
    }

    public void setRect_width(int rect_width) {
        this.rect_width = rect_width;
    }

    public int getRect_height() {
        return rect_height;
    }

    public void setRect_height(int rect_height) {
        this.rect_height = rect_height;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getDetectFrameRotate() {
        return detectFrameRotate;
    }

    public void setDetectFrameRotate(int detectFrameRotate) {
        this.detectFrameRotate = detectFrameRotate;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setEyeHwratio(float eyeHwratio) {
        this.eyeHwratio = eyeHwratio;
    }

    public void setMotionblurness(float motionblurness) {
        this.motionblurness = motionblurness;
    }

    public void setMouthMotion(float mouthMotion) {
        this.mouthMotion = mouthMotion;
    }

    public void setHeadMotion(int headMotion) {
        this.headMotion = headMotion;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public Bitmap getLivnessBitmap() {
        return livnessBitmap;
    }

    public void setLivnessBitmap(Bitmap livnessBitmap) {
        this.livnessBitmap = livnessBitmap;
    }

    public Bitmap getLivnessHeadBitmap() {
        return livnessHeadBitmap;
    }

    public void setLivnessHeadBitmap(Bitmap livnessHeadBitmap) {
        this.livnessHeadBitmap = livnessHeadBitmap;
    }

    @Override
    public String toString() {
        return "PAFaceDetectorFrame{rect=" + rect_x + "," + rect_y + "," + rect_width + "," + rect_height
                + ", frame=" + frameWidth + "x" + frameHeight + ", rotate=" + detectFrameRotate
                + ", brightness=" + brightness + ", eyeHwratio=" + eyeHwratio
                + ", motionblurness=" + motionblurness + ", mouthMotion=" + mouthMotion
                + ", headMotion=" + headMotion + ", yaw=" + yaw + ", pitch=" + pitch
                + ", rotate=" + rotate + "}";
    }
}
