/*
 * Hosts one React Native page inside a fragment. It first reads its arguments, or a parsed rnUrl,
 * into a module, file, component and launch options. It then asks RNBundleUpdateManager to find or
 * install the bundle, builds a ReactInstanceManager with AHReactInstanceManagerBuilder and mounts
 * an AHReactRootView into the container; a weakly held Handler shows the loading or error view
 * until the page is mounted. Lifecycle callbacks keep a retain count on the instance in
 * AHRNInstanceManager: onStop releases it, and onStart takes it back or rebuilds the page if the
 * instance was recycled while stopped. Memory warnings recycle unretained instances, and load
 * timings gathered from the recorder, the entities and event-bus events go into PV and ES reports
 * on success, failure, JS crash and API error. Messages pass between the page and native code
 * through AHRNEventManger and AHScrollEventObserver; native-to-page messages are retried every 100
 * ms until the page shows its first content.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.util.Md5Util;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IBundelUpdateStatusListener;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallInfoListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.common.reactnative.preload.util.ErrorStackUtils;
import com.calbedor.commonlib.view.refreshableview.AHNestedScrollTool;
import com.calbedor.commonlib.view.refreshableview.AHScrollEventObserver;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.constant.AHCommConst;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.business.reactnative.base.core.AHRNBaseActivity;
import com.calbedor.mainlib.business.reactnative.base.core.AHRNBaseFragment;
import com.calbedor.mainlib.business.reactnative.base.core.IAdditionalNativeModules;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactInstanceManagerBuilder;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener2;
import com.calbedor.mainlib.business.reactnative.base.instance.RNDebugToastUtil;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadLogReporter;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHPluginReactPackages;
import com.calbedor.mainlib.business.reactnative.base.util.RNTimeRecorder;
import com.calbedor.mainlib.business.reactnative.entity.JsCrashEntity;
import com.calbedor.mainlib.business.reactnative.entity.RNPVLoadEntity;
import com.calbedor.mainlib.business.reactnative.entity.RnAPIErrorEntity;
import com.calbedor.mainlib.business.reactnative.entity.RnESNewEntity;
import com.calbedor.mainlib.business.reactnative.entity.RnRenderTimeEntity;
import com.calbedor.mainlib.business.reactnative.module.AHRNCallback;
import com.calbedor.mainlib.business.reactnative.module.AHRNCallbackManager;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.business.reactnative.module.BundleJSONConverter;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.calbedor.mainlib.business.reactnative.module.message.AHRToNMessager;
import com.calbedor.mainlib.business.reactnative.utils.RNLogReporter;
import com.calbedor.mainlib.business.reactnative.utils.RnEsNewReport;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusNotifier;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.memory.AHMemoryStatusListener;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.MemoryUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.listeners.RNExceptionType;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;

public class AHCommRNFragment extends AHRNBaseFragment implements AHRNCallback,
        AHRToNMessager, AHCommConst, AHScrollEventObserver.ScrollEventListener, IRNEventListener {

    private static final String RN_TAG = "RNFragment[lff-rn] ";

    public static final String TAG_ES_TYPE = "RnEsNewReport   (AHCommRNFragment)";
    // 接口错误码
    public static final int RN_API_ERROR_CODE = 147000;
    // JS 错误
    public static final int JS_ERROR_CODE = 147011;
    //ES五期 界面性能埋点
    public static final int ES_TYPE_PERFORMANCE = 147021;
    // 安装时存储空间不足
    private static final int INSTAL_NO_SPACE = 147010;

    /**
     * Intent extra key under which onRNCallback hands the callback data, as a JSON string, back to
     * the launching activity.
     */
    public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";
    public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";

    private static final String TAG = "AHCommRNFragment";
    /**
     * Message what codes handled by MyHandler: show the loading or error view with msg.arg1 as its
     * loading type, hide it, and run the lazy-load check again.
     */
    private static final int UI_SHOW_LOADING = 90;
    private static final int UI_DISMISS_LOADING = 100;
    private static final int UI_DO_ONCREATEVIEW = 101;

    /**
     * Event names on AHRNEventManger. N2R carries native messages into the page through
     * SendEventRunnable. R2N is registered in onCreate, comes back in onReceiveEvent and is then
     * forwarded to AHScrollEventObserver.
     */
    private static final String MAIN_INTERACT_EVENT_N2R = "HOME_FW_EVENT";
    private static final String MAIN_INTERACT_EVENT_R2N = "HOME_SUB_EVENT";
    /**
     * Raw rnUrl argument, kept for the failure PV. The fields that follow are filled by
     * parseParams, either from the bundle this URL produces or from the plain arguments.
     */
    private String mRnUrl;
    String mModuleName;
    /**
     * Bundle file name; parseParams defaults it to the module name plus .jsbundle. Together with
     * mModuleName it decides whether addRNView installs a bundle first or builds straight from the
     * dev-server path.
     */
    String mFileName;
    private String mComponentName;
    private String mFilePath;
    private String mRouteName;
    AHUILoadingView mAHErrorLayout;
    private RelativeLayout mErrorLayout;
    private ImageView mCloseImageView;
    private AHUILoadingView.LoadActionListener mLoadActionListener;
    private Handler mHandler;
    private String mProcessId;
    private int isCloseGoBack;
    /**
     * -1 leaves the activity's orientation alone; 0, 1 and 2 are mapped to requests in
     * setScreenOrientation.
     */
    private int mScreenOrientation = -1;
    private int isHideStatusBar;
    private int isHideNavigation;
    /**
     * Initial props for the RN component. They hold the launch options from the arguments,
     * anything added through the addExt and addMore methods, and the callback, module, activity
     * and screen keys written by initReactRootView. startReactApplication receives this same
     * bundle.
     */
    private Bundle mLaunchOptions = new Bundle();
    private Bundle mCustomOptions;
    /**
     * Instance returned by the builder. AHRNInstanceManager raises its retain count when the view
     * is mounted or the fragment restarts, and lowers it on stop or reload.
     */
    private ReactInstanceManager mInstanceManager;
    private boolean mIsDevSupportEnabled = false;
    private AHReactRootView.OnDispatchTouchEventListener mTouchListener;
    private boolean isEnableNestedScroll;
    private DispatcherBean mMainInteractBean;
    boolean isHideCloseImageView = true;

    /**
     * Static and overwritten by every build in any fragment. It is true when the builder called
     * back on the main thread and the view was mounted at once, false when mounting had to be
     * posted; the value goes into the success PV.
     */
    private static boolean sUseRNSpeedUpPlan = false;// 是否使用rn预加载方案

    private RNTimeRecorder mRNTimeRecorder = new RNTimeRecorder();
    private AHPluginReactPackages mPluginReactPackages;
    private FrameLayout mRoot;
    private FrameLayout mRNContainer;
    /**
     * Set in onStop. Reset in onStart.
     */
    private boolean mIsFragmentStopped = false;
    /**
     * Set once the root view has been built and started, and cleared when the page is rebuilt.
     * Both decreaseInstanceRetainCount calls are guarded by it, so the count is only lowered for a
     * page that actually mounted a view.
     */
    private boolean mIsRNViewCreated = false;
    /**
     * Last value passed to setUserVisibleHint; getCustomUserVisibleHint ORs it with the framework
     * hint.
     */
    private boolean mIsVisibleToUser = false;
    private AtomicBoolean mLoaded = new AtomicBoolean(false);
    private MyNativeModuleCallExceptionHandler myNativeModuleCallExceptionHandler;
    /**
     * Recycles idle business instances under memory pressure. The argument is how many unretained
     * instances to keep: 1 for a complete trim, for low memory, or when app memory use is 90
     * percent or more; 2 between 80 and 89 percent; below 80 nothing happens. It is registered
     * only while the page is resumed and visible.
     */
    private AHMemoryStatusListener mMemoryStatusListener = new AHMemoryStatusListener() {
        @Override
        public void onTrimMemory(int level) {
            if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                checkToRecycleBusinessInstance(1);
            }
        }

        @Override
        public void onLowMemory() {
            checkToRecycleBusinessInstance(1);
        }

        @Override
        public void onAppLowMemory(int currentProportion) {
            if (currentProportion >= 90) {
                checkToRecycleBusinessInstance(1);
            } else if (currentProportion >= 80) {
                checkToRecycleBusinessInstance(2);
            }
        }
    };

    /**
     * MAX_RECYCLE_RN_INSTANCE_COUNT is both the divisor and the cap for how many instances one
     * check removes. MIN_RECYCLE_CHECK_INTERVAL keeps recycle calls at least 10 seconds apart,
     * measured from mLastRecycleTime.
     */
    private static final int MAX_RECYCLE_RN_INSTANCE_COUNT = 3;
    private static final int MIN_RECYCLE_CHECK_INTERVAL = 10 * 1000;
    private long mLastRecycleTime;

    /**
     * Fires when the instance is destroyed while the page is stopped. If a view exists, it
     * unmounts and detaches it, unregisters the manager with removeReactInstanceManger and clears
     * the view field. The next loadBundle then adds a fresh view without unmounting a dead one.
     */
    private ReactInstanceManager.ReactInstanceDestroyListener mReactInstanceDestroyListener = new ReactInstanceManager.ReactInstanceDestroyListener() {
        @Override
        public void onReactInstanceManagerDestoryed(ReactInstanceManager reactInstanceManager) {
            if (mIsRNViewCreated && mRNContainer != null && mReactRootView != null) {
                LogUtil.v(RN_TAG, "onReactInstanceManagerDestoryed, try to release rn view");
                removeRNView();
                removeReactInstanceManger(reactInstanceManager);
                mReactRootView = null;
            }
        }
    };

    /**
     * Index 0 holds the available memory sampled just before the instance is built, index 1 the
     * value at first content. Both are sent in the CPU PV.
     */
    public String[] mCupRamInfos = new String[2];
    /**
     * Passed to the page through the custom options and told of resume, pause and boot resume, so
     * JS can follow visibility.
     */
    private AHRNSurfaceStatusNotifier mSurfaceStatusNotifier = new AHRNSurfaceStatusNotifier();
    /**
     * Set when addRNView starts installing. The success PV reports the time from here to first
     * content.
     */
    private long mLoadStartTime;
    /**
     * Key from AHRNCallbackManager that JS receives as CALLBACK_KEY, so it can reach onRNCallback.
     * It is removed in onDestroy.
     */
    private String mRNCallbackKey;
    /**
     * Millisecond timestamps, stored as strings, for each load stage. The entity is recreated
     * whenever it is found empty and is replaced as a whole by onEvent(RNUpdateBundleEntity).
     */
    RnESNewEntity mRnESNewEntity;
    private String mJSMainModulePath;
    private RnRenderTimeEntity mRnRenderTimeEntity;
    private RNPVLoadEntity mRNPVLoadEntity;
    private AHReactRootView mReactRootView;
    private LifeCycleChangedListener mLifeCycleChangedListener;
    /**
     * Created anew in each initReactRootView. onResume and onPause send the currentState message
     * only once it exists.
     */
    private AHNToRMessager mToRMessager;

    public void invokeDefaultOnBackPressed() {

    }

    /**
     * No-op base class, so callers override only the hooks they need. onResume and onPause fire
     * only when the page is visible, or is the current page, not on every framework callback.
     * onRNReady fires at first content, and only if the fragment is then resumed and visible.
     */
    public static class LifeCycleChangedListener {
        public void onCreate() {
        }

        public void onCreateView() {
        }

        public void onStart() {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onDestroyView() {
        }

        public void onDestroy() {
        }

        public void onRNReady() {
        }
    }

    /**
     * 表示RN页面是否已经完全ready，用于消除外层动态打开和关闭RN页面造成的rn页面显示问题
     */
    private AtomicBoolean mIsRNReady = new AtomicBoolean(false);
    /**
     * 表示当前页面是否在顶层,以适用于嵌套层级在3层及以上的页面。
     * 因为3层以上时只有最顶层的rn页面才是真正的显示页面，第一层和第二层的RN页面仍旧是处于onResume状态而非onPause，
     * 这就导致在进行BusinessInstance回收的时候无法触发第一, 二层RN页面回收。
     */
    private AtomicBoolean mIsCurrentPage = new AtomicBoolean(true);

    @Override
    public void onReceivedRNMessage(String methodName, Bundle data, Bundle bundle) {
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "AHCommRNFragment#onCreate " + getArguments());
        // The recorder is recreated so that the timings start from this creation and not from the
        // field's first value.
        mRNTimeRecorder = new RNTimeRecorder();
        mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.PRE_GET_BUNDLE_INFO_START);
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // Must run before setScreenOrientation and setStatusBar, which read the flags it parses.
        parseParams();
        if (CheckUtil.isEmpty(mRnESNewEntity)) {
            mRnESNewEntity = new RnESNewEntity();
        }
        mRnESNewEntity.setBundleCommonPathStartTime(String.valueOf(System.currentTimeMillis()));
        mMainInteractBean = new DispatcherBean();
        // Debug URLs carry no module, so the JS main module path becomes the key.
        // SendEventRunnable sends to the same key, so both sides must pick it the same way.
        if (TextUtils.isEmpty(mModuleName)) {
            mMainInteractBean.moduleNameList = Arrays.asList(mJSMainModulePath);
        } else {
            mMainInteractBean.moduleNameList = Arrays.asList(mModuleName);
        }
        // rn的事件监听回调，接收rn页面的消息并处理
        mMainInteractBean.eventListener = this;
        AHRNEventManger.getInstance().registerMessage(
                MAIN_INTERACT_EVENT_R2N, mMainInteractBean);

        setScreenOrientation();
        setStatusBar();
        // The key is released in onDestroy; until then the callback manager holds this fragment.
        mRNCallbackKey = AHRNCallbackManager.getInstance().addRNCallback(this);
    }

    /**
     * Runs on every onResume so the web cookies carry the current province and city from
     * LocationHelper.
     */
    private void refreshCookie() {
        setCookie(CommonBrowserUtils.getCookie(
                LocationHelper.getInstance().getCurrentProvinceId(),
                LocationHelper.getInstance().getCurrentCityId(),
                CommonBrowserFragment.PAGE_IDENTY.HELP_FEED,
                null, null));
    }

    /**
     * Writes each entry to the same two fixed cookie domains. An empty or null value is written as
     * key= instead of being skipped, and a null map does nothing. CookieSyncManager.createInstance
     * is needed on older Android versions before CookieManager is used.
     */
    public void setCookie(Map<String, String> cookies) {
        if (cookies == null) {
            return;
        }
        CookieSyncManager.createInstance(this.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Set<String> keys = cookies.keySet();
        for (String key : keys) {
            String value = cookies.get(key);
            if (!TextUtils.isEmpty(value)) {
                cookieManager.setCookie(".calbedor.com.cn", key + "=" + value);
                cookieManager.setCookie(".che168.com", key + "=" + value);
            } else {
                cookieManager.setCookie(".calbedor.com.cn", key + "=");
                cookieManager.setCookie(".che168.com", key + "=");
            }
        }
    }

    /**
     * Turns fullscreen on only when hideStatusBar parsed to 1. Any other value leaves the window
     * flags as they are, so a flag set earlier is never cleared here.
     */
    private void setStatusBar() {
        LogUtil.i(AHCommRNActivity.TAG, "isHideStatusBar : " + isHideStatusBar);
        if (getActivity() != null) {
            if (isHideStatusBar == 1) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Maps the parsed value: 1 to sensor landscape, 0 to portrait, 2 to user. The default -1, or
     * any other value, leaves the activity untouched. Each request is made only when it differs
     * from the current requested orientation.
     */
    private void setScreenOrientation() {
        LogUtil.i(AHCommRNActivity.TAG, "screenOrientation : " + mScreenOrientation);
        if (getActivity() != null) {
            if (mScreenOrientation == 1) {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else if (mScreenOrientation == 0) {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (mScreenOrientation == 2) {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtil.d(AHCommRNActivity.TAG, "orientation : ORIENTATION_PORTRAIT");
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.d(AHCommRNActivity.TAG, "orientation : ORIENTATION_LANDSCAPE");
            }
        }
    }

    public Bundle createRNBundle(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            Bundle bundle = new Bundle();
            bundle.putString("module", uri.getHost());
            bundle.putString("jsMainModulePath", uri.getHost());
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String[] split = path.split("/");
                if (split.length == 2) { // /component
                    bundle.putString("component", split[1]);
                }
                else if (AHClientConfig.getInstance().isPerformanceTest() && split.length == 3) {
                    bundle.putString("component", split[1]);
                }
            }

            // Each value is the first one for its name, so a repeated key keeps only its first
            // value.
            Set<String> names = uri.getQueryParameterNames();
            if (names.size() > 0) {
                Bundle launchOptions = new Bundle();
                Iterator<String> it = names.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = uri.getQueryParameter(key);
                    launchOptions.putString(key, value);
                }
                bundle.putBundle("launchOptions", launchOptions);
            }
            return bundle;
        } else {
            // The debug bundle stores the query pairs under options. Copying them to launchOptions
            // lets parseParams treat them like any other launch option. When parsing failed,
            // options is absent and nothing is copied.
            Bundle bundle = createDebugRNBundle(url);
            if (bundle.containsKey("options")) {
                bundle.putBundle("launchOptions", bundle.getBundle("options"));
            }

            return bundle;
        }
    }

    private Bundle createDebugRNBundle(String url) {
        Bundle rnBundle = new Bundle();
        Bundle options = new Bundle();
        String component = "App";
        try {
            java.net.URI u = new java.net.URI(url);
            StringBuilder filePath = new StringBuilder();
            String contentScheme = u.getScheme();
            // -1 means the URL gave no port. Any scheme other than http falls back to 443.
            int port = u.getPort();
            if (port == -1) {
                if ("http".equals(contentScheme)) {
                    port = 80;
                } else {
                    port = 443;
                }
            }
            filePath.append(contentScheme);
            filePath.append(":");
            filePath.append("//");
            filePath.append(u.getHost());
            filePath.append(":");
            filePath.append(port);
            String jsMainModulePath = "index";
            String path = u.getPath();
            // A path ending in .bundle supplies the module path from its last segment without the
            // extension. For example, /res/app.bundle gives app. An empty path loads /index.bundle
            // under the default index.
            if (!TextUtils.isEmpty(path)) {
                // /resources/index.bundle
                if (path.endsWith(".bundle")) {
                    jsMainModulePath = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".bundle"));
                }
            } else {
                path = "/index.bundle";
            }

            rnBundle.putString("jsMainModulePath", jsMainModulePath);
            filePath.append(path);

            StringBuilder sb = new StringBuilder();
            String query = u.getRawQuery();
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(query)) {
                String[] arr = query.split("&");
                for (String v : arr) {
                    // The raw, still-encoded text is used both for the rebuilt query and for
                    // options. A pair without = gets an empty value. So does a value with a second
                    // =: k=a=b splits into three parts, so k gets an empty string.
                    String[] arr2 = v.split("=");
                    String key = arr2[0];
                    String value = arr2.length == 2 ? arr2[1] : "";

                    if ("component".equals(key)) {
                        component = value;
                    }

                    if (sb.length() == 0) {
                        sb.append(key).append("=").append(value);
                    } else {
                        sb.append("&").append(key).append("=").append(value);
                    }
                    params.put(key, value);
                    options.putString(key, value);
                }
            }
            rnBundle.putBundle("options", options);
            rnBundle.putString("component", component);
            // 补充缺省参数
            if (!params.containsKey("component")) {
                if (sb.length() == 0) {
                    sb.append("component").append("=").append("App");
                } else {
                    sb.append("&").append("component").append("=").append("App");
                }
            }

            // These defaults can always start with &, because the component step above has left sb
            // non-empty by this point.
            if (!params.containsKey("platform")) {
                sb.append("&").append("platform").append("=").append("android");
            }

            if (!params.containsKey("dev")) {
                sb.append("&").append("dev").append("=").append("true");
            }

            if (!params.containsKey("minify")) {
                sb.append("&").append("minify").append("=").append("false");
            }

            filePath.append("?");
            filePath.append(sb.toString());
            rnBundle.putString("filePath", filePath.toString());

            rnBundle.putBoolean("isDevEnabled", true);
        } catch (Exception e) {

        }

        return rnBundle;
    }

    private void parseParams() {
        // When rnUrl is present and non-empty, the bundle built from it replaces the arguments for
        // every key read below, and the original arguments are no longer consulted.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("rnUrl")) {
                mRnUrl = bundle.getString("rnUrl");
                if (!TextUtils.isEmpty(mRnUrl)) {
                    bundle = createRNBundle(mRnUrl);
                }
            }

            mModuleName = bundle.getString("module");
            mFileName = bundle.getString("file");
            // A module given without a file gets the file name module.jsbundle, for example
            // shop.jsbundle.
            if (!TextUtils.isEmpty(mModuleName) && TextUtils.isEmpty(mFileName)) {
                mFileName = mModuleName + ".jsbundle";
            }

            mFilePath = bundle.getString("filePath");
            mComponentName =bundle.getString("component");
            LogUtil.d("AHCommRNFragment", "rn_componentName:" + mComponentName + ",bundleName:" + mModuleName);
            // The PV entity is created here with bundle and component names. The install and build
            // callbacks later fill in its version and load times.
            mRNPVLoadEntity = new RNPVLoadEntity();
            mRNPVLoadEntity.setBundleName(mModuleName);
            mRNPVLoadEntity.setModuleName(mComponentName);
            mJSMainModulePath = bundle.getString("jsMainModulePath");
            mIsDevSupportEnabled = bundle.getBoolean("isDevEnabled", false);

            // The numeric flags go through parseString, so missing or non-numeric text counts as
            // 0. The exception is screenOrientation, whose default is -1; a text like landscape
            // parses to 0 and so asks for portrait.
            Bundle launchOptions = bundle.getBundle("launchOptions");
            if (launchOptions != null) {
                mScreenOrientation = parseString(launchOptions.getString("screenOrientation", "-1"));
                isHideStatusBar = parseString(launchOptions.getString("hideStatusBar", "0"));
                isHideNavigation = parseString(launchOptions.getString("hideNavigation", "0"));

                // When notAdaptLayout is 1, the host activity must be an AHRNBaseActivity, or the
                // cast throws.
                if (parseString(launchOptions.getString("notAdaptLayout", "0")) == 1) {
                    ((AHRNBaseActivity) getActivity()).setNotAdaptLayout(true);
                }

                // In performance-test builds, the process id and the closeGoBack flag are stored
                // in AHRNPropertyManager only if nothing is stored yet, so the first page opened
                // keeps its values. onDestroy resets the close flag to 0.
                if (AHClientConfig.getInstance().isPerformanceTest()) {
                    if (TextUtils.isEmpty(AHRNPropertyManager.get().getProcessId())) {
                        mProcessId = launchOptions.getString("processid", "0");
                        AHRNPropertyManager.get().setProcessId(mProcessId);
                    }

                    if (!AHRNPropertyManager.get().isCloseSchemeJump()) {
                        isCloseGoBack = parseString(launchOptions.getString("closeGoBack", "0"));
                        AHRNPropertyManager.get().setCloseSchemeJump(isCloseGoBack);
                    }
                }

                // Every launch option, the parsed flags included, also reaches the component as an
                // initial prop.
                mLaunchOptions.putAll(launchOptions);
            }
            RNLogReporter.reportJsBundleStartup(mModuleName);
            // Created here unless setPluginReactPackages ran earlier. With no arguments this block
            // is skipped, and the field stays as set from outside or null.
            if (mPluginReactPackages == null) {
                mPluginReactPackages = new AHPluginReactPackages();
            }
        }
    }

    /**
     * The body that the woven closure runs; here onCreateView is not woven, so it is that body.
     */
    static final View onCreateView_aroundBody0(AHCommRNFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i(TAG, "AHCommRNFragment#onCreateView " + getArguments());
        // Enables the @Subscribe onEvent methods below; unregistered in onDestroy.
        AHEventBus.getDefault().register(this);
        if (mLifeCycleChangedListener != null) {
            mLifeCycleChangedListener.onCreateView();
        }
        // Inflated without a parent; the returned root is kept as mRoot and handed back to the
        // framework.
        View rootView = inflater.inflate(R.layout.ahlib_common_react_native_page, null);
        mRNContainer = (FrameLayout) rootView.findViewById(R.id.ahlib_common_rn_container_layout);
        // Read at view creation, so setContTransparent must be called before this point to take
        // effect.
        if (isContTransparent()) {
            mRNContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            mRNContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        mCloseImageView = (ImageView) rootView.findViewById(R.id.ahlib_close_activity);
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Hidden by default. setHideCloseImageView changes this, and MyHandler shows the button
        // with the error view unless it is hidden.
        if (isHideCloseImageView) {
            mCloseImageView.setVisibility(View.GONE);
        }

        mErrorLayout = (RelativeLayout) rootView.findViewById(R.id.error_layout);
        // A layout stored earlier by setErrorLayout is reused. It is first detached from any
        // RelativeLayout parent left over from an earlier view, since a view cannot have two
        // parents.
        if (mAHErrorLayout == null) {
            mAHErrorLayout = new AHUILoadingView(getContext());
            mAHErrorLayout.setErrorMessage(getResources().getString(R.string.ahlib_rn_load_error_tip));
            mAHErrorLayout.setLoadingTipContent(getResources().getString(R.string.ahlib_rn_load_layout_tip));
        } else {
            // 复用外部设置的加载布局时，先从原父布局中移除
            ViewParent parent = mAHErrorLayout.getParent();
            if (parent != null && parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).removeView(mAHErrorLayout);
            }
        }
        mAHErrorLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The fail action reloads and then reports a back PV. Because showLoading only queues a
        // message, postBackPv still sees the error state that was visible before the retry. The
        // no-data action closes the activity.
        mLoadActionListener = new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                loadBundle();
                postBackPv();
            }

            @Override
            public void onNoDataStatusAction(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };
        mAHErrorLayout.setActionListener(mLoadActionListener);
        mErrorLayout.addView(mAHErrorLayout);
        // The startup PV needs both module and file, because getRnUpdateBundleEntity reads the
        // installed file size from them.
        if (!TextUtils.isEmpty(mModuleName) && !TextUtils.isEmpty(mFileName)) {
            try {
                RNLogReporter.postBrowserStartupPv(getRnUpdateBundleEntity(mModuleName, mFileName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //如果是延迟加载，则不在fragment创建的时候进行加载
        if (isLazyLoadBundle) {
            LogUtil.d(TAG, "当前页面执行延迟加载");
        } else {
            loadBundle();
        }

        // Unregistered in onDestroyView. The listener acts only on patch-load errors of common
        // bundles.
        RNBundleUpdateManager.getInstance().registerBundelUpdateStatusListener(mIRNBundleInstallListener);
        mRoot = (FrameLayout) rootView;
        return mRoot;
    }

    public void setErrorLayout(@NonNull AHUILoadingView layout) {
        // Before onCreateView, or after onDestroyView clears mErrorLayout, the layout is only
        // stored for onCreateView to attach. Afterwards the old view loses its action listener and
        // is replaced by the new one, which gets the same full-size params and listener.
        if (layout == null) {
            return;
        }
        if (mErrorLayout == null) {
            mAHErrorLayout = layout;
            return;
        }
        mAHErrorLayout.setActionListener(null);
        mErrorLayout.removeView(mAHErrorLayout);
        mAHErrorLayout = layout;
        mAHErrorLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAHErrorLayout.setActionListener(mLoadActionListener);
        mErrorLayout.addView(mAHErrorLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "AHCommRNFragment#onStart " + getArguments());
        if (mLifeCycleChangedListener != null) {
            mLifeCycleChangedListener.onStart();
        }
        //从stop转为start时，若实例已被销毁则需要重建view: 将之前onStop中的方法逆向调用
        if (mIsFragmentStopped && mInstanceManager != null) {
            // A destroyed instance means it was recycled while the page was stopped. The flags are
            // reset, the timing start points restarted as in onCreate, and the page reloaded. A
            // live instance gets back the retain count that onStop released.
            if (mInstanceManager.isDestroyed()) {
                LogUtil.d(RN_TAG, "^^^^^ onStart: start recreate rn instance and rebuild rn views!");
                mInstanceManager = null;
                mIsFragmentStopped = false;
                mIsRNViewCreated = false;
                mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.PRE_GET_BUNDLE_INFO_START);
                if (CheckUtil.isEmpty(mRnESNewEntity)) {
                    mRnESNewEntity = new RnESNewEntity();
                }
                mRnESNewEntity.setBundleCommonPathStartTime(String.valueOf(System.currentTimeMillis()));
                reload();
                RNPreloadLogReporter.postRNRecycleEvent(147232);
            } else {
                AHRNInstanceManager.getInstance().increaseInstanceRetainCount(mInstanceManager);
            }
        }
        // Runs on every start. When the instance was destroyed, mInstanceManager is already null
        // here, so getReactInstanceManager returns null and nothing is removed.
        removeReactInstanceDestroyListener();
        mIsFragmentStopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state message goes to JS on every resume, visible or not. The visible-only work
        // below is repeated in setUserVisibleHint, because the two calls can arrive in either
        // order.
        if (mToRMessager != null) {
            Bundle data = new Bundle();
            data.putString("currentState", "onResume");
            mToRMessager.sendMessage(mModuleName, data, null);
        }
        refreshCookie();
        if (isAdded() && getCustomUserVisibleHint()) {
            LogUtil.i(TAG, "AHCommRNFragment#onResume " + getArguments());
            mSurfaceStatusNotifier.notifyOnResume();
            registerMemoryStatusListener();
            if (mLifeCycleChangedListener != null) {
                mLifeCycleChangedListener.onResume();
            }
        }
    }

    /**
     * 接管fragment的userVisibleHint。
     * onResume 和 setUserVisibleHint 方法运行的顺序不确定
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;

        //如果是延迟加载，当前页面展示并且没有加载的情况主动加载
        if (isVisibleToUser && isLazyLoadBundle && mReactRootView == null) {
            checkIsLoadBundleWhenLazyLoad();
        }

        // Becoming visible while resumed hurries the download for this module and tells the page
        // it resumed.
        if (isAdded() && isResumed() && isVisibleToUser) {
            RNBundleUpdateManager.getInstance().urgentStartDownBundle(mModuleName);
            LogUtil.i(TAG, "AHCommRNFragment#onResume " + getArguments());
            mSurfaceStatusNotifier.notifyOnResume();
            registerMemoryStatusListener();
            if (mLifeCycleChangedListener != null) {
                mLifeCycleChangedListener.onResume();
            }
        }

        // Hiding while added counts as a pause: the memory listener is dropped and the page
        // notified, even when onPause has not run.
        if (isAdded() && !isVisibleToUser) {
            LogUtil.i(TAG, "AHCommRNFragment#onPause " + getArguments());
            mSurfaceStatusNotifier.notifyOnPause();
            unregisterMemoryStatusListener();
            if (mLifeCycleChangedListener != null) {
                mLifeCycleChangedListener.onPause();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void checkIsLoadBundleWhenLazyLoad() {
        if (isAdded() && isResumed() && getCustomUserVisibleHint() && isLazyLoadBundle && mReactRootView == null) {
            loadLazyBundle();
        } else {
            Activity activity = getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (mHandler == null) {
                    mHandler = new MyHandler(this);
                }
                //解决生命周期 和 setUserVisibleHint 方法的调用顺序不确定的问题
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mHandler != null) {
                            Message msg = new Message();
                            msg.what = UI_DO_ONCREATEVIEW;
                            mHandler.sendMessage(msg);
                        }
                    }
                }, 100);
            }
        }
    }
    /**
     * 此方法可由包提供方进行复写，实现自己的逻辑
     */
    public boolean getCustomUserVisibleHint() {
        // True when either the framework hint or the flag recorded in setUserVisibleHint is set. A
        // page that never receives setUserVisibleHint therefore counts as visible through the
        // framework's default of true.
        LogUtil.i(TAG, "getCustomUserVisibleHint()#getUserVisibleHint " + getUserVisibleHint() + " mIsVisibleToUser" + mIsVisibleToUser);
        return getUserVisibleHint() || mIsVisibleToUser;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mToRMessager != null) {
            Bundle data = new Bundle();
            data.putString("currentState", "onPause");
            mToRMessager.sendMessage(mModuleName, data, null);
        }

        // Only the current page, as set through setIsCurrentPage, pauses its surface and drops the
        // memory listener.
        if (isAdded() && mIsCurrentPage.get()) {
            LogUtil.i(TAG, "AHCommRNFragment#onPause " + getArguments());
            mSurfaceStatusNotifier.notifyOnPause();
            unregisterMemoryStatusListener();
            if (mLifeCycleChangedListener != null) {
                mLifeCycleChangedListener.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "AHCommRNFragment#onStop " + getArguments());
        unregisterMemoryStatusListener();
        // Set before the retain count is released, so an initReactRootView mount that runs while
        // stopped skips its increase and leaves the count balanced.
        mIsFragmentStopped = true;
        if (mIsRNViewCreated) {
            //此时需要将对应的BusinessInstance转入IdleList
            LogUtil.d(RN_TAG, "^^^^^ onStop: decreaseInstanceRetainCount!");
            // The instance becomes idle here and may be recycled by memory pressure until onStart
            // takes it back.
            AHRNInstanceManager.getInstance().decreaseInstanceRetainCount(mInstanceManager);
        } else {
            LogUtil.e(RN_TAG, "^^^^^ onStop: rn view not created!");
        }
        if (mLifeCycleChangedListener != null) {
            mLifeCycleChangedListener.onStop();
        }
        // The destroy listener is active only between onStop and the next onStart or onDestroy. If the instance is
        // recycled in that window, the listener tears down the now-dead root view.
        addReactInstanceDestroyListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i(TAG, "AHCommRNFragment#onSaveInstanceState " + getArguments());
    }

    /**
     * Asks AHRNInstanceManager to recycle idle business instances while keeping at least
     * minReservedBusinessCount. With 7 unretained and a minimum of 1: remove min(7 / 3, 3) = 2,
     * keep max(7 - 2, 1) = 5, and report a recycle event since 7 > 5. With 2 unretained, 2 / 3 is
     * 0, so nothing is recycled and the timestamp stays, which leaves the next check unthrottled.
     */
    private void checkToRecycleBusinessInstance(int minReservedBusinessCount) {
        long current = System.currentTimeMillis();
        // Within 10 seconds of the last real recycle, the check returns at once.
        if (current - mLastRecycleTime < MIN_RECYCLE_CHECK_INTERVAL) {
            LogUtil.e(RN_TAG, "check recycling too frequently!");
            return;
        }
        int currentNoRetainedBusinessInstanceCount = AHRNInstanceManager.getInstance()
                .getNoRetainedBusinessInstanceCount();
        LogUtil.v(RN_TAG, "Check Recycle: currentNoRetainedBusinessInstanceCount = "
                + currentNoRetainedBusinessInstanceCount);
        if (currentNoRetainedBusinessInstanceCount <= minReservedBusinessCount) {
            LogUtil.e(RN_TAG, "Check Recycle: currentNoRetainedBusinessInstanceCount "
                    + "is below minReservedBusinessCount -> " + minReservedBusinessCount);
            return;
        }
    // break Region skips both the recycle call and the timestamp update.
    Region:
        {
            int currentRecycleRNInstanceCount = Math.min(
                    currentNoRetainedBusinessInstanceCount / MAX_RECYCLE_RN_INSTANCE_COUNT,
                    MAX_RECYCLE_RN_INSTANCE_COUNT);
            LogUtil.v(RN_TAG, "Check Recycle: shouldRemoveCount = " + currentRecycleRNInstanceCount);
            if (currentRecycleRNInstanceCount <= 0) {
                break Region;
            }
            int finalReservedCount = currentNoRetainedBusinessInstanceCount
                    - currentRecycleRNInstanceCount;
            finalReservedCount = Math.max(finalReservedCount, minReservedBusinessCount);
            LogUtil.v(RN_TAG, "Check Recycle: reservedBusinessCount = " + finalReservedCount);
            AHRNInstanceManager.getInstance().checkToRecycleBusinessInstance(finalReservedCount);
            if (currentNoRetainedBusinessInstanceCount > finalReservedCount) {
                RNPreloadLogReporter.postRNRecycleEvent(147231);
            }
            mLastRecycleTime = current;
        }
    }

    /**
     * Registered only on a visible resume, and removed on pause, hide and stop, so only pages on
     * screen react to memory pressure.
     */
    private void registerMemoryStatusListener() {
        AHMemoryStatusMananger.getInstance().registerMemoryStatusListener(
                mMemoryStatusListener);
    }

    private void unregisterMemoryStatusListener() {
        AHMemoryStatusMananger.getInstance()
                .unregisterMemoryStatusListener(mMemoryStatusListener);
    }

    /**
     * Does nothing if no instance has been built yet, so a page stopped before its build gets no
     * listener.
     */
    private void addReactInstanceDestroyListener() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.addReactInstanceDestroyListener(mReactInstanceDestroyListener);
        }
    }

    private void removeReactInstanceDestroyListener() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.removeReactInstanceDestroyListener(mReactInstanceDestroyListener);
        }
    }

    /**
     * Public way to rebuild the page; onStart uses it after the instance was recycled.
     */
    public void reload() {
        loadBundle();
    }

    /**
     * Shows loading type 4 before building. On a repeat load the old view is unmounted first. If
     * it was mounted while not stopped, its retain is released so the increase in
     * initReactRootView keeps the count balanced; when stopped, onStop has already released it.
     */
    final void loadBundle() {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG_ES_TYPE, "-->loadBundle，，，" + mReactRootView);
        }
        showLoading(4);
        if (mReactRootView == null) {
            addRNView();
        } else {
            removeRNView();
            if (mIsRNViewCreated && !mIsFragmentStopped) {
                AHRNInstanceManager.getInstance().decreaseInstanceRetainCount(mInstanceManager);
                mIsRNViewCreated = false;
            }
            addRNView();
        }
    }

    /**
     * 设置延迟加载
     */
    private boolean isLazyLoadBundle;
    /**
     * Must be called before onCreateView. With it set, onCreateView skips loadBundle and the page
     * loads through setUserVisibleHint when first shown.
     */
    public void setLazyLoadBundle(){
        this.isLazyLoadBundle = true;
    }

    /**
     * 延迟加载bundle
     */
    private void loadLazyBundle() {
        loadBundle();
    }

    /**
     * Without both a module and a file name, as with dev-server URLs, the page is built straight
     * from mFilePath and mJSMainModulePath. Otherwise RNBundleUpdateManager finds or installs the
     * bundle first and is told whether the page is added and visible. Success continues in
     * initReactRootView on the UI thread; failure shows loading type 1 and sends the failure
     * reports.
     */
    private void addRNView() {
        mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.PRE_GET_BUNDLE_INFO_END);

        if (CheckUtil.isEmpty(mRnESNewEntity)) {
            mRnESNewEntity = new RnESNewEntity();
        }
        mRnESNewEntity.setBundleCommonPathEndTime(String.valueOf(System.currentTimeMillis()));
        if (TextUtils.isEmpty(mModuleName) || TextUtils.isEmpty(mFileName)) {
            initReactRootView();
            return;
        }
        mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.GET_BUNDLE_INFO_START);
        this.mLoadStartTime = System.currentTimeMillis();
        if (LogUtils.isDebug) {
            LogUtils.d(TAG_ES_TYPE, "addRnView-->" + mLoadStartTime + ",,mRNPVLoadEntity:" + mRNPVLoadEntity);
        }
        if (!CheckUtil.isEmpty(mRnESNewEntity)) {
            mRnESNewEntity.setBundlePathStartTime(String.valueOf(mLoadStartTime));
        }

        RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(mModuleName, new IRNBundleInstallInfoListener() {

            @Override
            public void complete() {
                LogUtil.i("AHReactNative", "getOrInstallBundleInfo complete");
            }

            @Override
            public void onBundleInstall(final String bundleName, final String version) {

                try {
                    LogUtil.i("AHReactNative", "getOrInstallBundleInfo onBundleInstall");
                    mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.GET_BUNDLE_INFO_END);
                    mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.PRE_LOAD_BUNDLE_START);
                    if (CheckUtil.isEmpty(mRnESNewEntity)) {
                        mRnESNewEntity = new RnESNewEntity();
                    }
                    mRnESNewEntity.setBundlePathEndTime(String.valueOf(System.currentTimeMillis()));
                    if (!CheckUtil.isEmpty(mRnESNewEntity)) {
                        mRnESNewEntity.setBundleCommonLoadStartTime(String.valueOf(System.currentTimeMillis()));
                    }
                    mRNPVLoadEntity.setBundleVersion(version);
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG_ES_TYPE, "-->onBundleInstall execute：" + bundleName + "--v:" + version);
                    }
                    // The callback may arrive off the UI thread, so the build is posted with
                    // runOnUiThread. If the activity is gone, nothing is posted and no view is
                    // built.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("AHReactNative", "getOrInstallBundleInfo onBundleInstall post");
                                initReactRootView();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInfo(String bundleName, int code, Bundle bundle) {

            }

            @Override
            public void onError(String bundleName, int code, String msg) {
                LogUtil.d("tag_es:(type)onBundleInstall onError：" + bundleName + "--code" + code);
                try {
                    // After the activity is gone, neither the listeners nor the reports are
                    // called.
                    if (getActivity() == null) {
                        LogUtil.e(TAG, "Current RN Activity has been destroyed!");
                        return;
                    }
                    LogUtil.i("AHReactNative", "getOrInstallBundleInfo onError msg:" + msg);
                    onRNFragmentLoadError();
                    postErrorProperty(bundleName);
                    LogUtil.i("AHReactNative", "getOrInstallBundleInfo onError");

                    esNewError(bundleName, code, msg);


                    postErrorPV(bundleName, code, msg);
                    showLoading(1);


                    // Only INSTAL_NO_SPACE adds a storage toast; every error code shows the same
                    // error state.
                    if (INSTAL_NO_SPACE == code) {
                        AHUIToast.makeNormalText(getActivity(), "存储不足，页面加载失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, isAdded() && getCustomUserVisibleHint());

    }

    /**
     * Records a generic load failure for the bundle and its installed version. The stack comes
     * from a new Throwable created here, so it shows this reporting call. Any Throwable is caught,
     * so reporting cannot break the caller.
     */
    private void postErrorProperty(String bundleName) {
        try {
            AHRNPropertyManager.get().addError(bundleName, AHRNDirManager.getModuleVersion(bundleName), String.valueOf(RNExceptionType.ERROR_TYPE_OTHER.getErrorType()), "RN通用容器-界面加载失败", Log.getStackTraceString(new Throwable("RN通用容器-界面加载失败")));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A message may carry a version before the separator character; everything up to and including
     * the first separator is dropped. Without a separator, indexOf gives -1, so substring starts
     * at 0 and the whole message is kept.
     */
    private void postErrorPV(String bundleName, int code, String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                msg = msg.substring(msg.indexOf("魑") + 1, msg.length());
            }

            RNDebugToastUtil.showError("页面加载失败，module:" + bundleName + ", code:" + code + ", msg:" + msg);
            RNLogReporter.postFailedLoadPv(getRnUpdateBundleEntity(bundleName, mFileName), mRnUrl, code, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new ES entity for the given code. A message of 1.2.0, the separator and boom gives
     * version 1.2.0 and error text boom. A non-empty message without the separator makes
     * substring(0, -1) throw, so the version becomes 0.0.0 and the text stays whole. An empty
     * message leaves the version null. A version already recorded in the PV entity wins over the
     * parsed one.
     */
    private void esNewError(String bundleName, int code, String msg) {
        try {
            //拼装ES五期业务类型参数
            String version = null;
            try {
                if (!TextUtils.isEmpty(msg)) {
                    version = msg.substring(0, msg.indexOf("魑"));
                    msg = msg.substring(msg.indexOf("魑") + 1, msg.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
                version = "0.0.0";
            }

            if (LogUtils.isDebug) {
                LogUtils.d(TAG_ES_TYPE, "-->esNewError(V):" + version);
            }
            RnESNewEntity esNewEntity = new RnESNewEntity();
            esNewEntity.setBundleName(bundleName);
            if (!CheckUtil.isEmpty(mRNPVLoadEntity)) {
                esNewEntity.setBundleVersion(!CheckUtil.isEmpty(mRNPVLoadEntity.getBundleVersion()) ? mRNPVLoadEntity.getBundleVersion() : version);
                esNewEntity.setBundleLoadStartTime(String.valueOf(mRNPVLoadEntity.getBundleLoadStartTime()));
                esNewEntity.setBundleLoadEndTime(String.valueOf(mRNPVLoadEntity.getBundleLoadEndTime()));
            } else {
                esNewEntity.setBundleVersion(version);
            }
            // Falls back to the route name last received by onEvent(String) when no component is
            // known.
            esNewEntity.setModuleName(!TextUtils.isEmpty(mComponentName) ? mComponentName : mRouteName);
            esNewEntity.setErrorInfo(msg);
            esNewEntity.setMd5_errorInfo(Md5Util.md5(msg));
            // Stage timings are copied from the current entities, so a report reflects whatever
            // stages had finished before the error.
            if (!CheckUtil.isEmpty(mRnESNewEntity)) {
                esNewEntity.setBundleDownloadStartTime(mRnESNewEntity.getBundleDownloadStartTime());
                esNewEntity.setBundleDownloadEndTime(mRnESNewEntity.getBundleDownloadEndTime());
                esNewEntity.setBundleUnzipStartTime(mRnESNewEntity.getBundleUnzipStartTime());
                esNewEntity.setBundleUnzipEndTime(mRnESNewEntity.getBundleUnzipEndTime());
                esNewEntity.setConfigLoadStartTime(mRnESNewEntity.getConfigLoadStartTime());
                esNewEntity.setConfigLoadEndTime(mRnESNewEntity.getConfigLoadEndTime());
                esNewEntity.setBundleCommonLoadStartTime(mRnESNewEntity.getBundleCommonLoadStartTime());
                esNewEntity.setBundleCommonLoadEndTime(mRnESNewEntity.getBundleCommonLoadEndTime());

                esNewEntity.setBundleCommonPathStartTime(mRnESNewEntity.getBundleCommonPathStartTime());
                esNewEntity.setBundleCommonPathEndTime(mRnESNewEntity.getBundleCommonPathEndTime());

                esNewEntity.setBundlePathStartTime(mRnESNewEntity.getBundlePathStartTime());
                esNewEntity.setBundlePathEndTime(mRnESNewEntity.getBundlePathEndTime());

                esNewEntity.setBundleCommonDownloadStartTime(mRnESNewEntity.getBundleCommonDownloadStartTime());
                esNewEntity.setBundleCommonDownloadEndTime(mRnESNewEntity.getBundleCommonDownloadEndTime());

                esNewEntity.setBundleCommonUnzipStartTime(mRnESNewEntity.getBundleCommonUnzipStartTime());
                esNewEntity.setBundleCommonUnzipEndTime(mRnESNewEntity.getBundleCommonUnzipEndTime());
            }
            if (!CheckUtil.isEmpty(mRnRenderTimeEntity)) {
                esNewEntity.setRenderStartTime(mRnRenderTimeEntity.getRenderStartTime());
                esNewEntity.setRenderEndTime(mRnRenderTimeEntity.getRenderEndTime());
            }

            RnEsNewReport.postRNES(code, esNewEntity);
        } catch (Exception e) {
            LogUtil.e(TAG, "ES NEW ERROR:" + e.getMessage());
        }
    }

    private void removeRNView() {
        // The component is unmounted before the view is detached. The field stays set; a rebuild
        // overwrites it and the destroy listener clears it.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mRNContainer.removeView(mReactRootView);
        }
    }

    private void initReactRootView() {

        if (getActivity() == null) {
            LogUtil.e(TAG, "Current RN Activity has been destroyed!");
            return;
        }

        // Keys read by the JS side: the callback key, the module name, the activity's hashCode and
        // the screen config. Writing them into mLaunchOptions overwrites any same-named keys set
        // from outside.
        mLaunchOptions.putString("CALLBACK_KEY", mRNCallbackKey);
        mLaunchOptions.putString("MODULE_NAME_KEY", mModuleName);
        mLaunchOptions.putString("ACTIVITY_HASHCODE_KEY", String.valueOf(getActivity().hashCode()));
        mLaunchOptions.putBundle("screenConfig",
                AHRNWindowModule.ScreenConfigHelper.getScreenConfigBundle(getActivity()));

        // The custom options hand the builder this fragment as the JS-to-native messenger. They
        // also carry the new native-to-JS messenger, the surface notifier, the launch options and
        // the back handler.
        mToRMessager = new AHNToRMessager();
        mCustomOptions = new Bundle();
        mCustomOptions.putString("PARAM_MODULE_NAME", mModuleName);
        mCustomOptions.putString("PARAM_MODULE_VERSION", AHRNDirManager.getModuleVersion(mModuleName));
        mCustomOptions.putSerializable("PARAM_TO_N_MESSAGER", this);
        mCustomOptions.putSerializable("PARAM_TO_R_MESSAGER", mToRMessager);
        mCustomOptions.putSerializable("PARAM_STATE_NOTIFIER", mSurfaceStatusNotifier);
        mCustomOptions.putBundle("PARAM_LAUNCH_OPTIONS", mLaunchOptions);
        mCustomOptions.putSerializable("PARAM_BACK_EXIT_HANDLER", getBackExitHandler());

        // setPerformanceTest is always true here. Dev support follows isDevEnabled from the
        // arguments, which only debug URLs set.
        final AHReactInstanceManagerBuilder builder = new AHReactInstanceManagerBuilder().setCurrentActivity(getActivity())
                .setModuleName(mModuleName).setFileName(mFileName).setFilePath(mFilePath)
                .setJSMainModulePath(mJSMainModulePath)
                .addPackages(getReactPackages())
                .addAdditionalPackages(buildAllAdditionReactPackages())
                .setPerformanceTest(true)
                .setDevSupportEnabled(mIsDevSupportEnabled)
                .setDefaultHardwareBackBtnHandler(getBackExitHandler())
                .setCustomOptions(mCustomOptions);

        // Native module exceptions for this instance are routed through mHandler to the error
        // view. onDestroy uses the handler's onDestroy to clear that handler's queue.
        myNativeModuleCallExceptionHandler = new MyNativeModuleCallExceptionHandler(mHandler);
        builder.setNativeModuleCallExceptionHandler(myNativeModuleCallExceptionHandler);
        mCupRamInfos[0] = String.valueOf(MemoryUtil.getAvailMemory(getContext()));
        try {
            mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.PRE_LOAD_BUNDLE_END);
            mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.LOAD_BUNDLE_START);

            if (CheckUtil.isEmpty(mRnESNewEntity)) {
                mRnESNewEntity = new RnESNewEntity();
            }
            mRnESNewEntity.setBundleCommonLoadEndTime(String.valueOf(System.currentTimeMillis()));
            mRnESNewEntity.setBundleLoadStartTime(String.valueOf(System.currentTimeMillis()));

            if (!CheckUtil.isEmpty(mRNPVLoadEntity)) {
                mRNPVLoadEntity.setBundleLoadStartTime(System.currentTimeMillis());
            }
            // The listener may run on a background thread. Either onInstanceMangerBuilder or
            // onError ends the load.
            builder.build(new IReactInstanceBuilderListener2() {
                @Override
                public void onInstanceMangerBuilder(ReactInstanceManager reactInstanceManager) {
                    LogUtil.i("AHReactNative", "IReactInstanceBuilderListener onInstanceMangerBuilder");
                    mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.LOAD_BUNDLE_END);
                    if (CheckUtil.isEmpty(mRnESNewEntity)) {
                        mRnESNewEntity = new RnESNewEntity();
                    }
                    if (!CheckUtil.isEmpty(mRnESNewEntity)) {
                        mRnESNewEntity.setBundleLoadEndTime(String.valueOf(System.currentTimeMillis()));
                        if (!CheckUtil.isEmpty(mRNPVLoadEntity)) {
                            mRnESNewEntity.setBundleVersion(mRNPVLoadEntity.getBundleVersion());
                            mRNPVLoadEntity.setBundleLoadEndTime(System.currentTimeMillis());
                        }
                    }
                    // Load-end timings are recorded before this check, so they are kept even when
                    // the activity is gone.
                    if (getActivity() == null) {
                        LogUtil.e(TAG, "Current RN Activity has been destroyed!");
                        return;
                    }
                    if (reactInstanceManager != null) {
                        mInstanceManager = reactInstanceManager;
                        mInstanceManager.setFilePath(mFileName);

                        // Packages derived from AHBaseReactPackage receive the manager so their
                        // modules can reach it.
                        List<ReactPackage> packages = builder.getReactPackages();
                        if (packages != null) {
                            for (ReactPackage reactPackage : packages) {
                                if (reactPackage != null && reactPackage instanceof AHBaseReactPackage) {
                                    ((AHBaseReactPackage) reactPackage).setReactInstanceManager(reactInstanceManager);
                                }
                            }
                        }

                        // Without a component name nothing is mounted, and the error path below
                        // runs as it does for a null manager.
                        if (!TextUtils.isEmpty(mComponentName)) {
                            addReactInstanceManger(reactInstanceManager);

                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    FragmentActivity parentActivity = null;
                                    if ((parentActivity = getActivity()) == null) {
                                        return;
                                    }

                                    mReactRootView = new AHReactRootView(parentActivity);
                                    // Reset so that enableNestedScroll creates a listener bound to
                                    // this new root view rather than the old one.
                                    mTouchListener = null;
                                    if (isEnableNestedScroll) {
                                        enableNestedScroll(true);
                                    }
                                    if (isContTransparent()) {
                                        mReactRootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                    }

                                    LogUtil.i("AHReactNative", "getOrInstallBundleInfo onBundleInstall post addView");
                                    // Index 0 puts the RN view beneath any other child of the
                                    // container.
                                    mRNContainer.addView(mReactRootView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                                    mReactRootView.setAHRootViewStatusListener(new AHReactRootView.AHRootViewStatusListener() {
                                        @Override
                                        public void isFirstShouldContentAppeared() {
                                            // Marks the page ready, which lets waiting
                                            // SendEventRunnable messages through.
                                            mIsRNReady.set(true);
                                            if (isResumed() && getCustomUserVisibleHint()) {
                                                LogUtil.i(TAG, "AHCommRNFragment#onBootResume " + getArguments());
                                                mSurfaceStatusNotifier.notifyOnBootResume();
                                                if (mLifeCycleChangedListener != null) {
                                                    mLifeCycleChangedListener.onRNReady();
                                                }
                                            }
                                            mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.SHOW_RN_VIEW_END);

                                            if (LogUtils.isDebug) {
                                                LogUtil.d(TAG_ES_TYPE, "-->(mHandler)start:" + String.valueOf(mHandler));
                                            }
                                            // 3 seconds later the performance ES report is sent,
                                            // but only if the error layout is hidden by then. It
                                            // uses render timings from onEvent(RnRenderTimeEntity)
                                            // when present, otherwise the bundle and module names
                                            // from the PV entity.
                                            if (mHandler != null) {
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (LogUtils.isDebug) {
                                                            LogUtils.d(TAG_ES_TYPE, ",,(mHandler):" + String.valueOf(mRnRenderTimeEntity) + ",mRnESNewEntity:" + String.valueOf(mRnESNewEntity));
                                                        }
                                                        if (mErrorLayout != null && mErrorLayout.getVisibility() == View.GONE) {
                                                            if (!CheckUtil.isEmpty(mRnESNewEntity)) {
                                                                if (!CheckUtil.isEmpty(mRnRenderTimeEntity)) {
                                                                    mRnESNewEntity.setBundleName(mRnRenderTimeEntity.getBundleName());
                                                                    mRnESNewEntity.setModuleName(mRnRenderTimeEntity.getComponentName());
                                                                    mRnESNewEntity.setRenderStartTime(mRnRenderTimeEntity.getRenderStartTime());
                                                                    mRnESNewEntity.setRenderEndTime(mRnRenderTimeEntity.getRenderEndTime());
                                                                } else if (!CheckUtil.isEmpty(mRNPVLoadEntity)) {
                                                                    mRnESNewEntity.setBundleName(mRNPVLoadEntity.getBundleName());
                                                                    mRnESNewEntity.setModuleName(
                                                                            !CheckUtil.isEmpty(mRNPVLoadEntity.getModuleName()) ? mRNPVLoadEntity.getModuleName() : mRouteName);
                                                                }
                                                            }
                                                            RnEsNewReport.postRNES(ES_TYPE_PERFORMANCE, mRnESNewEntity);
                                                        }
                                                    }
                                                }, 3000);
                                            }

                                            if (LogUtils.isDebug) {
                                                LogUtils.d(TAG_ES_TYPE + "--->mHandler --> execute other");
                                            }
                                            try {
                                                if (!TextUtils.isEmpty(mModuleName) && !TextUtils.isEmpty(mFileName)) {
                                                    try {
                                                        RNUpdateBundleEntity bundleEntity = getRnUpdateBundleEntity(mModuleName, mFileName);
                                                        mCupRamInfos[1] = String.valueOf(MemoryUtil.getAvailMemory(getContext()));
                                                        RNLogReporter.postCPUPv(bundleEntity, mCupRamInfos);
                                                        // Time from the start of addRNView to first content.
                                                        // This block needs module and file, so it never runs
                                                        // for dev-server loads, which never set
                                                        // mLoadStartTime.
                                                        long calPVTime = System.currentTimeMillis() - mLoadStartTime;
                                                        RNLogReporter.postLoadSuccessfullyPv(bundleEntity, mRNTimeRecorder, calPVTime, sUseRNSpeedUpPlan);
                                                        AHRNInstanceManager.getInstance().triggerToPreloadCommonInstanceSoon();
                                                        LogUtil.i("[lff-rn]RNTimeRecorder", "~~~ ### reported to PV time->" + calPVTime);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                    // When stopped, the increase is skipped because onStop has
                                    // already run; onStart raises the count again when the page
                                    // returns.
                                    mIsRNViewCreated = true;
                                    if (mIsFragmentStopped) {
                                        LogUtil.e(RN_TAG, "^^^^^ initRNView: fragment has stopped!");
                                    } else {
                                        LogUtil.d(RN_TAG, "^^^^^ initRNView: increaseInstanceRetainCount!");
                                        AHRNInstanceManager.getInstance().increaseInstanceRetainCount(reactInstanceManager);
                                    }

                                    mRNTimeRecorder.time(RNTimeRecorder.RNPeriodConstants.SHOW_RN_VIEW_START);
                                    // The application starts before loading is dismissed, and both
                                    // happen inside this runnable on the main thread.
                                    mReactRootView.startReactApplication(reactInstanceManager, mComponentName, mLaunchOptions);
                                    dismissLoading();
                                }
                            };

                            // On the main thread the view is built at once and sUseRNSpeedUpPlan
                            // becomes true. Otherwise the build is posted to the main looper and
                            // the flag becomes false.
                            if (isMainThread()) {
                                sUseRNSpeedUpPlan = true;
                                r.run();
                            } else {
                                sUseRNSpeedUpPlan = false;
                                new Handler(Looper.getMainLooper()).post(r);
                            }

                            return;
                        }

                    }
                    // Reached when the manager is null or the component name is empty; reported
                    // with code 180.
                    onRNFragmentLoadError();
                    postErrorProperty(mModuleName);
                    postErrorPV(mModuleName, 180, "instance probably is null");
                    showLoading(1);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    LogUtil.i("AHReactNative", "IReactInstanceBuilderListener onError");
                    if (getActivity() == null) {
                        LogUtil.e(TAG, "Current RN Activity has been destroyed!");
                        return;
                    }
                    // Both messages go through the handler queue in order, so the error type 1
                    // view is what stays shown.
                    dismissLoading();
                    onRNFragmentLoadError();
                    postErrorProperty(mModuleName);
                    postErrorPV(mModuleName, errorCode, errorMessage);
                    showLoading(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-runs the component through AppRegistry with new initial props. Nothing happens if no root
     * view or component exists. The React context is taken from the current instance manager.
     */
    public void updateReactRootViewProps(Bundle initialPropsBundle) {
        if (mReactRootView == null || TextUtils.isEmpty(mComponentName)) {
            LogUtil.e(TAG, "updateReactRootViewProps: react root view do not exist!");
            return;
        }
        if (initialPropsBundle == null || initialPropsBundle.isEmpty()) {
            LogUtil.e(TAG, "updateReactRootViewProps: initialPropsBundle is illegal!");
        }
        ReactContext reactContext = mInstanceManager.getCurrentReactContext();
        // AppRegistry.runApplication reads the props from the initialProps key of its parameter
        // map.
        WritableMap writableMap = Arguments.fromBundle(initialPropsBundle);
        WritableMap params = new WritableNativeMap();
        params.putMap("initialProps", writableMap);
        reactContext.getCatalystInstance()
                .getJSModule(AppRegistry.class)
                .runApplication(mComponentName, params);
    }

    /**
     * 默认的 ReactPackage 列表
     */
    protected List<ReactPackage> getReactPackages() {
        // Returns null when detached. Otherwise the list holds the main package using the
        // application's Fresco caches, the common package bound to this fragment, and the plugin
        // packages, which may be null. The build listener skips null packages.
        Context context = getContext();
        if (context == null) {
            return null;
        }

        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage(new MainPackageConfig.Builder()
                .setFrescoConfig(AHBaseApplication.getInstance().getConfigureCaches(context))
                .build()));
        AHCommonReactPackage commonReactPackage = new AHCommonReactPackage();
        commonReactPackage.setAhCommRNFragment(this);
        packages.add(commonReactPackage);
        // 外部可扩展的插件集合
        packages.add(mPluginReactPackages);
        return packages;
    }

    private List<ReactPackage> buildAllAdditionReactPackages() {
        // The fragment's own native modules always come first; the activity's are added when the
        // activity implements IAdditionalNativeModules.
        List<ReactPackage> additionPackages = new ArrayList<>();
        ReactPackage fragmentPackage = createReactPackage(this);
        if (fragmentPackage != null) {
            additionPackages.add(fragmentPackage);
        }

        if (getActivity() instanceof IAdditionalNativeModules) {
            ReactPackage activityPackage = createReactPackage((IAdditionalNativeModules) getActivity());
            if (activityPackage != null) {
                additionPackages.add(activityPackage);
            }
        }

        return additionPackages;
    }

    public static ReactPackage createReactPackage(final IAdditionalNativeModules additionalNativeModules) {
        // Wraps a module source as a package. A null source gives null, a null module list becomes
        // empty, and no view managers are added.
        if (additionalNativeModules == null) {
            return null;
        }
        ReactPackage rp = new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(
                    ReactApplicationContext reactContext) {
                List<NativeModule> modules = additionalNativeModules.getNativeModules(reactContext);
                return modules == null ? new ArrayList<NativeModule>() : modules;
            }

            @Override
            public List<ViewManager> createViewManagers(
                    ReactApplicationContext reactContext) {
                return new ArrayList<ViewManager>();
            }
        };

        return rp;
    }

    /**
     * 获取当前的ReactRootView
     */
    public AHReactRootView getReactRootView() {
        return mReactRootView;
    }

    private void showLoading(int type) {
        // Goes through the handler, so it may be called from any thread; once onDestroy has
        // cleared mHandler it does nothing.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = UI_SHOW_LOADING;
            msg.arg1 = type;
            mHandler.sendMessage(msg);
        }
    }

    private void dismissLoading() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(UI_DISMISS_LOADING);
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment; the local
     * named activity is the fragment. Showing needs both error views and reveals the close button
     * unless it is hidden. Dismissing always hides the close button.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<AHCommRNFragment> mFragment;

        public MyHandler(AHCommRNFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AHCommRNFragment activity = mFragment.get();
            switch (msg.what) {
                case UI_SHOW_LOADING:
                    int type = msg.arg1;
                    if (activity != null && activity.mErrorLayout != null && activity.mAHErrorLayout != null) {
                        LogUtil.i("AHReactNative", "activity showLoding:" + activity.mModuleName + "---" + activity.mAHErrorLayout.hashCode());
                        activity.mAHErrorLayout.setLoadingType(type);
                        activity.mErrorLayout.setVisibility(View.VISIBLE);
                        activity.mAHErrorLayout.setVisibility(View.VISIBLE);
                        if (!activity.isHideCloseImageView && activity.mCloseImageView != null) {
                            activity.mCloseImageView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case UI_DISMISS_LOADING:
                    if (activity != null) {
                        LogUtil.i("AHReactNative", "activity dismissLoading:" + activity.mModuleName + "---" + activity.mAHErrorLayout.hashCode());
                        if (activity.mErrorLayout != null && activity.mAHErrorLayout != null) {
                            activity.mErrorLayout.setVisibility(View.GONE);
                            activity.mAHErrorLayout.setVisibility(View.GONE);
                        }
                        if (activity.mCloseImageView != null) {
                            activity.mCloseImageView.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Part of the lazy-load retry started in checkIsLoadBundleWhenLazyLoad.
                case UI_DO_ONCREATEVIEW:
                    if (activity != null) {
                        activity.checkIsLoadBundleWhenLazyLoad();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsRNReady.set(false);//消除外层动态打开和销毁rn页面造成的rn页面不显示问题
        LogUtil.i(TAG, "AHCommRNFragment#onDestroyView " + getArguments());
        if (mLifeCycleChangedListener != null) {
            mLifeCycleChangedListener.onDestroyView();
        }
        // Cleared so later loading messages skip the view and setErrorLayout only stores a new
        // layout until the next onCreateView.
        mErrorLayout = null;
        mLoaded.set(false);
        RNBundleUpdateManager.getInstance().unregisterBundelUpdateStatusListener(mIRNBundleInstallListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AHEventBus.getDefault().unregister(this);
        mIsRNReady.set(false);
        LogUtil.i(TAG, "AHCommRNFragment#onDestroy " + getArguments());
        if (mLifeCycleChangedListener != null) {
            mLifeCycleChangedListener.onDestroy();
        }
        AHRNEventManger.getInstance().unRegisterMessage(MAIN_INTERACT_EVENT_R2N, mMainInteractBean);

        // The component is unmounted before the destroy listener is detached and the handler
        // dropped.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        removeReactInstanceDestroyListener();

        AHRNPropertyManager.get().setCloseSchemeJump(0);
        AHRNCallbackManager.getInstance().remRNCallback(mRNCallbackKey);
        // Sent at destroy, so it reports whether the page ended shown, loading or in error.
        postBackPv();
        clearAllRNFragmentLoadListener();
        // The exception handler was given mHandler itself, so its onDestroy clears every pending
        // message and runnable on that handler. This includes the delayed ES report, lazy-load
        // retries and SendEventRunnable retries. It exists only once a build has started.
        if (myNativeModuleCallExceptionHandler != null) {
            myNativeModuleCallExceptionHandler.onDestroy();
            myNativeModuleCallExceptionHandler = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        AHScrollEventObserver.unregister(this.hashCode());
    }

    @Override
    public boolean onRNCallback(Bundle data) {
        try {
            Intent intent = new Intent();
            intent.putExtra(KEY_OF_NATIVE_ASYNC_DAT, String.valueOf(BundleJSONConverter.convertToJSON(data)));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Type 2 when the error layout is hidden, meaning the page was shown; 0 when it is in error
     * state 4; otherwise 1. Needs both module and file names.
     */
    private void postBackPv() {
        if (!TextUtils.isEmpty(mModuleName) && !TextUtils.isEmpty(mFileName)) {
            try {
                int type = 0;
                if (mAHErrorLayout.getVisibility() == View.GONE) {
                    type = 2;
                } else {
                    type = mAHErrorLayout.getErrorState() == 4 ? 0 : 1;
                }
                RNLogReporter.postBrowserReturnPv(getRnUpdateBundleEntity(mModuleName, mFileName), type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final @NonNull
    RNUpdateBundleEntity getRnUpdateBundleEntity(String bundleName, String vendorFileName) {
        RNUpdateBundleEntity entity = new RNUpdateBundleEntity();
        entity.setModule(bundleName);
        entity.setRnVersion(AHRNDirManager.getModuleVersion(bundleName));
        entity.setFileSize(FileUtils.getFileSizes(new File(AHRNDirManager.getRNUNZipDirPath(bundleName) + "/" + vendorFileName)));
        return entity;
    }

    /**
     * Returns 0 for empty or non-integer text, for example abc or 1.5; -1 parses to -1.
     */
    private int parseString(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.valueOf(value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Applied at once if the button exists, and remembered for onCreateView and MyHandler.
     */
    public void setHideCloseImageView(boolean hide) {
        this.isHideCloseImageView = hide;
        if (mCloseImageView != null) {
            mCloseImageView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isRNReady() {
        return mIsRNReady.get();
    }

    public void setLifeCycleChangedListener(LifeCycleChangedListener listener) {
        this.mLifeCycleChangedListener = listener;
    }

    /**
     * Must be called before initReactRootView for the values to reach the component. Keys that
     * initReactRootView writes overwrite same-named ones given here.
     */
    public void addMoreLaunchOptions(Bundle bundle) {
        mLaunchOptions.putAll(bundle);
    }

    public void addExtLuanchIntParam(String key, int value) {
        mLaunchOptions.putInt(key, value);
    }

    public void addExtLuanchStringParam(String key, String value) {
        mLaunchOptions.putString(key, value);
    }

    public void addExtLuanchBoolParam(String key, boolean value) {
        mLaunchOptions.putBoolean(key, value);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mInstanceManager;
    }

    public void setIsCurrentPage(boolean isCurrentPage) {
        mIsCurrentPage.set(isCurrentPage);
    }

    /**
     * Writes the component name into the caller's bundle, or into a new one if null. The event is
     * sent under the module name, or index when there is none.
     */
    public void sendEvent2RN(String eventName, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putString("component", mComponentName);
        String eventPath = !TextUtils.isEmpty(mModuleName) ? mModuleName : "index";
        AHRNEventManger.getInstance().sendMessage(eventName, eventPath, data);
    }

    //是否是透明的背景
    private boolean mContTransparent = false;

    public void setContTransparent(boolean transparent) {
        this.mContTransparent = transparent;
    }

    public boolean isContTransparent() {
        return mContTransparent;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.i(TAG, "###onAttach###");
        registerMainEventListener();
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Only top-level fragments register, keyed by their hashCode. Nested fragments send with their
     * top ancestor's code in onReceiveEvent instead.
     */
    private void registerMainEventListener() {
        LogUtil.i(TAG, "###registerMainEventListener###");
        if (getParentFragment() != null) {
            LogUtil.i(TAG, "has parent");
            return;
        }
        AHScrollEventObserver.register(hashCode(), this);
    }

    @Override
    public void handleEvent(AHScrollEventObserver.AHEvent event) {
        LogUtil.i(TAG, "###handleEvent###");
        LogUtil.i(TAG, "message:" + event.message);
        try {
            JSONObject jsonObject = new JSONObject(event.message);
            final Bundle bundle = BundleJSONConverter.convertToBundle(jsonObject);
            if (bundle == null) {
                LogUtil.i(TAG, "message null");
                return;
            }
            mHandler.post(new SendEventRunnable(bundle));
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
        }
    }

    @Override
    public void onReceiveEvent(String eventName, Bundle extra) {
        LogUtil.i(TAG, "###onReceiveEvent###");
        switch (eventName) {
            case MAIN_INTERACT_EVENT_R2N:
                try {
                    final AHScrollEventObserver.AHEvent event = new AHScrollEventObserver.AHEvent();
                    Fragment parent = getParentFragment();
                    if (parent == null) {
                        // record current hashcode
                        event.sendCode = hashCode();
                    } else {
                        // walk up to the top-level parent fragment
                        while (parent != null) {
                            event.sendCode = parent.hashCode();
                            parent = parent.getParentFragment();
                        }
                    }
                    JSONObject jsonObject = BundleJSONConverter.convertToJSON(extra);
                    event.message = String.valueOf(jsonObject);
                    LogUtil.i(TAG, "message:" + event.message);
                    final int receiveCode = getActivity().hashCode();
                    // Off the main thread, the notify is posted through the container view and is
                    // skipped if the view does not exist.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        if (mRNContainer != null) {
                            mRNContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    AHScrollEventObserver.notify(receiveCode, event);
                                }
                            });
                        }
                    } else {
                        AHScrollEventObserver.notify(receiveCode, event);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
                break;
        }
    }

    /**
     * On the first DOWN it looks for a ScrollView under the root and caches it; if none is found,
     * later DOWNs search again. MOVE events are passed to AHNestedScrollTool. The method always
     * returns false.
     */
    private class RootViewDispatchTouchEventListener implements
            AHReactRootView.OnDispatchTouchEventListener {
        private ScrollView mScrollView;
        private ViewGroup mRootView;
        private AHNestedScrollTool tool;

        public RootViewDispatchTouchEventListener(
                ViewGroup rootView) {
            this.tool = new AHNestedScrollTool();
            this.mRootView = rootView;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (mScrollView == null) {
                    mScrollView = this.tool.findScrollView(mRootView, 1);
                    tool.setNestedChildView(mScrollView);
                }
            }
            if (action == MotionEvent.ACTION_MOVE) {
                tool.onTouch(mScrollView, event);
            }
            return false;
        }

    }

    /**
     * Treats a native module exception as a load failure: debug toast, load listeners, property
     * error, then error view type 1 through the UI handler. After its onDestroy the error view
     * step is skipped.
     */
    private class MyNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
        private Handler mUIHandler;

        public void onDestroy() {
            if (mUIHandler != null) {
                mUIHandler.removeCallbacksAndMessages(null);
            }
            mUIHandler = null;
        }

        public MyNativeModuleCallExceptionHandler(Handler uiHandler) {
            mUIHandler = uiHandler;
        }

        @Override
        public void handleException(Exception e) {
            e.printStackTrace();
            RNDebugToastUtil.showError("RN页面展示异常，module:" + mModuleName + ", error:" + ErrorStackUtils.parseErrorStack(e));

            // 调用加载失败的回调
            onRNFragmentLoadError();
            postErrorProperty(mModuleName);

            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage();
                msg.what = UI_SHOW_LOADING;
                msg.arg1 = 1;
                mUIHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Joins the two names with no separator; a null part appears as null, so a missing module with
     * component App gives nullApp.
     */
    public String getCrashKey() {
        return mModuleName + mComponentName;
    }

    /**
     * The flag is also read when a root view is created later, so this can be called before the
     * page is built; the listener is reused once created.
     */
    public void enableNestedScroll(boolean enable) {
        isEnableNestedScroll = enable;
        if (mReactRootView != null) {
            if (enable) {
                if (mTouchListener == null) {
                    mTouchListener = new RootViewDispatchTouchEventListener(mReactRootView);
                }
                mReactRootView.setOnDispatchTouchEventListener(mTouchListener);
            } else {
                mReactRootView.setOnDispatchTouchEventListener(null);
            }
        }
    }

    public FrameLayout getRNContainerView() {
        return mRNContainer;
    }

    public FrameLayout getRootView() {
        return mRoot;
    }

    /**
     * 保存了外部可扩展的ReactPackage类集合
     */
    public void setPluginReactPackages(AHPluginReactPackages packages) {
        // Only builds started afterwards use the new packages, since getReactPackages reads the
        // field at build time.
        this.mPluginReactPackages = packages;
    }

    public interface RNFragmentLoadListener {
        void onRNFragmentLoadSuccess();

        void onRNFragmentLoadError();
    }

    /**
     * Per-instance list guarded by its own monitor; cleared in onDestroy.
     */
    private ArrayList<RNFragmentLoadListener> sRNFragmentLoadListeners = new ArrayList<RNFragmentLoadListener>();

    public void registerRNFragmentLoadListener(final RNFragmentLoadListener listener) {
        synchronized (sRNFragmentLoadListeners) {
            if (listener != null) {
                sRNFragmentLoadListeners.add(listener);
            }
        }
    }

    public void unregisterRNFragmentLoadListener(final RNFragmentLoadListener listener) {
        synchronized (sRNFragmentLoadListeners) {
            sRNFragmentLoadListeners.remove(listener);
        }
    }

    public void clearAllRNFragmentLoadListener() {
        synchronized (sRNFragmentLoadListeners) {
            sRNFragmentLoadListeners.clear();
        }
    }


    /**
     * Notifies every non-null listener while holding the list lock.
     */
    private void onRNFragmentLoadError() {
        synchronized (sRNFragmentLoadListeners) {
            for (RNFragmentLoadListener listener : sRNFragmentLoadListeners) {
                if (null != listener) {
                    listener.onRNFragmentLoadError();
                }
            }
        }
    }

    /**
     * Re-posts itself every 100 ms until the page reports first content. It then sends on the N2R
     * event to the same module key registered in onCreate. Retries stop once mHandler is null.
     */
    private class SendEventRunnable implements Runnable {
        private Bundle mMessage;

        public SendEventRunnable(Bundle message) {
            mMessage = message;
        }

        @Override
        public void run() {
            if (mMessage == null) {
                LogUtil.i(TAG, "message null");
                return;
            }

            // retry until the RN page is ready
            if (!mIsRNReady.get()) {
                LogUtil.i(TAG, "rn no ready " + mMessage.getString("event"));
                if (mHandler != null) {
                    mHandler.postDelayed(new SendEventRunnable(mMessage), 100);
                }
            } else {
                LogUtil.i(TAG, "rn is ready " + mMessage.getString("event"));
                if (TextUtils.isEmpty(mModuleName)) {
                    AHRNEventManger.getInstance().sendMessage(MAIN_INTERACT_EVENT_N2R, mJSMainModulePath, mMessage);
                } else {
                    AHRNEventManger.getInstance().sendMessage(MAIN_INTERACT_EVENT_N2R, mModuleName, mMessage);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(RNUpdateBundleEntity updateBundleEntity) {
        if (CheckUtil.isEmpty(updateBundleEntity)) {
            return;
        }
        try {
            RnESNewEntity newEntity = new RnESNewEntity();
            newEntity.setBundleName(mRNPVLoadEntity.getBundleName());
            newEntity.setModuleName(!CheckUtil.isEmpty(mRNPVLoadEntity.getModuleName()) ? mRNPVLoadEntity.getModuleName() : mRouteName);
            newEntity.setBundleLoadStartTime(String.valueOf(mRNPVLoadEntity.getBundleLoadStartTime()));
            newEntity.setBundleLoadEndTime(String.valueOf(mRNPVLoadEntity.getBundleLoadEndTime()));
            newEntity.setBundleVersion(mRNPVLoadEntity.getBundleVersion());
            newEntity.setBundleCommonPathStartTime(mRnESNewEntity.getBundleCommonPathStartTime());
            newEntity.setBundleCommonPathEndTime(mRnESNewEntity.getBundleCommonPathEndTime());
            newEntity.setBundlePathStartTime(mRnESNewEntity.getBundlePathStartTime());
            newEntity.setBundlePathEndTime(mRnESNewEntity.getBundlePathEndTime());

            // Inner bundles carry no download times. Common bundles fill the common download and
            // unzip fields, business bundles the plain ones.
            if (!updateBundleEntity.isInner()) {
                if (updateBundleEntity.isCommon()) {
                    newEntity.setBundleCommonDownloadStartTime(String.valueOf(updateBundleEntity.httpBundleInfo.getBundleDownloadStartTime()));
                    newEntity.setBundleCommonDownloadEndTime(String.valueOf(updateBundleEntity.httpBundleInfo.getBundleDownloadEndTime()));

                } else {
                    newEntity.setBundleDownloadStartTime(String.valueOf(updateBundleEntity.httpBundleInfo.getBundleDownloadStartTime()));
                    newEntity.setBundleDownloadEndTime(String.valueOf(updateBundleEntity.httpBundleInfo.getBundleDownloadEndTime()));
                }
            }


            if (updateBundleEntity.isCommon()) {
                newEntity.setBundleCommonUnzipStartTime(String.valueOf(updateBundleEntity.getBundleUnzipStartTime()));
                newEntity.setBundleCommonUnzipEndTime(String.valueOf(updateBundleEntity.getBundleUnzipEndTime()));
            } else {
                newEntity.setBundleUnzipStartTime(String.valueOf(updateBundleEntity.getBundleUnzipStartTime()));
                newEntity.setBundleUnzipEndTime(String.valueOf(updateBundleEntity.getBundleUnzipEndTime()));
            }
            newEntity.setConfigLoadStartTime(String.valueOf(updateBundleEntity.getConfigLoadStartTime()));
            newEntity.setConfigLoadEndTime(String.valueOf(updateBundleEntity.getConfigLoadEndTime()));
            if (LogUtils.isDebug) {
                LogUtils.d(TAG_ES_TYPE, "-onevent--" + mRNPVLoadEntity.getBundleName());
            }
            this.mRnESNewEntity = newEntity;
        } catch (Exception e) {
            LogUtil.e(TAG_ES_TYPE, "perform exception:" + e.getMessage());
        }

    }

    /**
     * Only patchLoadError acts: for a common bundle it sends an ES error with code 147002 and an
     * empty message, so the version comes from the PV entity.
     */
    IBundelUpdateStatusListener mIRNBundleInstallListener = new IBundelUpdateStatusListener() {
        @Override
        public void md5Error(RNUpdateBundleEntity updateBundleEntity) {

        }

        @Override
        public void requestSuccessNoFindModule(String failModuleName) {

        }

        @Override
        public void fileSizeError(RNUpdateBundleEntity updateBundleEntity) {

        }

        @Override
        public void updateBundleSuccess(RNUpdateBundleEntity updateBundleEntity, boolean successModule) {

        }

        @Override
        public void patchMergeError(RNUpdateBundleEntity updateBundleEntity) {

        }

        @Override
        public void plugInDownLoad(RNUpdateBundleEntity updateBundleEntity, long currentLength) {

        }

        @Override
        public void patchLoadError(RNUpdateBundleEntity updateBundleEntity, boolean isCommon) {
            if (isCommon) {
                esNewError(updateBundleEntity.getModule(), 147002, "");
            }
        }

        @Override
        public void fileLoadError(RNUpdateBundleEntity updateBundleEntity, boolean isCommon) {

        }


        @Override
        public void unZipSuccess(RNUpdateBundleEntity updateBundleEntity, long unzipTime) {

        }

        @Override
        public void unZipError(RNUpdateBundleEntity updateBundleEntity, int unZipCode, boolean isCommon) {

        }

        @Override
        public void bundelInstallError(RNUpdateBundleEntity updateBundleEntity, boolean isCommon) {

        }

        @Override
        public void indtallBundleList() {

        }

        @Override
        public void automaticallyCleanUp() {

        }

        @Override
        public void queueAdjustment(int position, int queueSize) {

        }
    };


    /**
     * 渲染耗时回调
     */
    @Subscribe
    public void onEvent(RnRenderTimeEntity rnRenderTimeEntity) {
        if (LogUtils.isDebug) {
            LogUtil.d(TAG_ES_TYPE, "-->onEvent:" + rnRenderTimeEntity);
        }
        if (CheckUtil.isEmpty(rnRenderTimeEntity)) {
            return;
        }
        if (LogUtils.isDebug) {
            LogUtil.d(TAG_ES_TYPE, "-->onEvent(start):" + rnRenderTimeEntity.getRenderStartTime());
        }
        // Kept for the delayed performance report and for esNewError, which prefer it over the PV
        // entity.
        this.mRnRenderTimeEntity = rnRenderTimeEntity;
    }

    @Subscribe
    public void onEvent(String mRouteName) {
        if (CheckUtil.isEmpty(mRouteName)) {
            return;
        }
        this.mRouteName = mRouteName;
    }


    /**
     * JS 崩溃回调
     */
    @Subscribe
    public void onEvent(JsCrashEntity jsCrashEntity) {
        if (CheckUtil.isEmpty(jsCrashEntity) || CheckUtil.isEmpty(jsCrashEntity.getBundleName()) || CheckUtil.isEmpty(jsCrashEntity.getJsErrorInfo())) {
            return;
        }
        if (LogUtils.isDebug) {
            LogUtil.d(TAG_ES_TYPE, ",,,(onEvent)JsCrashEntity:" + jsCrashEntity.getBundleName() + ",," + jsCrashEntity.getBundleVersion());
        }
        // Rebuilds the version, separator and error text form that esNewError splits back apart.
        esNewError(jsCrashEntity.getBundleName(), JS_ERROR_CODE, jsCrashEntity.getBundleVersion() + "魑" + jsCrashEntity.getJsErrorInfo());
    }

    /**
     * 调用网络InterfaceError回调
     */
    @Subscribe
    public void onEvent(RnAPIErrorEntity rnAPIErrorEntity) {
        if (CheckUtil.isEmpty(rnAPIErrorEntity)) {
            return;
        }
        // Sent under the current module and component, or the route name; the MD5 is set only when
        // an error message exists.
        RnESNewEntity newEntity = new RnESNewEntity();
        newEntity.setBundleName(mModuleName);
        newEntity.setModuleName(!CheckUtil.isEmpty(mComponentName) ? mComponentName : mRouteName);
        newEntity.setErrorInfo(rnAPIErrorEntity.getErrorMsg());
        if (!CheckUtil.isEmpty(rnAPIErrorEntity.getErrorMsg())) {
            newEntity.setMd5_errorInfo(Md5Util.md5(rnAPIErrorEntity.getErrorMsg()));
        }
        RnEsNewReport.postRNES(RN_API_ERROR_CODE, newEntity);
    }
}
