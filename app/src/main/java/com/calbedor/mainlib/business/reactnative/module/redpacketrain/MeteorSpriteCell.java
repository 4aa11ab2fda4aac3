/*
 * A tappable falling sprite whose bitmap comes from a resource id. Each draw moves it left and
 * down by a fixed step for its type, and it ends once fully off the left edge or when stop() is
 * called after a tap.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class MeteorSpriteCell extends BaseSpriteCell {
    public final static int METEOR_0 = 0;
    public final static int METEOR_1 = 1;
    public final static int METEOR_2 = 2;
    /**
     * The step per draw is this value times time. For example, type 0 (time 20) moves −6 px in x
     * and +16 px in y, and type 2 (time 40) moves −12 and +32.
     */
    private float mAx = -0.3f, mAy = 0.8f;// 加速度
    private int meteorType = METEOR_0;

    public MeteorSpriteCell(Context context, int pWidth, int pHeight, int meteorType, int resId) {
        super(context, pWidth, pHeight);
        this.clickable = true;
        this.meteorType = meteorType;
        srcBmp = BitmapFactory.decodeResource(context.getResources(), resId);

        width = srcBmp.getWidth();
        height = srcBmp.getHeight();

        point = newPosition(true, 0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (srcBmp == null || srcBmp.isRecycled())
            return;
        canvas.save();

        updatePosition();

        canvas.drawBitmap(srcBmp, point[0], point[1], paint);
        canvas.restore();
    }

    /**
     * 更新红包的位置
     */
    protected void updatePosition() {
        if (meteorType == METEOR_0) {
            time = 20;
        } else if (meteorType == METEOR_1) {
            time = 30;
        } else if (meteorType == METEOR_2) {
            time = 40;
        }

        point[0] = (int) (point[0] + mAx * time);
        point[1] = (int) (point[1] + mAy * time);

        // Ends the sprite once its right edge passes left of x = 0.
        if (point[0] + srcBmp.getWidth() < 0) {
            isOver = true;
        }

    }

    @Override
    public void stop() {
        isOver = true;
    }

    @Override
    public void reset() {
        super.reset();
        this.isOver = false;
        // A reused sprite gets a fresh start position from newPosition.
        this.point = newPosition(true, 0, 0);
        this.time = 0;
    }

    public int getMeteorType() {
        return meteorType;
    }
}
