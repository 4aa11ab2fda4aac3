package com.calbedor.uikit.floating.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.uikit.floating.iface.CustomCreateFloatingView;
import com.calbedor.uikit.floating.view.BaseBottomFloatView;
import com.calbedor.uikit.floating.view.BottomFloatView;

/**
 * 底部添加/删除浮窗区域：the target in the lower right corner that shows while a ball or a page is
 * dragged. It is added to the window once and then only shown and hidden.
 */
public class BottomFloatWindowManager extends BaseFloatWindowManager {

    private BaseBottomFloatView bottomView;

    @Override
    public void createFloatWindow(Context context, CustomCreateFloatingView callback) {
        getWindowManager(context);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        // The target never takes touches or focus; the dragged view decides where it is.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        wmParams.gravity = Gravity.END | Gravity.BOTTOM;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View view = callback != null ? callback.createBottomFloatView(context) : null;
        bottomView = view instanceof BaseBottomFloatView ? (BaseBottomFloatView) view
                : (BaseBottomFloatView) createFloatView(context);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public View createFloatView(Context context) {
        return new BottomFloatView(context);
    }

    public void addView() {
        if (!isAdded && bottomView != null) {
            windowManager.addView(bottomView, wmParams);
            hasShown = true;
            isAdded = true;
        }
    }

    public void removeView() {
        if (isAdded) {
            windowManager.removeView(bottomView);
            isAdded = false;
            hasShown = false;
        }
    }

    /**
     * The view stays in the window; only its visibility changes.
     */
    @Override
    public void show(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    private void setVisibility(final int visibility) {
        if (bottomView == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            bottomView.post(new Runnable() {
                @Override
                public void run() {
                    bottomView.setVisibility(visibility);
                }
            });
        } else {
            bottomView.setVisibility(visibility);
        }
    }

    /**
     * Marks the target focused while the dragged view is over it.
     */
    public void changeBottomViewState(boolean isFocus) {
        if (bottomView != null) {
            bottomView.changeBottomViewState(isFocus);
        }
    }

    public void changeBottomView(boolean isFocus) {
        changeBottomViewState(isFocus);
    }

    /**
     * The squared radius of the target, for a squared-distance test.
     */
    public int getArea() {
        return bottomView == null ? 0 : bottomView.getArea();
    }

    public int getBottomRadius() {
        return (int) Math.sqrt(getArea());
    }

    @Override
    public View getFloatView() {
        return bottomView;
    }

    @Override
    public String getFloatViewTag() {
        return "BottomFloatView";
    }
}
