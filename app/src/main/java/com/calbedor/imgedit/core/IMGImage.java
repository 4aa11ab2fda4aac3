/*
 * Holds the bitmap being edited with three rectangles in view coordinates: mFrame where the bitmap
 * is drawn, mClipFrame the crop box, and mWindow the area dimmed around the crop box. On layout,
 * IMGWindow supplies the crop box and toCenterHoming scales and centres mFrame over it; scale,
 * scroll and rotate gestures then move mFrame or rotate the rectangles, and the homing methods
 * pull mFrame back against the crop edges. Mosaic strokes are mapped from view space into bitmap
 * pixel space when added, and are drawn back at the current scale to mask a downscaled copy of the
 * bitmap. getClipBitmap cuts the crop region out of the bitmap.
 */
package com.calbedor.imgedit.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class IMGImage {
    /**
     * Bounds in view pixels on mFrame's shorter and longer side; past them onScaleFrame halves
     * each zoom step.
     */
    private static final int MIN_SIZE = 500;
    private static final int MAX_SIZE = 10000;

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Where the bitmap is drawn on the canvas, in view coordinates; changed by the scale, scroll
     * and homing methods.
     */
    public RectF mFrame = new RectF();
    public RectF mWindow = new RectF(); //旋转视窗

    /**
     * Crop box in view coordinates, computed by IMGWindow on layout and turned a quarter turn in
     * place by rotateBitmapFrame unless isOriginal is set.
     */
    public RectF mClipFrame = new RectF();

    private Bitmap mBitmap;

    private IMGMode mMode = IMGMode.NONE;

    /**
     * Copy of the bitmap at one sixteenth of its size, created lazily when MOSAIC mode is entered;
     * drawn stretched over mFrame with SRC_IN, it shows only where mosaic strokes were painted
     * into the layer.
     */
    private Bitmap mMosaic;
    private Paint mMosaicPaint;

    private boolean isOriginal = false;
    /**
     * Mosaic strokes in bitmap pixel coordinates, in drawing order, so undoMosaic drops the latest
     * one.
     */
    private List<IMGPath> mMosaicsPathList = new ArrayList<>();
    private Paint mPathPaint;

    /**
     * Rotation in degrees, one of 0, 90, 180 or 270, changed only by rotateBitmapFrame.
     */
    private int mDegress = 0;
    /**
     * Crop aspect ratio as width over height, passed to IMGWindow; it affects the crop box only on
     * the next onLayoutChanged.
     */
    private float ratio = 1.0f;
    /**
     * Set once mWindow has been sized from a layout; tablets and foldables clear it on each layout
     * so the window follows the new size.
     */
    private boolean init = false;
    private int mCanvasOritaion = ORIENTATION_PORTRAIT;
    /**
     * Centre of the window as first laid out, used by rotateBitmapFrame to widen mWindow after
     * rotation.
     */
    private float mWindowCenterX, mWindowCenterY;

    /**
     * Stroke paint for mosaic paths; its colour never shows, because the SRC_IN mosaic draw keeps
     * mosaic pixels wherever the stroke left coverage.
     */
    public IMGImage() {
        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(20.f);
        mPathPaint.setColor(Color.RED);
        mPathPaint.setPathEffect(new CornerPathEffect(20.f));
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Entering MOSAIC builds the mosaic bitmap if none exists yet; the early return stops a
     * repeated mode from doing that work again.
     */
    public void setMode(IMGMode mode) {
        if (mMode == mode) {
            return;
        }
        mMode = mode;
        if (mMode == IMGMode.MOSAIC) {
            intMosaicBitmap();
        }
    }

    public IMGMode getMode() {
        return mMode;
    }

    /**
     * 画布裁切区域大小
     */
    public RectF getClipFrame() {
        return mClipFrame;
    }

    /**
     * 图片大小
     */
    public RectF getBmpFrame() {
        return mFrame;
    }

    public RectF getWindowFrame() {
        return mWindow;
    }

    /**
     * 旋转后的画布方向
     * 仅仅通过旋转角度进行判断
     */
    public int getCanvasOrentaion() {
        return mCanvasOritaion;
    }

    /**
     * Display scale of the bitmap, e.g. a 1000 px wide bitmap in a 500 px wide mFrame gives 0.5; a
     * bitmap must already be set.
     */
    public float getScale() {
        return mFrame.width() * 1.f / mBitmap.getWidth();
    }

    /**
     * Null or recycled bitmaps are ignored; otherwise mFrame is reset to the bitmap's pixel size
     * at the origin until the next layout centres it.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.mBitmap = bitmap;
        mFrame.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    public int getRotate() {
        return mDegress;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setCropRatio(float ratio) {
        this.ratio = ratio;
    }


    public void onScaleBegin() {
    }

    public void onScaleEnd() {
    }

    /**
     * Returns early without a bitmap or with a zero dimension; otherwise it sizes the window on
     * the first call, recomputes the crop box for the current ratio and rotation, and fits the
     * bitmap around it.
     */
    public void onLayoutChanged(Context context, float w, float h) {
        if (mBitmap == null || w == 0 || h == 0) {
            return;
        }
        if(AHPadAdaptUtil.isPad(context)||AHPadAdaptUtil.isFoldable(context)){
            init = false;
        }

        if (!init) {
            mWindow.set(0, 0, w, h);
            mWindowCenterX = w / 2.0f;
            mWindowCenterY = h / 2.0f;
            init = true;
        }

        RectF rectF = IMGWindow.getIMGWindow(context, w, h, ratio, mDegress);
        mClipFrame.set(rectF);
        toCenterHoming();
    }

    public void undoMosaic() {
        if (!mMosaicsPathList.isEmpty()) {
            mMosaicsPathList.remove(mMosaicsPathList.size() - 1);
        }
    }

    public boolean isMosaicEmpty() {
        return mMosaicsPathList.isEmpty();
    }


    /**
     * Downscales by 16 without filtering, so each mosaic pixel becomes a block of about 16 by 16
     * when stretched back over mFrame; e.g. a 1600 by 1200 bitmap gives a 100 by 75 mosaic.
     */
    private void intMosaicBitmap() {
        if (mMosaic == null && mBitmap != null) {
            if (mMode == IMGMode.MOSAIC) {
                int w = Math.round(mBitmap.getWidth() / 16f);
                int h = Math.round(mBitmap.getHeight() / 16f);
                if (mMosaicPaint == null) {
                    mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mMosaicPaint.setFilterBitmap(false);
                    mMosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                }
                mMosaic = Bitmap.createScaledBitmap(mBitmap, w, h, false);
            }
        }
    }

    /**
     * Maps a stroke from view space into bitmap pixels: shift by the touch offset, undo the
     * display rotation about the crop centre, move mFrame's corner to the origin, then divide by
     * the display scale. The width is scaled the same way, so the stroke keeps the on-screen
     * thickness it had when drawn; only MOSAIC strokes are stored.
     */
    public void addTouchPath(IMGPath path, float tx, float ty) {
        if (path == null) {
            return;
        }

        float s = 1.f / getScale();

        Matrix matrix = new Matrix();
        matrix.setTranslate(tx, ty);
        matrix.postRotate(-getRotate(), mClipFrame.centerX(), mClipFrame.centerY());
        matrix.postTranslate(-mFrame.left, -mFrame.top);
        matrix.postScale(s, s);
        path.transform(matrix);
        switch (path.getMode()) {
            case MOSAIC:
                path.setWidth(path.getWidth() * s);
                mMosaicsPathList.add(path);
                break;
        }
    }

    /**
     * Second half of the mosaic draw, after intDrawMosaicsPath has painted strokes into a layer:
     * it stretches the mosaic over mFrame with SRC_IN so it appears only under the strokes, then
     * restores to the given count to composite the layer. mMosaic must have been built by entering
     * mosaic mode.
     */
    public void drawMosaic(Canvas canvas, int count) {
        int height = mMosaic.getHeight();
        canvas.drawBitmap(mMosaic, null, mFrame, mMosaicPaint);
        canvas.restoreToCount(count);
    }

    /**
     * Opens an offscreen layer over mFrame and draws the stored strokes into it, scaling them from
     * bitmap pixels back to view space; the caller passes the returned count to drawMosaic.
     */
    public int intDrawMosaicsPath(Canvas canvas) {
        int count = canvas.saveLayer(mFrame, null, Canvas.ALL_SAVE_FLAG);
        if (!isMosaicEmpty()) {
            canvas.save();
            float s = getScale();
            canvas.translate(mFrame.left, mFrame.top);
            canvas.scale(s, s);
            for (IMGPath path : mMosaicsPathList) {
                path.onDrawMosaic(canvas, mPathPaint);
            }
            canvas.restore();
        }
        return count;
    }

    /**
     * Advances rotation by 90 degrees, e.g. 270 wraps to 0, and sets the orientation from whether
     * the quarter-turn count is even. mWindow, and also the crop box unless isOriginal is set, are
     * turned a quarter turn about the crop centre before the bitmap is refitted.
     */
    public void rotateBitmapFrame() {
        mDegress = (mDegress + 90) % 360;
        mCanvasOritaion = mDegress / 90 % 2 == 0 ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;
        Matrix matrix = new Matrix();
        if (isOriginal) {
            matrix.postRotate(-90, mClipFrame.centerX(), mClipFrame.centerY());
            matrix.mapRect(mWindow);
        } else {
            matrix.postRotate(-90, mClipFrame.centerX(), mClipFrame.centerY());
            matrix.mapRect(mClipFrame);
            matrix.mapRect(mWindow);
        }
        // Rotation can shift mWindow's centre away from the first layout's centre; pushing both
        // opposite sides out by that shift widens mWindow around its new centre.
        float dx = Math.abs(mWindow.centerX() - mWindowCenterX);
        float dy = Math.abs(mWindow.centerY() - mWindowCenterY);
        if(mWindow.right<2160&&mWindow.bottom<3840){
            if (dx != 0)  {
                mWindow.left -= dx;
                mWindow.right += dx;
            }
            if (dy != 0)   {
                mWindow.top -= dy;
                mWindow.bottom += dy;
            }
        }

        toCenterHoming();
    }

    /**
     * Scales mFrame about the crop centre by the larger crop-to-frame ratio so the image covers
     * the crop box on both axes, then moves its centre onto the crop centre; e.g. an 800x800 crop
     * and a 400x300 frame give s = max(2, 2.67), a 1067x800 frame.
     */
    public void toCenterHoming() {
        float sx = mClipFrame.width() / mFrame.width();
        float sy = mClipFrame.height() / mFrame.height();
        float s = Math.max(sx, sy);

        Matrix matrix = new Matrix();
        matrix.setScale(s, s, mClipFrame.centerX(), mClipFrame.centerY());
        matrix.mapRect(mFrame);
        matrix.reset();
        matrix.postTranslate(-(mFrame.centerX() - mClipFrame.centerX()), -(mFrame.centerY() - mClipFrame.centerY()));
        matrix.mapRect(mFrame);
    }

    /**
     * Converts the crop box into bitmap pixels from its offset and size relative to mFrame,
     * clamping the origin at 0 and the size at the full bitmap; e.g. a crop 100 px right of the
     * left edge of a 2000 px wide frame over a 1000 px bitmap starts at x = 50.
     */
    public Bitmap getClipBitmap() {
        int x = (int) (((mClipFrame.left - mFrame.left) / mFrame.width()) * mBitmap.getWidth());
        x = x < 0 ? 0 : x;
        int y = (int) (((mClipFrame.top - mFrame.top) / mFrame.height()) * mBitmap.getHeight());
        y = y < 0 ? 0 : y;
        float ws = mClipFrame.width() / mFrame.width();
        ws = ws > 1 ? 1 : ws;
        int w = (int) (ws * mBitmap.getWidth());
        float hs = mClipFrame.height() / mFrame.height();
        hs = hs > 1 ? 1 : hs;
        int h = (int) (hs * mBitmap.getHeight());
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    /**
     * A draw failure is printed, and rethrown only when LogUtil.isDebug is set.
     */
    public void onDrawImage(Canvas canvas) {
        try {
            canvas.drawBitmap(mBitmap, null, mFrame, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.isDebug) {
                throw e;
            }
        }
    }

    public void onDrawShadow(Canvas canvas) {
        drawShadow(canvas);
        drawClipBorder(canvas);
    }

    /**
     * The window is added clockwise and the crop box counter-clockwise, so under WINDING fill the
     * crop area has winding number zero and only the band between them is darkened.
     */
    public void drawShadow(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);
        path.addRect(mWindow, Path.Direction.CW);
        path.addRect(mClipFrame, Path.Direction.CCW);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xCC000000);
        p.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, p);
    }

    public void drawClipBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        PathEffect pathEffect = new DashPathEffect(new float[]{5, 8}, 0);
        paint.setPathEffect(pathEffect);
        canvas.drawRect(mClipFrame, paint);
    }

    /**
     * Scales mFrame about the crop centre; once the longer side reaches MAX_SIZE or the shorter
     * side reaches MIN_SIZE, the factor is pulled halfway to 1, e.g. 1.2 becomes 1.1, which slows
     * zoom at both ends without stopping it.
     */
    public void onScaleFrame(float factor) {
        if (factor == 1.0f) {
            return;
        }
        Log.i("b364", "--->factor:" + factor);
        // 超出尺寸范围时减缓缩放
        if (Math.max(mFrame.width(), mFrame.height()) >= MAX_SIZE
                || Math.min(mFrame.width(), mFrame.height()) <= MIN_SIZE) {
            factor += (1.0f - factor) / 2.0f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(factor, factor, mClipFrame.centerX(), mClipFrame.centerY());
        matrix.mapRect(mFrame);
    }

    /**
     * If the frame already exceeds the crop box on both axes, only its edges are snapped;
     * otherwise it is scaled and centred as in toCenterHoming.
     */
    public void scaleToHomeing() {
        Matrix matrix = new Matrix();
        float s = Math.max(mClipFrame.width() / mFrame.width(), mClipFrame.height() / mFrame.height());
        if (mFrame.width() > mClipFrame.width() && mFrame.height() > mClipFrame.height()) {
            translateToFrame();
            return;
        }
        matrix.setScale(s, s, mClipFrame.centerX(), mClipFrame.centerY());
        matrix.mapRect(mFrame);
        matrix.reset();
        matrix.postTranslate(-(mFrame.centerX() - mClipFrame.centerX()), -(mFrame.centerY() - mClipFrame.centerY()));
        matrix.mapRect(mFrame);
    }

    /**
     * Moves mFrame by a scroll delta after rotating the delta by the current rotation, e.g. at 90
     * degrees (x, y) becomes (y, -x).
     */
    public void onDetectorTouchScroll(float x, float y) {
        Log.i("b364", "=====》平移：onDetectorTouchScroll()");
        float temp;
        int rotate = getRotate();
        switch (rotate) {
            case 0:
                break;
            case 90:
                temp = y;
                y = -x;
                x = temp;
                break;
            case 180:
                y = -y;
                x = -x;
                break;
            case 270:
                temp = x;
                x = -y;
                y = temp;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(x, y);
        matrix.mapRect(mFrame);
    }

    /**
     * If the frame is shorter than the crop box along the axis that the orientation checks, the
     * other axis snaps to the nearer crop edge and the short axis is centred; otherwise, when any
     * frame edge sits inside the crop box, translateToFrame moves it out.
     */
    public void detectorToHoming() {
        float dx = 0;
        float dy = 0;
        Matrix matrix = new Matrix();

        if ((mCanvasOritaion == ORIENTATION_PORTRAIT && mFrame.height() < mClipFrame.height())
                || (mCanvasOritaion == ORIENTATION_LANDSCAPE && mFrame.width() < mClipFrame.width())) {
            matrix.reset();

            switch (mCanvasOritaion) {
                case ORIENTATION_PORTRAIT:

                    if (mFrame.left > mClipFrame.left) {
                        dx = mClipFrame.left - mFrame.left;
                    } else if (mFrame.right < mClipFrame.right) {
                        dx = mClipFrame.right - mFrame.right;
                    }
                    dy = (mFrame.centerY() - mClipFrame.centerY());
                    break;
                case ORIENTATION_LANDSCAPE:
                    if (mFrame.top > mClipFrame.top) {
                        dy = (mFrame.top - mClipFrame.top);
                    } else if (mFrame.bottom < mClipFrame.bottom) {
                        dy = (mFrame.bottom - mClipFrame.bottom);
                    }
                    dx = (mClipFrame.centerX() - mFrame.centerX());
                    break;
            }

            matrix.postTranslate(dx, -dy);
            matrix.mapRect(mFrame);
        } else if (ishaveSideInClipframe()) {
            translateToFrame();
        }
    }

    /**
     * Per axis, finds how far mFrame must move so the edge lying inside the crop box meets the
     * matching crop edge; when the frame is narrower or shorter than the crop box, the multiplier
     * stays 0 and the centres are aligned instead.
     */
    private void translateToFrame() {
        float dx = 0;
        float dy = 0;
        boolean transX = false;
        boolean transY = false;
        int x = 0;
        int y = 0;
        Matrix matrix = new Matrix();
        if (mCanvasOritaion == ORIENTATION_LANDSCAPE && mFrame.width() < mClipFrame.width()) {
            dx = mFrame.centerX() - mClipFrame.centerX();
        } else if (mFrame.left > mClipFrame.left) {
            transX = true;
            x = 1;
        } else if (mFrame.right < mClipFrame.right) {
            transX = true;
            x = -1;
        }
        //贴齐裁切框边缘
        if (transX) {
            // With x = 1 both terms are left edges (centre minus half width), with x = -1 right
            // edges; the difference is applied negated below.
            dx = (mFrame.centerX() - x * mFrame.width() / 2.0f) - (mClipFrame.centerX() - x * mClipFrame.width() / 2.0f);
        }

        if (mFrame.height() < mClipFrame.height()) {
            transY = true;
        } else if (mFrame.top > mClipFrame.top) {
            transY = true;
            y = 1;
        } else if (mFrame.bottom < mClipFrame.bottom) {
            transY = true;
            y = -1;
        }

        if (transY) {
            dy = (mFrame.centerY() - y * mFrame.height() / 2.0f) - (mClipFrame.centerY() - y * mClipFrame.height() / 2.0f);
        }

        matrix.postTranslate(-dx, -dy);
        matrix.mapRect(mFrame);
    }

    /**
     * True when any frame edge lies inside the crop box, which leaves part of the crop uncovered.
     */
    private boolean ishaveSideInClipframe() {
        return mFrame.left > mClipFrame.left || mFrame.right < mClipFrame.right
                || mFrame.top > mClipFrame.top || mFrame.bottom < mClipFrame.bottom;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }
}
