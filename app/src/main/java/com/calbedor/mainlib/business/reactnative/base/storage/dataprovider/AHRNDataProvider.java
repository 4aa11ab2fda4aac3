/*
 * Answers data requests named by a URI to a DataCallBack, picking a path from the config that
 * AHRNDataProviderHelper finds for that URI. Type "p" reads or writes a module-scoped preference.
 * Type "d" either returns PluginDataHelper data at once (via "o") or starts a React Native app
 * from the module's dataprovider bundle (via "r"). The JS side replies later through an
 * AHRToNMessager. Two static maps carry that reply back: callbackPool maps a tag to its callback,
 * and rnPool maps the calling module to the root views still waiting. The reply handler sends the
 * JSON, then drops the callback and unmounts the matching view.
 */
package com.calbedor.mainlib.business.reactnative.base.storage.dataprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.mainlib.business.datamanage.preference.AHPreferenceBaseManager;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactInstanceManagerBuilder;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.base.util.JsonResult;
import com.calbedor.mainlib.business.reactnative.module.BundleJSONConverter;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.calbedor.mainlib.business.reactnative.module.message.AHRToNMessager;
import com.calbedor.mainlib.business.reactnative.utils.AHRNDataProviderHelper;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReactNative数据提供者
 *
 */
public class AHRNDataProvider {

    /**
     * Log tag, also used as the logger name for most messages here.
     */
    private static final String TAG = AHRNDataProvider.class.getSimpleName();
    /**
     * File name of the JS bundle, looked up under the module's unzip dir in the dataprovider
     * subfolder and passed to the instance builder.
     */
    public static final String DATAPRIVERFILE = "dataprovider.jsbundle";
    public static final String DATACONFIGFILE = "dataprovider.config";
    private static final String JSMAINMODULENAME = "dataprovider";

    //该缓存池保存RN实例与回调接口
    private static HashMap<String, ArrayList<MarkReactRootView>> rnPool = new HashMap<>();
    /**
     * Pending replies keyed by the tag from nextTag; an entry is added when the RN app starts and
     * removed once its first reply has been delivered.
     */
    private static HashMap<String, DataCallBack> callbackPool = new HashMap<>();
    /**
     * Last tag handed out by nextTag, shared by all callers so tags stay unique within the
     * process.
     */
    private static final AtomicLong LAST_TAG = new AtomicLong();

    /**
     * Receives the outcome as a string: a JsonResult with code 0 or -1, the message/option JSON
     * from the JS side, or the raw PluginDataHelper result for via "o".
     */
    public interface DataCallBack {
        void onReceiveData(final String message);
    }

    /**
     * A null callback makes the call a no-op; a null context or empty uri gets the default -1
     * refusal result.
     */
    public static void fetch(final Context context, final String uri, final DataCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Default refusal reply, reused for a missing context or uri, an unknown config and an
        // unknown type.
        JsonResult jsonResult = new JsonResult(-1, "拒绝服务");
        if (!TextUtils.isEmpty(uri) && context != null) {
            // The config decides everything below; without one the uri is not served.
            AHRNDataProviderConfig config = AHRNDataProviderHelper.queryConfig(context, uri);
            if (config == null) {
                LogUtil.d(TAG, "fetch scheme : " + uri + " config is null");
                callBack.onReceiveData(jsonResult.format());
                return;
            }
            LogUtil.d(TAG, "fetch scheme : " + uri + " config : " + config.toString());
            String modudleName = config.getModule();
            String version = config.getVersion();
            String params = config.getParams();
            String action = config.getAction();
            // getType() must be non-null here, since equals is called on it directly.
            if (config.getType().equals("p")) {
                // Preferences are scoped by the config's module and version, so the same key in
                // two modules or versions does not collide.
                AHPreferenceBaseManager preferenceBaseManager = AHPreferenceBaseManager.initWithRootPath(context, modudleName, version);
                if (uri.indexOf("?") == -1) {
                    if (config != null) {
                        // Reads need the config action to contain "r".
                        if (!TextUtils.isEmpty(action) && action.indexOf("r") != -1) {
                            if (TextUtils.isEmpty(params)) {
                                callBack.onReceiveData(new JsonResult(-1, "访问失败 ,找不到对应的key ").format());
                                return;
                            }
                            try {
                                // params is expected to be a JSON object such as
                                // {"key":"k","defval":"d"}; optString gives "" for a missing
                                // field, so a missing key falls to the error branch.
                                JSONObject jsonObject = new JSONObject(params);
                                String key = jsonObject.optString("key");
                                String defval = jsonObject.optString("defval");
                                if (!TextUtils.isEmpty(key)) {
                                    // The stored value, or defval when the key is absent, is sent
                                    // back wrapped as {"value": ...} with code 0.
                                    String value = preferenceBaseManager.getString(key, defval);
                                    LogUtil.d(TAG, "fetch scheme : " + uri + " key-value  : " + value);
                                    JSONObject object = new JSONObject();
                                    object.put("value", value);
                                    callBack.onReceiveData(new JsonResult(0, "", object).format());
                                } else {
                                    callBack.onReceiveData(new JsonResult(-1, "访问失败 ,找不到对应的key ").format());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onReceiveData(new JsonResult(-1, "访问失败 " + e.getMessage()).format());
                            }
                        } else {
                            callBack.onReceiveData(new JsonResult(-1, "未授权 ").format());
                        }
                    } else {
                        callBack.onReceiveData(new JsonResult(-1, "未找到对应的配置数据 ").format());
                    }
                } else {
                    Uri uri1 = Uri.parse(uri);
                    // An empty or missing value parameter is rejected before the permission check.
                    String value = uri1.getQueryParameter("value");
                    if (TextUtils.isEmpty(value)) {
                        callBack.onReceiveData(new JsonResult(-1, "写入失败").format());
                    } else {
                        // Writes need the config action to contain "w".
                        if (TextUtils.isEmpty(action) || action.indexOf("w") == -1) {
                            callBack.onReceiveData(new JsonResult(-1, "无写权限").format());
                        } else {
                            if (TextUtils.isEmpty(params)) {
                                callBack.onReceiveData(new JsonResult(-1, "写入失败 ,找不到对应的key ").format());
                            } else {
                                String value1 = uri1.getQueryParameter("value");
                                try {
                                    JSONObject jsonObject = new JSONObject(params);
                                    // The key to write comes from the config's params, not from
                                    // the uri, so a caller can only write the key its config
                                    // names.
                                    String key = jsonObject.optString("key");
                                    if (!TextUtils.isEmpty(key)) {
                                        preferenceBaseManager.putString(key, value1);
                                        callBack.onReceiveData(new JsonResult(0, "写入成功 ").format());
                                        LogUtil.d(TAG, "fetch scheme : " + uri + String.format(" save  key-value  :  %s success", key, value1));
                                    } else {
                                        callBack.onReceiveData(new JsonResult(-1, "写入失败 ,找不到对应的key ").format());
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onReceiveData(new JsonResult(-1, "写入失败 " + e.getMessage()).format());
                                }
                            }
                        }
                    }
                }
            } else if (config.getType().equals("d")) {
                // Tag from the current time in milliseconds as a decimal string, kept strictly
                // increasing. It links the pooled root view and the stored callback to the reply.
                String tag = nextTag();
                // via "o" answers at once from PluginDataHelper without starting React Native, so
                // the tag is unused on this path.
                if (!TextUtils.isEmpty(config.getVia()) && config.getVia().equals("o")) {
                    Uri uri1 = Uri.parse(uri);
                    String data = PluginDataHelper.getData(uri1);
                    callBack.onReceiveData(data);
                } else if (!TextUtils.isEmpty(config.getVia()) && config.getVia().equals("r")) {
                    Uri uri1 = Uri.parse(uri);
                    // The raw-string test only screens out uris lacking "from"; e.g. "?fromX=1"
                    // passes it but yields no "from" parameter and is refused below.
                    if (uri.indexOf("from") == -1) {
                        callBack.onReceiveData(new JsonResult(-1, "未授权 ").format());
                        return;
                    }
                    String moduleName = uri1.getQueryParameter("from");
                    if (TextUtils.isEmpty(moduleName)) {
                        callBack.onReceiveData(new JsonResult(-1, "未授权 ").format());
                        return;
                    }
                    // modudleName (from config) picks the bundle to run; moduleName (the uri's
                    // from parameter) names the caller and keys rnPool.
                    startRNEnv(context, modudleName, moduleName, uri, tag, callBack);
                }
            } else {
                callBack.onReceiveData(jsonResult.format());
            }
        } else {
            callBack.onReceiveData(jsonResult.format());
        }
    }

    /***
     * 启动并加载RN实例
     */
    private synchronized static void startRNEnv(final Context context, String moduelName, final String fromModule, final String uri, final String tag, final DataCallBack callBack) {
        // Synchronized on the class, so pool checks and path checks for concurrent fetches run one
        // at a time.
        if (context == null) {
            LogUtil.d(TAG, " reactContext is null  ");
            callBack.onReceiveData(new JsonResult(-1, "拒绝服务").format());
            return;
        }
        // At most two requests per calling module may be waiting; a third is refused until a reply
        // clears one.
        if (rnPool.containsKey(fromModule) && rnPool.get(fromModule).size() >= 2) {
            LogUtil.d(TAG, " visit count >= 2  reject fetch data server  ");
            callBack.onReceiveData(new JsonResult(-1, "拒绝服务").format());
            return;
        }
        // Path is <unzip dir of module>/dataprovider/dataprovider.jsbundle; nothing is built when
        // the file is absent.
        final String instanceJSBundleFile = AHRNDirManager.getRNUNZipDirPath(moduelName) + File.separator + JSMAINMODULENAME + File.separator + DATAPRIVERFILE;
        if (!new File(instanceJSBundleFile).exists()) {
            callBack.onReceiveData(new JsonResult(-1, "bundle文件加载失败").format());
            return;
        }

        // Called when the JS side sends a message; it routes the reply using the tag and
        // fromModule echoed back in the option bundle built below.
        AHRToNMessager toNMessager = new AHRToNMessager() {
            @Override
            public void onReceivedRNMessage(String messagType,
                                            Bundle message, Bundle option) {
                final String module = option.getString("fromModule");
                if (TextUtils.isEmpty(module)) {
                    return;
                }
                LogUtil.d(TAG, " toNMessager onReceivedRNMessage  module : " + module + " , message : " + message.toString());
                final String tag = option.getString("tag");
                // A tag not in callbackPool (already answered or unknown) is ignored, so each tag
                // is answered at most once.
                if (!TextUtils.isEmpty(tag) && callbackPool.containsKey(tag)) {
                    DataCallBack callBack = callbackPool.get(tag);
                    if (callBack != null) {
                        try {
                            JSONObject json = new JSONObject();
                            // The reply is {"message": ..., "option": ...}, both converted from
                            // Bundles.
                            json.put("message", BundleJSONConverter.convertToJSON(message));
                            json.put("option", BundleJSONConverter.convertToJSON(option));
                            callBack.onReceiveData(json.toString());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            callBack.onReceiveData(new JsonResult(-1, "数据转换异常").format());

                        }
                        LogUtil.d(TAG, " callbackPool remove  tag : " + tag);
                        // Removed before the views are cleaned up, so a later message carrying the
                        // same tag is dropped.
                        callbackPool.remove(tag);
                        ArrayList<MarkReactRootView> array = rnPool.get(module);
                        if (array != null && array.size() != 0) {
                            Iterator<MarkReactRootView> iterator = array.iterator();
                            while (iterator.hasNext()) {
                                final MarkReactRootView rootView = iterator.next();
                                if (rootView != null && !TextUtils.isEmpty(rootView.getTag()) && rootView.getTag().equals(tag)) {
                                    // Unmount is posted to the view's queue so it runs on the
                                    // thread that owns the view, not inside this callback.
                                    rootView.getReactRootView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            rootView.getReactRootView().unmountReactApplication();
                                            LogUtil.d(TAG, " rootView unmountReactApplication  tag:  " + tag);
                                        }
                                    });
                                    array.remove(rootView);
                                    LogUtil.d(TAG, " rootView  remove  tag:  " + tag);
                                    // restart iteration after the list was modified
                                    iterator = array.iterator();
                                }
                            }
                            // An emptied list is removed so the per-module limit and the
                            // add-or-create step start fresh for that module.
                            if (array.size() == 0) {
                                rnPool.remove(fromModule);
                                LogUtil.d(TAG, " rootView size is zero and remove  module:  " + fromModule);
                            }
                        }
                    }
                }
            }
        };
        AHNToRMessager toRMessager = new AHNToRMessager();

        // Custom options pass the module name and both messagers into the instance builder.
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_MODULE_NAME", moduelName);
        bundle.putSerializable("PARAM_TO_N_MESSAGER", toNMessager);
        bundle.putSerializable("PARAM_TO_R_MESSAGER", toRMessager);
        // context must be a ReactApplicationContext; this cast runs before the try, so a different
        // Context type throws a ClassCastException out to fetch.
        final AHReactInstanceManagerBuilder builder = new AHReactInstanceManagerBuilder()
                .setCurrentActivity(((ReactApplicationContext) context).getCurrentActivity())
                .setModuleName(moduelName)
                .setFileName(DATAPRIVERFILE)
                .setFilePath(instanceJSBundleFile)
                .setJSMainModulePath(JSMAINMODULENAME)
                .addPackages(getReactPackages())
                .setPerformanceTest(true)
                .setCustomOptions(bundle);
        // build reports through the listener: onInstanceMangerBuilder with a manager, or onError.
        try {
            builder.build(new IReactInstanceBuilderListener() {
                @Override
                public void onInstanceMangerBuilder(ReactInstanceManager instanceManager) {
                    LogUtil.i("AHReactNative", "IReactInstanceBuilderListener onInstanceMangerBuilder");
                    if (instanceManager == null) {
                        callBack.onReceiveData(new JsonResult(-1, "AHReactInstanceManagerBuilder build Error").format());
                        return;
                    }
                    // Packages derived from AHBaseReactPackage get the built manager, which the
                    // builder could not give them before it existed.
                    List<ReactPackage> reactPackages = builder.getReactPackages();
                    if (reactPackages != null) {
                        for (ReactPackage rp : reactPackages) {
                            if (rp != null && rp instanceof AHBaseReactPackage) {
                                ((AHBaseReactPackage) rp).setReactInstanceManager(instanceManager);
                            }
                        }
                    }
                    // One fresh root view per request; it is unmounted when the reply for its tag
                    // arrives.
                    ReactRootView reactRootView = new ReactRootView(context);
                    Bundle bundle = new Bundle();
                    String uri1 = null;
                    if (uri.indexOf("?") == -1) {
                        uri1 = uri;
                    } else {
                        uri1 = uri.substring(0, uri.indexOf("?"));
                    }
                    bundle.putString("uri", uri1);
                    // tag, moduelName and fromModule are echoed back by the JS side in its option
                    // bundle, which the messager above uses to find the callback and view.
                    Bundle option = new Bundle();
                    option.putString("tag", tag);
                    option.putString("moduelName", moduelName);
                    option.putString("fromModule", fromModule);
                    bundle.putBundle("option", option);

                    // View and callback are registered before the app starts so that a reply
                    // arriving during start-up can be matched.
                    if (rnPool.containsKey(fromModule)) {
                        rnPool.get(fromModule).add(new MarkReactRootView(tag, reactRootView));
                    } else {
                        ArrayList<MarkReactRootView> array = new ArrayList<>();
                        array.add(new MarkReactRootView(tag, reactRootView));
                        rnPool.put(fromModule, array);
                    }
                    // Tags are unique per call, so the guard keeps an existing callback only if a
                    // tag were reused.
                    if (!callbackPool.containsKey(tag)) {
                        callbackPool.put(tag, callBack);
                    }
                    LogUtil.d(TAG, " start reactApplication  module : " + moduelName);
                    // The shared instance manager is told the instance is in use before the app is
                    // started on it.
                    AHRNInstanceManager.getInstance().increaseInstanceRetainCount(instanceManager);
                    reactRootView.startReactApplication(instanceManager, JSMAINMODULENAME, bundle);
                }

                @Override
                public void onError() {
                    LogUtil.i("AHReactNative", "IReactInstanceBuilderListener onError");
                    // Build failures reported asynchronously reach the callback here with the same
                    // error text as a thrown exception.
                    callBack.onReceiveData(new JsonResult(-1, "AHReactInstanceManagerBuilder build Error").format());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only when build itself throws. The asynchronous onError above answers the
            // callback on its own.
            callBack.onReceiveData(new JsonResult(-1, "AHReactInstanceManagerBuilder build Error").format());
        }
    }

    /**
     * Returns the larger of the current millisecond time and the last tag plus one, set by
     * compare-and-set and retried if another thread won the race.
     */
    private static String nextTag() {
        while (true) {
            long prev = LAST_TAG.get();
            // e.g. prev 1000 and current time 1000 give 1001; current time 1005 gives 1005, so two
            // calls in one millisecond still differ.
            long next = Math.max(System.currentTimeMillis(), prev + 1);
            if (LAST_TAG.compareAndSet(prev, next)) {
                return next + "";
            }
        }
    }

    private static List<ReactPackage> getReactPackages() {

        // A new list each call, so each builder gets its own package objects to receive the
        // instance manager.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        packages.add(new AHCommonReactPackage());
        return packages;
    }


    /**
     * 判断当前uri是否属于RNURI
     */
    public static boolean isRNURI(Context context, String uri) {
        // A uri counts as handled here exactly when a config exists for it, whatever its type or
        // via.
        if (AHRNDataProviderHelper.queryConfig(context, uri) != null) {
            return true;
        }
        return false;
    }
}
