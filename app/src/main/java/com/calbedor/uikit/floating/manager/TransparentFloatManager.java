/*
 * Manages a transparent overlay window that stays 1x1 while idle and stretches to full screen on
 * dispatchShow to catch touches. Those touches go to the listener set with setTouchListener.
 * createFloatWindow must run first, because it builds the layout params and the view that the
 * dispatch methods later resize through the WindowManager. On API levels up to M, showing and
 * hiding also go through the base class show and hide.
 */
package com.calbedor.uikit.floating.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.calbedor.uikit.floating.iface.CustomCreateFloatingView;
import com.calbedor.uikit.floating.view.FloatTransparentView;

public class TransparentFloatManager extends BaseFloatWindowManager {
    private FloatTransparentView transparentView;
    private WindowManager windowManager;
    private FloatTransparentView.FloatTouchListener onTouchListener;
    private boolean isShown;

    @Override
    public void createFloatWindow(Context applicationContext, CustomCreateFloatingView callback) {
        windowManager = getWindowManager(applicationContext);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = getWMType(applicationContext);
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the other windows even while the overlay covers
        // the screen.
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;
        // Starting at 1x1 keeps the overlay from blocking the screen until dispatchShow enlarges
        // it.
        wmParams.width = 1;
        wmParams.height = 1;
        transparentView = new FloatTransparentView(applicationContext);
        transparentView.setBackgroundColor(Color.TRANSPARENT);
        // onTouchListener is read on every touch, so setTouchListener works before or after
        // creation, and touches are dropped while it is null.
        transparentView.setTouchListener(new FloatTransparentView.FloatTouchListener() {
            @Override
            public void onTouch() {
                if (onTouchListener != null) {
                    onTouchListener.onTouch();
                }
            }
        });
    }

    public void setTouchListener(FloatTransparentView.FloatTouchListener listener) {
        onTouchListener = listener;
    }

    public void dispatchShow() {
        dispatchShowInternal();
        isShown = true;
    }

    private void dispatchShowInternal() {
        // On M and lower, the base show(0) runs before the resize. On every version the view is
        // then set to MATCH_PARENT through updateViewLayout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            show(0);
        }
        wmParams.width = LayoutParams.MATCH_PARENT;
        wmParams.height = LayoutParams.MATCH_PARENT;
        windowManager.updateViewLayout(transparentView, wmParams);
    }

    public void dispatchHide() {
        dispatchHideInternal();
        isShown = false;
    }

    private void dispatchHideInternal() {
        // On M and lower the base hide is used. Later versions shrink the window back to 1x1
        // instead, so the view stays in the window manager.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            hide();
        } else {
            wmParams.width = 1;
            wmParams.height = 1;
            windowManager.updateViewLayout(transparentView, wmParams);
        }
    }

    /**
     * Returns the view built in createFloatWindow, which is null if that method has not run yet.
     */
    @Override
    public View createFloatView(Context applicationContext) {
        return transparentView;
    }

    @Override
    public View getFloatView() {
        return transparentView;
    }

    @Override
    public String getFloatViewTag() {
        return "TransparentFloatManager";
    }
}
