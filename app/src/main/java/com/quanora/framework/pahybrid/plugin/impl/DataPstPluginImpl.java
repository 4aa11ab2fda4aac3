/*
 * Lets page scripts store and read string values in two places: an in-memory key-value store
 * reached through the AppGlobal singleton, and a database table reached through a WebCacheDao.
 * Every method logs its arguments, performs one store operation and reports back by calling the
 * named script function on the page's web view. Both set operations always call back, passing
 * WebViewErrorCode.UNKNOWN when the store reports failure. The clear operations and the database
 * remove call back only on success, so a failed one gets no callback.
 */
package com.quanora.framework.pahybrid.plugin.impl;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.db.WebCacheDao;
import com.quanora.framework.pahybrid.plugin.absPlugins.AbsDataPstPlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述：数据持久化（操作本地数据）
 */
public class DataPstPluginImpl extends AbsDataPstPlugin {
    private static final String TAG = "DataPstPluginImpl";

    /**
     * Obtained once per plugin instance, when the instance is built, from the shared database
     * controller; all database-backed methods go through it.
     */
    private final WebCacheDao mWebCacheDao = FinanceDBController.getInstance().getWebCacheDao();

    public DataPstPluginImpl(IWebPage webPage) {
        super(webPage);
    }


    @Override
    public void setData(String key, String value, String callback) {
        PALog.i(TAG, "setData name:" + key + " value:" + value + " callback:" + callback);
        // The three-argument callJS passes null as the error argument on success and the UNKNOWN
        // code on failure; the value argument is empty either way.
        boolean result = AppGlobal.getInstance().setData(key, value);
        if (result) {
            mWebPage.getWebView().callJS(callback, "", null);
        } else {
            mWebPage.getWebView().callJS(callback, "", WebViewErrorCode.UNKNOWN);
        }
    }

    @Override
    public void getData(String key, String callback) {
        PALog.i(TAG, "getData name:" + key + " callback:" + callback);
        // Always calls back, passing the stored value exactly as AppGlobal returns it, without
        // checking for a missing key.
        String data = AppGlobal.getInstance().getData(key);
        mWebPage.getWebView().callJS(callback, data);
    }

    @Override
    public void removeData(String key, String callback) {
        PALog.i(TAG, "removeData name:" + key + " callback:" + callback);
        AppGlobal.getInstance().removeData(key);
        mWebPage.getWebView().callJS(callback, "");
    }

    @Override
    public void clearData(String callback) {
        PALog.i(TAG, "clearData callback:" + callback);
        // When the clear reports failure no callback is made.
        boolean result = AppGlobal.getInstance().clearData();
        if (result) {
            mWebPage.getWebView().callJS(callback, "");
        }
    }

    @Override
    public void setLocalData(String key, String value, String callback) {
        PALog.i(TAG, "setLocalData name:" + key + " value:" + value + " callback:" + callback);
        // The boolean result of updateConfig picks between the success callback and the UNKNOWN
        // error callback below.
        boolean result = mWebCacheDao.updateConfig(key, value);
        if (result) {
            mWebPage.getWebView().callJS(callback, "", null);
        } else {
            mWebPage.getWebView().callJS(callback, "", WebViewErrorCode.UNKNOWN);
        }
    }

    @Override
    public void getLocalData(String key, String callback) {
        PALog.i(TAG, "getLocalData name:" + key + " callback:" + callback);
        String value = mWebCacheDao.getConfig(key);
        mWebPage.getWebView().callJS(callback, value);
    }

    @Override
    public void removeLocalData(String key, String callback) {
        PALog.i(TAG, "removeLocalData name:" + key + " callback:" + callback);
        boolean result = mWebCacheDao.removeConfig(key);
        if (result) {
            mWebPage.getWebView().callJS(callback, "");
        }
    }


    @Override
    public void clearLocalData(String callback) {
        PALog.i(TAG, "clearLocalData callback:" + callback);
        boolean result = mWebCacheDao.clear();
        if (result) {
            mWebPage.getWebView().callJS(callback, "");
        }

    }

    @Override
    public void clearAppointData(String data, String callback) {
        PALog.i(TAG, "clearAppointData callback:" + callback);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
            if (jsonArray == null) {
                return;
            }
        } catch (JSONException e) {
            // A non-array or malformed string ends here: the stack trace and a warning are logged
            // and the script gets no callback.
            e.printStackTrace();
            PALog.w(TAG, "clearAppointData传入的data不是一个json数组");
            return;
        }

        // An empty array such as "[]" falls back to clearLocalData, which clears the whole table
        // and calls back only if that succeeds.
        if (jsonArray.length() == 0) {
            clearLocalData(callback);
            return;
        }
        String[] keys = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // optString turns each element into a string, so ["token", 7] yields the keys "token"
            // and "7".
            keys[i] = jsonArray.optString(i);
        }
        // All collected keys go to removeConfigExcept in one call, and the callback fires only
        // when it reports success.
        boolean result = mWebCacheDao.removeConfigExcept(keys);
        if (result) {
            mWebPage.getWebView().callJS(callback, "");
        }
    }

    @Override
    public String getPluginName() {
        return "DataPst";
    }
}
