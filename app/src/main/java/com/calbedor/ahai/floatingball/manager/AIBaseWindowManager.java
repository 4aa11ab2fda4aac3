/*
 * Base for a floating overlay window. The constructor first caches the system WindowManager, then
 * has the subclass build its layout params through createFloatWindow and its view through
 * createFloatView. show attaches the subclass's view with those params, and hide and
 * removeFloatWindowManager detach it. All three use hasShown so the view is not added twice and
 * not removed when it was never added. getWMType writes into wmParams, so the subclass must create
 * wmParams before calling it.
 */
package com.calbedor.ahai.floatingball.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.floatingball.utils.L;

public abstract class AIBaseWindowManager {

    /**
     * Set true once show has passed its addView step, and cleared by hide or
     * removeFloatWindowManager.
     */
    boolean hasShown = false;
    boolean isAdded = false;
    WindowManager.LayoutParams wmParams;
    WindowManager windowManager;

    /**
     * Order matters: windowManager is cached before createFloatWindow so subclass code can use it,
     * and the window params are built before the view.
     */
    public AIBaseWindowManager(Context context) {
        getWindowManager(context);
        createFloatWindow(context);
        createFloatView(context);
    }

    public abstract void createFloatWindow(Context context);

    public abstract View createFloatView(Context context);

    public abstract View getFloatView();

    public abstract String getFloatViewTag();

    /**
     * 获取WindowManager
     */
    WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Writes the chosen type into wmParams as a side effect and returns it. API 26 and up gets
     * TYPE_APPLICATION_OVERLAY and API 24–25 gets TYPE_PHONE. Older releases get TYPE_PHONE only
     * when SYSTEM_ALERT_WINDOW is granted, and TYPE_TOAST otherwise.
     */
    protected int getWMType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            String packageName = context.getPackageName();
            boolean isGetPermission = context.getPackageManager().checkPermission(
                    Manifest.permission.SYSTEM_ALERT_WINDOW, packageName)
                    == PackageManager.PERMISSION_GRANTED;
            if (isGetPermission) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        return wmParams.type;
    }

    public void show() {
        L.e("FloatWindowManager show " + getFloatViewTag());
        // If addView throws, control jumps to catch and skips the assignment below, so hasShown
        // stays false and a later show tries again.
        try {
            if (!hasShown) {
                windowManager.addView(getFloatView(), wmParams);
            }
            hasShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            L.e("FloatWindowManager add " + getFloatViewTag());
            // The parent check skips removal for a view that is not attached. hasShown is cleared
            // after the try, even when removal throws.
            if (hasShown) {
                View view = getFloatView();
                if (view != null) {
                    if (view.getParent() != null) {
                        windowManager.removeViewImmediate(getFloatView());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hasShown = false;
    }

    public void removeFloatWindowManager() {
        // This local flag is separate from the isAdded field, and the field is left unchanged.
        // Before KitKat the view is assumed to be attached. hasShown is reset at the end.
        boolean isAdded = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAdded = getFloatView().isAttachedToWindow();
        }
        if (hasShown && isAdded) {
            if (windowManager != null) {
                windowManager.removeView(getFloatView());
            }
        }
        hasShown = false;
    }


}
