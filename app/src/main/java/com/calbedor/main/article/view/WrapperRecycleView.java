/*
 * Decides once per touch gesture whether the gesture is mainly horizontal or vertical, tells the
 * parent whether it may intercept the rest of it, and then hands the event to the normal
 * RecyclerView dispatch. The start point and scrollMode carry over between events and are cleared
 * on up or cancel.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决recycleView 与 横向滑动冲突问题
 */
public class WrapperRecycleView extends RecyclerView {

    private float mTouchDownY = 0;
    private float mTouchDownX = 0;
    private static final int SCROLL_MODE_UNKNOWN = 0;
    //竖直滑动，本身支持
    private static final int SCROLL_MODE_VERTICAL = 1;
    //水平滑动，支持
    private static final int SCROLL_MODE_HORIZONTAL = 2;

    public WrapperRecycleView(Context context) {
        super(context);
    }

    public WrapperRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private int scrollMode = SCROLL_MODE_UNKNOWN;

    //水平滑动 比例值
    private static final float SLOPE_K = 1f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getRawX();
                mTouchDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = Math.abs(ev.getRawY() - mTouchDownY);
                float deltaX = Math.abs(ev.getRawX() - mTouchDownX);
                // The mode is fixed the first time horizontal travel exceeds 10 px: dx 15 with dy
                // 12 gives 1.25, which is horizontal, and dx 15 with dy 20 gives 0.75, which is
                // vertical. With dy 0 the float division gives Infinity, so the gesture counts as
                // horizontal.
                if (scrollMode == SCROLL_MODE_UNKNOWN && Math.abs(deltaX) > 10) {
                    if (deltaX / deltaY > SLOPE_K) {
                        scrollMode = SCROLL_MODE_HORIZONTAL;
                    } else {
                        scrollMode = SCROLL_MODE_VERTICAL;
                    }
                }
                if (scrollMode == SCROLL_MODE_HORIZONTAL) {// 横向滑动
                    // Horizontal mode keeps the parent from intercepting, so this view goes on
                    // receiving the sideways moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (scrollMode == SCROLL_MODE_VERTICAL) {// 纵向滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // ACTION_UP and ACTION_CANCEL reset the state; ACTION_DOWN records the start point but leaves
            // scrollMode as it is.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //重置滑动状态
                mTouchDownY = 0;
                mTouchDownX = 0;
                scrollMode = SCROLL_MODE_UNKNOWN;
                //所有滑动结束 RecycleView 可以进行竖直滑动
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        try {
            // An exception from the normal dispatch is printed, and the event is then reported as
            // not handled.
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            //防止分发异常导致的闪退
            e.printStackTrace();
        }catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
