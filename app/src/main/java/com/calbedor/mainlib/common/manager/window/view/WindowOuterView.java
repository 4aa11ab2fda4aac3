/*
 * Wraps a floating window's content. When dragging is enabled for that window, it moves the window
 * with the finger by rewriting the window's layout position and asking the window manager
 * singleton to apply it.
 */
package com.calbedor.mainlib.common.manager.window.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.calbedor.mainlib.common.manager.window.AHFloatWindowManager;
import com.calbedor.mainlib.common.manager.window.bean.FloatWindow;

public class WindowOuterView extends FrameLayout {

    private FloatWindow mFloatWindow;

    /**
     * These hold the window position and the raw screen touch point captured at ACTION_DOWN. Each
     * move is measured from these values rather than from the previous move, so rounding errors do
     * not build up.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;


    public WindowOuterView(Context context, FloatWindow floatWindow) {
        super(context);
        this.mFloatWindow = floatWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mFloatWindow == null || !mFloatWindow.mDragEnabled) {
            return super.dispatchTouchEvent(event);
        }
        if (mFloatWindow.mParams == null) {
            return super.dispatchTouchEvent(event);
        }
        // Example: window at x=100, finger down at rawX=50, finger moved to rawX=80 gives
        // x=100+30=130. Raw screen coordinates are used because the view moves along with the
        // finger.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = mFloatWindow.mParams.x;
                initialY = mFloatWindow.mParams.y;

                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mFloatWindow.mParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                mFloatWindow.mParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                // 更新悬浮球控件位置
                AHFloatWindowManager.getInstance().updateFloatWindow(mFloatWindow.mKey,mFloatWindow.mParams);
                break;

        }
        // Every event is still passed on, so child views keep receiving touches during a drag.
        return super.dispatchTouchEvent(event);
    }
}
