/*
 * Draws an explosion at a tapped point, using an image chosen by sprite type and scaled with
 * scaleBmp to 100 dp. Each draw grows the scale by 0.1 from 0.1 up to 1, and the sprite is marked
 * over once fully grown. Type 2 also waits at least one second after setPosition. reset() restores
 * the start scale so the object can be reused.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;

public class BoomSpriteCell extends BaseSpriteCell {
    private float scale = 0.1f;
    private Matrix matrix = new Matrix();
    private int meteorType;
    /**
     * Time set by setPosition; only type 2 uses it.
     */
    long last = 0;
    public BoomSpriteCell(Context context, int pWidth, int pHeight, int meteorType) {
        super(context, pWidth, pHeight);

        if (meteorType == MeteorSpriteCell.METEOR_0) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_package_boom_0);
            srcBmp = scaleBmp(bmp, ScreenUtils.dpToPxInt(context, 100), true);
        } else if (meteorType == MeteorSpriteCell.METEOR_1) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_package_boom_1);
            srcBmp = scaleBmp(bmp, ScreenUtils.dpToPxInt(context, 100), true);
        } else if (meteorType == MeteorSpriteCell.METEOR_2) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_package_boom_2);
            srcBmp = scaleBmp(bmp, ScreenUtils.dpToPxInt(context, 100), true);
        }
        this.meteorType = meteorType;

    }

    public void setPosition(int x, int y) {
        point[0] = x;
        point[1] = y;
        last = System.currentTimeMillis();
    }

    @Override
    public void draw(Canvas canvas) {
        if (meteorType == MeteorSpriteCell.METEOR_2) {
            long now = System.currentTimeMillis();
            if (scale >= 1 && now - last >= 1000) {
                isOver = true;
                return;
            }
        } else {
            if (scale >= 1) {
                isOver = true;
                return;
            }
        }

        canvas.save();
        if (scale < 1) {
            scale += 0.1f;
        }
        Bitmap bmp = srcBmp;
        int w = (int) (bmp.getWidth() * scale);
        int h = (int) (bmp.getHeight() * scale);
        // postScale applies after the translation and scales the offset too, so the offset is
        // divided by scale first. Example: scale 0.5 and w = 50 give a translation of (x − 25) /
        // 0.5, which becomes x − 25 after scaling, centring the image on x.
        matrix.setTranslate((point[0] - w / 2) / scale, (point[1] - h / 2) / scale);
        matrix.postScale(scale, scale);
        canvas.drawBitmap(bmp, matrix, paint);

        canvas.restore();

    }

    public int getMeteorType() {
        return meteorType;
    }

    @Override
    public void stop() {

    }

    @Override
    public void reset() {
        super.reset();
        this.isOver = false;
        scale = 0.1f;
    }
}
