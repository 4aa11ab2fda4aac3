package com.calbedor.mainlib.business.view.publish.draggable;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.mainlib.business.view.publish.XToast;

/**
 * Base of the drags of an XToast: takes the touches of its view and moves its window.
 */
public abstract class BaseDraggable implements View.OnTouchListener {

    private XToast mToast;

    public void start(XToast toast) {
        mToast = toast;
        toast.getView().setOnTouchListener(this);
    }

    /**
     * The window's y is counted below the status bar, the finger's raw y from the screen's top.
     */
    protected int getStatusBarHeight() {
        Rect frame = new Rect();
        mToast.getView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Moves the window's top-left corner to (x, y).
     */
    protected void updateLocation(float x, float y) {
        WindowManager.LayoutParams params = mToast.getWindowParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = (int) x;
        params.y = (int) y;
        mToast.update();
    }
}
