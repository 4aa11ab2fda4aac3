/*
 * Turns an activity into a bottom sheet whose height is a percentage of the screen height, read
 * from the launch intent, and manages a full-window mask view. getConfigHeight converts the
 * percentage to pixels. Its result decides the window layout in initActivityHeight, the slide
 * animations and changeToLandscape. showLayerView adds the mask to the decor view and registers
 * lifecycle callbacks that remove it the next time that activity resumes. The mask is held in one
 * static field, so only one mask is tracked at a time.
 */
package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;

public class ActivityHeightUtil {

    /**
     * Shared across activities; set on the UI thread by showLayerView and cleared by
     * clearLayerView.
     */
    private static View sLayerView = null;//遮罩layerView

    public static final String KEY_ACTIVITY_HEIGHT = "key_activity_height";
    public static final String KEY_ACTIVITY_THEME = "key_activity_theme";

    // 设置Activity显示的窗口高度
    public static void initActivityHeight(Activity activity) {

        if (activity == null) {
            return;
        }

        // Edits the window's current LayoutParams and writes them back with setAttributes;
        // dimAmount 0 removes the dim behind the window in both branches.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // 透明度
        params.dimAmount = 0;

        int maxHeight = ScreenUtils.getScreenHeight(activity);

        // 得到配置的高度
        int configHeight = getConfigHeight(activity);
        // A height of 0 (nothing configured), or one at least the screen height, falls back to a
        // full-screen FILL window. Example: 60 percent on a 2000 px screen gives 1200 px, which is
        // docked to the bottom at full width.
        if (configHeight > 0 && configHeight < maxHeight) {

            // 宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 高度
            params.height = configHeight;
            // 位置 下方显示
            params.gravity = Gravity.BOTTOM;

            // The bottom-docked case also applies full-screen flags, which hides the status bar.
            activity.getWindow().setAttributes(params);

            // 隐藏状态栏
            showStatusBar(activity, false);

        } else {

            // 全屏
            params.gravity = Gravity.FILL;

            activity.getWindow().setAttributes(params);
        }


    }

    /**
     * 设置Activity显示的窗口高度
     * @param activity
     * @param height  窗口高度(像素)，不大于0时不处理
     */
    public static void initActivityHeight(Activity activity, int height) {

        if (activity == null) {
            return;
        }

        // Unlike the one-argument overload, this takes pixels directly and never compares them
        // with the screen height.
        if (height <= 0) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
         //透明度
         params.dimAmount = 0;


            // 宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 高度
            params.height = height;
            // 位置 下方显示
            params.gravity = Gravity.BOTTOM;

            activity.getWindow().setAttributes(params);

            // 隐藏状态栏
            showStatusBar(activity, false);

    }

    /**
     * 判断Activity是否显示进入效果
     *
     * @param activity
     * @return true 没有效果
     */
    public static boolean showCreateAnimation(Activity activity) {
        // true is returned when no transition was overridden, meaning the caller keeps the default
        // animation.
        boolean noAnimation = true;
        try {
            int configHeight = getConfigHeight(activity);
            // Any configured percentage above 0 selects the slide-from-bottom transition, even one
            // that initActivityHeight treats as full screen.
            if (configHeight > 0) {
                noAnimation = false;
                activity.overridePendingTransition(R.anim.ahlib_in_from_bottom,
                        R.anim.ahlib_stack_push);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noAnimation;
    }

    /**
     * 判断Activity退出效果
     *
     * @param activity
     * @return true 没有效果
     */
    public static boolean showFinishAnimation(Activity activity) {
        boolean noAnimation = true;
        int configHeight = getConfigHeight(activity);
        if (configHeight > 0) {
            noAnimation = false;
            // overridePendingTransition affects the transition that was just started, so this is
            // meant to be called right after finish().
            activity.overridePendingTransition(R.anim.ahlib_stack_pop,
                    R.anim.ahlib_out_from_bottom);
        }
        return noAnimation;
    }

    // 得到配置的高度，单位像素，传递过来的是百分比，转化为像素
    public static int getConfigHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // The URL query parameter is read after the extras, so it wins when both are present.
        int configHeight = 0;

        // 1.从intent中Bundle得配置
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(KEY_ACTIVITY_HEIGHT)) {
                configHeight = bundle.getInt(KEY_ACTIVITY_HEIGHT);
            }
            // 2.从url参数得配置
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    String heightStr = uri.getQueryParameter(KEY_ACTIVITY_HEIGHT);
                    if (!TextUtils.isEmpty(heightStr)) {
                        // A value that does not parse, such as "abc", is caught and leaves the
                        // height taken from the extras, or 0.
                        configHeight = Integer.parseInt(heightStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Multiplying before dividing keeps precision, and integer division truncates: 33 percent
        // of 1920 px is 63360 / 100 = 633 px. Nothing caps the percentage, so 150 yields 1.5
        // screens.
        return ScreenUtils.getScreenHeight(activity) * configHeight / 100;
    }

    // 显示遮罩层view
    public static void showLayerView(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This already runs on the UI thread, so clearLayerView's own runOnUiThread
                    // runs inline and the previous mask is removed before sLayerView is replaced.
                    clearLayerView(activity);

                    FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
                    if (frameLayout != null) {
                        sLayerView = new View(activity);

                        sLayerView.setBackgroundResource(R.color.ahlib_layer_background);

                        // A MATCH_PARENT child added last to the decor view covers the whole
                        // window above the content.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        frameLayout.addView(sLayerView, lp);

                        // 注册回调
                        registerActivityLifecycleCallbacks(activity);
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清除遮罩层view
    public static void clearLayerView(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
                    // Hides and removes the mask, then nulls the field, so a second call does
                    // nothing.
                    if (frameLayout != null && sLayerView != null) {
                        sLayerView.setVisibility(View.INVISIBLE);

                        frameLayout.removeView(sLayerView);

                        sLayerView = null;
                    }
                }

            });
        } catch (Exception e) { // 防止闪退
            e.printStackTrace();
        }
    }

    /**
     * 修改窗口高度为横屏
     *
     * @return 返回旧高度
     */
    public static int changeToLandscape(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int oldHeight = 0;
        // Only configured sheets change; any other activity gets 0 back and keeps its layout.
        if (getConfigHeight(activity) > 0) {

            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // 透明度
            params.dimAmount = 0;
            // 全屏
            params.gravity = Gravity.FILL;

            // 宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The previous height is in pixels, the same unit the two-argument initActivityHeight
            // accepts.
            oldHeight = params.height;
            // 高度
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            activity.getWindow().setAttributes(params);
        }
        return oldHeight;
    }

    // 注册回调
    private static void registerActivityLifecycleCallbacks(Activity activity) {
        if (activity == null) {
            return;
        }
        // Captured because application-wide callbacks fire for every activity; the identity checks
        // below act only on this one.
        final Activity registerActivity = activity;

        final Application app = activity.getApplication();

        Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removes the mask on the target's next resume and unregisters, so the callback
                // acts only once.
                if (registerActivity == activity) {
                    clearLayerView(activity);

                    // 注销回调
                    if (app != null) {
                        app.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Unregistering on destroy too keeps the callback, and the activity it holds, from
                // staying registered when that activity never resumes again.
                if (registerActivity == activity && app != null) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        };

        // Each showLayerView call registers a new callback; each callback removes itself on resume
        // or destroy of its own activity.
        if (app != null) {
            app.registerActivityLifecycleCallbacks(callback);
        }
    }

    // 设置显示状态栏
    public static void showStatusBar(Activity activity, boolean showStatus) {
        if (activity == null) {
            return;
        }
        // 是否显示状态栏
        if (showStatus) { // 显示
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS shows the status bar and keeps
            // content inside the system bars; the hide branch sets both flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else { // 隐藏
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static boolean isFormTown(Activity activity) {
        if (activity != null && activity instanceof CommBrowserActivity) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    LogUtil.i("town", "isFormTown " + uri.toString());
                    // Only a CommBrowserActivity whose data URI carries key_activity_theme=1
                    // counts; the extras are not consulted.
                    if ("1".equals(uri.getQueryParameter(KEY_ACTIVITY_THEME))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
