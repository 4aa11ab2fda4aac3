/*
 * A custom View that shows and edits an image whose bitmap, frames, rotation, scale and mosaic
 * strokes all live in an IMGImage; the view mostly forwards to it and invalidates. In MOSAIC mode
 * each touch builds a stroke in a Pen, which is copied into the image on release. In other modes,
 * two-finger moves go to a scale detector and one-finger moves to a drag detector, and on release
 * the image is sent back home. The crop frame is computed from a ratio and from the width and
 * height cached in onLayout, so those methods need a layout first. saveClipBitmap redraws the
 * clipped region off-screen at bitmap resolution through the same drawBitmap used by onDraw.
 */
package com.calbedor.imgedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.imgedit.core.IMGImage;
import com.calbedor.imgedit.core.IMGMode;
import com.calbedor.imgedit.core.IMGPath;
import com.calbedor.imgedit.core.IMGWindow;

import java.lang.reflect.Method;

public class IMGView extends View {
    /**
     * Owns every piece of edit state; created once in the constructor and never replaced.
     */
    private IMGImage mImage;

    public interface OnDrawListener {
        void onLayoutChanged();

        void onDrawDoodle();

        void onDrawMosaic();
    }

    private OnDrawListener mOnDrawListener;
    private ScaleGestureDetector mSGDetector;
    private GestureDetector mGDetector;
    private Pen mPen;
    /**
     * Kept in step with the image through setOriginal; it switches setImageCropRatio to a
     * different frame layout.
     */
    private boolean isOriginal = false;
    /**
     * 手势模式:0:手势关闭 2:缩放模式
     */
    private int mTouchMode = 0;

    private Paint mDoodlePaint;

    /**
     * Used only for the stroke still being drawn; finished strokes are drawn by the image.
     */
    private Paint mMosaicPaint;

    /**
     * Updated only when onLayout reports a change, so they stay 0 until the first layout and the
     * crop ratio methods read those zeros if called earlier.
     */
    private float width;
    private float height;
    /**
     * Its screen position places the frame in the original-mode, portrait-ratio branch of
     * setImageCropRatio, so setView must be called before that path runs.
     */
    private ImageView imageView1x;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImage = new IMGImage();
        mPen = new Pen();
        mDoodlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDoodlePaint.setStyle(Paint.Style.STROKE);
        mDoodlePaint.setStrokeWidth(20);
        mDoodlePaint.setColor(Color.RED);
        mDoodlePaint.setPathEffect(new CornerPathEffect(20));
        mDoodlePaint.setStrokeCap(Paint.Cap.ROUND);
        mDoodlePaint.setStrokeJoin(Paint.Join.ROUND);

        mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMosaicPaint.setStyle(Paint.Style.STROKE);
        mMosaicPaint.setStrokeWidth(72);
        mMosaicPaint.setColor(Color.BLACK);
        mMosaicPaint.setPathEffect(new CornerPathEffect(72));
        mMosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mMosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        initialize(context);


    }

    private void initialize(Context context) {
        // Both the pen and the image carry the mode; setImageMode keeps them in step later.
        mPen.setMode(mImage.getMode());
        mGDetector = new GestureDetector(context,
                new DetectorGestureListener());
        mSGDetector = new ScaleGestureDetector(context,
                new ScaleGestureListener());

    }

    /**
     * 设置图片原图Bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        mImage.setBitmap(bitmap);
        // From API 27, a view that already has a size relays the image out at once; otherwise the
        // layout waits for onLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (getWidth() != 0 && getHeight() != 0) {
                mImage.onLayoutChanged(getContext(), getWidth(), getHeight());
            }
        }
        invalidate();
    }

    /**
     * 设置可编辑模式
     */
    public void setImageMode(IMGMode mode) {
        mImage.setMode(mode);
        mPen.setMode(mode);
    }

    /**
     * 获取当前可编辑模式
     */
    public IMGMode getImageMode() {
        return mImage.getMode();
    }

    /*平板或折叠屏按窗口计算裁剪框，其余按视图宽度计算*/
    public void setImageCropRatioCompat(float ratio) {
        // Tablets and foldables get a window-based frame, while other devices derive it from the
        // cached view width.
        if (AHPadAdaptUtil.isPad(getContext()) || AHPadAdaptUtil.isFoldable(getContext())) {
            setImageCropRatioPad(ratio);
        } else {
            setImageCropRatio(ratio);
        }
    }

    private void setImageCropRatioPad(float ratio) {
        mImage.setCropRatio(ratio);
        // The frame comes from IMGWindow using the cached size, the ratio and the current
        // rotation.
        RectF windowF = IMGWindow.getIMGWindow( getContext(),width,height,ratio, mImage.getRotate());
        // For an original image in orientation 2, the rect is turned by -90 degrees about its
        // centre, which swaps its width and height.
        if (isOriginal && mImage.getCanvasOrentaion() == 2) {
            Matrix mMatrix = new Matrix();
            float rotation = -90;
            mMatrix.postRotate(rotation, windowF.centerX(), windowF.centerY());
            mMatrix.mapRect(windowF);
        }
        mImage.getClipFrame().set(windowF);
        mImage.toCenterHoming();
        invalidate();
    }

    /**
     * 设置图片裁剪比例
     *
     * @param ratio 裁剪比例
     */
    private void setImageCropRatio(float ratio) {
        final float scaleDensity = getResources().getDisplayMetrics().density;
        RectF clipFrame = mImage.getClipFrame();
        mImage.setCropRatio(ratio);
        // Converts 30dp and 15dp to pixels with rounding; at density 3 they become 90 and 45.
        int dim30 = (int) (30 * scaleDensity + 0.5);
        int dim15 = (int) (15 * scaleDensity + 0.5);
        // width3 is the width minus both side margins, and height4 is the height of a 3:4 frame at
        // that width; for width 1080 at density 3, width3 = 900 and height4 = 1200.
        float width3 = width - dim30 * 2;
        float height4 = width3 / 0.75f;


        float heightChange = width3 / ratio;
        // Exact float comparison, so only a ratio of exactly 0.75 takes off half the navigation
        // bar height.
        if (ratio == 0.75f) {
            int height1 = getVirtualBarHeight(getContext()) / 2;
            height4 -= height1;
            heightChange -= height1;

        }

        if (isOriginal) {
            // For portrait ratios the frame is as tall as the view is wide, centred in the gap
            // above imageView1x with its top clamped to 0, and ratio*width wide; at width 1080 and
            // ratio 0.75 it is 810 wide with left = 135.
            if (ratio < 1) {
                float height = width;
                int[] loc = new int[2];
                int[] loc1 = new int[2];
                imageView1x.getLocationOnScreen(loc);
                getLocationOnScreen(loc1);
                float top = (loc[1] - loc1[1] - height) / 2;
                if (top < 0) {
                    top = 0;
                }
                float clipWidth = ratio * width;
                float left = (width - clipWidth) / 2;
                clipFrame.set(left, top, width - left, height + top);
            } else {
                // For ratio >= 1 the frame spans the full width, and its height (width - 1) /
                // ratio is centred inside height4 below the dim15 offset.
                float clipHeight = (width - 1) / ratio;
                float top = dim15 + (height4 - clipHeight) / 2;
                float bottom = top + clipHeight;
                clipFrame.set(0, top, width, bottom);
            }

            if (mImage.getCanvasOrentaion() == 2) {
                Matrix mMatrix = new Matrix();
                float rotation = -90;
                mMatrix.postRotate(rotation, clipFrame.centerX(), clipFrame.centerY());
                mMatrix.mapRect(clipFrame);
            }
        } else {
            // Centres a frame of height heightChange inside height4; for width 1080, density 3 and
            // ratio 1, top = (1200 - 900) / 2 + 45 = 195, giving (90, 195, 990, 1095).
            float offsetH=(height4 - heightChange) / 2 + dim15;
            float top = offsetH;
            float bottom = top + heightChange;
            clipFrame.set(dim30, top, width - dim30, bottom);
        }

        // Turns the frame by the image rotation about its centre, so at 90 or 270 its width and
        // height swap to match the rotated image.
        Matrix mMatrix = new Matrix();
        mMatrix.setRotate(mImage.getRotate(), clipFrame.centerX(), clipFrame.centerY());
        mMatrix.mapRect(clipFrame);
        mImage.toCenterHoming();
        invalidate();
    }

    /**
     * 获取裁剪后Bitmap
     */
    public Bitmap getClipBitmap() {
        return mImage.getClipBitmap();
    }

    /**
     * 马赛克编辑是否为空
     */
    public boolean isMosaicEmpty() {
        return mImage.isMosaicEmpty();
    }

    /**
     * 撤销摩赛克编辑功能
     */
    public void undoMosaic() {
        mImage.undoMosaic();
        invalidate();
    }

    /**
     * 旋转
     */
    public void rotate() {
        mImage.rotateBitmapFrame();
        invalidate();
    }


    /**
     * 设置可编辑监听
     */
    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skips layouts with no size change, which would otherwise re-home the image needlessly.
        if (changed) {
            width = right - left;
            height = bottom - top;
            mImage.onLayoutChanged(getContext(), width, height);
            if (mOnDrawListener != null) {
                mOnDrawListener.onLayoutChanged();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until a bitmap has been set.
        if (mImage.getBitmap() == null) {
            return;
        }
        drawBitmap(canvas);
        mImage.onDrawShadow(canvas);
    }

    /**
     * Measures the gap between the clip frame and whichever window-frame edge is at the bottom of
     * the screen after rotation. Rotations other than 90, 180 or 270 use the bottom edges.
     */
    public float getHeightOfClipFrameToBottom() {
        float top;
        switch (mImage.getRotate()) {
            case 90:
                top = mImage.getWindowFrame().right - mImage.getClipFrame().right;
                break;
            case 180:
                top = mImage.getClipFrame().top - mImage.getWindowFrame().top;
                break;
            case 270:
                top = mImage.getClipFrame().left - mImage.getWindowFrame().left;
                break;
            default:
                top = mImage.getWindowFrame().bottom - mImage.getClipFrame().bottom;
                break;
        }
        return top;
    }

    /**
     * 画Bitmap
     */
    private void drawBitmap(Canvas canvas) {
        canvas.save();
        // The canvas turns about the clip-frame centre, which saveClipBitmap also relies on when
        // it maps its rect.
        if (mImage.getRotate() != 0) {
            canvas.rotate(mImage.getRotate(), mImage.getClipFrame().centerX(), mImage.getClipFrame().centerY());
        }
        mImage.onDrawImage(canvas);
        // The mosaic layer is drawn when there are saved strokes or when a live stroke is in
        // progress in MOSAIC mode; intDrawMosaicsPath returns a count that drawMosaic takes back
        // once the live stroke is added.
        if (!mImage.isMosaicEmpty() || (mImage.getMode() == IMGMode.MOSAIC && !mPen.isEmpty())) {
            int count = mImage.intDrawMosaicsPath(canvas);
            if (mImage.getMode() == IMGMode.MOSAIC && !mPen.isEmpty()) {
                canvas.save();
                RectF clipFrame = mImage.getClipFrame();
                // The live stroke is in view coordinates, so the rotation is undone and the scroll
                // offset added to keep it under the finger.
                canvas.rotate(-mImage.getRotate(), clipFrame.centerX(), clipFrame.centerY());
                canvas.translate(getScrollX(), getScrollY());
                canvas.drawPath(mPen.getPath(), mMosaicPaint);
                canvas.restore();
            }
            mImage.drawMosaic(canvas, count);
        }
    }

    public Bitmap saveClipBitmap() {
        float scale = 1;
        // Dividing by the display scale renders the crop at bitmap resolution; at scale 0.5 a
        // 900x900 frame becomes an 1800x1800 result.
        scale /= mImage.getScale();
        RectF src = new RectF(mImage.getClipFrame());
        RectF bmp = mImage.getBmpFrame();
        // Orientation 1 clamps the rect vertically to the bitmap frame, and any other orientation
        // clamps it horizontally.
        if (mImage.getCanvasOrentaion() == 1) {
            src.top = bmp.top > src.top ? bmp.top : src.top;
            src.bottom = bmp.bottom < src.bottom ? bmp.bottom : src.bottom;
        } else {
            src.left = bmp.left > src.left ? bmp.left : src.left;
            src.right = bmp.right < src.right ? bmp.right : src.right;
        }
        Matrix matrix = new Matrix();
        // Rotates the rect as drawBitmap does, then scales it about its top-left corner, so its
        // size equals the output bitmap size.
        matrix.setRotate(mImage.getRotate(), src.centerX(), src.centerY());
        matrix.mapRect(src);
        matrix.setScale(scale, scale, src.left, src.top);
        matrix.mapRect(src);
        int width = Math.round(src.width());
        int height = Math.round(src.height());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Moves the rect's top-left to the origin and scales the same way, so drawBitmap paints
        // only the clipped area and leaves out the shadow drawn by onDraw.
        canvas.translate(-src.left, -src.top);
        canvas.scale(scale, scale, src.left, src.top);
        drawBitmap(canvas);
        return result;
    }

    /**
     * Touch监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In mosaic mode every event feeds the stroke, and the listener is told even about events
        // that are not consumed.
        if (mImage.getMode() == IMGMode.MOSAIC) {
            boolean state = addTouchPathForDraw(event);
            if (mOnDrawListener != null) {
                mOnDrawListener.onDrawMosaic();
            }
            return state;
        }
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        // getAction is compared unmasked, so secondary pointer down and up events match no case
        // and reach neither detector.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mSGDetector.onTouchEvent(event);
                mGDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 2) {
                    mTouchMode = 2;
                    mSGDetector.onTouchEvent(event);
                }
                // A single finger drags only if no pinch happened during this gesture.
                if (pointerCount == 1 && mTouchMode == 0) {
                    mGDetector.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Whichever gesture ended chooses how the image snaps back.
                if (mTouchMode == 2) {
                    mImage.scaleToHomeing();
                } else {
                    mImage.detectorToHoming();
                }
                mTouchMode = 0;
                invalidate();
                break;
        }
        // Returning true keeps the gesture stream coming to this view.
        return true;
    }

    /**
     * 画笔数据处理
     */
    private boolean addTouchPathForDraw(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPen.reset(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement leaves a path with only a moveTo, which counts as empty,
                // so nothing is added.
                if (mPen.isEmpty()) {
                    return false;
                }
                // toPath copies the stroke before reset clears the pen, and the scroll offset lets
                // the image map it to its own coordinates.
                mImage.addTouchPath(mPen.toPath(), getScrollX(), getScrollY());
                mPen.reset();
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:

                mPen.lineTo(event.getX(), event.getY());
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * 缩放监听
     */
    private class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, not to the start of the pinch.
            mImage.onScaleFrame(detector.getScaleFactor());
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mImage.onScaleBegin();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mImage.onScaleEnd();

            Log.i("b364", "------->onScaleEnd()");
            invalidate();
        }
    }

    /**
     * 拖动手势监听
     */
    private class DetectorGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are previous minus current, so they are negated to move the image
            // with the finger.
            mImage.onDetectorTouchScroll(-distanceX, -distanceY);
            invalidate();
            Log.i("b364", "---->e1:" + e1.getAction() + " e2:" + e2.getAction());
            return true;
        }
    }

    /**
     * 画笔类
     */
    public static class Pen extends IMGPath {
        /**
         * Integer.MIN_VALUE marks the absence of an identity, and both reset methods restore it.
         */
        private int identity = Integer.MIN_VALUE;

        public Pen() {
            super();
        }

        public void reset() {
            path.reset();
            identity = Integer.MIN_VALUE;
        }

        public void reset(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            identity = Integer.MIN_VALUE;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public boolean isIdentity(int identity) {
            return this.identity == identity;
        }

        public void lineTo(float x, float y) {
            path.lineTo(x, y);
        }

        public boolean isEmpty() {
            return path.isEmpty();
        }

        public IMGPath toPath() {
            // Copying into a new Path keeps the saved stroke intact when this pen is reset and
            // reused, and mode, colour and width go along with it.
            return new IMGPath(new android.graphics.Path(path), getMode(), getColor(), getWidth());
        }
    }

    public void setView(ImageView imageView1x) {
        this.imageView1x = imageView1x;
    }

    /**
     * Finds the height of the system bar as the real display height minus the usable display
     * height, calling getRealMetrics through reflection; it returns 0 if that call throws. For
     * example, 2400 - 2280 gives 120.
     */
    public static int getVirtualBarHeight(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginal(boolean original) {
        // Takes effect on the next crop ratio call, not on the current frame.
        isOriginal = original;
        this.mImage.setOriginal(original);
    }
}
