package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * GridLayout of card items that can draw 1px lines between its cells, like NestGridView.
 */
public class NestGridLayout extends GridLayout {

    private final Paint mDividerPaint = new Paint();
    private boolean mShowDivide;

    public NestGridLayout(Context context) {
        this(context, null);
    }

    public NestGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDividerPaint.setColor(Color.parseColor("#E5E5E5"));
        mDividerPaint.setStrokeWidth(1);
    }

    public void setShowDivide(boolean showDivide) {
        mShowDivide = showDivide;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mShowDivide) {
            return;
        }
        int columns = getColumnCount() > 0 ? getColumnCount() : 1;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (++visible % columns != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mDividerPaint);
            }
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mDividerPaint);
        }
    }
}
