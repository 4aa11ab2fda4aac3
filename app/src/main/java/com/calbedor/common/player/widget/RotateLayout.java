package com.calbedor.common.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows its one child turned by a multiple of 90 degrees, e.g. a dialog kept upright while the
 * video plays turned. Touches are turned back into the child's frame.
 */
public class RotateLayout extends ViewGroup {

    private int mAngle;

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param angle degrees; anything else than a multiple of 90 is rounded down to one
     */
    public void setAngle(int angle) {
        int normalized = ((angle % 360) + 360) % 360 / 90 * 90;
        if (mAngle != normalized) {
            mAngle = normalized;
            requestLayout();
            invalidate();
        }
    }

    private boolean isSideways() {
        return mAngle == 90 || mAngle == 270;
    }

    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChild();
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (isSideways()) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChild();
        if (child == null) {
            return;
        }
        int width = r - l;
        int height = b - t;
        if (isSideways()) {
            child.layout(0, 0, height, width);
        } else {
            child.layout(0, 0, width, height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        switch (mAngle) {
            case 90:
                canvas.translate(getWidth(), 0);
                break;
            case 180:
                canvas.translate(getWidth(), getHeight());
                break;
            case 270:
                canvas.translate(0, getHeight());
                break;
            default:
                break;
        }
        canvas.rotate(mAngle);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mAngle == 0) {
            return super.dispatchTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (mAngle) {
            case 90:
                event.setLocation(y, getWidth() - x);
                break;
            case 180:
                event.setLocation(getWidth() - x, getHeight() - y);
                break;
            default:
                event.setLocation(getHeight() - y, x);
                break;
        }
        boolean handled = super.dispatchTouchEvent(event);
        event.setLocation(x, y);
        return handled;
    }
}
