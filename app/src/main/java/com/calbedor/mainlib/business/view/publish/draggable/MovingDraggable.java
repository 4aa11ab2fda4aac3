/*
 * Drags a view with the finger. On touch-down it records where inside the view the finger landed,
 * and each move places the view so that this offset stays under the finger. On release it reports
 * whether the finger ended somewhere other than where it started.
 */
package com.calbedor.mainlib.business.view.publish.draggable;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 拖拽类
 */

public class MovingDraggable extends BaseDraggable {
    /**
     * Touch-down position relative to the view itself, not the screen. Each move subtracts it so
     * the view does not jump and put its top-left corner under the finger.
     */
    private float mViewDownX;
    private float mViewDownY;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mViewDownX = event.getX();
                mViewDownY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX();
                // Raw coordinates are screen-based. Subtracting the status bar height shifts Y
                // into the space that updateLocation expects; for example, raw Y 500 with a 60px
                // bar and a down offset of 20 gives 420.
                float moveY = event.getRawY() - getStatusBarHeight(); //状态栏高度误差
                updateLocation(moveX - mViewDownX, moveY - mViewDownY);
                break;

            case MotionEvent.ACTION_UP:
                // Returning true consumes the up event, so a drag is not also handled as a click.
                // For example, down at (10,20) and up at (10,20) returns false and lets click
                // handling run.
                return !(mViewDownX == event.getX() && mViewDownY == event.getY());
        }
        return false;
    }

}
