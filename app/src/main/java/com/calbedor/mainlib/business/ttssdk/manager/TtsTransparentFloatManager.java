/*
 * Manages a transparent overlay window whose only job is to report touches to a listener set from
 * outside. createFloatWindow removes any earlier overlay, builds a new 1x1 window at the top-left
 * and adds it. dispatchShow then grows that window to MATCH_PARENT so it catches touches across
 * the screen, and dispatchHide shrinks it back to 1x1. hide removes it altogether. wmParams,
 * transparentView, windowManager and hasShown are shared by all of these, so dispatchShow and
 * dispatchHide need createFloatWindow to have run first. Every public entry point does nothing
 * below Lollipop.
 */
package com.calbedor.mainlib.business.ttssdk.manager;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.ttssdk.VoicePlayManager;
import com.calbedor.mainlib.business.ttssdk.view.FloatTransparentView;
import com.calbedor.mainlib.common.user.UserHelper;

public class TtsTransparentFloatManager {

    private FloatTransparentView transparentView;
    private WindowManager.LayoutParams wmParams;
    /**
     * True while transparentView is attached to the window manager; it controls whether
     * addToWindow adds the view and whether hideWindow removes it.
     */
    boolean hasShown = false;
    private WindowManager windowManager;
    public static final String TAG = "TtsFloatManager";

    /**
     * Cached after the first call, so a later context passed in reuses the manager obtained from
     * the first one.
     */
    WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public void createFloatWindow(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Removes any view already attached and resets hasShown, so the addToWindow call below
        // attaches the freshly built view.
        hideWindow();
        createFloatWindowInternal(context);
        addToWindow();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createFloatWindowInternal(Context context) {
        windowManager = getWindowManager(context);

        wmParams = new WindowManager.LayoutParams();
        wmParams.type=getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the overlay never takes key input away from the app window beneath it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.START | Gravity.TOP;
        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;
        // Starts at 1x1 pixel, which keeps the window attached while it covers almost nothing
        // until dispatchShow enlarges it.
        wmParams.width = 1;
        wmParams.height = 1;

        transparentView = new FloatTransparentView(context);
        transparentView.setBackgroundColor(Color.TRANSPARENT);

        // The forwarder reads onTouchListener at touch time, so setTouchListener works whether it
        // is called before or after createFloatWindow.
        transparentView.setTouchListener(new FloatTransparentView.FloatTouchListener() {
            @Override
            public void onTouch() {
                 if (onTouchListener != null) {
                    onTouchListener.onTouch();
                    LogUtils.d(TAG, "---> onTouchListener.onTouch()");
                }
            }
        });

    }

    private FloatTransparentView.FloatTouchListener onTouchListener;

    public void setTouchListener(FloatTransparentView.FloatTouchListener touchListener) {
        onTouchListener = touchListener;
    }

    public void dispatchShow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        dispatchShowInternal();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void dispatchShowInternal() {
        if(LogUtils.isDebug)
        LogUtils.d(TAG, "--->dispatchShow wm.width:" + wmParams.width+"--->wm.height:"+wmParams.height);
        // Returns early when both sides are already -1, the value of MATCH_PARENT, to avoid a
        // redundant layout update.
        if (wmParams.width == -1 && wmParams.height == -1) {
            return;
        }
        // MATCH_PARENT makes the window cover the screen to receive touches.
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            LogUtils.d(TAG, "---->dispatchShow success:" + hasShown);
            windowManager.updateViewLayout(transparentView, wmParams);
        } catch (Exception e) {
            // On failure, it calls VoicePlayManager.init with the current activity and retries the
            // update once; a second failure is only logged.
            try {
                VoicePlayManager.getInstance();
                VoicePlayManager.init(UserHelper.getCurrentActivity());
                windowManager.updateViewLayout(transparentView, wmParams);
            } catch (Exception e1) {
                LogUtils.e(TAG, "---->dispatchShow E2:" + e1.getMessage());
                e1.printStackTrace();
            }
            LogUtils.e(TAG, "---->dispatchShow E:" + e.getMessage());

            e.printStackTrace();
        }
    }

    public void dispatchHide() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        dispatchHideInternal();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void dispatchHideInternal() {
        LogUtils.d(TAG, "--->dispatchHide wm.width:" + wmParams.width+"--->wm.height:"+wmParams.height);
        // Already at 1x1, so there is nothing to update.
        if (wmParams.width == 1 && wmParams.height == 1) {
            return;
        }
        wmParams.width = 1;
        wmParams.height = 1;
        try {
            if(LogUtils.isDebug)
            LogUtils.d(TAG, "---->dispatchHide success #isShown:" + hasShown);
            windowManager.updateViewLayout(transparentView, wmParams);
        } catch (Exception e) {
            // Same single retry after VoicePlayManager.init as in dispatchShowInternal; both
            // exceptions are logged.
            try {
                VoicePlayManager.getInstance();
                VoicePlayManager.init(UserHelper.getCurrentActivity());
                windowManager.updateViewLayout(transparentView, wmParams);
            } catch (Exception e1) {
                LogUtils.e(TAG, "--->dispatchHide E2:" + e1.getMessage());
                e1.printStackTrace();
            }
            LogUtils.e(TAG, "--->dispatchHide E:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int getWMType(Context mContext){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else{
                // Below N, the overlay-permission check picks TYPE_PHONE when granted and
                // TYPE_TOAST when not granted below M. Without the permission on M, the type keeps
                // whatever value wmParams already held.
                boolean isPx=false;
                String pkName = mContext.getPackageName();
                int perminssion = mContext.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW,pkName);
                isPx = perminssion == PackageManager.PERMISSION_GRANTED;     // 有权限
                LogUtils.d(TAG,"----->permission:"+isPx);
                if(isPx){//具备悬浮窗权限
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }
        return wmParams.type;
    }

    private void addToWindow() {
        LogUtils.d(TAG, "---->addView transparent  start");
        try {
            if (!hasShown) {
                LogUtils.d(TAG, "---->addView transparent  success");
                windowManager.addView(transparentView, wmParams);
            }
            // Set even when the view was already attached. If addView throws, the flag keeps its
            // previous value, so hideWindow will not try to remove a view that failed to attach.
            hasShown = true;
        } catch (Exception e) {
            LogUtils.d(TAG, "---->addView transparent  e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void hide() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        hideWindow();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void hideWindow() {
        LogUtils.d(TAG, "FloatWindowManager hide ");
        // Removal happens only if the view was attached; hasShown is cleared either way.
        if (hasShown)
        windowManager.removeViewImmediate(transparentView);

        hasShown = false;
    }

}
