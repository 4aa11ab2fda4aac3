/*
 * Bridges JavaScript to a native car picker. Each select method stores the script's callback and
 * starts the picker screen for a result, with a depth extra and optional filters. onActivityResult
 * then turns the returned bundle into a JSON string for that callback. Request codes 1, 2 and 3
 * decide which fields are read back: brand only, series only, or brand, series and spec. Only one
 * callback is held at a time, so a pick started before the previous one returns replaces the
 * earlier callback, and that earlier callback is never answered.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.view.brandlistview.CarBrandWrapperActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

import org.json.JSONObject;

public class AHRNSelectCarModule extends ReactContextBaseJavaModule implements  ActivityEventListener,
        LifecycleEventListener {

    private Context mContext;
    private static final String TAG = AHRNSelectCarModule.class.getSimpleName();

    /**
     * Pending JavaScript callback for the open picker. Every select method sets it, and
     * onActivityResult clears it once a known request code or a cancel arrives.
     */
    private Callback callback;

    public AHRNSelectCarModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // Registering here routes the picker's result back to onActivityResult; without it the
        // stored callback would never be invoked.
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
    }

    @ReactMethod
    public void selectBrand(Callback callback) {
        this.callback = callback;
        //跳转到选车页面
        Intent intent = new Intent(getCurrentActivity(), CarBrandWrapperActivity.class);
        intent.putExtra("mChooseDeep", 1);
        getCurrentActivity().startActivityForResult(intent, CHOOSE_BRAND);
    }

    @ReactMethod
    public void selectSeries(String brandId, Callback callback) {
        this.callback = callback;
        //跳转到选车页面
        Intent intent = new Intent(getCurrentActivity(), CarBrandWrapperActivity.class);

        // With a brand id the reply comes back under CHOOSE_BRAND_SERIES and only series fields
        // are returned. With an empty id the same extras are sent, but the request code is
        // CHOOSE_BRAND_SERIES_SPEC, so the reply is read as brand, series and spec.
        if (!TextUtils.isEmpty(brandId)) {
            intent.putExtra("mChooseDeep", 2);
            intent.putExtra("brandId", brandId);
            getCurrentActivity().startActivityForResult(intent, CHOOSE_BRAND_SERIES);
        } else {
            intent.putExtra("mChooseDeep", 2);
            intent.putExtra("brandId", brandId);
            getCurrentActivity().startActivityForResult(intent, CHOOSE_BRAND_SERIES_SPEC);
        }
    }

    @ReactMethod
    public void selectSeriesWithOptions(String brandId, ReadableMap options, Callback callback) {
        // Defaults are the bottom button shown and -1, meaning no series query type. A missing key
        // keeps its default, and a null map keeps both.
        boolean showAllButton = true;
        int seriesQueryType = -1;

        if (options != null) {
            if (options.hasKey("seriesQueryType")) {
                seriesQueryType = options.getInt("seriesQueryType");
            }
            if (options.hasKey("showAllButton")) {
                showAllButton = options.getBoolean("showAllButton");
            }
        }

        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,selectSeriesWithOptions#showAllButton:" + showAllButton);
        }

        this.callback = callback;
        //跳转到选车页面
        Intent intent = new Intent(getCurrentActivity(), CarBrandWrapperActivity.class);

        if (!TextUtils.isEmpty(brandId)) {
            intent.putExtra("mChooseDeep", 2);
            intent.putExtra("brandId", brandId);
            // 是否隐藏底部按钮
            intent.putExtra("isHiddenBottomButtonLoad", !showAllButton);
            // -1 marks the option as not given, so the extra is left out of the intent entirely.
            if (seriesQueryType != -1) {
                intent.putExtra("seriesQueryType", seriesQueryType);
            }
            getCurrentActivity().startActivityForResult(intent, CHOOSE_BRAND_SERIES);
        } else {
            intent.putExtra("mChooseDeep", 2);
            intent.putExtra("brandId", brandId);
            // 是否隐藏底部按钮
            intent.putExtra("isHiddenBottomButtonLoad", !showAllButton);
            if (seriesQueryType != -1) {
                intent.putExtra("seriesQueryType", seriesQueryType);
            }
            getCurrentActivity().startActivityForResult(intent, CHOOSE_BRAND_SERIES_SPEC);
        }

    }


    @ReactMethod
    public void selectSpec(String seriesId, Callback callback) {
        this.callback = callback;
        //跳转到选车页面
        Intent intent = new Intent(getCurrentActivity(), CarBrandWrapperActivity.class);

        // Depth 4 sends the series id twice: as a plain extra and inside an allData bundle. An
        // empty id adds neither and no depth extra is sent. In both cases the reply is read as
        // brand, series and spec.
        if (!TextUtils.isEmpty(seriesId)) {
            intent.putExtra("mChooseDeep", 4);

            final Bundle data = new Bundle();
            data.putString("seriesId", seriesId);
            intent.putExtra("allData", data);
            intent.putExtra("seriesId", seriesId);

        }
        getCurrentActivity().startActivityForResult(intent, CHOOSE_BRAND_SERIES_SPEC);
    }

    @ReactMethod
    public void selectSpecWithOptions(String seriesId, ReadableMap options, Callback callback) {
        boolean showAllButton = true;
        int seriesQueryType = -1;
        int specQueryType = -1;
        int state = -1;

        if (options != null) {
            if (options.hasKey("seriesQueryType")) {
                seriesQueryType = options.getInt("seriesQueryType");
            }
            if (options.hasKey("specQueryType")) {
                specQueryType = options.getInt("specQueryType");
            }
            if (options.hasKey("state")) {
                state = options.getInt("state");
            }
            if (options.hasKey("showAllButton")) {
                showAllButton = options.getBoolean("showAllButton");
            }
        }

        this.callback = callback;
        //跳转到选车页面
        Intent intent = new Intent(getCurrentActivity(), CarBrandWrapperActivity.class);

        if (!TextUtils.isEmpty(seriesId)) {
            intent.putExtra("mChooseDeep", 4);

            final Bundle data = new Bundle();
            data.putString("seriesId", seriesId);
            intent.putExtra("allData", data);
            intent.putExtra("seriesId", seriesId);
        }
        // 是否隐藏底部按钮
        intent.putExtra("isHiddenBottomButtonLoad", !showAllButton);
        if (seriesQueryType != -1) {
            intent.putExtra("seriesQueryType", seriesQueryType);
        }
        if (specQueryType != -1) {
            intent.putExtra("specQueryType", specQueryType);
        }
        // state is tested differently from the two query types. Any value of 0 or more is sent,
        // while the query types are sent unless they equal -1. For example, -2 is passed through
        // for specQueryType but dropped for state.
        if (state >= 0) {
            intent.putExtra("state", state);
        }
        getCurrentActivity().startActivityForResult(intent, CHOOSE_BRAND_SERIES_SPEC);
    }

    @Override
    public String getName() {
        return "AHRNSelectCarModule";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //根据requestCode判断回调数据，
        Log.d("875rn", "select car onActivityResult");
        // The shared map is emptied first so fields from an earlier pick cannot leak into this
        // reply.
        resultMap.clear();
        // Every activity result reaches this listener, so a result that arrives with no stored
        // callback is ignored.
        if (callback == null) return;
        // The stored callback answers one pick only; an unknown request code with data leaves it in place.
        Callback callback = this.callback;
        // Clearing the field before invoking stops a consumed callback from being called a second
        // time, which React Native does not allow for a bridge callback.
        if (data == null || requestCode == CHOOSE_BRAND || requestCode == CHOOSE_BRAND_SERIES
                || requestCode == CHOOSE_BRAND_SERIES_SPEC) {
            this.callback = null;
        }
        // A null intent is treated as the user backing out. The callback gets returncode 1, the
        // back message and an empty map under result.
        if (data == null) {
            try {
                JSONObject jo = new JSONObject();
                HashMap map = new HashMap();
                jo.put("returncode", 1);
                jo.put("message", "用户主动返回");
                jo.put("result", map);
                callback.invoke(jo.toString());
            } catch (Exception excepton) {

            }
            return;
        }

        if (requestCode == CHOOSE_BRAND) {//选择品牌
            Bundle bundle = data.getBundleExtra("allData");
            int brandId = bundle.getInt("brandId");
            // Ids arrive as ints and 0 becomes an empty string. For example, a brandId of 0 is
            // sent as "" while 125 is sent as "125".
            resultMap.put("brandId", brandId == 0 ? "" : brandId + "");
            resultMap.put("brandName", bundle.getString("brandName"));
            LogUtil.i("860reactnative", "onActivityResult----->>>" + new JSONObject(resultMap).toString());
            try {
                callback.invoke(new JSONObject(resultMap).toString());
            } catch (Exception exception) {

            }
        } else if (requestCode == CHOOSE_BRAND_SERIES) {
            if (data == null) {
                callback.invoke("error");
                return;
            }
            Bundle bundle = data.getBundleExtra("allData");
            resultMap.clear();
            int seriesId = bundle.getInt("seriesId");
            resultMap.put("seriesId", seriesId == 0 ? "" : seriesId + "");
            resultMap.put("seriesName", bundle.getString("seriesName"));
            try {
                JSONObject json = new JSONObject(resultMap);
                if (seriesId == 0) {
                    json.remove("specId");
                    json.remove("specName");
                }
                callback.invoke(json.toString());
            } catch (Exception exception) {

            }
        } else if (requestCode == CHOOSE_BRAND_SERIES_SPEC) {
            // All three levels are read whatever depth was requested. A name missing from the
            // bundle is stored in the map as null.
            Bundle bundle = data.getBundleExtra("allData");
            int brandId = bundle.getInt("brandId");
            int seriesId = bundle.getInt("seriesId");
            int specId = bundle.getInt("specId");
            resultMap.put("brandId", brandId == 0 ? "" : brandId + "");
            resultMap.put("brandName", bundle.getString("brandName"));
            resultMap.put("seriesId", seriesId == 0 ? "" : seriesId + "");
            resultMap.put("seriesName", bundle.getString("seriesName"));
            resultMap.put("specId", specId == 0 ? "" : specId + "");
            resultMap.put("specName", bundle.getString("specName"));
            LogUtil.i("860reactnative", "onActivityResult----->>>" + new JSONObject(resultMap).toString());

            try {
                JSONObject json = new JSONObject(resultMap);
                callback.invoke(json.toString());
            } catch (Exception exception) {

            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Request codes shared by the select methods and onActivityResult; each one decides which
     * bundle fields are read back.
     */
    public static final int CHOOSE_BRAND = 1;
    public static final int CHOOSE_BRAND_SERIES = 2;
    public static final int CHOOSE_BRAND_SERIES_SPEC = 3;

    /**
     * Reused across results and cleared at the start of each onActivityResult, so it holds only
     * the latest reply.
     */
    private HashMap<String, String> resultMap = new HashMap<>();

    @Override
    public void onHostResume() {
    }


    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pause and destroy only log; a pending callback is kept across them.
     */
    @Override
    public void onHostPause() {
        Log.i("860reactnative", "onHostPause---->>>");
    }

    @Override
    public void onHostDestroy() {
        Log.i("860reactnative", "onHostDestroy---->>>");
    }
}
