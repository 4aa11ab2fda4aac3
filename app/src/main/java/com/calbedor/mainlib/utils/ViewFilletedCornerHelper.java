/*
 * Gives a view rounded corners in two ways that share one radius and one size. onSizeChanged and
 * setCornerRadius record the size and radius, and once both are known initParameter builds the
 * paints, four corner wedge paths and a rounded-rectangle clip path. dispatchDrawBegin and
 * dispatchDrawEnd bracket drawing in an offscreen layer and erase the four corner wedges from it,
 * while onDraw clips the canvas to the rounded rectangle.
 */
package com.calbedor.mainlib.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.calbedor.commonlib.view.imageview.AHRoundingParams;

/**
 * 视图圆角辅助类
 * 生成四个角的路径，并按圆角矩形裁剪画布
 */
public class ViewFilletedCornerHelper {

    private Path pathTopLeft = new Path();
    private Path pathTopRight = new Path();
    private Path pathBottomLeft = new Path();
    private Path pathBottomRight = new Path();

    /**
     * Both paints stay null until initParameter runs, which turns the draw methods into no-ops
     * before a size and radius exist.
     */
    private Paint imagePaint;
    private Paint roundPaint;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * -1 means no radius has been set; onSizeChanged builds nothing while the radius is not
     * positive.
     */
    float radius = -1;


    Path mPath;


    int mWidth;

    int mHeight;
    int getHeight() {
        return mHeight;
    }

    int getWidth() {
        return mWidth;
    }

    public void dispatchDrawBegin(Canvas canvas) {
        if (roundPaint == null || imagePaint == null){
            return;
        }

        // The layer must be matched by the restore in dispatchDrawEnd; both methods use the same
        // null check, so they either both act or both skip.
        canvas.saveLayer(
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                imagePaint,
                Canvas.ALL_SAVE_FLAG);
    }

    public void dispatchDrawEnd(Canvas canvas) {
        if (roundPaint == null || imagePaint == null){
            return;
        }
        // Drawing the wedges with the DST_OUT paint clears the layer's pixels under them, and
        // restore then composites the layer with transparent corners.
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);

        canvas.restore();
    }

    public void setCornerRadius(float radius) {

        this.radius = radius;
        // 调用时 视图可能还没有绘制
        if ( mHeight > 0 && mWidth > 0) {
            initParameter(mWidth, mHeight);
        }

    }


    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero width or height is ignored, so paths are never built for an empty view.
        if (w == 0 || h == 0) {
            return;
        }

        if (oldh != h || oldw != w) {
            mHeight = h;
            mWidth = w;
            if (radius > 0) {
                initParameter(mWidth, mHeight);
            }
        }
    }

    private void initParameter(int w, int h){
        imagePaint = new Paint();

        imagePaint.setXfermode(null);
        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bottomRightRadius = bottomLeftRadius = topRightRadius = topLeftRadius = radius;

        pathTopLeft = new Path();
        // The top-left wedge is the square from the origin to (r, r) minus the quarter circle of
        // the oval (0, 0, 2r, 2r); e.g. with r = 20 it goes from (0, 20) to the corner, then to
        // (20, 0), then arcs counterclockwise back to (0, 20).
        pathTopLeft.moveTo(0, topLeftRadius);//左上角开始
        pathTopLeft.lineTo(0, 0);
        pathTopLeft.lineTo(topLeftRadius, 0);

        RectF rectFTopLeft = new RectF(0, 0, 2 * topLeftRadius, 2 * topLeftRadius);
        pathTopLeft.arcTo(rectFTopLeft, -90, -90);
        pathTopLeft.close();

        pathTopRight = new Path();
        pathTopRight.moveTo(w - topRightRadius, 0);//右上角开始
        pathTopRight.lineTo(w, 0);
        pathTopRight.lineTo(w, topRightRadius);

        RectF rectFTopRight = new RectF(w - 2 * topRightRadius, 0, w, 2 * topRightRadius);
        // Sweeping -90 from 0 runs from the right-edge point (w, r) up to the top point (w − r,
        // 0).
        pathTopRight.arcTo(rectFTopRight, 0, -90);
        pathTopRight.close();

        pathBottomLeft = new Path();
        pathBottomLeft.moveTo(0, h - bottomLeftRadius);//左下角开始
        pathBottomLeft.lineTo(0, h);
        pathBottomLeft.lineTo(bottomLeftRadius, h);

        RectF rectFBottomLeft = new RectF(0, h - 2 * bottomLeftRadius, 2 * bottomLeftRadius, h);
        // The arc runs from the bottom point (r, h) at 90° clockwise to the left point (0, h − r).
        pathBottomLeft.arcTo(rectFBottomLeft, 90, 90);
        pathBottomLeft.close();

        pathBottomRight = new Path();
        pathBottomRight.moveTo(w - bottomRightRadius, h);//右下角开始
        pathBottomRight.lineTo(w, h);
        pathBottomRight.lineTo(w, h - bottomRightRadius);

        RectF rectFBottomRight = new RectF(w - 2 * bottomRightRadius, h - 2 * bottomRightRadius, w, h);
        // The arc runs from the right point (w, h − r) clockwise to the bottom point (w − r, h).
        pathBottomRight.arcTo(rectFBottomRight, 0, 90);
        pathBottomRight.close();

        mPath = new Path();

        AHRoundingParams roundingParams = AHRoundingParams.fromCornersRadii(radius,
                radius, radius, radius);

        // Uses the stored size rather than the w and h arguments; the two are equal whenever
        // initParameter is called from onSizeChanged or setCornerRadius.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                roundingParams.getCornersRadii(), Path.Direction.CW);

    }

    private void drawTopLeft(Canvas canvas) {
        if (pathTopLeft == null) {
            return;
        }
        canvas.drawPath(pathTopLeft, roundPaint);
    }

    private  void drawTopRight(Canvas canvas){
        if (pathTopRight == null) {
            return;
        }
        canvas.drawPath(pathTopRight, roundPaint);

    }


    private  void drawBottomLeft(Canvas canvas){
        if (pathBottomLeft == null) {
            return;
        }
        canvas.drawPath(pathBottomLeft, roundPaint);

    }


    private  void drawBottomRight(Canvas canvas){
        if (pathBottomRight == null) {
            return;
        }
        canvas.drawPath(pathBottomRight, roundPaint);

    }

    public void onDraw(Canvas canvas) {
        if (mPath != null) {
            // The clip limits only what is drawn on this canvas after the call, until the canvas
            // is restored.
            canvas.clipPath(mPath);
        }
    }
}
