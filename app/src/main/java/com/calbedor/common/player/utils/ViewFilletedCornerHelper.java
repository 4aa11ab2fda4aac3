/*
 * Gives a view rounded corners, each with its own radius, by two routes a host view can call.
 * onDraw clips the canvas to a rounded rectangle built from the four radii. dispatchDrawBegin
 * opens an offscreen layer, and dispatchDrawEnd paints four corner wedges onto it with DST_OUT,
 * erasing the pixels outside each arc, before restoring. Paths and paints are built in
 * initParameter, which runs only after a positive size has come from onSizeChanged or been passed
 * to a radius setter; until then both routes do nothing. dispatchDrawBegin must come before the
 * content is drawn and dispatchDrawEnd after it, because the restore composites the layer.
 */
package com.calbedor.common.player.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ViewFilletedCornerHelper {

    //图片圆角处理画笔
    private Paint roundPaint;
    /**
     * Both paints stay null until initParameter runs, and the dispatch methods test them so they
     * skip drawing before a size is known.
     */
    private Paint imagePaint;

    /**
     * Corner radii default to 0, which passes the >= 0 test in onSizeChanged, so paths are built
     * on the first nonzero size even when no radius was set.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private Path pathTopLeft = new Path();
    private Path pathTopRight = new Path();
    private Path pathBottomLeft = new Path();
    private Path pathBottomRight = new Path();
    Path mPath;
    float radius = -1;
    int mWidth;
    int mHeight;

    int getHeight() {
        return mHeight;
    }

    int getWidth() {
        return mWidth;
    }

    public void dispatchDrawBegin(Canvas canvas) {
        if (roundPaint != null && imagePaint != null) {
            // The layer keeps DST_OUT to the pixels drawn inside it, so erasing the corners does
            // not clear whatever lies beneath the view.
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        }
    }

    public void dispatchDrawEnd(Canvas canvas) {
        if (roundPaint != null && imagePaint != null) {
            drawTopLeft(canvas);
            drawTopRight(canvas);
            drawBottomLeft(canvas);
            drawBottomRight(canvas);
            // Restores the layer saved in dispatchDrawBegin, which composites the corner-cut
            // content onto the canvas.
            canvas.restore();
        }
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
        if (mHeight > 0 && mWidth > 0) {
            initParameter(mWidth, mHeight);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero dimensions and unchanged sizes are ignored, so repeated layout passes do not
        // rebuild the paths.
        if (w != 0 && h != 0) {
            if (oldh != h || oldw != w) {
                mHeight = h;
                mWidth = w;
                if (topLeftRadius >= 0 || topRightRadius >= 0 || bottomLeftRadius >= 0 || bottomRightRadius >= 0) {
                    initParameter(mWidth, mHeight);
                }
            }
        }
    }

    private void initParameter(int mWidth, int mHeight) {
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        pathTopLeft = new Path();
        // Each corner path traces the wedge between the corner point and a quarter arc of radius
        // r. With r = 20 the top-left path runs from (0,20) to (0,0) to (20,0), then arcs on the
        // oval (0,0,40,40) from -90° back to -180°, ending at (0,20).
        pathTopLeft.moveTo(0, topLeftRadius);
        pathTopLeft.lineTo(0, 0);
        pathTopLeft.lineTo(topLeftRadius, 0);
        pathTopLeft.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
        pathTopLeft.close();
        pathTopRight = new Path();
        pathTopRight.moveTo(mWidth - topRightRadius, 0);
        pathTopRight.lineTo(mWidth, 0);
        pathTopRight.lineTo(mWidth, topRightRadius);
        pathTopRight.arcTo(new RectF(mWidth - topRightRadius * 2, 0, mWidth, topRightRadius * 2)
                , 0, -90);
        pathTopRight.close();
        pathBottomLeft = new Path();
        // For a 200x100 view with r = 20 this runs from (0,80) to (0,100) to (20,100), then arcs
        // on (0,60,40,100) from 90° to 180°, ending at (0,80).
        pathBottomLeft.moveTo(0, mHeight - bottomLeftRadius);
        pathBottomLeft.lineTo(0, mHeight);
        pathBottomLeft.lineTo(bottomLeftRadius, mHeight);
        pathBottomLeft.arcTo(new RectF(0, mHeight - bottomLeftRadius * 2, bottomLeftRadius * 2, mHeight)
                , 90, 90);
        pathBottomLeft.close();
        pathBottomRight = new Path();
        pathBottomRight.moveTo(mWidth - bottomRightRadius, mHeight);
        pathBottomRight.lineTo(mWidth, mHeight);
        pathBottomRight.lineTo(mWidth, mHeight - bottomRightRadius);
        pathBottomRight.arcTo(new RectF(mWidth - bottomRightRadius * 2, mHeight - bottomRightRadius * 2
                , mWidth, mHeight), 0, 90);
        pathBottomRight.close();
        mPath = new Path();
        // addRoundRect takes an x and a y radius for each corner, in clockwise order from
        // top-left: top-left, top-right, bottom-right, bottom-left.
        float[] rids = new float[8];
        rids[0] = rids[1] = topLeftRadius;
        rids[2] = rids[3] = topRightRadius;
        rids[4] = rids[5] = bottomRightRadius;
        rids[6] = rids[7] = bottomLeftRadius;
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), rids, Path.Direction.CW);
    }

    private void drawTopLeft(Canvas canvas) {
        if (pathTopLeft != null) {
            canvas.drawPath(pathTopLeft, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (pathTopRight != null) {
            canvas.drawPath(pathTopRight, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (pathBottomLeft != null) {
            canvas.drawPath(pathBottomLeft, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (pathBottomRight != null) {
            canvas.drawPath(pathBottomRight, roundPaint);
        }
    }

    public void onDraw(Canvas canvas) {
        if (mPath != null) {
            canvas.clipPath(mPath);
        }
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        if (mHeight > 0 && mWidth > 0) {
            initParameter(mWidth, mHeight);
        }
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
        if (mHeight > 0 && mWidth > 0) {
            initParameter(mWidth, mHeight);
        }
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
        if (mHeight > 0 && mWidth > 0) {
            initParameter(mWidth, mHeight);
        }
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        if (mHeight > 0 && mWidth > 0) {
            initParameter(mWidth, mHeight);
        }
    }
}
