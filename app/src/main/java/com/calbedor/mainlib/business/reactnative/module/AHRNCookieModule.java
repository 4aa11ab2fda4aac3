/*
 * Reads and writes WebView cookies for a URL on behalf of JavaScript, through the platform
 * CookieManager. getCookie resolves with the cookie string for a URL, and setCookie writes each
 * entry of a JavaScript map as its own name=value cookie.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 主要是用于设置和获取RN的cookie
 */
public class AHRNCookieModule extends ReactContextBaseJavaModule{

    private ReactApplicationContext reactContext;

    public AHRNCookieModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    /**
     *
     * @param url
     * @param promise
     *
     * 获取url对应的cookie信息
     */
    public void getCookie(String url, Promise promise){
        if(TextUtils.isEmpty(url)){
            promise.reject("-1","非法参数");
            return;
        }


        // The CookieSyncManager instance is created before CookieManager is used, which older
        // Android versions need for cookie access.
        CookieSyncManager.createInstance(reactContext);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);

        // An empty result is treated like a failure: a URL with no cookies rejects with code -1
        // instead of resolving an empty string.
        if(!TextUtils.isEmpty(cookies)){
            promise.resolve(cookies);
        }else {
            promise.reject("-1","获取不到对应的cookies信息");
        }
    }

    @ReactMethod
    /**
     *
     * @param url
     * @param cookies 支持设置的值的类型为：Boolean，Number String Array Map
     */
    public void setCookie(String url, ReadableMap cookies, Promise promise){
        if(TextUtils.isEmpty(url)){
            promise.reject("-1", "非法 url 参数");
            return;
        }

        if(cookies == null){
            promise.reject("-1","请设置cookies的值");
            return;
        }
        try {
            if (cookies != null) {
                CookieSyncManager.createInstance(reactContext);
                CookieManager cookieManager = CookieManager.getInstance();

                // Each key is written with its own setCookie call, so a map with three keys stores
                // three cookies under the same URL.
                ReadableMapKeySetIterator iterator = cookies.keySetIterator();
                while (iterator.hasNextKey()) {
                    String key = iterator.nextKey();
                    Log.i("ahrncookiemodule", " key : " + key);
                    ReadableType readableType = cookies.getType(key);
                    if (readableType == ReadableType.Boolean) {
                        boolean value = cookies.getBoolean(key);
                        cookieManager.setCookie(url, key + "=" + String.valueOf(value));
                    } else if (readableType == ReadableType.String) {
                        String value = cookies.getString(key);
                        cookieManager.setCookie(url, key + "=" + value);
                    }else if(readableType == ReadableType.Number){
                        // Number values are read with getInt, so the cookie holds only the integer
                        // form.
                        int value = cookies.getInt(key);
                        cookieManager.setCookie(url, key + "=" + String.valueOf(value));
                    }else if(readableType == ReadableType.Map){
                        // Nested maps are stored as JSON text, for example a key k holding a map
                        // with a single string entry x set to y becomes k={"x":"y"}.
                        HashMap<String, Object> map = cookies.getMap(key).toHashMap();
                        cookieManager.setCookie(url, key + "=" + new JSONObject(map).toString());
                    }else if(readableType == ReadableType.Array){
                        // Arrays are stored using ArrayList.toString, so two strings a and b
                        // become k=[a, b].
                        ArrayList objects = cookies.getArray(key).toArrayList();
                        if(objects != null){
                            cookieManager.setCookie(url, key + "=" + objects.toString());
                        }
                    }

                }

            }
            // Keys of any other type, such as null values, are skipped without error, and the
            // promise still resolves as successful.
            promise.resolve("设置成功");
        }catch (Exception e){
            e.printStackTrace();
            // If any key throws, the keys written before it remain set even though the whole call
            // rejects.
            promise.reject("-1","设置失败");
        }
    }

    @Override
    public String getName() {
        return "AHRNCookieModule";
    }
}
