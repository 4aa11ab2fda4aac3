/*
 * Base for managers that add one overlay view to the system WindowManager and later remove it.
 * Subclasses set windowManager and wmParams in createFloatWindow and supply the view through
 * getFloatView. show then adds that view with those params and sets hasShown. hide or
 * removeFloatWindowManager take the view out and clear the flag. hasShown stops show from adding
 * the same view twice while it is up.
 */
package com.calbedor.floatingball.manager;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.floatingball.utils.L;
import com.calbedor.mainlib.common.util.LogUtil;

public abstract class BaseFloatWindowManager {

    WindowManager windowManager;
    WindowManager.LayoutParams wmParams;
    boolean hasShown = false;
    boolean isAdded = false;

    /**
     * Looks up the system service only on the first call and caches it in the field.
     */
    WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Picks the overlay window type by API level: 26 and up gets TYPE_APPLICATION_OVERLAY, 24 and
     * 25 get TYPE_PHONE, and older levels get TYPE_TOAST. It writes the choice into wmParams as
     * well as returning it, so wmParams must already exist.
     */
    protected int getWMType(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {  // O
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 24) {  //7.0
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            context.getPackageName();
            context.getPackageManager();
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return wmParams.type;
    }

    public abstract View createFloatView(Context context);

    public abstract void createFloatWindow(Context context);

    public void show(int flag) {
        L.e("FloatWindowManager show " + getFloatViewTag());
        try {
            if (!hasShown) {
                // Below API 24, a manager tagged TransparentFloatManager gets TYPE_PHONE instead
                // of the TYPE_TOAST that getWMType gives there.
                if ("TransparentFloatManager".equals(getFloatViewTag())) {
                    if (Build.VERSION.SDK_INT < 24) {
                        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                    windowManager.addView(getFloatView(), wmParams);
                } else {
                    windowManager.addView(getFloatView(), wmParams);
                }
            }
            // Reached only if addView returns. When it throws, the catch logs the error and
            // hasShown keeps its old value.
            hasShown = true;
        } catch (Exception e) {
            L.e("show Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public abstract String getFloatViewTag();

    public void hide() {
        L.e("FloatWindowManager hide " + getFloatViewTag());
        if (hasShown) {
            // Removal is tried only while the view still has a parent. A removal error is logged,
            // and hasShown is cleared in every case.
            if (getFloatView() != null) {
                if (getFloatView().getParent() != null) {
                    try {
                        windowManager.removeViewImmediate(getFloatView());
                    } catch (Exception e) {
                        LogUtil.e("----------->移除view失败");
                        e.printStackTrace();
                    }
                }
            }
        }
        hasShown = false;
    }

    public boolean isShown() {
        return hasShown;
    }

    /**
     * Below API 19 attachment cannot be queried, so it is assumed. Like hide, this clears
     * hasShown.
     */
    public void removeFloatWindowManager() {
        boolean isAttachedToWindow;
        if (Build.VERSION.SDK_INT >= 19) {
            // getFloatView must return a view here, because it is checked for attachment before
            // hasShown is tested.
            isAttachedToWindow = getFloatView().isAttachedToWindow();
        } else {
            isAttachedToWindow = true;
        }
        if (hasShown && isAttachedToWindow) {
            if (windowManager != null) {
                windowManager.removeView(getFloatView());
            }
        }
        hasShown = false;
    }

    public abstract View getFloatView();
}
