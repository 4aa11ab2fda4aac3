package com.calbedor.mainlib.business.view.colorfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The large preview of AHColorFilterView: shows the bitmap through the chosen colour matrix and
 * makes a copy of the bitmap with that matrix applied.
 */
public class AHFilterImageView extends AppCompatImageView implements AHFilter {

    private Bitmap mBitmap;
    private float[] mFloats;

    public AHFilterImageView(Context context) {
        super(context);
    }

    public AHFilterImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AHFilterImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    public void scaleBitmap() {
    }

    @Override
    public void setFloat(float[] floats) {
        mFloats = floats;
        setColorFilter(new ColorMatrixColorFilter(floats));
    }

    /**
     * A new bitmap of the shown one with the current matrix drawn in; null without a bitmap.
     * Without a matrix it is an unchanged copy.
     */
    @Override
    public Bitmap getChangeBitmap() {
        if (mBitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mFloats != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(mFloats));
        }
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        return result;
    }
}
