/*
 * Answers JavaScript data requests given as a URI, after first recording a page-view event for the
 * request. fetch checks for floating-ball commands, then sends the scheme to one of three sources:
 * AHRNDataProvider for URIs it recognises, the same provider after making sure a bundle is
 * installed for hosts with the rn_ prefix, or PluginDataHelper for everything else. Every path
 * either resolves or rejects the promise, except the bundle install path, where only the listener
 * settles it.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.business.reactnative.base.storage.dataprovider.AHRNDataProvider;
import com.calbedor.mainlib.business.reactnative.utils.DataProtocolUtil;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为RN提供数据获取接口
 *
 */
public class AHRNDataProviderModule extends ReactContextBaseJavaModule {

    private static final String TAG = AHRNDataProviderModule.class.getSimpleName();

    private ReactApplicationContext reactContext;
    /**
     * Used to find this instance's launch parameters in AHRNInstanceManager, which getModuleName
     * reads.
     */
    protected ReactInstanceManager mInstanceManager;

    public AHRNDataProviderModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext);
        this.reactContext = reactContext;
        this.mInstanceManager = instanceManager;
    }

    @ReactMethod
    public void fetch(final String scheme, final Promise promise) {

        LogUtil.d(TAG, "fetch >>> in thread name : " + Thread.currentThread().getName());
        if (TextUtils.isEmpty(scheme)) {
            promise.reject("-1", "非法scheme");
            return;
        }

        // Page-view reporting is best effort: any exception is printed and the data request still
        // goes on.
        try {
            String rnPageName = reactContext != null ? getModuleName() : "";
            String rnPageUrl = (reactContext != null && reactContext.getCatalystInstance()!= null) ? reactContext.getCatalystInstance().getSourceURL() : "";
            DataProtocolUtil.getInstance().sendRNDataProtocolPv(rnPageName, scheme, rnPageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Floating-ball commands settle the promise inside the check, so fetch must stop here when
        // it returns true.
        if (checkIsFloatingBall(scheme,promise)) {
            return;
        }

        try {
            if (AHRNDataProvider.isRNURI(AHBaseApplication.getContext(),scheme)) {
                handleFetchData(reactContext,scheme, promise);
            } else if(scheme.startsWith("autohome://rn_")){
                Uri uri = Uri.parse(scheme);
                // For an rn_ URI the host carries the bundle id: a host rn_news gives index 0 for
                // the prefix and substring from 3, so the id is news.
                String path = uri.getHost();
                String moduleFlag = "rn_";
                int moduleFlagIndex = path.indexOf(moduleFlag);
                String bundleID = path.substring(moduleFlagIndex + 3, path.length());

                //检查 PATH 路径下面是否存在对应的bundle信息
                RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(bundleID, new IRNBundleInstallListener(){
                    @Override
                    public void onBundleInstall(String bundleName, String bundleVersion) {
                        //若bundle 存在且已经解压，则可以拉起插件
                        handleFetchData(reactContext,scheme, promise);
                    }

                    @Override
                    public void onError(String bundleName, int errorCode, String errorMsg) {
                        promise.reject("-1", errorMsg);
                    }

                    @Override
                    public void complete() {
                    }
                });

            }else {
                // PluginDataHelper is the fallback for every other scheme; an empty or null result
                // rejects with code -1.
                String result = PluginDataHelper.getData(Uri.parse(scheme));
                if(!TextUtils.isEmpty(result)){
                    promise.resolve(result);
                }else{
                    promise.reject("-1", "找不到相关数据");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("-1", "获取数据失败");
        }
    }
    /**
     * Returns true when the host is floatball and showorhidden or checkidentifier is present;
     * showorhidden is checked first. A showorhidden value other than 1 or 0 still counts as
     * handled, and that branch resolves the promise with null.
     */
    private boolean checkIsFloatingBall(final String scheme,Promise promise){
        if (!TextUtils.isEmpty(scheme)) {
            try {
                if ("floatball".equals(Uri.parse(scheme).getHost())) {
                    //1.隐藏显示悬浮球
                    try {
                        String showorhidden = Uri.parse(scheme).getQueryParameter("showorhidden");
                        if (!TextUtils.isEmpty(showorhidden)) {
                            if ("1".equals(showorhidden)) {
                                AHFloatingBall.instance().show(true);
                            } else if ("0".equals(showorhidden)) {
                                AHFloatingBall.instance().show(false);
                            }
                            promise.resolve(null);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //2.下发标识符，检查是否有下发的标识符对象
                    try {
                        String checkidentifier = Uri.parse(scheme).getQueryParameter("checkidentifier");
                        if (!TextUtils.isEmpty(checkidentifier)) {
                            // The identifier check resolves with the strings 1 or 0 rather than a
                            // boolean.
                            if (AHFloatingBall.instance().isExistIdentifier(checkidentifier)) {
                                promise.resolve("1");
                            } else {
                                promise.resolve("0");
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void handleFetchData(final ReactApplicationContext reactContext, final String scheme, final Promise promise) {
        // The provider is called on the UI thread of the current activity; without an activity the
        // request rejects at once.
        if (reactContext.getCurrentActivity() != null) {
            reactContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AHRNDataProvider.fetch(AHBaseApplication.getContext(),scheme, new AHRNDataProvider.DataCallBack() {
                        @Override
                        public void onReceiveData(String data) {
                            try {
                                if (data == null) {
                                    promise.reject("-1", "获取不到对应数据");
                                } else if (TextUtils.isEmpty(data) || data.startsWith("{")) {
                                    JSONObject pareData = new JSONObject(data);
                                    // Example: the text {"returncode":"-1"} rejects with the raw
                                    // JSON as its message, while any other JSON object resolves
                                    // unchanged; text not starting with a brace resolves as-is.
                                    if (pareData.optString("returncode").equals("-1")) {
                                        promise.reject("-1", data);
                                    } else {
                                        promise.resolve(data);
                                    }
                                } else {
                                    promise.resolve(data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                promise.reject("-1", "访问失败");
                            }
                        }
                    });
                }
            });
        } else {
            promise.reject("-1", " Activity is Null ! ");
        }
    }

    private String getModuleName() {
        Object moudleName = getParamValue("PARAM_MODULE_NAME");
        if (moudleName != null && moudleName instanceof String) {
            return (String) moudleName;
        }
        // Falls back to the fixed name test_image when the launch parameters lack a string
        // PARAM_MODULE_NAME.
        return "test_image";
    }

    public Object getParamValue(String key) {
        if (mInstanceManager != null && !TextUtils.isEmpty(key)) {
            // Returns null when there is no instance manager, the key is empty, no bundle is
            // stored for this instance or the key is absent, so callers must handle null.
            Bundle params = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);
            if (params != null && params.containsKey(key)) {
                return params.get(key);
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "AHRNDataProviderModule";
    }

}
