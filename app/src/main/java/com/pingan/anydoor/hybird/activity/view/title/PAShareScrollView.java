/*
 * HorizontalScrollView that, when its child is scrolled to either end, drags the child by half the
 * finger movement and animates it back on release. onFinishInflate captures the first child;
 * without one, touches go to the default handling. originalBounds records the child's layout at
 * the first edge drag and also serves as the "moved" flag. touchEnabled blocks touch handling
 * while the return animation runs.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * 滑到边缘时带回弹效果的横向滚动视图
 */
public class PAShareScrollView extends HorizontalScrollView {

    private View childView;// 孩子View
    private Rect originalBounds = new Rect();// 记录ViewGroup中Item的原位置
    private boolean touchEnabled = true;// 是否处理触摸事件
    private float lastTouchX = 0.0f;// 记录最后一次触摸事件的横坐标

    public PAShareScrollView(Context context) {
        super(context);
    }

    public PAShareScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only a child present after inflation is used; children added in code later are not
            // picked up.
            childView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.childView == null) {
            return super.onTouchEvent(ev);
        } else {
            handleTouch(ev);
            // Consumes every event once a child exists, even while handleTouch ignores input
            // during the animation.
            return true;
        }
    }

    /**
     * ACTION_DOWN：记录按下新坐标<br>
     * ACTION_MOVE：记录移动差值，layout到新位置（初次滑动时，记录原位置）<br>
     * ACTION_UP：复位<br>
     */
    private void handleTouch(MotionEvent ev) {
        if (touchEnabled == false) {
            return;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = ev.getX();
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero lastTouchX means no previous point, so that move gives an offset of 0.
                // The offset is previous minus current x: moving the finger 10 px left gives +10
                // and shifts the child 5 px left.
                float xDistance = lastTouchX == 0.0f ? ev.getX() : lastTouchX;
                float curX = ev.getX();
                int offSet = (int) (xDistance - curX);
                lastTouchX = curX;

                if (isAtEdge()) {
                    // 如果是Item在初始位置，记录初始位置
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(childView.getLeft(), childView
                                .getTop(), childView.getRight(), childView
                                .getBottom());
                    }
                    // Shifts the child horizontally by half the offset without changing its size,
                    // then still passes the event on so normal scrolling continues.
                    childView.layout(childView.getLeft() - offSet / 2,
                            childView.getTop(), childView.getRight() - offSet
                                    / 2, childView.getBottom());
                    super.onTouchEvent(ev);
                } else {
                    super.onTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_UP:
                // 松开手指时复位，还原初始位置
                lastTouchX = 0;
                // Only a drag that reached an edge recorded bounds, so ordinary scrolls end
                // without an animation.
                if (isMoved()) {
                    animateBack();
                }
                super.onTouchEvent(ev);
                break;
            default:
                super.onTouchEvent(ev);
                break;
        }
    }

    /**
     * ViewGroup中Item复位动画
     */
    private void animateBack() {
        // Animates by minus the child's current left, ending at x 0 in the parent, and by the
        // difference back to the stored top, which is 0 since drags move only horizontally.
        TranslateAnimation trans = new TranslateAnimation(0, -childView.getLeft(), 0, originalBounds.top
                - childView.getTop());
        trans.setDuration(200);
        trans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Blocks handleTouch so a new drag cannot shift the child mid-animation.
                touchEnabled = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 清空动画，以免当重置已滑动的ViewGroup容器时，仍然出现位移动画
                childView.clearAnimation();
                // The translation only moves the drawing, so the recorded layout is applied here
                // to put the child where the animation left it.
                childView.layout(originalBounds.left, originalBounds.top,
                        originalBounds.right, originalBounds.bottom);

                // 复位
                originalBounds.setEmpty();
                touchEnabled = true;
            }
        });
        childView.startAnimation(trans);
    }

    /**
     * Item是否被移动了
     */
    private boolean isMoved() {
        return !originalBounds.isEmpty();
    }

    /**
     * ViewGroup中Item是否滑动到了边缘，不能滑动
     */
    private boolean isAtEdge() {
        // offset is the largest scrollX: for a 1000-wide child in a 400-wide view the edges are
        // scrollX 0 and 600; a child narrower than the view gives a negative offset, so only 0
        // matches.
        int offset = this.childView.getMeasuredWidth() - this.getWidth();
        int scrollDistance = getScrollX();
        return scrollDistance == 0 || scrollDistance == offset;
    }


}
