/*
 * Hosts a React Native component in a popup window. setData stores the module, component and
 * payload, registers lifecycle callbacks and event listeners, then asks RNPopReactInstanceManager
 * to build a ReactInstanceManager asynchronously. On success, startReactApp renders the component
 * into mRootView. The window opens only after the component sends its render-finished event, and
 * an operation-type popup opens only when showPosition equals currentPosition. A full-screen ad
 * defers the show through isPendingShow until notifyFullAdShowStatus(false). Handle events from
 * the JS side trigger dismiss or jump-out callbacks, and destory unregisters everything and
 * releases the instance.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.commonlib.view.pad.AHScreenRotateHelper;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.DateTimeUtils;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.business.reactnative.module.LogUtil;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusNotifier;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the builder callback for the async instance, as the popup window's key-press listener
 * and as the receiver for JS events.
 */
public class RNPopView extends LinearLayout implements IReactInstanceBuilderListener, RNPopWindow.OnStatePressedListener, IRNEventListener {

    private static final String TAG = "RNPopWindow";
    private AHReactRootView mRootView;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Passed to the instance builder in initRNInstanceManager; lifecycle callbacks feed it resume
     * and pause, and the first content render feeds it boot-resume.
     */
    private AHRNSurfaceStatusNotifier rnSurfaceStatusNotifier = new AHRNSurfaceStatusNotifier();
    //rn执行环境是否初始化成功
    private boolean isRNInstanceMangerInited = false;
    private String mModuleName;
    private String mCompontent;
    private String mData;
    private Activity mActivity;
    private RNPopWindow mRNPopWindow;
    /**
     * Set once in init to "rnpopview_" plus the current time. It is the message id for ordinary
     * popups in launch options, show notifications and listener callbacks.
     */
    private String viewflag ="";
    private OnRNPopWindowStatusListener mRNPopWindowStatusListener;
    /**
     * -1 means unset; an operation-type popup is shown only when both positions are set and equal.
     */
    private int showPosition = -1;
    private int currentPosition = -1;
    /**
     * True from the moment realShow actually opens the window until hide or destory.
     */
    private boolean isRealShow = false;
    private AHScreenRotateHelper screenRotateHelper;

    private String msgid; //广播的消息id
    private String scheme = "";
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    //activity是否处于pause
    private boolean isActivityPause = false;
    /**
     * The constructor casts its context to Activity, so creating the view with any other Context
     * throws ClassCastException.
     */
    private Activity mContext;
    /**
     * true 是操作型弹层 多一次消息广播过滤   false 是普通弹层
     */
    private boolean isOpeartePopView;
    /**
     * 操作型弹层做消息过滤用的id后缀
     */
    private String sid = ""; //每个实例初始化一次

    /**
     * Kept so that unRegisterRNEventListener can remove the same beans it registered; they are set
     * to null afterwards.
     */
    private DispatcherBean mWindowHandleEventBean = null;
    private DispatcherBean mRenderOverEventBean = null;
    private DispatcherBean mCleanWhenHotBootEventBean = null;

    private boolean isShowFullAd = false;//全屏广告是否展示中



    /**
     * Read only by startReactApp and updateData, so a scheme set after rendering reaches JS only
     * through a later updateData call.
     */
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public RNPopView(Context context) {
        this(context, null);
    }

    public RNPopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RNPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        init();
    }


    public String getMsgid() {
        return msgid;
    }

    private void init() {
        // Computed once per instance, so every event this popup accepts carries the same suffix.
        sid = "_" + DateTimeUtils.getCurrentTimeInLong();
        mRNPopWindow = new RNPopWindow(mContext);
        mRootView = new AHReactRootView(mContext);
        mRootView.setAHRootViewStatusListener(new AHReactRootView.AHRootViewStatusListener() {

            @Override
            public void isFirstShouldContentAppeared() {
                //首次内容渲染时通知rn恢复状态
                rnSurfaceStatusNotifier.notifyOnBootResume();
            }
        });

        mRNPopWindow.setOnStatePressedListener(this);
        // The React root view is the popup's whole content; the popup window is created here, but
        // it opens only in realShow.
        mRNPopWindow.setContentView(mRootView);
        viewflag = "rnpopview_" + DateTimeUtils.getCurrentTimeInLong();

        screenRotateHelper = new AHScreenRotateHelper(mContext);
        screenRotateHelper.setRotateListener(new AHScreenRotateHelper.ScreenRotateListener() {
            @Override
            public boolean onScreenRotate(Configuration newConfig) {
                // A rotation resizes the window and pushes the new screen configuration to JS.
                updateLayout();
                return false;
            }
        });
    }


    /**
     * Rebuilds the same launch options as startReactApp, without screenConfig, and hands them to
     * the root view; null or empty data is sent as "". Once destoryReactInstance has cleared
     * mRootView, this does nothing.
     */
    public void updateData(String data) {
        if (mRootView != null) {
            if (TextUtils.isEmpty(data)) {
                data = "";
            }
            Bundle mLaunchOptions = new Bundle();
            if (isOpeartePopView) {
                mLaunchOptions.putString("msgid", msgid + sid);
            } else {
                mLaunchOptions.putString("msgid", viewflag);
            }
            mLaunchOptions.putString("initialdata", data);
            mLaunchOptions.putString("scheme", scheme);
            mRootView.setAppProperties(mLaunchOptions);
        }
    }

    public boolean isRealShow() {
        return isRealShow;
    }

    public int getShowPosition() {
        return showPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
    /**
     * Sizes the popup's root view to the screen width and the activity's height, then sends a
     * fresh screenConfig to JS. It returns early if the window has been released or the view has
     * no layout params; a non-FrameLayout params type throws and is swallowed by the outer catch.
     */
    public void updateLayout() {
        if (mRNPopWindow == null) {
            return;
        }
        LogUtil.d(TAG, "RNPopView >> updateLayout  ");
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        try {
            View rootView = mRNPopWindow.getRootView();
            if (rootView == null || rootView.getLayoutParams() == null) {
                return;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = screenWidth;
            try {
                //使用activity实际测量的高度
                screenHeight = mContext.getWindow().getDecorView().getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutParams.height = screenHeight;
            rootView.setLayoutParams(layoutParams);

            mRNPopWindow.updateLayout();

            // 把新的屏幕配置传给rn
            Bundle bundle = new Bundle();
            // Uses mActivity, which is set in setData, not the constructor's mContext.
            bundle.putBundle("screenConfig", AHRNWindowModule.ScreenConfigHelper.getScreenConfigBundle(mActivity));
            mRootView.setAppProperties(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOpeartePopView(boolean opeartePopView) {
        isOpeartePopView = opeartePopView;
    }

    /**
     * @param position 弹框自己的展示位置
     */
    public void setShowPosition(int position) {
        this.showPosition = position;
    }

    /**
     * @param position 当前页面将要展示的position
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public String getViewFlag() {
        return viewflag;
    }

    /**
     * When an ad finishes and a show was deferred while it played, the deferred show runs now.
     */
    public void notifyFullAdShowStatus(boolean isShowFullAd) {
        this.isShowFullAd = isShowFullAd;
        if (!isShowFullAd) {
            if (isPendingShow) {
                realShow();
            }
        }
    }

    /**
     * isPendingShow is set before the ad check, so a blocked request is remembered. It is cleared
     * only once the window actually opens. For an operation-type popup the didShow event carries
     * the raw msgid without sid, unlike the launch options.
     */
    public void realShow() {
        Activity mActivity = this.mActivity;
        if (mActivity == null || mRNPopWindow == null) {
            return;
        }
        isPendingShow = true;
        if (isShowFullAd) {
            //全屏广告展示中,等广告结束后再显示
            return;
        }
        this.isRealShow = true;
        isPendingShow = false;
        mRNPopWindow.show(mActivity);
        //通知自己已展示
        Bundle bundle = new Bundle();
        if (isOpeartePopView) {
            bundle.putString("msgid", msgid);
        } else {
            bundle.putString("msgid", viewflag);
        }
        AHRNEventManger.getInstance().sendMessage(NOTIFICATION_MONOLAYERDIDSHOW, mModuleName, bundle);
    }


    /**
     * Order matters here. isDestory is set first so that late JS events are ignored. The window is
     * dismissed before destoryReactInstance clears the mRNPopWindow reference, and the shared
     * instance manager is cleared last. Positions and the operation flag are reset so that a
     * reused view starts unmatched.
     */
    public void destory() {
        com.calbedor.mainlib.common.util.LogUtil.d(TAG, "RNPopView >> destory  >>>  rn弹框  Compontent " + mCompontent + " ，msgid " + this.msgid);

        isRealShow = false;
        isDestory = true;
        //停止旋转监听时捕获异常
        try {
            if (screenRotateHelper != null) {
                screenRotateHelper.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mRNPopWindow != null) {
            mRNPopWindow.dismiss();
        }

        unRegisterRNEventListener();
        destoryReactInstance();
        //关闭完弹框 清理实例管理
        RNPopReactInstanceManager.getInstance().destory();
        if (lifecycleCallbacks != null) {
            AHBaseApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        this.isOpeartePopView = false;
        showPosition = -1;
        currentPosition = -1;
    }

    //关闭已显示的弹框
    public void hide() {
        if (screenRotateHelper != null) {
            screenRotateHelper.stop();
        }
        if (isRealShow) {
            com.calbedor.mainlib.common.util.LogUtil.d(TAG, "RNPopView >> hide  >>> 关闭rn弹框  Compontent " + mCompontent + " ，msgid " + this.msgid);
            //如果已经显示了的 隐藏
            isPendingShow = false;
            isRealShow = false;
            destory();
        }
    }


    /**
     * Builds the launch options and starts the component on the UI thread through runOnUiThread.
     * Exceptions thrown while building the options are logged; exceptions inside the Runnable are
     * not caught by this try.
     */
    private void startReactApp() {
        try {
            if (screenRotateHelper != null) {
                // Rotation listening starts only when rendering begins; hide and destory stop it.
                screenRotateHelper.start();
            }
            String initialData = TextUtils.isEmpty(mData) ? "" : mData;
            final Bundle mLaunchOptions = new Bundle();
            if (isOpeartePopView) {
                // Operation-type popups pass msgid plus sid, the id that onReceiveEvent later
                // requires on incoming events.
                mLaunchOptions.putString("msgid", msgid + sid);
            } else {
                mLaunchOptions.putString("msgid", viewflag);
            }
            mLaunchOptions.putString("initialdata", initialData);
            mLaunchOptions.putString("scheme", scheme);
            mLaunchOptions.putBundle("screenConfig", AHRNWindowModule.ScreenConfigHelper.getScreenConfigBundle(mActivity));

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    com.calbedor.mainlib.common.util.LogUtil.d(TAG, "RNPopView >> startReactApp  >>> 启动RN组件渲染 Compontent " + mCompontent + " msgid " + msgid);
                    mRootView.startReactApplication(mReactInstanceManager, mCompontent, mLaunchOptions);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            com.calbedor.mainlib.common.util.LogUtil.e(TAG, "RNPopView >> startReactApp  >>> 启动RN组件渲染失败  Compontent " + mCompontent);
        }
    }

    /**
     * Acts only if an instance was built. The retain-count decrease pairs with the increase in
     * onInstanceMangerBuilder. Nulling the root view and window turns later updateData,
     * updateLayout and realShow calls into no-ops.
     */
    private void destoryReactInstance() {
        if (mReactInstanceManager != null) {
            com.calbedor.mainlib.common.util.LogUtil.d(TAG, "RNPopView >> destoryReactInstance  >>>注销rn执行环境  Compontent " + mCompontent + " ，msgid " + this.msgid);
            mReactInstanceManager.destroy();
            isRNInstanceMangerInited = false;
            AHRNInstanceManager.getInstance().decreaseInstanceRetainCount(mReactInstanceManager);

            mReactInstanceManager = null;
            mRootView = null;
            mRNPopWindow = null;
        }
    }


    /**
     * True while a requested show is deferred by a full-screen ad.
     */
    private boolean isPendingShow = false;

    /**
     * Returns silently, with no listener callback, if the activity is null or the module or
     * component name is empty. A null msgid later turns into the text "null" followed by sid when
     * the two are concatenated.
     */
    public void setData(String msgid, Activity activity, String moduleName, String component, String data) {
        if (activity == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(component)) {
            return;
        }
        this.msgid = msgid;
        this.mActivity = activity;
        this.mModuleName = moduleName;
        this.mCompontent = component;
        this.mData = data;
        // The null check inside makes registration happen once per view, even if setData is called
        // again.
        registerActivityLifecycleCallbacks();
        initRNInstanceManager();
        //注册rn消息监听
        registerRNEventListener(this.mModuleName);
    }

    /**
     * Registered on the Application, so it sees every activity; only callbacks for mActivity,
     * compared by identity, change state.
     */
    private void registerActivityLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == mActivity) {
                        isActivityPause = false;
                        rnSurfaceStatusNotifier.notifyOnResume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == mActivity) {
                        isActivityPause = true;
                        rnSurfaceStatusNotifier.notifyOnPause();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activity.getComponentName().getClassName();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
            AHBaseApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    //初始化 和 展现的消息广播
    private String NOTIFICATION_MONOLAYERDIDSHOW = "Notification_MonolayerDidShow";//统一标识已经展示
    private String NOTIFICATION_MONOLAYEYHANDLE = "Notification_MonolayeyHandle";//统一标识处理
    private String NOTIFICATION_MONOLAYERRENDERFINISH = "Notification_MonolayerDidReady";//统一标识渲染完成
    private String NOTIFICATION_MONOLAYERISCLEANWHENHOTBOOT = "Notification_MonolayerIsCleanWhenHotBoot";//设置是否需要启动清理

    /**
     * 注册rn事件监听
     */
    private void registerRNEventListener(String moduleName) {
        // The three beans share this single-entry list holding the module name passed to setData.
        List<String> moduleNames = new ArrayList<String>();
        moduleNames.add(moduleName);
        // 处理操作
        mWindowHandleEventBean = new DispatcherBean();
        mWindowHandleEventBean.eventListener = this;
        mWindowHandleEventBean.moduleNameList = moduleNames;
        AHRNEventManger.getInstance().registerMessage(NOTIFICATION_MONOLAYEYHANDLE, mWindowHandleEventBean);
        //渲染完成 回调的通知
        mRenderOverEventBean = new DispatcherBean();
        mRenderOverEventBean.eventListener = this;
        mRenderOverEventBean.moduleNameList = moduleNames;
        AHRNEventManger.getInstance().registerMessage(NOTIFICATION_MONOLAYERRENDERFINISH, mRenderOverEventBean);

        //设置是否需要启动清理
        mCleanWhenHotBootEventBean = new DispatcherBean();
        mCleanWhenHotBootEventBean.eventListener = this;
        mCleanWhenHotBootEventBean.moduleNameList = moduleNames;
        AHRNEventManger.getInstance().registerMessage(NOTIFICATION_MONOLAYERISCLEANWHENHOTBOOT, mCleanWhenHotBootEventBean);
    }

    private boolean isDestory = false;

    /**
     * Ignores events once destroyed, and for operation-type popups it ignores any event whose
     * msgid is not msgid plus sid. The handle and render-finished work runs on the UI thread and
     * is skipped while the activity is finishing. The hot-boot flag is forwarded on the calling
     * thread without that check.
     */
    @Override
    public void onReceiveEvent(String eventName, Bundle bundle) {
        if (isDestory) {
            //如果是销毁了就不在接受消息
            return;
        }
        LogUtil.d("RNPopWindowManager", "RNPopView >> onReceiveEvent >>  bundle " + bundle.toString());
        // Bundle.getDouble returns 0.0 when the key is missing, so a handle event without
        // handletag counts as a dismiss. A value of 1 means jump out, and any other value is
        // ignored.
        double handletag = bundle.getDouble("handletag");
        // This local value shadows the field: it is the jump-out target sent by JS, not the launch
        // scheme.
        final String scheme = bundle.getString("scheme", "");
        String bundleMsgid = bundle.getString("msgid", "");
        if (isOpeartePopView && !bundleMsgid.equals(msgid + sid)) {
            //操作型弹层 消息id不同 直接return
            return;
        }


        if (eventName.equals(NOTIFICATION_MONOLAYEYHANDLE) && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRNPopWindowStatusListener != null) {
                        if (handletag == 0) {
                            mRNPopWindowStatusListener.onDismiss(msgid);
                        } else if (handletag == 1) {
                            //跳出类型
                            mRNPopWindowStatusListener.onJumpOut(msgid, scheme);
                        }
                    }
                }
            });
        }

        if (eventName.equals(NOTIFICATION_MONOLAYERRENDERFINISH) && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    com.calbedor.mainlib.common.util.LogUtil.d(TAG, "RNPopView >> onReceiveEvent  >>> 收到rn组件的显示通知 ，开始显示rn弹框 Compontent " + mCompontent + " , msgid " + msgid + " , currentPosition " + currentPosition + " , showPosition " + showPosition);
                    if (isOpeartePopView) {
                        // For example, showPosition 2 with currentPosition 2 shows the popup,
                        // while currentPosition -1 only logs a miss and the popup stays hidden.
                        if (showPosition != -1 && currentPosition != -1 && showPosition == currentPosition) {
                            // 收到rn组件的回调，开始显示弹框
                            realShow();
                            // The listener's realShow fires even if realShow deferred the window
                            // because of a full-screen ad.
                            if (mRNPopWindowStatusListener != null) {
                                // Reached only for operation-type popups, so the listener receives
                                // msgid.
                                if (isOpeartePopView) {
                                    mRNPopWindowStatusListener.realShow(msgid);
                                } else {
                                    //普通弹层的消息广播是用viewflag做的
                                    mRNPopWindowStatusListener.realShow(viewflag);
                                }

                            }
                        } else {
                            com.calbedor.mainlib.common.util.LogUtil.d(TAG, "RNPopView >> onReceiveEvent  >>> 显示位置未命中 ");
                        }
                    } else {
                        // 收到rn组件的回调，开始显示弹框
                        realShow();
                        if (mRNPopWindowStatusListener != null) {
                            //普通弹层的消息广播是用viewflag做的
                            mRNPopWindowStatusListener.realShow(viewflag);
                        }
                    }

                }
            });
        }

        if (eventName.equals(NOTIFICATION_MONOLAYERISCLEANWHENHOTBOOT)) {
            //设置是否需要启动清理
            boolean isCleanWhenHotBoot = bundle.getBoolean("value", true);
            com.calbedor.mainlib.common.util.LogUtil.d(TAG, "RNPopView >> onReceiveEvent  >>> 收到rn组件的显示通知 ，Compontent " + mCompontent + " , msgid " + msgid + " , currentPosition " + currentPosition + " , showPosition " + showPosition + " ,IsCleanWhenHotBoot " + isCleanWhenHotBoot);
            if (mRNPopWindowStatusListener != null) {
                mRNPopWindowStatusListener.setCleanWhenHotBoot(isCleanWhenHotBoot);
            }
        }
    }

    /**
     * 解除rn消息注册
     */
    private void unRegisterRNEventListener() {
        // Nulling each bean after it is removed makes a second call do nothing.
        com.calbedor.mainlib.common.util.LogUtil.d(TAG, " RNPopView >> unRegisterRNEventListener  msgid " + msgid);
        if (mWindowHandleEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(NOTIFICATION_MONOLAYEYHANDLE, mWindowHandleEventBean);
            mWindowHandleEventBean = null;
        }
        if (mRenderOverEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(NOTIFICATION_MONOLAYERRENDERFINISH, mRenderOverEventBean);
            mRenderOverEventBean = null;
        }
        if (mCleanWhenHotBootEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(NOTIFICATION_MONOLAYERISCLEANWHENHOTBOOT, mCleanWhenHotBootEventBean);
            mCleanWhenHotBootEventBean = null;
        }
    }

    // --------------------------ReactNative相关代码 开始--------------------------
    private void initRNInstanceManager() {

        // The result comes back on this object through onInstanceMangerBuilder or onError.
        RNPopReactInstanceManager.Params params = new RNPopReactInstanceManager.Params();
        params.activity = mActivity;
        params.moduleName = mModuleName;
        params.builderListener = this;
        //把activity的生命周期状态通知给rn
        params.mStatusNotifier = rnSurfaceStatusNotifier;
        RNPopReactInstanceManager.getInstance().createAsync(params);
    }

    public Activity getAttatchActivity() {
        return mContext;
    }

    /**
     * Stores the instance and raises its retain count even if the activity is already finishing,
     * so destoryReactInstance must still run to balance the count. Rendering and the created
     * callback happen only for a live activity.
     */
    @Override
    public void onInstanceMangerBuilder(ReactInstanceManager instanceManger) {
        isRNInstanceMangerInited = true;
        mReactInstanceManager = instanceManger;
        //创建RN执行环境成功
        AHRNInstanceManager.getInstance().increaseInstanceRetainCount(instanceManger);
        if (mActivity != null && !mActivity.isFinishing()) {
            //显示的逻辑在收到rn组件渲染完成消息的回调里触发
            if (mRNPopWindowStatusListener != null) {
                mRNPopWindowStatusListener.onRNInstanceMangerCreated(msgid);
            }
            // Rendering here does not show the window; it waits for the render-finished event.
            startReactApp();
        }

    }

    @Override
    public void onError() {
        isRNInstanceMangerInited = false;
        com.calbedor.mainlib.common.util.LogUtil.e(TAG, "RNPopView >>  创建rn执行环境失败  ");
        if (mRNPopWindowStatusListener != null) {
            mRNPopWindowStatusListener.onError(msgid);
        }
        if (AHClientConfig.getInstance().isDebug()) {
            Toast.makeText(mContext, "Create ReactInstanceManager Failed! ", Toast.LENGTH_SHORT).show();
        }
    }

    // --------------------------ReactNative相关代码 结束--------------------------

    @Override
    public void onBackPressed() {
        if (mRNPopWindowStatusListener != null) {
            mRNPopWindowStatusListener.onDismiss(msgid);
        }
        destoryReactInstance();
    }


    @Override
    public void onOutSidePressed() {

    }

    /**
     * Every callback receives the raw msgid, except realShow for ordinary popups, which receives
     * viewflag.
     */
    public interface OnRNPopWindowStatusListener {
        void realShow(String msgid);

        void onDismiss(String msgid);

        void onError(String msgid);

        void onRNInstanceMangerCreated(String msgid);

        void setCleanWhenHotBoot(boolean isCleanWhenHotBoot);

        void onJumpOut(String msgid,String scheme);
    }

    /**
     * Receives all status callbacks, not only dismiss. Every call site checks for null, so events
     * that fire before this is set are dropped.
     */
    public void setDismissListener(OnRNPopWindowStatusListener mRNPopWindowStatusListener) {
        this.mRNPopWindowStatusListener = mRNPopWindowStatusListener;
    }


}
