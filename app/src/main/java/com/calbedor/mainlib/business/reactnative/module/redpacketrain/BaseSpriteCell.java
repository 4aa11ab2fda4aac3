package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * 红包雨中的一个精灵：位置（左上角）、图片与大小，由SurfaceView每帧draw。
 */
public abstract class BaseSpriteCell {

    private static final Random RANDOM = new Random();

    protected Context mContext;
    /** 屏幕（画布）宽高 */
    protected int pWidth;
    protected int pHeight;
    protected Bitmap srcBmp;
    protected int width;
    protected int height;
    /** 左上角的位置 */
    protected int[] point = new int[2];
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 每帧移动的步长 */
    protected int time;
    /** 能否被点中 */
    public boolean clickable;
    /** 已结束，可回收 */
    public boolean isOver;

    public BaseSpriteCell(Context context, int pWidth, int pHeight) {
        this.mContext = context;
        this.pWidth = pWidth;
        this.pHeight = pHeight;
    }

    public abstract void draw(Canvas canvas);

    public abstract void stop();

    /**
     * 随机时在屏幕上方出现（横向在屏幕宽度加一半内），否则为给定的位置
     */
    protected int[] newPosition(boolean random, int x, int y) {
        if (!random) {
            return new int[]{x, y};
        }
        int startX = RANDOM.nextInt(Math.max(1, pWidth + pWidth / 2));
        int startY = -height - RANDOM.nextInt(Math.max(1, pHeight / 4));
        return new int[]{startX, startY};
    }

    /**
     * 等比缩放到宽为targetWidth
     */
    protected Bitmap scaleBmp(Bitmap bmp, int targetWidth, boolean recycleSrc) {
        if (bmp == null || bmp.getWidth() == 0) {
            return bmp;
        }
        int targetHeight = bmp.getHeight() * targetWidth / bmp.getWidth();
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
        if (recycleSrc && scaled != bmp) {
            bmp.recycle();
        }
        return scaled;
    }

    public void setPosition(int x, int y) {
        point[0] = x;
        point[1] = y;
    }

    public boolean isContains(float x, float y) {
        return x >= point[0] && x <= point[0] + width && y >= point[1] && y <= point[1] + height;
    }

    public void reset() {
        isOver = false;
    }

    public void recycle() {
        if (srcBmp != null && !srcBmp.isRecycled()) {
            srcBmp.recycle();
        }
        srcBmp = null;
    }
}
