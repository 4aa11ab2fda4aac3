/*
 * Singleton front end that passes attach, detach, show, icon, badge and removal requests for the
 * floating assistant entry on to AsFloatingViewController. The resume, lookup, attach and detach
 * paths first check the controller's isEnable flag and return early when it is off, and attach and
 * detach also return for landscape activities. setBadge, show and remove act only when the
 * caller's sign equals SignHelper's sign of the current time in whole seconds. The inAnim flag
 * stays true while an animated detach transition runs, and show ignores requests during that time.
 */
package com.calbedor.ahai.floatingball;

import com.calbedor.floatingball.FloatWindowInfo;
import android.animation.Animator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;

import com.calbedor.ahai.floatingball.listener.TransitionListener;
import com.calbedor.ahai.floatingball.transition.TransitionsHelper;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.floatingball.utils.SpUtil;
import com.calbedor.ahai.floatingball.view.AssistantFloatLayout;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;

/**
 * 展示和销毁入口
 */
public class AHFloatingBall {
    /**
     * Data type ids that are passed to the controller's attach, detach and remove; assistant and
     * disAssistant always use TYPE_FAVORITE_DATA.
     */
    public static final int TYPE_ALL_DATA = 0;
    public static final int TYPE_CHAT_DATA = 1;
    public static final int TYPE_FAVORITE_DATA = 2;
    public static final int TYPE_ASSISTANT_DATA = 3;
    public static final String ACTION_POSITION_EVENT = "com.calbedor.plugin.assistant.position";
    public static final String ACTION_REMOVE_EVENT = "com.calbedor.plugin.assistant.remove";
    public static final String ACTION_SHOW_EVENT = "com.calbedor.plugin.assistant.show";
    public static final String ACTION_CLICK_EVENT = "com.calbedor.plugin.assistant.click";
    public static final String ACTION_MOVE_EVENT = "com.calbedor.plugin.assistant.move";
    public static final String ACTION_HISTORY_EVENT = "com.calbedor.plugin.assistant.history";
    public static final String ACTION_HIDE_EVENT = "com.calbedor.plugin.assistant.hide";
    /**
     * Set true when the detach transition starts and false after it ends and the controller has
     * refreshed; show() returns early while it is true.
     */
    private boolean inAnim = false;//正在入场动画

    /**
     * volatile so the double-checked lock in instance() cannot publish a partly constructed object
     * to another thread.
     */
    private static volatile AHFloatingBall instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static AHFloatingBall instance() {
        if (instance == null) {
            synchronized (AHFloatingBall.class) {
                if (instance == null) {
                    instance = new AHFloatingBall();
                }
            }
        }
        return instance;
    }

    public boolean isShown() {
        return AsFloatingViewController.instance().isShown();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        L.i("------ AHFloatingBall onConfigurationChanged:" + newConfig.orientation);
    }

    /**
     * When the stored show state is false, resume does nothing, even if the controller is enabled.
     */
    public void onResume(@NonNull Activity activity) {
        L.i("------ AHFloatingBall onResume:" + activity);
        if (AsFloatingViewController.instance().isEnable() && SpUtil.getShowState()) {
            AsFloatingViewController.instance().checkActivity(activity);
        }
    }

    /**
     * Returns false without asking the controller when it is disabled, and setIcon relies on this
     * to skip work.
     */
    public boolean isExist(@NonNull String path) {
        L.i("------ AHFloatingBall isExist schema:" + path);
        if (!AsFloatingViewController.instance().isEnable()) return false;
        return AsFloatingViewController.instance().isExist(path);
    }


    public void assistant(@NonNull Activity activity, @NonNull FloatWindowInfo parentInfo) {
        collect2(TYPE_FAVORITE_DATA, activity, parentInfo);
    }

    public void disAssistant(@NonNull Activity activity, @NonNull String path, boolean enableAnim) {
        discard2(TYPE_FAVORITE_DATA, activity, path, enableAnim);
    }


    /**
     * Order matters: attach registers the data before show(false, 0) makes the entry visible, and
     * the 0 equals View.VISIBLE.
     */
    private void collect2(int dataType, @NonNull Activity activity, @NonNull FloatWindowInfo parentInfo) {
        L.i("------ AHFloatingBall attach badge:" + parentInfo.toString());
        if (!AsFloatingViewController.instance().isEnable()) {
            return;
        }
        // Landscape activities are skipped entirely, so nothing is attached while the screen is
        // rotated.
        if (ScreenUtils.isLandscape(activity)) {
            return;
        }

        AsFloatingViewController.instance().attach(dataType, parentInfo);
        if (AsFloatingViewController.instance().checkPermission(activity)) {
            AsFloatingViewController.instance().show(false, 0);
        } else {
            L.e("AHFloatingBall onTransitionEnd permission not allow!");
            // new Handler() binds to the calling thread's Looper, so this path needs a thread that
            // has one. After 500 ms it asks for permission on whatever activity UserHelper reports
            // as current, which can differ from the argument.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AsFloatingViewController.instance().applyPermission(UserHelper.getCurrentActivity());
                }
            }, 500);
        }

    }


    /**
     * 路由进入
     */
    public void attach2(@NonNull Activity activity) {
        L.i("------ AHFloatingBall attach2");
        if (!AsFloatingViewController.instance().isEnable()) {
            return;
        }
    }

    /**
     * Animated variant of detach: the data is detached first, then the floating layout's
     * transition plays and the refresh waits until the transition ends.
     */
    private void discard(int dataType, @NonNull Activity activity, @NonNull String path, boolean enableAnim) {
        L.i("AHFloatBall ------ AHFloatingBall detach activity:" + activity);
        if (!AsFloatingViewController.instance().isEnable()) {
            return;
        }
        if (ScreenUtils.isLandscape(activity)) {
            L.e("AHFloatBall ------ AHFloatingBall detach activity is landscape, return");
            return;
        }

        AsFloatingViewController.instance().detach(dataType, path);
        if (enableAnim) {
            // 实现小助手消失的动画
            AssistantFloatLayout floatLayout = AsFloatingViewController.instance().getFloatView();
            // With no float view there is nothing to animate, so the refresh is skipped too.
            if (floatLayout == null) {
                L.e("AHFloatBall detach floatLayout is null,return");
                return;
            }
            TransitionsHelper.build().setActivity(activity).setFloatView(floatLayout)
                    // 关闭动画监听
                    .setTransitionListener(new TransitionListener() {
                        @Override
                        public void onTransitionStart(Animator animator, Animation animation, boolean isEnter) {
                            inAnim = true;
                        }

                        @Override
                        public void onTransitionEnd(Animator animator, Animation animation, boolean isEnter) {
                            AsFloatingViewController.instance().refresh();
                            inAnim = false;
                        }
                    }).enter();
        } else {
            // 底下已经做hide操作，没办法
            if (activity instanceof AHFloatWrapperActivity) return;
            AsFloatingViewController.instance().refresh();
        }
    }

    /**
     * Same guards as discard, but without animation: it detaches the data and refreshes at once.
     */
    private void discard2(int dataType, @NonNull Activity activity, @NonNull String path, boolean enableAnim) {
        L.i("AHFloatBall ------ AHFloatingBall detach activity:" + activity);
        if (!AsFloatingViewController.instance().isEnable()) {
            return;
        }
        if (ScreenUtils.isLandscape(activity)) {
            L.e("AHFloatBall ------ AHFloatingBall detach activity is landscape, return");
            return;
        }

        // detach runs before the wrapper check, so the data is removed even when the refresh is
        // skipped.
        AsFloatingViewController.instance().detach(dataType, path);
        // 底下已经做hide操作，没办法
        if (activity instanceof AHFloatWrapperActivity) return;
        AsFloatingViewController.instance().refresh();
    }

    public void setIcon(@NonNull String path, String icon) {
        L.i("AHFloatBall ------ setIcon schema:" + path + " iconUrl:" + icon);
        // isExist is also false when the controller is disabled, so no icon is set in that case.
        if (!isExist(path)) return;
        AsFloatingViewController.instance().setIcon(path, icon);
    }

    public void setBadge(@NonNull String sign, String badge) {
        L.i("AHFloatBall ------ setBadge reqSign:" + sign + " badge:" + badge);
        // The sign is checked against SignHelper's sign of the current time in whole seconds. For
        // example, 12345678 ms becomes "12345", so a sign made in a different second is rejected.
        long currenttime = System.currentTimeMillis();
        currenttime = currenttime / 1000;
        String temStr = SignHelper.getStringSign(String.valueOf(currenttime));
        // A sign that does not match is dropped silently, and only the log line above records the
        // call.
        if (temStr.equals(sign)) {
            AsFloatingViewController.instance().setBadge(badge);
        }
    }

    public void show(@NonNull String sign, boolean show) {
        L.i("AHFloatBall ------ reqSign:" + sign + " show:" + show);
        long currenttime = System.currentTimeMillis();
        currenttime = currenttime / 1000;
        String temStr = SignHelper.getStringSign(String.valueOf(currenttime));
        // Ignored while a detach transition runs; show=true maps to View.VISIBLE and false to
        // View.GONE.
        if (inAnim || !temStr.equals(sign)) return;
        AsFloatingViewController.instance().show(false, show ? View.VISIBLE : View.GONE);
    }

    public void remove(@NonNull String sign, @NonNull int dataType) {
        L.i("AHFloatBall  ------ remove reqSign:" + sign + " type:" + dataType);
        long currenttime = System.currentTimeMillis();
        currenttime = currenttime / 1000;
        // Same per-second sign check as setBadge, and dataType is one of the TYPE_* ids, passed to
        // the controller unchanged.
        String temStr = SignHelper.getStringSign(String.valueOf(currenttime));
        if (temStr.equals(sign)) {
            AsFloatingViewController.instance().remove(dataType);
        }
    }

    /**
     * Delegates to the controller, the same check collect2 makes before showing the entry.
     */
    public boolean checkPermission(@NonNull Activity activity) {
        return AsFloatingViewController.instance().checkPermission(activity);
    }
}
