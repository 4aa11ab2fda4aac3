package com.calbedor.common.player.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A video cover whose two bottom corners can be drawn rounded.
 */
public class VideoBottomRoundCornerImageView extends AHVideoImageView {

    private static final float RADIUS_DP = 4f;

    private boolean mShowBottomRoundCorner;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public VideoBottomRoundCornerImageView(Context context) {
        super(context);
    }

    public VideoBottomRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBottomRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowBottomRoundCorner(boolean show) {
        if (mShowBottomRoundCorner != show) {
            mShowBottomRoundCorner = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowBottomRoundCorner) {
            super.onDraw(canvas);
            return;
        }
        float r = RADIUS_DP * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, new float[]{0, 0, 0, 0, r, r, r, r}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
