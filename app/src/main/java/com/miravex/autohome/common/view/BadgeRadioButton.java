/*
 * Radio button that can paint a filled dot over its usual content. The dot's color, radius and
 * offset come from setters, and onDraw paints it only while the latest toggle call was showBadge
 * rather than hideBadge. Each setter invalidates the view so the change shows on the next draw.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.miravex.autohome.R;

public class BadgeRadioButton  extends RadioButton{

    /**
     * Dot radius in canvas pixels, used as-is by drawCircle.
     */
    private int radius = 5;
    private int paddingHorizontal = 0;
    private int paddingVertical = 0;

    private Paint paint = new Paint();
    private boolean isShowBadge = false;

    public BadgeRadioButton(Context context) {
        super(context);
        initBadge();
    }

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBadge();
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBadge();
    }

    /**
     * 初始化圆点Paint
     */
    private void initBadge() {
        // Starting dot color from resources; setBadgeColor overrides it later.
        paint.setColor(getResources().getColor(R.color.c_ff1100));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (isShowBadge) {
            // Center is offset from the middle by the badge padding plus the view's own right and
            // bottom padding; e.g. width 100, paddingHorizontal 10 and right padding 4 give x =
            // 64.
            int x = getMeasuredWidth() / 2 + paddingHorizontal + getPaddingRight();
            int y = getMeasuredHeight() / 2 + paddingVertical + getPaddingBottom();
            // Drawn after super.onDraw so the dot lies on top of the button's text and drawables.
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    //setter
    public void setBadgeColor(int color){
        paint.setColor(color);
        invalidate();
    }

    public void setBadgeRadius(int radius){
        this.radius = radius;
        invalidate();
    }

    public void setBadgePadding(int paddingHorizontal,int paddingVertical){
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
        invalidate();
    }

    /**
     * 显示圆点
     */
    public void showBadge(){
        isShowBadge = true;
        invalidate();
    }

    /**
     * 隐藏圆点
     */
    public void hideBadge(){
        isShowBadge = false;
        invalidate();
    }


}
