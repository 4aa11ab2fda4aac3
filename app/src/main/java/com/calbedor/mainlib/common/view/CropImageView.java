package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under CropImageLayout's crop frame. The frame is the view less the horizontal
 * padding on the left and right and the vertical padding at the top and bottom. The picture
 * starts scaled to cover the frame, centred, and can be dragged and pinched; clip() gives what
 * the frame shows.
 */
public class CropImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalPadding;
    private int mVerticalPadding;
    /** False until the picture has been fitted to the frame for the current drawable. */
    private boolean mPlaced;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        setImageMatrix(mMatrix);
                        return true;
                    }
                });
    }

    /** Left and right margin of the frame; a change refits the picture on the next layout. */
    public void setHorizontalPadding(int horizontalPadding) {
        if (mHorizontalPadding != horizontalPadding) {
            mHorizontalPadding = horizontalPadding;
            mPlaced = false;
        }
    }

    /** Top and bottom margin of the frame; a change refits the picture on the next layout. */
    public void setVerticalPadding(int verticalPadding) {
        if (mVerticalPadding != verticalPadding) {
            mVerticalPadding = verticalPadding;
            mPlaced = false;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mPlaced = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private void place() {
        Drawable drawable = getDrawable();
        int boxWidth = getWidth() - 2 * mHorizontalPadding;
        int boxHeight = getHeight() - 2 * mVerticalPadding;
        if (mPlaced || drawable == null || boxWidth <= 0 || boxHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.max((float) boxWidth / drawable.getIntrinsicWidth(),
                (float) boxHeight / drawable.getIntrinsicHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(mMatrix);
        mPlaced = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * The part of the picture inside the frame, as a bitmap; null before the view is laid out or
     * when the paddings leave no frame.
     */
    public Bitmap clip() {
        int boxWidth = getWidth() - 2 * mHorizontalPadding;
        int boxHeight = getHeight() - 2 * mVerticalPadding;
        if (boxWidth <= 0 || boxHeight <= 0) {
            return null;
        }
        place();
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        Bitmap result = Bitmap.createBitmap(bitmap, mHorizontalPadding, mVerticalPadding,
                boxWidth, boxHeight);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
