/*
 * Base for managers that put one floating view into the system window layer through WindowManager.
 * Subclasses build the view and supply wmParams; show adds the view once and sets hasShown, while
 * hide and removeFloatWindowManager take it out and clear the flag, so repeated show calls never
 * add it twice. getWMType writes into wmParams, so wmParams must already exist. getWindowManager
 * caches the service lazily, but show and hide read the field directly, so windowManager must be
 * set before they run.
 */
package com.calbedor.ahai.floatingball.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.floatingball.utils.L;

public abstract class AIBaseFloatWindowManager {
    WindowManager windowManager;
    WindowManager.LayoutParams wmParams;
    /**
     * True once addView has succeeded; cleared by both removal paths.
     */
    boolean hasShown = false;
    boolean isAdded = false;

    WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    protected int getWMType(Context context) {
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= 26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 24) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            boolean botaoactivate;
            String packName = context.getPackageName();
            if (context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, packName) == PackageManager.PERMISSION_GRANTED) {
                botaoactivate = true;
            } else {
                botaoactivate = false;
            }
            // Below API 24, a toast window is used when overlay permission isn't granted.
            if (botaoactivate) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        return wmParams.type;
    }

    public abstract void createFloatWindow(Context context);

    public abstract View createFloatView(Context context);

    public abstract View getFloatView();

    public abstract String getFloatViewTag();

    public void show(int visibility) {
        L.e("FloatWindowManager show " + getFloatViewTag());
        try {
            if (!hasShown) {
                windowManager.addView(getFloatView(), wmParams);
            }
            // Reached only if addView didn't throw, so a failed add can be retried on the next
            // call.
            hasShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            L.e("FloatWindowManager add " + getFloatViewTag());
            if (hasShown) {
                if (getFloatView() != null){
                    // Removal is skipped when the view has no parent; hasShown is cleared even if
                    // removal throws.
                    if (getFloatView().getParent() != null){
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
        boolean value = true;
        // isAttachedToWindow exists only from API 19; below that the view is assumed attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            value = getFloatView().isAttachedToWindow();
        }
        if (hasShown && value && windowManager != null) {
            windowManager.removeView(getFloatView());
        }
        hasShown = false;
    }
}
