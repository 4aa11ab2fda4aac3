/*
 * Draws an image view whose content is clipped to a rectangle with quadratic corners of 2 dp
 * radius. onLayout records the current size, and onDraw builds the clip path from that size before
 * drawing the image.
 */
package com.calbedor.mainlib.business.view.colorfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class AHFilterView extends AppCompatImageView implements AHFilter {


    private final static String TAG = AHFilterView.class.getSimpleName();

    /**
     * 圆角
     */
    float radius = 0;
    /**
     * Set by onLayout each time the view is laid out; onDraw builds the clip path from these
     * values.
     */
    float width, height;

    public AHFilterView(Context context) {
        super(context);
        radius = ScreenUtils.dpToPx(context, 2);
    }

    public AHFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = ScreenUtils.dpToPx(context, 2);
    }

    public AHFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor switches the view to a software layer; the other two keep the
        // default layer type.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        radius = ScreenUtils.dpToPx(context, 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = this.getWidth();
        height = this.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example with width 100, height 60 and radius 4: the top edge runs from (4,0) to (96,0),
        // then a curve with control point at the corner (100,0) ends at (100,4), and the path
        // continues the same way round the other three corners.
        Path path = new Path();
        path.moveTo(radius, 0);
        path.lineTo(width - radius, 0);
        path.quadTo(width, 0, width, radius);
        path.lineTo(width, height - radius);
        path.quadTo(width, height, width - radius, height);
        path.lineTo(radius, height);
        path.quadTo(0, height, 0, height - radius);
        path.lineTo(0, radius);
        path.quadTo(0, 0, radius, 0);
        // Clipping before super.onDraw makes the image itself be cut to the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }




    @Override
    public void scaleBitmap() {


    }

    @Override
    public void setFloat(float[] floats) {


    }

    @Override
    public Bitmap getChangeBitmap() {
        return null;
    }
}
