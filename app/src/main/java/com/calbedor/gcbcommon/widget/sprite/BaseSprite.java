package com.calbedor.gcbcommon.widget.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * 精灵基类. A sprite of the red packet rain, drawn on the game surface of size pWidth x pHeight.
 * point is its top-left corner in pixels, width and height its hit area, time the per-frame speed
 * factor of moving sprites. isOver marks a sprite the controller may remove or pool.
 */
public abstract class BaseSprite {
    protected Context context;
    protected int pWidth;
    protected int pHeight;

    protected Bitmap srcBmp;
    protected int[] point = new int[2];
    protected int width;
    protected int height;
    protected int time;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * False when srcBmp is shared with other sprites (e.g. a configured packet image); recycle then
     * only drops the reference.
     */
    protected boolean ownsBitmap = true;

    public volatile boolean isOver;
    public boolean clickable;

    private final Random mRandom = new Random();

    public BaseSprite(Context context, int pWidth, int pHeight) {
        this.context = context;
        this.pWidth = pWidth;
        this.pHeight = pHeight;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Ends the sprite; by default it is marked over.
     */
    public void stop() {
        isOver = true;
    }

    /**
     * Prepares a pooled sprite for reuse.
     */
    public void reset() {
        isOver = false;
    }

    /**
     * Frees the bitmap (only drops it when shared). The sprite draws nothing afterwards.
     */
    public void recycle() {
        isOver = true;
        if (ownsBitmap && srcBmp != null && !srcBmp.isRecycled()) {
            srcBmp.recycle();
        }
        srcBmp = null;
    }

    /**
     * Whether (x, y) lies inside the sprite's current rectangle. A sprite without size is never
     * hit.
     */
    public boolean isContains(float x, float y) {
        if (point == null || width <= 0 || height <= 0) {
            return false;
        }
        return x >= point[0] && x <= point[0] + width && y >= point[1] && y <= point[1] + height;
    }

    /**
     * A start position. With random set, falling sprites start just above the top edge at a random
     * x across the screen and half a screen to its right, since they drift left while falling;
     * otherwise (x, y) is used as given.
     */
    protected int[] newPosition(boolean random, int x, int y) {
        int[] position = new int[2];
        if (random) {
            int range = Math.max(1, pWidth + pWidth / 2);
            position[0] = mRandom.nextInt(range);
            int h = height > 0 ? height : (srcBmp != null ? srcBmp.getHeight() : 0);
            position[1] = -h - mRandom.nextInt(Math.max(1, pHeight / 4));
        } else {
            position[0] = x;
            position[1] = y;
        }
        return position;
    }

    /**
     * Scales bmp to targetWidth keeping its aspect ratio; the source is recycled when asked and a
     * new bitmap was made.
     */
    protected Bitmap scaleBmp(Bitmap bmp, int targetWidth, boolean recycleSrc) {
        if (bmp == null || bmp.getWidth() <= 0 || targetWidth <= 0) {
            return bmp;
        }
        int targetHeight = Math.max(1, bmp.getHeight() * targetWidth / bmp.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
        if (recycleSrc && scaled != bmp) {
            bmp.recycle();
        }
        return scaled;
    }
}
