/*
 * Sends analytics events and page-view timing from React Native to UmsAnalytics. postEvent and
 * getUmsParams each flatten a JavaScript map into string pairs, then add a fixed "is_rn" flag and
 * a user id. postEventBegin records the page id in pvLabel and starts a page view, and
 * postEventEnd ends the page view for the last recorded label. getLoadId returns the id of the
 * current page view from UmsAgent.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.ums.UmsAgent;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHRNPVModule extends ReactContextBaseJavaModule {

    /**
     * Key of the flag added to every event and page-view parameter set built here. Its value is
     * always "1".
     */
    private static final String RN_PV_PARAMS = "is_rn";

    private Context mContext;
    /**
     * Holds only the most recent page id passed to postEventBegin, so a second begin replaces it.
     * postEventEnd does not clear it, so repeated ends all target the same label.
     */
    private String pvLabel;

    public AHRNPVModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @ReactMethod
    public void postEvent(String pageId, String eventId, ReadableMap params) {
        // Every value is flattened to a string. Booleans become "true"/"false", numbers go through
        // getDouble, and maps and arrays become JSON text. Other types, such as null, are dropped.
        HashMap<String, String> ht = new HashMap<>();
        if (params != null) {
            ReadableMapKeySetIterator it = params.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                Log.i("ahrnpvmodule"," key : " +  key);
                ReadableType rt = params.getType(key);
                if (rt == ReadableType.Boolean) {
                    ht.put(key, String.valueOf(params.getBoolean(key)));
                } else if (rt == ReadableType.String) {
                    ht.put(key, params.getString(key));
                } else if (rt == ReadableType.Number) {
                    ht.put(key, numberToString(params.getDouble(key)));
                } else if (rt == ReadableType.Map) {
                    HashMap<String, Object> ht1 = params.getMap(key).toHashMap();
                    JSONObject obj = new JSONObject(ht1);
                    ht.put(key, obj.toString());
                } else if (rt == ReadableType.Array) {
                    ArrayList<Object> arr = params.getArray(key).toArrayList();
                    JSONArray jarr = new JSONArray(arr);
                    ht.put(key, jarr.toString());
                }
            }
        }
        // Written after the caller's keys, so a caller-supplied "is_rn" or "user_id" is
        // overwritten.
        ht.put(RN_PV_PARAMS, "1");
        // In plugin mode, before PluginsInfo is initialised, the user lookup is skipped and the id
        // is "0". Otherwise the logged-in user's id is used, or "0" when UserHelper returns no
        // user.
        if (!PluginsInfo.getInstance().isInited() && PluginConstant.isPlugin()) {
            ht.put("user_id", "0");
        } else {
            User user = UserHelper.getUser();
            if (user != null) {
                ht.put("user_id", String.valueOf(user.getUserId()));
            } else {
                ht.put("user_id", "0");
            }
        }
        UmsAnalytics.postEvent(mContext, pageId, eventId, ht);
    }

    @ReactMethod
    public void postEventBegin(String pageId, ReadableMap params) {
        // A null page id neither replaces pvLabel nor starts a page view.
        if (pageId == null) {
            return;
        }
        pvLabel = pageId;
        UmsParams umsParams = getUmsParams(params);
        UmsAnalytics.pvBegin(pageId, umsParams);
    }

    @ReactMethod
    public void postEventEnd() {
        // Without a prior begin this does nothing.
        if (pvLabel != null) {
            UmsAnalytics.pvEnd(pvLabel);
        }
    }

    /**
     * Applies the same flattening and the same "is_rn" and "user_id" entries as postEvent, but
     * collects them into UmsParams for the page-view start.
     */
    private UmsParams getUmsParams(ReadableMap params) {
        UmsParams ummsParams = new UmsParams();
        if (params != null) {
            ReadableMapKeySetIterator it = params.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                ReadableType rt = params.getType(key);
                if (rt == ReadableType.Boolean) {
                    ummsParams.put(key, String.valueOf(params.getBoolean(key)));
                } else if (rt == ReadableType.String) {
                    ummsParams.put(key, params.getString(key));
                } else if (rt == ReadableType.Number) {
                    ummsParams.put(key, numberToString(params.getDouble(key)));
                } else if (rt == ReadableType.Map) {
                    HashMap<String, Object> ht1 = params.getMap(key).toHashMap();
                    JSONObject obj = new JSONObject(ht1);
                    ummsParams.put(key, obj.toString());
                } else if (rt == ReadableType.Array) {
                    ArrayList<Object> arr = params.getArray(key).toArrayList();
                    JSONArray jarr = new JSONArray(arr);
                    ummsParams.put(key, jarr.toString());
                }
            }
        }
        ummsParams.put(RN_PV_PARAMS, "1");
        if (!PluginsInfo.getInstance().isInited() && PluginConstant.isPlugin()) {
            ummsParams.put("user_id", "0");
        } else {
            User user = UserHelper.getUser();
            if (user != null) {
                ummsParams.put("user_id", String.valueOf(user.getUserId()));
            } else {
                ummsParams.put("user_id", "0");
            }
        }
        return ummsParams;
    }

    /**
     * 获取当前PV的loadId。
     */
    @ReactMethod
    public void getLoadId(Promise promise) {
        String loadId = UmsAgent.getCurPVId(mContext);
        if (!TextUtils.isEmpty(loadId)) {
            promise.resolve(loadId);
        } else {
            // An empty or null id from UmsAgent rejects with code "-1".
            promise.reject("-1", "获取不到");
        }
    }

    /**
     * Whole numbers lose their decimal part. 3.0 casts to 3, equals itself and gives "3", while
     * 2.5 casts to 2, differs and stays "2.5". Bridge numbers arrive as doubles, so an integer
     * sent from JavaScript would otherwise appear as "3.0".
     */
    private static String numberToString(double d) {
        return d == (long) d ? String.valueOf((long) d) : String.valueOf(d);
    }

    @Override
    public String getName() {
        return "AHRNPVModule";
    }
}
