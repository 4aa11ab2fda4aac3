/*
 * A fixed-width handle drawn with a supplied drawable as its background. MusicSlidingView creates
 * it, moves it with setX, asks inInTarget whether a touch hit it, and stores its own pressed flag
 * and current tick index on it. Its width starts at 114dp and changes through setThumbWidth.
 */
package com.calbedor.video.bgm;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * 描述: 滑动Thumb View
 */

public class MusicSlidingThumbView extends View {

    private Drawable mThumbDrawable;
    private Context mContext;

    private int mWidth;

    private int mTickIndex;

    private boolean mPressed;

    public MusicSlidingThumbView(Context context) {
        super(context);
        initView(context);
    }

    public MusicSlidingThumbView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicSlidingThumbView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mWidth = ScreenUtils.dpToPxInt(mContext, 114);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the width to mWidth and the height to whatever the parent offers, then sizes the
        // drawable to match; setThumbDrawable must have run before the first measure, since
        // mThumbDrawable is used here.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
        mThumbDrawable.setBounds(0, 0, mWidth, getMeasuredHeight());
    }

    /**
     * Requests the layout pass in which onMeasure applies the new width.
     */
    public void setThumbWidth(int width) {
        this.mWidth = width;
        requestLayout();
        invalidate();
    }

    public int getThumbWidth() {
        return mWidth;
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        this.mThumbDrawable = thumbDrawable;
        this.setBackground(mThumbDrawable);
    }


    /**
     * getHitRect gives the rectangle in the parent's coordinates, so x and y must be in the
     * parent's coordinate space, as MusicSlidingView's touch handler passes them.
     */
    public boolean inInTarget(int x, int y) {
        Rect rect = new Rect();
        this.getHitRect(rect);
        return rect.contains(x, y);
    }

    @Override
    public boolean isPressed() {
        return mPressed;
    }

    /**
     * The flag lives in its own field and the View implementation is not called; the slider uses
     * it only to remember that a drag began on the thumb.
     */
    @Override
    public void setPressed(boolean pressed) {
        this.mPressed = pressed;
    }

    public int getRangeIndex() {
        return mTickIndex;
    }

    public void setTickIndex(int tickIndex) {
        this.mTickIndex = tickIndex;
    }

}
