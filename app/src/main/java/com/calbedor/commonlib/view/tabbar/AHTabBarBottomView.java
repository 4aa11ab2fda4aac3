/*
 * A view that draws a single stroked arc, whose length is set by startAnim and whose color is set
 * by setColor. The arc is cut from an oval that starts well above the view, so only its lower edge
 * shows. As the value passed to startAnim drops toward 0, the arc shrinks symmetrically about its
 * bottom point and the whole view fades, becoming invisible at 0.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * 闪光bar
 */
public class AHTabBarBottomView extends View {

    private final Paint paint = new Paint();
    /**
     * Starts as 4 dp and is converted to pixels once in initView.
     */
    private int strokeWidth = 4;
    public final static int MAX_WIDTH = 24;
    public final static int HEIGHT = 10;
    /**
     * MAX_WIDTH converted from dp to pixels.
     */
    public int maxWidthPx = 0;
    private SweepGradient mSweepGradient;
    private final int[] colors = new int[]{0xff0055FF,0xff0055FF};
    private float mAlpha = 1;
    private  int mBottomColor = 0xff0055FF;

    public AHTabBarBottomView(Context context) {
        this(context, null);
    }

    public AHTabBarBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHTabBarBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        maxWidthPx = ScreenUtils.dpToPxInt(getContext(), MAX_WIDTH);
        strokeWidth = ScreenUtils.dpToPxInt(getContext(), strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(mBottomColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The oval reaches 1.2 times the width above the view and ends strokeWidth + 2 px above
        // the bottom, so the stroke stays inside the view.
        RectF oval = new RectF(0, 0 - getMeasuredWidth() * 1.2f, getMeasuredWidth(), getMeasuredHeight() - strokeWidth - 2);
        // Angles run clockwise from 3 o'clock. At alpha 1 the arc starts at 60 and sweeps 60,
        // covering 60 to 120; at 0.5 it covers 75 to 105; both are centred on 90, the bottom of
        // the oval.
        float start = 60 + (1 - mAlpha) * 30;
        float end =  60 - (1 - mAlpha) * 60;
        canvas.drawArc(oval,start, end, false, paint);

    }

    /**
     * Values above 1 are clamped to 1. At 0 or below the view turns INVISIBLE, which keeps its
     * layout space, and mAlpha keeps its previous value.
     */
    public void startAnim(float alpha) {
        if (alpha > 1) alpha = 1;
        if (alpha <= 0) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        this.mAlpha = alpha;
        invalidate();
        setAlpha(alpha);
    }



    public void setColor(int s) {
      mBottomColor = s;
      paint.setColor(mBottomColor);
      invalidate();
    }
}
