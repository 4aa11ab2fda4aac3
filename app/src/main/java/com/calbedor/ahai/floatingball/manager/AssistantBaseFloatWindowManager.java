/*
 * Base for managers that keep one overlay view in the system WindowManager. A subclass builds
 * wmParams and its view in createFloatWindow, and show, hide and removeFloatWindowManager then add
 * or remove that view through the shared windowManager. hasShown records whether the view is
 * currently added, so repeated show or hide calls don't add or remove it twice.
 */
package com.calbedor.ahai.floatingball.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.floatingball.utils.L;

public abstract class AssistantBaseFloatWindowManager {
    /**
     * Cached by getWindowManager, but show, hide and removeFloatWindowManager read the field
     * directly, so getWindowManager must have run (as in a subclass's createFloatWindow) before
     * them.
     */
    WindowManager windowManager;
    /**
     * Created by the subclass in createFloatWindow; getWMType writes into it, so it must be
     * assigned before getWMType is called.
     */
    WindowManager.LayoutParams wmParams;
    boolean hasShown = false;
    boolean isAdded = false;

    /**
     * 创建悬浮窗
     * @param context
     */
    public abstract void createFloatWindow(Context context);

    /**
     * 创建具体的悬浮窗口
     * @param context
     * @return
     */
    public abstract View createFloatView(Context context);

    public abstract View getFloatView();

    WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    abstract public String getFloatViewTag();

    /**
     * Picks the overlay type by API level: O and above TYPE_APPLICATION_OVERLAY, N up to O
     * TYPE_PHONE, and below N TYPE_PHONE if SYSTEM_ALERT_WINDOW is granted, else TYPE_TOAST. Sets
     * wmParams.type and returns the same value.
     */
    protected int getWMType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上，7.0~8.0
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else { //7.0以下，6.0，5.0
            String pakName = context.getPackageName();
            boolean isAccessPermission = context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", pakName) == PackageManager.PERMISSION_GRANTED;
            if(isAccessPermission){
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }else{
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        return wmParams.type;
    }

    public void show(int type) {
        L.e("FloatWindowManager show " + getFloatViewTag());
        try {
            // If addView throws, the exception is printed and hasShown stays false because the
            // assignment below is skipped.
            if (!hasShown) {
                windowManager.addView(getFloatView(), wmParams);
            }
            hasShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        L.e("FloatWindowManager add " + getFloatViewTag());
        if (hasShown) {
            windowManager.removeViewImmediate(getFloatView());
        }
        hasShown = false;
    }

    public void removeFloatWindowManager() {
        boolean isAttach = true;
        // Before KitKat attachment cannot be queried, so hasShown alone decides. hasShown is
        // cleared here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttach = getFloatView().isAttachedToWindow();
        }
        // The view is removed only when it was shown, is still attached and the window manager
        // exists.
        if (hasShown && isAttach && windowManager != null) {
            windowManager.removeView(getFloatView());
        }
        hasShown = false;
    }
}
