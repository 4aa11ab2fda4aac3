/*
 * Draws an optional filled dot on top of a standard radio button. The setters store the colour,
 * radius, offset or visibility and call invalidate, so the next onDraw repaints. onDraw paints the
 * dot after the button's own content.
 */
package com.miravex.autohome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.miravex.autohome.R;

/**
 * 带小红点的RadioButton
 */

public class BadgeRadioButton extends RadioButton {

    //小圆点半径
    private int radius = 5;
    //小圆点偏移量
    private int paddingHorizontal = 0;
    private int paddingVertical = 0;
    //画笔
    private Paint paint = new Paint();
    //是否显示小红点
    private boolean isShowBadge = false;

    public BadgeRadioButton(Context context) {
        super(context);
        initBadge();
    }

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBadge();
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBadge();
    }

    private void initBadge() {
        //初始化小红点的画笔
        paint.setColor(getResources().getColor(R.color.textcolor07));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot centre is (h + width/2 + paddingRight, v + height/2 + paddingBottom) in pixels,
        // with integer halving. For example, width 100, paddingRight 10 and h 20 give x = 80. With
        // zero offsets and padding, the dot sits at the view centre.
        if (isShowBadge) {
            //显示时, 以控件中心加上偏移量和内边距为圆心画一个小圆点
            canvas.drawCircle(
                    paddingHorizontal + getMeasuredWidth() / 2 + getPaddingRight(),
                    paddingVertical + getMeasuredHeight() / 2 + getPaddingBottom(),
                    radius,
                    paint);
        }
    }

    public void setBadgeColor(int color) {
        paint.setColor(color);
        //刷新
        invalidate();
    }

    /**
     * The radius is passed straight to drawCircle, so it is in pixels rather than dp.
     */
    public void setBadgeRadius(int r) {
        radius = r;
        //刷新
        invalidate();
    }

    public void setBadgePadding(int h, int v) {
        paddingHorizontal = h;
        paddingVertical = v;
        //刷新
        invalidate();
    }

    public void showBadge() {
        isShowBadge = true;
        invalidate();
    }

    public void hideBadge() {
        isShowBadge = false;
        invalidate();
    }
}
