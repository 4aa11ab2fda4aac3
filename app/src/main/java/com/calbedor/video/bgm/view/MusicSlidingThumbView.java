/*
 * A plain view, drawn only by its background drawable, that serves as a thumb a parent control
 * moves and hit-tests. Its width is forced to a pixel size, 114dp by default. It also keeps its
 * own pressed flag and a tick index for the owner to read and write.
 */
package com.calbedor.video.bgm.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class MusicSlidingThumbView extends View {
    private Drawable mThumbDrawable;
    private int mWidth;
    private Context mContext;
    private boolean mPressed;
    private int mTickIndex;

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
        // The default width is 114dp converted to pixels for this screen. setThumbWidth later
        // replaces it with a raw pixel value.
        mWidth = ScreenUtils.dpToPxInt(mContext, 114.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always exactly mWidth whatever the parent offers; height is measured normally.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    public void setThumbWidth(int width) {
        mWidth = width;
        // The new width is applied by onMeasure in the layout pass requested here.
        requestLayout();
        invalidate();
    }

    public int getThumbWidth() {
        return mWidth;
    }

    public void setThumbDrawable(Drawable mThumbDrawable) {
        this.mThumbDrawable = mThumbDrawable;
        setBackground(mThumbDrawable);
    }

    /**
     * x and y must be in the parent's coordinates, since getHitRect reports bounds relative to the
     * parent.
     */
    public boolean inInTarget(int x, int y) {
        Rect rect = new Rect();
        this.getHitRect(rect);
        return rect.contains(x, y);
    }

    /**
     * The pressed state is a plain flag that never reaches View, so setting it does not change the
     * background's drawable state.
     */
    @Override
    public boolean isPressed() {
        return mPressed;
    }

    @Override
    public void setPressed(boolean pressed) {
        this.mPressed = pressed;
    }

    /**
     * Returns the value last given to setTickIndex, or 0 if it was never set.
     */
    public int getRangeIndex() {
        return mTickIndex;
    }

    public void setTickIndex(int index) {
        mTickIndex = index;
    }
}
