/*
 * Manages a transparent overlay window that idles at 1x1 px in the top-left corner. While
 * dispatchShow is in effect, it covers the whole screen, so any touch on it reaches the listener
 * set with setTouchListener. On API 23 and lower the window is shown and removed instead of only
 * being resized. While shown, a foreground/background listener shrinks the overlay when the app
 * goes to the background and expands it again on return.
 */
package com.calbedor.floatingball.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.floatingball.view.FloatTransparentView;
import com.calbedor.uianalysis.AHUIAnalysis;

/**
 * Desc：透明悬浮view管理
 */
public class TransparentFloatManager extends BaseFloatWindowManager {


    private FloatTransparentView transparentView;
    private WindowManager windowManager;
    private FloatTransparentView.FloatTouchListener onTouchListener;
    private boolean isShown;

    @Override
    public void createFloatWindow(Context context) {
        windowManager = getWindowManager(context);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置窗口初始停靠位置.
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;

        // 设置悬浮框的宽度
        wmParams.width = 1;
        wmParams.height = 1;
        transparentView = new FloatTransparentView(context);
        transparentView.setBackgroundColor(Color.TRANSPARENT);
        transparentView.setTouchListener(new FloatTransparentView.FloatTouchListener() {
            @Override
            public void onTouch() {
                // Reads the field at touch time, so a listener set later still receives touches.
                if (onTouchListener != null) {
                    onTouchListener.onTouch();
                }
            }
        });

    }

    public void setTouchListener(FloatTransparentView.FloatTouchListener touchListener) {
        onTouchListener = touchListener;
    }

    public void dispatchShow() {
        // The listener is registered before expanding; isShown then lets it reapply the expanded
        // or shrunk size on app switches.
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(listener);
        dispatchShowInternal();
        isShown = true;
    }

    private void dispatchShowInternal() {
        // show is called first because, on these levels, dispatchHideInternal removes the window
        // through hide.
        if (Build.VERSION.SDK_INT <= 23) {
            show(View.VISIBLE);
        }
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.updateViewLayout(transparentView, wmParams);
    }

    public void dispatchHide() {
        AHUIAnalysis.getInstance().remAppForeBackSwitchListener(listener);
        dispatchHideInternal();
        isShown = false;
    }

    private void dispatchHideInternal() {
        if (Build.VERSION.SDK_INT <= 23) {
            hide();
        } else {
            wmParams.width = 1;
            wmParams.height = 1;
            windowManager.updateViewLayout(transparentView, wmParams);

        }
    }

    @Override
    public View createFloatView(Context context) {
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

    private final AHUIAnalysis.AppForeBackSwitchListener listener = new AHUIAnalysis.AppForeBackSwitchListener() {
        @Override
        public void onAppSwitchToForeground() {
            // Acts only while isShown is true, so app switches after dispatchHide leave the window
            // as it is.
            if (isShown) {
                dispatchShowInternal();
            }
        }

        @Override
        public void onAppSwitchToBackground() {
            if (isShown) {
                dispatchHideInternal();
            }
        }
    };
}
