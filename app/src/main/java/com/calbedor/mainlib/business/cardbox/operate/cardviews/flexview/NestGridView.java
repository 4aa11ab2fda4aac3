package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 嵌在列表中的GridView：展开全部行（不自己滚动），可在格子之间画分隔线
 */
public class NestGridView extends GridView {

    private final Paint mDividerPaint = new Paint();
    private boolean mShowDivide;

    public NestGridView(Context context) {
        this(context, null);
    }

    public NestGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setColor(Color.parseColor("#E5E5E5"));
        mDividerPaint.setStrokeWidth(1);
    }

    public void setShowDivide(boolean showDivide) {
        mShowDivide = showDivide;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mShowDivide) {
            return;
        }
        int columns = Math.max(1, getNumColumns());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((i + 1) % columns != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mDividerPaint);
            }
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mDividerPaint);
        }
    }
}
