package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条：从左画到 当前进度/100 的宽度
 */
public class WebLoadProgressBar extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentProgress;

    public WebLoadProgressBar(Context context) {
        this(context, null);
    }

    public WebLoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mReachedPaint.setColor(Color.BLUE);
    }

    public void setReachedBarColor(int color) {
        mReachedPaint.setColor(color);
        invalidate();
    }

    /**
     * @param progress 0 到 100
     */
    public void setCurrentProgress(int progress) {
        mCurrentProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getCutrrentProgress() {
        return mCurrentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() > 0 ? getWidth() : ((View) getParent()).getWidth();
        float height = getHeight() > 0 ? getHeight() : canvas.getClipBounds().height();
        canvas.drawRect(0, 0, width * mCurrentProgress / MAX_PROGRESS, height, mReachedPaint);
    }
}
