/*
 * Keeps one FloatWindow record per FloatWindowKey and uses the system WindowManager to attach,
 * move, hide and detach a floating wrapper view for each key. init must run first: it obtains the
 * WindowManager and hooks the lifecycle and page-change callbacks in FloatWindowUtil. Those
 * callbacks call showAllWindow, which shows each created window only while the current page is in
 * its white list and hides it otherwise. createFloatWindow moves a caller's view into a
 * WindowOuterView and stores the view, params and visibility in the record, which
 * updateFloatWindow, showWindow and removeFloatWindow then read and change, reporting each change
 * to the record's listener through switchState.
 */
package com.calbedor.mainlib.common.manager.window;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calbedor.mainlib.common.manager.window.bean.FloatWindow;
import com.calbedor.mainlib.common.manager.window.bean.FloatWindowKey;
import com.calbedor.mainlib.common.manager.window.view.WindowOuterView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AHFloatWindowManager {
    private static final String Tag = AHFloatWindowManager.class.getSimpleName();


    /**
     * Records are created on first lookup by getFloatWindow and are never taken out of the map, so
     * white lists and listeners registered for a key outlive the window itself.
     */
    private HashMap<FloatWindowKey, FloatWindow> mKeyWindowMap = new HashMap<>();

    /**
     * Stays null until init gets a non-null Application; create, update and remove do nothing
     * while it is null.
     */
    private WindowManager mWindowManger;


    /**
     * Backed by the holder class below, so the instance is built on the first call.
     */
    public static AHFloatWindowManager getInstance() {
        return AHFloatWindowManager.SINGLETON.INSTANCE;
    }

    /**
     * 在Application onCreate 调用 init
     * @param application Application
     */
    public void init(Application application) {

        if (application == null) {
            Log.e(Tag, "Application is null");
            return;
        }

        mWindowManger = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

        // Activity-count callbacks hide all windows when the app goes to the background and show
        // them again on return.
        FloatWindowUtil.registerActivityLifecycleCallbacks(application);

        // Page-change events set the name that isInWhiteList matches against; until one arrives,
        // no window passes the white list.
        FloatWindowUtil.registerUIAnalysisCurrActivityChange();
    }

    /**
     * 注册白名单
     * @param activity 注册的activity,需要在此Activity onResume 里调用
     * @param activityPackage Activity的包名
     * @param key FloatWindowKey
     * @param htmlPageName  显示页面的Html页面名称 类似mainlib.CarComparePage
     */
    public void registerWhiteList(Activity activity, String activityPackage, FloatWindowKey key, String htmlPageName) {

        if (activity == null || TextUtils.isEmpty(activityPackage) || key == null || TextUtils.isEmpty(htmlPageName)) {
            return;
        }
        String activityName = activity.getClass().getCanonicalName();
        // Registration happens only when both the calling activity's class name and the page name
        // start with activityPackage; for example, package mainlib with activity mainlib.Foo and
        // page mainlib.CarComparePage passes, while page other.Page is dropped without any
        // message.
        if (!TextUtils.isEmpty(activityName) && activityName.startsWith(activityPackage) && htmlPageName.startsWith(activityPackage)) {
            FloatWindow floatWindow = getFloatWindow(key);
            if(floatWindow != null) {
                floatWindow.registerWhiteList(activityPackage, htmlPageName);
            }
        }

    }

    /**
     * Registers the package with a list of pages to exclude rather than a single page; only the
     * activity class name must start with activityPackage, and the list may be null.
     */
    public void registerWhiteList(Activity activity, String activityPackage, FloatWindowKey key, List<String> excludeHtmlPageList) {

        if (activity == null || TextUtils.isEmpty(activityPackage) || key == null) {
            return;
        }
        String activityName = activity.getClass().getCanonicalName();
        if (!TextUtils.isEmpty(activityName) && activityName.startsWith(activityPackage)) {
            FloatWindow floatWindow = getFloatWindow(key);
            if(floatWindow != null) {
                floatWindow.registerWhiteList(activityPackage, excludeHtmlPageList);
            }
        }

    }

    /**
     * 注册状态监听
     * @param key FloatWindowKey
     * @param floatWindowListener FloatWindowListener
     */
    public void registerListener(FloatWindowKey key,FloatWindowListener floatWindowListener) {
        if (key == null || floatWindowListener == null) {
            return;
        }

        // getFloatWindow creates the record if needed, so a listener can be set before the window
        // exists; a later call replaces the earlier listener.
        FloatWindow floatWindow = getFloatWindow(key);
        if (floatWindow != null) {
            floatWindow.mFloatWindowListener = floatWindowListener;
        }
    }


    /**
     * 创建悬浮按钮
     * @param activity 申请权限使用,传空就不再申请权限
     * @param key FloatWindowKey
     * @param innerView 被包裹的view
     * @param x x轴的位移
     * @param y y轴的位移
     */
    public void createFloatWindow(Activity activity, FloatWindowKey key, View innerView, int x, int y) {

        // Without permission, nothing is created here: the dialog is shown for the given activity,
        // and nothing in this method retries after it closes.
        if (FloatWindowPermission.checkPermission())
        {
            createFloatWindow(key, innerView, x, y);
        }
        else {
            FloatWindowPermission.showPermissionDialog(activity);
        }
    }

    /**
     * 创建悬浮按钮
     * @param key FloatWindowKey
     * @param innerView 被包裹的view
     * @param x x轴的位移
     * @param y y轴的位移
     */
    public void createFloatWindow(FloatWindowKey key, View innerView , int x , int y) {

        //有权限才能创建窗口
        if (!FloatWindowPermission.checkPermission()) {
            return;
        }

        // isAttachedToWindow also returns true for a view already held by any record, so the same
        // view cannot be wrapped twice.
        if (mWindowManger != null
                && key != null
                && innerView != null
                && !isAttachedToWindow(innerView)) {


            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    FloatWindowUtil.getWindowType(),
                    //悬浮窗口不获取焦点
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            //window坐标系是以左上角为原点，坐标向右和向下增大
            //必须是左上
            params.gravity = Gravity.START | Gravity.TOP;
            // With START|TOP gravity, x and y are pixel offsets from the top-left corner; for
            // example, x=0 and y=200 place the window 200 px below the top edge.
            params.x = x;
            params.y = y;

            try {

                FloatWindow floatWindow = getFloatWindow(key);
                // The window is attached only if the current page is already white-listed and the
                // record is not showing one. Otherwise no outer view is stored, and showWindow
                // later returns early because mOuterView is null, so creation has to be called
                // again on an allowed page.
                if (FloatWindowUtil.isInWhiteList(key)
                        && floatWindow != null
                        && !floatWindow.mIsVisible) {
                    WindowOuterView windowOuterView = new WindowOuterView(innerView.getContext(), floatWindow);
                    //先从原父布局中移除
                    ViewGroup oldParent = (ViewGroup) innerView.getParent();
                    // Parent, index and layout params are captured before removal so that a failed
                    // WindowManager.addView can put the view back exactly where it was.
                    int oldIndex = oldParent != null ? oldParent.indexOfChild(innerView) : -1;
                    ViewGroup.LayoutParams oldLayoutParams = innerView.getLayoutParams();
                    if (innerView.getParent() != null) {
                        ((ViewGroup) innerView.getParent()).removeView(innerView);
                    }
                    windowOuterView.addView(innerView);
                    try {
                        mWindowManger.addView(windowOuterView, params);
                    } catch (RuntimeException e) {
                        // Put the inner view back where it was before rethrowing.
                        windowOuterView.removeView(innerView);
                        if (oldParent != null) {
                            oldParent.addView(innerView, oldIndex, oldLayoutParams);
                        }
                        throw e;
                    }

                    // State is stored only after addView succeeds, so a failure leaves the record
                    // unchanged.
                    floatWindow.mOuterView = windowOuterView;
                    floatWindow.mInnerView = innerView;
                    floatWindow.mParams = params;
                    floatWindow.mIsVisible = true;

                    floatWindow.switchState(FloatWindowListener.State.CREATED);
                }
            } catch (Exception ex) {
                // Exceptions, including the rethrown addView failure, are printed rather than
                // passed on to the caller.
                ex.printStackTrace();
            }
        }
    }


    /**
     * 更新悬浮按钮
     *
     * @param key FloatWindowKey
     * @param params WindowManager.LayoutParams
     */
    public void updateFloatWindow(FloatWindowKey key, WindowManager.LayoutParams params) {

        FloatWindow floatWindow = getFloatWindow(key);

        if (floatWindow == null) {
            return;
        }

        View innerView = floatWindow.mInnerView;

        // The attached check passes for the stored inner view because the record holds it.
        if (mWindowManger != null && innerView != null && isAttachedToWindow(innerView)
                && params != null) {
            try {
                //window窗口被隐藏的时候不进行updateViewLayout操作
                if(floatWindow.mIsVisible) {
                    // While hidden, the outer view is not in the WindowManager; the new params are
                    // still saved below, so the next showWindow adds the view with them.
                    mWindowManger.updateViewLayout(floatWindow.mOuterView, params);
                }
                floatWindow.mParams = params;

                floatWindow.switchState(FloatWindowListener.State.UPDATED);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 移除悬浮按钮
     *
     * @param key FloatWindowKey
     */
    public void removeFloatWindow(FloatWindowKey key) {
        FloatWindow floatWindow = getFloatWindow(key);
        if (floatWindow == null) {
            return;
        }

        View innerView = floatWindow.mInnerView;

        if (mWindowManger != null && innerView != null && isAttachedToWindow(innerView)) {
            try {
                //window窗口被隐藏的时候不进行removeViewImmediate操作
                if(floatWindow.mIsVisible) {
                    //立即执行移除
                    mWindowManger.removeViewImmediate(floatWindow.mOuterView);
                }

                // Clearing the record lets a new createFloatWindow for this key pass the attached
                // and visibility checks; the white list is kept.
                floatWindow.mOuterView = null;
                floatWindow.mInnerView = null;
                floatWindow.mParams = null;
                floatWindow.mIsVisible = false;

                floatWindow.switchState(FloatWindowListener.State.REMOVED);

                // The listener is cleared only after REMOVED is reported, so it still receives
                // that event; it must be registered again for the next window.
                floatWindow.mFloatWindowListener = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取LayoutParams
     *
     * @param key FloatWindowKey
     */
    public WindowManager.LayoutParams getWindowLayoutParams(FloatWindowKey key ) {

        FloatWindow floatWindow = getFloatWindow(key);

        if (floatWindow != null) {
            // Null before creation and after removal; a lookup with a new key also adds an empty
            // record.
            return floatWindow.mParams;
        }
        return null;
    }

    /**
     * 不可直接外部调用
     * @param visible 是否显示window
     */
    void showAllWindow(boolean visible) {
        // Called from FloatWindowUtil callbacks; exceptions are caught and printed.
        try {
            Iterator<FloatWindowKey> iterator = mKeyWindowMap.keySet().iterator();
            while (iterator.hasNext()) {
                FloatWindowKey key = iterator.next();
                showWindow(key, visible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示某个windows
     * @param key FloatWindowKey
     * @param visible 是否显示window
     */
    public void showWindow(FloatWindowKey key, boolean visible) {
        if (key == null) {
            return;
        }

        FloatWindow floatWindow = getFloatWindow(key);
        if (floatWindow == null || floatWindow.mOuterView == null) {
            return;
        }

        boolean isShow = floatWindow.mIsVisible;
        // visible=true means show only where allowed: a white-listed hidden window is added back
        // with its stored params, and a shown window whose page is no longer listed is removed.
        if (visible) {
            if (FloatWindowUtil.isInWhiteList(key)) {
                if (!isShow) {
                    mWindowManger.addView(floatWindow.mOuterView, floatWindow.mParams);
                    floatWindow.mIsVisible = true;
                    floatWindow.switchState(FloatWindowListener.State.SHOWING);
                }

            } else {
                if (isShow) {
                    mWindowManger.removeViewImmediate(floatWindow.mOuterView);
                    floatWindow.mIsVisible = false;
                    floatWindow.switchState(FloatWindowListener.State.HIDE);
                }
            }
        } else {
            // visible=false hides any shown window regardless of the white list.
            if (isShow) {
                mWindowManger.removeViewImmediate(floatWindow.mOuterView);
                floatWindow.mIsVisible = false;
                floatWindow.switchState(FloatWindowListener.State.HIDE);
            }
        }
    }

    /**
     * Never returns null for a non-null key: a missing record is created with its key and stored,
     * so every lookup also registers the key.
     */
    FloatWindow getFloatWindow(FloatWindowKey key) {
        FloatWindow floatWindow = null;

        if (key != null) {

            floatWindow = mKeyWindowMap.get(key);
            if (floatWindow == null) {
                floatWindow = new FloatWindow();
                floatWindow.mKey = key;
                mKeyWindowMap.put(key, floatWindow);
            }
        }
        return floatWindow;
    }


    private boolean isAttachedToWindow(View innerView) {
        if (innerView == null) {
            return false;
        }
        boolean attachedToWindow = false;

        // Below API 19, only the record scan below decides.
        if (Build.VERSION.SDK_INT >= 19) {
            attachedToWindow = innerView.isAttachedToWindow();
        }

        //已被某个悬浮窗口持有也视为已添加
        Iterator<FloatWindowKey> iterator = mKeyWindowMap.keySet().iterator();

        // Views are compared by identity, so a view held by any key counts as attached.
        while (iterator.hasNext()) {
            FloatWindowKey key = iterator.next();
            FloatWindow floatWindow = mKeyWindowMap.get(key);
            if (floatWindow != null && floatWindow.mInnerView == innerView) {
                attachedToWindow = true;
                break;
            }
        }
        return attachedToWindow;
    }


    /**
     * Holder class: INSTANCE is built when this class is first loaded, which happens on the first
     * getInstance call.
     */
    private static final class SINGLETON {
        private static final AHFloatWindowManager INSTANCE = new AHFloatWindowManager();
    }


}
