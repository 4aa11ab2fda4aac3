/*
 * Acts as the host app's entry point to the floating assistant ball and delegates each display
 * decision to the AIFloatingViewController singleton. assistant and newhandassistant hand a model
 * to the controller. If permission allows, they show the ball. They then register four listeners:
 * activity resumes, configuration-change broadcasts, app foreground/background switches and a
 * local remove broadcast. disAssistant and disNewHandAssistant detach the model, store the switch
 * as off and unregister the same four listeners. State kept across calls is this singleton's
 * registration flags, the current configuration receiver and mLocalBroadcastManager, which a mount
 * call must assign before the notify receiver can be registered.
 */
package com.calbedor.ahai.floatingball;

import com.calbedor.floatingball.FloatWindowInfo;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Surface;
import android.view.View;

import com.calbedor.ahai.floatingball.utils.AISpUtil;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.floatingball.utils.PVUtils;
import com.calbedor.ahai.floatingball.utils.SpUtil;
import com.calbedor.ahai.utils.CountPvClickUtil;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uianalysis.AHUIAnalysis;

//host 与 floatingball(小时助手) 相关的功能外观类

public class AIFloatingBall {
    private static final String TAG = "AIFloatingBall";

    //单例模式
    private static volatile AIFloatingBall instance = null;

    /**
     * Double-checked locking: the volatile field lets a thread that reads a non-null instance also
     * see it fully constructed, and the second null test inside the lock stops two racing callers
     * from each creating one.
     */
    public static AIFloatingBall instance(){
        if(instance == null){
            synchronized (AIFloatingBall.class){
                if(instance == null){
                    instance = new AIFloatingBall();
                }
            }
        }
        return instance;
    }

    //动画标识
    private boolean inAnim = false;

    //自动以广播消息类型
    //气泡点击事件
    public static final String ACTION_CLICK_EVENT = "com.calbedor.plugin.assistant.click";
    //气泡显示事件
    public static final String ACTION_SHOW_EVENT = "com.calbedor.plugin.assistant.show";
    //气泡隐藏事件
    public static final String ACTION_HIDE_EVENT = "com.calbedor.plugin.assistant.hide";
    //气泡移除事件
    public static final String ACTION_REMOVE_EVENT = "com.calbedor.plugin.assistant.remove";
    //气泡移动事件
    public static final String ACTION_MOVE_EVENT = "com.calbedor.plugin.assistant.move";
    //记录位置事件
    public static final String ACTION_POSITION_EVENT = "com.calbedor.plugin.assistant.position";
    //新增历史浏览记录
    public static final String ACTION_HISTORY_EVENT = "com.calbedor.plugin.assistant.history";

    public static final String ACTION_NETWORK_START_EVENT = "com.calbedor.plugin.assistant.network_start";

    public static final String ACTION_NETWORK_END_EVENT = "com.calbedor.plugin.assistant.network_end";
    /**
     * Stays null until assistant or newhandassistant assigns it, and each of them assigns it just
     * before registerNotifyBroadcastReceive uses it.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    //气泡Model全表索引
    public static final int TYPE_ALL_DATA = 0;
    //气泡Model车系聊索引
    public static final int TYPE_CHAT_DATA = 1;
    //气泡Model收藏夹索引
    public static final int TYPE_FAVORITE_DATA = 2;
    //气泡Model选车助手索引
    public static final int TYPE_ASSISTANT_DATA = 3;
    //气泡Model新手助手索引
    public static final int TYPE_NEWHANDASSISTANT_DATA = 4;
    public static Object object = new Object();

    /**
     * True from registration until the matching unregister, so unregisterReceiver is only called
     * on a receiver that is registered; Android throws IllegalArgumentException otherwise.
     */
    private boolean isRegister_Changed;

    /**
     * Kept so that exactly the registered object can be handed back to unregisterReceiver.
     */
    private ConfigurationChangedBroadcastReceive configurationChangedBroadcastReceive;

    /**
     * 判断气泡是否展示
     * @return true:显示，false:隐藏
     */
    public boolean isShown(){
        // Visibility state lives only in the controller; this facade stores none.
        return AIFloatingViewController.instance().isShown();
    }

    /**
     * 当屏幕旋转参数改变时被调用，一般在Activity中被调用<br>
     * <b>使用说明：<b/><br>
     * 在接入气泡功能的Activity中重写此方法<br>
     * 相关API：{@link Activity#onConfigurationChanged(Configuration)}<br>
     * 使用样例：如下<br>
     *
     * <pre>{@code
     *      @Override
     *      public void onConfigurationChanged(Configuration newConfig) {
     *          super.onConfigurationChanged(newConfig);
     *          AIFloatingBall.instance().onConfigurationChanged(newConfig);
     *      }
     * }
     * </pre>
     *
     * @param configuration 环境配置
     */
    public void onConfigurationChanged(Configuration configuration) {
        // Only logs; rotation is handled by ConfigurationChangedBroadcastReceive while the ball is
        // mounted.
        L.i("------ AHFloatingBall onConfigurationChanged:" + configuration.orientation);
    }

    /**
     * Reached from hosts, from lifecycleCallbacks on every activity resume, and from the
     * configuration receiver when rotation returns to 0.
     */
    public void onResume(@NonNull Activity activity) {
        L.i("------ AHFloatingBall onResume:" + activity);
        //未启用气泡即直接返回
        if (!AIFloatingViewController.instance().isEnable()) {
            return;
        }
        //校验当前Activity是否属于气泡入驻范围
        if (AISpUtil.getShowState()) {
            // Only when the stored show state is on does the controller check whether this
            // activity falls within the ball's scope.
            AIFloatingViewController.instance().checkActivity(activity);
        }

    }

    public void onDestroy() {
        com.calbedor.floatingball.utils.L.i("------ AHFloatingBall onDestroy");
        // release runs only when the controller is enabled.
        if (AIFloatingViewController.instance().isEnable()) {
            AIFloatingViewController.instance().release();
        }
    }

    /**
     * 判断本次路由行为是否存在小时气泡
     * 在需要路由拦截的工具类中调用
     * @param schema 路由所携带的标识
     * @return true 存在，false不存在
     */
    public boolean isExist(@NonNull String schema) {
        L.i("------ AHFloatingBall isExist schema:" + schema);
        // A disabled controller counts as having no ball for any schema; setIcon relies on this
        // check.
        if (!AIFloatingViewController.instance().isEnable()) {
            return false;
        }
        return AIFloatingViewController.instance().isExist(schema);
    }

    /**
     * 选车助手挂载容器
     * 容器可接受的场景包括：所有路由跳转<br>
     */

    public void assistant(@NonNull Activity activity, @NonNull FloatWindowInfo model) {
        // Defaults isShowAnim to true.
        assistant(activity, model, true);
    }

    /**
     * 选车助手挂载容器
     *
     * @param activity Activity
     * @param model    容器指定参数
     * @param isShowAnim 是否显示出现动画
     */

    public void assistant(@NonNull Activity activity, @NonNull FloatWindowInfo model, boolean isShowAnim) {
        // collect can return early (disabled or landscape), yet the listeners below are still
        // registered.
        collect(TYPE_FAVORITE_DATA, activity, model, isShowAnim);
        // Must be set before registerNotifyBroadcastReceive below, which calls registerReceiver on
        // it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(AHBaseApplication.getContext());
        // Registration and unregistration helpers each guard against duplicates, so mounting twice
        // leaves one registration of each listener.
        registerAppForeBackSwitchListener();
        registerActivityLifecycleCallbacks();
        registerConfigurationChangedBroadcastReceive();
        registerNotifyBroadcastReceive( );
    }

    public void disAssistant(@NonNull Activity activity, @NonNull String schema, boolean isShowAnim) {
        // The switch is stored as "0" even when discard2 returns early because the controller is
        // disabled or the screen is landscape.
        discard2(TYPE_FAVORITE_DATA, activity, schema, isShowAnim);
        AISpUtil.put("float_ball_switch", "0");
        // Tears down the four listeners assistant registered, so later resumes, rotations and
        // background switches no longer reach the controller.
        unRegisterConfigurationChangedBroadcastReceive();
        unRegisterActivityLifecycleCallbacks();
        unRegisterAppForeBackSwitchListener();
        unregisterNotifyBroadcastReceive();
    }

    public void newhandassistant(@NonNull Activity activity, @NonNull FloatWindowInfo model) {
        newhandassistant(activity, model, true);
    }

    public void newhandassistant(@NonNull Activity activity, @NonNull FloatWindowInfo model, boolean isShowAnim) {
        // Same steps as assistant, but the model is stored under TYPE_ASSISTANT_DATA instead of
        // TYPE_FAVORITE_DATA.
        collect(TYPE_ASSISTANT_DATA, activity, model, isShowAnim);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(AHBaseApplication.getContext());
        registerAppForeBackSwitchListener();
        registerActivityLifecycleCallbacks();
        registerConfigurationChangedBroadcastReceive();
        registerNotifyBroadcastReceive( );
    }

    public void disNewHandAssistant(@NonNull Activity activity,@NonNull String schema,boolean isShowAnim) {
        // Mirrors disAssistant for the TYPE_ASSISTANT_DATA entry.
        discard2(TYPE_ASSISTANT_DATA, activity, schema, isShowAnim);
        AISpUtil.put("float_ball_switch", "0");
        unRegisterConfigurationChangedBroadcastReceive();
        unRegisterActivityLifecycleCallbacks();
        unRegisterAppForeBackSwitchListener();
        unregisterNotifyBroadcastReceive();
    }

    private void collect(int type, @NonNull Activity activity, @NonNull FloatWindowInfo model, boolean isShowAnim) {
        L.i("------ AHFloatingBall attach badge:" + model.toString());
        // With the controller disabled, nothing is attached or shown.
        if (!AIFloatingViewController.instance().isEnable()) {
            return;
        }
        // In landscape the call returns before attach, so the model is not stored at all and a
        // later resume has nothing of it to show.
        if (ScreenUtils.isLandscape(activity)) {
            return;
        }
        //第一次插入数据
        AIFloatingViewController.instance().attach(type, model);
        // When permission is granted the ball is shown immediately; otherwise the permission
        // request is deferred below.
        if (AIFloatingViewController.instance().checkPermission(activity)) {
            AIFloatingViewController.instance().show(false, View.VISIBLE, isShowAnim);
            // "1" marks the ball as on; the dis* methods write "0" to the same key.
            AISpUtil.put("float_ball_switch", "1");
            // Example: newhandassistant passes type 3, so the show event is "1"; assistant passes
            // type 2, so it is "2"; any other type records no event.
            if (type == TYPE_ASSISTANT_DATA) {
                PVUtils.floatingBallShowEvent("1");
            } else if (type == TYPE_FAVORITE_DATA) {
                PVUtils.floatingBallShowEvent("2");
            }
            SpUtil.put("ai_select_car_assistant", true);
        } else {
            L.e("AHFloatingBall onTransitionEnd permission not allow!");
            // new Handler() binds to the calling thread's Looper, so collect must run on a thread
            // that has one. After 500 ms the request goes to whichever activity is current then,
            // which may differ from the activity passed in.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AIFloatingViewController.instance().applyPermission(UserHelper.getCurrentActivity());
                    // The show PV is recorded only while "float_ball_force_show" is "1"; the
                    // background listener later moves that value to "2".
                    if("1".equals((String)AISpUtil.get("float_ball_force_show",""))){
                        CountPvClickUtil.recordCommonShowPV("car_aide_zd_windows_limit");
                    }

                }
            },500);
        }
    }

    public void attach2(@NonNull Activity activity) {
        L.i("------ AHFloatingBall attach2");
        if (!AIFloatingViewController.instance().isEnable()) {
            return;
        }
    }

    private void discard2(int type, @NonNull Activity activity, @NonNull String schema, boolean isShowAnim) {
        L.i("AHFloatBall ------ AHFloatingBall detach activity:" + activity);
        if (!AIFloatingViewController.instance().isEnable()) {
            return;
        }
        if (ScreenUtils.isLandscape(activity)) {
            L.e("AHFloatBall ------ AHFloatingBall detach activity is landscape, return");
            return;
        }
        // Removes the controller's entry for this type and schema.
        AIFloatingViewController.instance().detach(type, schema);
        // For AHFloatWrapperActivity nothing further happens; any other activity triggers a
        // controller refresh after the detach.
        if (activity instanceof AHFloatWrapperActivity) {
            ;
        } else {
            AIFloatingViewController.instance().refresh();
        }
    }

    public void setIcon(@NonNull String schema, String url) {
        L.i("AHFloatBall ------ setIcon schema:" + schema + " iconUrl:" + url);
        // isExist already returns false when the controller is disabled, so no icon is set then.
        if (isExist(schema)) {
            AIFloatingViewController.instance().setIcon(schema, url);
        }
    }

    public void setBadge(@NonNull String reqSign, String badge) {
        L.i("AHFloatBall ------ setBadge reqSign:" + reqSign + " badge:" + badge);
        // The expected sign is built from the current Unix time in whole seconds. For example,
        // 12,345,999 ms becomes "12345", so a request must be signed within the same second; a
        // sign made for second 12,344 does not match and the badge is ignored.
        String stringSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        if (stringSign.equals(reqSign)) {
            AIFloatingViewController.instance().setBadge(badge);
        }
    }

    public void show(@NonNull String reqSign, boolean isShowMenu) {
        L.i("AHFloatBall ------ reqSign:" + reqSign + " show:" + isShowMenu);
        String stringSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        // Requests are dropped while inAnim is true. isShowMenu true passes View.VISIBLE with
        // animation; false passes View.GONE without animation.
        if (!inAnim && stringSign.equals(reqSign)) {
            AIFloatingViewController.instance().show(false, isShowMenu ? View.VISIBLE : View.GONE, isShowMenu);
        }
    }

    public void remove(@NonNull String reqSign, @NonNull int type) {
        L.i("AHFloatBall  ------ remove reqSign:" + reqSign + " type:" + type);
        String stringSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        // Same same-second sign check as setBadge before the controller removes the entry of this
        // type.
        if (stringSign.equals(reqSign)) {
            AIFloatingViewController.instance().remove(type);
        }
    }

    public boolean checkPermission(@NonNull Activity activity) {
        return AIFloatingViewController.instance().checkPermission(activity);
    }

    //横竖屏切换广播
    class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 竖屏和横屏切换时会回调该方法
            Activity activity = UserHelper.getCurrentActivity();
            //获取当前屏幕的方向
            if (activity != null) {
                // Logs the rotation index times 90, e.g. Surface.ROTATION_90 (value 1) logs 90.
                LogUtils.d(TAG, "屏幕旋转角度:" + String.valueOf(activity.getWindowManager().getDefaultDisplay()
                        .getRotation() * 90));

                // At rotation 0 the normal resume check runs for the current activity. Otherwise
                // View.GONE is passed only when the screen is wider than tall: 1920x1080 matches,
                // while a 180 rotation with width below height changes nothing.
                if (getDisplayRotation(activity) == 0) {
                    AIFloatingBall.this.onResume(activity);
                } else if( ScreenUtils.getScreenWidth(AHBaseApplication.getInstance()) > ScreenUtils.getScreenHeight(AHBaseApplication.getInstance())){
                    AIFloatingViewController.instance().show(true, View.GONE, false);
                }
            }
        }
    }

    private void registerActivityLifecycleCallbacks() {
        Application application = AHBaseApplication.getInstance();
        if (null != application) {
            // Removing first keeps a second mount call from adding the same callbacks twice, which
            // would run onResume twice per resume.
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void unRegisterActivityLifecycleCallbacks() {
        Application application = AHBaseApplication.getInstance();
        if (null != application) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Only the resume callback acts on the ball; the others just log.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.d(TAG, "onActivityCreated:" + activity.getComponentName().getClassName());

        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtils.d(TAG, "onActivityStarted:" + activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtils.d(TAG, "onActivityResumed:" + activity.getComponentName().getClassName());
            // Routing every resumed activity through onResume lets the ball follow the user across
            // activities without each host calling it.
            AIFloatingBall.this.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtils.d(TAG, "onActivityPaused:" + activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogUtils.d(TAG, "onActivityStopped:" + activity.getComponentName().getClassName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtils.d(TAG, "onActivitySaveInstanceState:" + activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils.d(TAG, "onActivityDestroyed:" + activity.getComponentName().getClassName());
        }
    };

    private void registerConfigurationChangedBroadcastReceive() {
        // Each call replaces the registered receiver with a new one, so one stays registered.
        unRegisterConfigurationChangedBroadcastReceive();
        configurationChangedBroadcastReceive = new ConfigurationChangedBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        // Registered on the application context for CONFIGURATION_CHANGED, so it is not tied to
        // the lifetime of any single activity.
        AHBaseApplication.getContext().registerReceiver(configurationChangedBroadcastReceive, intentFilter);
        isRegister_Changed = true;
    }

    private void unRegisterConfigurationChangedBroadcastReceive() {
        if (isRegister_Changed) {
            // Passes the stored instance, the one registered above.
            AHBaseApplication.getContext().unregisterReceiver(configurationChangedBroadcastReceive);
            isRegister_Changed = false;
        }
    }

    //前后台切换监听
    private AHUIAnalysis.AppForeBackSwitchListener mFroreBackListener = new AHUIAnalysis.AppForeBackSwitchListener() {
        @Override
        public void onAppSwitchToForeground() {
            LogUtils.d(TAG, "onAppSwitchToForeground");
        }

        @Override
        public void onAppSwitchToBackground() {
            LogUtils.d(TAG, "onAppSwitchToBackground");
            // Moving to the background passes View.GONE to the controller.
            AIFloatingViewController.instance().show(true, View.GONE, false);
            // A value of "1" is turned into "2" with one click record, so later background
            // switches skip this block.
            if("1".equals((String)AISpUtil.get("float_ball_force_show",""))){
                AISpUtil.put("float_ball_force_show","2");
                CountPvClickUtil.recordCommonClick("car_aide_zd_windows_limit");
            }
        }
    };

    private void registerAppForeBackSwitchListener() {
        // The same field instance is passed to the remove call, so it is removed again.
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mFroreBackListener);
    }

    private void unRegisterAppForeBackSwitchListener() {
        AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mFroreBackListener);
    }

    /**
     * 屏幕角度
     */
    public static int getDisplayRotation(Activity activity) {
        // A null activity yields 0, the same result as the natural orientation.
        if (activity == null) {
            return 0;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            // Unknown rotation values also fall through to 0.
            default:
                break;
        }
        return 0;
    }

    //本地通知气泡移除广播
    private void registerNotifyBroadcastReceive() {
        L.i("AIFloatingBall >> registerNotifyBroadcastReceive() " + isRegister_Notify);
        try {
            // The flag keeps a second mount call from registering mNotifyReceiver twice.
            if (!isRegister_Notify) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_REMOVE_EVENT);
                // Only ACTION_REMOVE_EVENT reaches this receiver; any exception here is printed
                // and the flag stays false.
                mLocalBroadcastManager.registerReceiver(mNotifyReceiver, intentFilter);
                isRegister_Notify = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True between a successful register and the matching unregister; a null manager is never
     * touched while it is false.
     */
    private boolean isRegister_Notify = false;

    private void unregisterNotifyBroadcastReceive() {
        L.i("AIFloatingBall >> unregisterNotifyBroadcastReceive() " + isRegister_Notify);
        try {
            if (isRegister_Notify) {
                // Any exception from unregistering is swallowed, and the flag then stays true.
                mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
                isRegister_Notify = false;
            }
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver mNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                //气泡移除事件回调监听
                if (ACTION_REMOVE_EVENT.equals(intent.getAction())) {
                    LogUtils.d(TAG, "onReceive:" + intent.getAction());
                    // A local remove broadcast runs the full disAssistant path with a fixed
                    // schema, which also unregisters this receiver and the other three listeners.
                    AIFloatingBall.instance().disAssistant(UserHelper.getCurrentActivity(), "autohome://assistant/browsinghistory", true);
                }
            }
        }
    };

}
