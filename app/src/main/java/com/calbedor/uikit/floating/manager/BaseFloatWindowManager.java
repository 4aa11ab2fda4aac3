package com.calbedor.uikit.floating.manager;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.uikit.floating.iface.CustomCreateFloatingView;

/**
 * Base for views added through WindowManager. hasShown records whether this manager added its
 * view. Subclasses set wmParams in createFloatWindow, before show.
 */
public abstract class BaseFloatWindowManager {

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams wmParams;
    protected boolean hasShown = false;
    protected boolean isAdded = false;

    protected WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Writes the type into wmParams as well as returning it, so wmParams must already exist.
     */
    protected int getWMType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return wmParams.type;
    }

    public abstract View createFloatView(Context context);

    /**
     * callback, if given, builds the views instead of the default ones.
     */
    public abstract void createFloatWindow(Context context, CustomCreateFloatingView callback);

    /**
     * Adds the view only once. If addView throws, hasShown stays false, so a later call retries.
     */
    public void show(int flag) {
        try {
            if (!hasShown) {
                windowManager.addView(getFloatView(), wmParams);
            }
            hasShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract String getFloatViewTag();

    public void hide() {
        if (hasShown && getFloatView() != null && getFloatView().getParent() != null) {
            try {
                windowManager.removeViewImmediate(getFloatView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hasShown = false;
    }

    public boolean isShown() {
        return hasShown;
    }

    public abstract View getFloatView();
}
