/*
 * Lets JS find which of three external map apps are installed and open one of them at a location.
 * getConstants gives JS the key strings, and getMapList returns the keys of installed apps through
 * a callback. callOuterMap takes one of those keys back and launches the matching app through
 * AHRNMapUtil, checking again that the app is installed.
 */
package com.calbedor.mainlib.business.reactnative.module.map;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AHRNOuterMapModule extends ReactContextBaseJavaModule {

    public AHRNOuterMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getMapList(Callback callback) {
        if (callback == null) {
            return;
        }

        // Keys are pushed in this fixed order and apps that are not installed are skipped, so the
        // callback may receive an empty array.
        WritableArray writableArray = Arguments.createArray();
        addMap(writableArray,"KEY_BAIDU","com.baidu.BaiduMap");
        addMap(writableArray,"KEY_GAODE","com.autonavi.minimap");
        addMap(writableArray,"KEY_TENGXUN","com.tencent.map");
        callback.invoke(writableArray);
    }

    private void addMap(WritableArray writableArray,String key,String packageName) {
        if(writableArray==null || TextUtils.isEmpty(key)){
            return;
        }
        if(TextUtils.isEmpty(packageName)){
            return;
        }
        // Without a current activity no key is added, so a call made while no activity is attached
        // reports no map apps.
        if(getCurrentActivity()==null){
            return;
        }
        if(!AHRNMapUtil.checkMapAppIsExist(getCurrentActivity(),packageName)){
            return;
        }
        writableArray.pushString(key);
    }

    @ReactMethod
    public void callOuterMap(String key, String location) {
        if(getCurrentActivity()==null){
            return;
        }
        // A "0,0" location is treated as absent and ignored along with empty values; the location
        // string is passed on unparsed.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(location) || "0,0".equals(location)){
            return;
        }
        // An unknown key, or a known key whose app is no longer installed, does nothing and
        // reports nothing back to JS.
        if("KEY_BAIDU".equals(key) && AHRNMapUtil.checkMapAppIsExist(getCurrentActivity(),"com.baidu.BaiduMap")){
            AHRNMapUtil.callBaiduMap(getCurrentActivity(),location);
        }else if("KEY_GAODE".equals(key) && AHRNMapUtil.checkMapAppIsExist(getCurrentActivity(),"com.autonavi.minimap")){
            AHRNMapUtil.callGaodeMap(getCurrentActivity(),location);
        }else if("KEY_TENGXUN".equals(key) && AHRNMapUtil.checkMapAppIsExist(getCurrentActivity(),"com.tencent.map")){
            AHRNMapUtil.callTengxunMap(getCurrentActivity(),location);
        }
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        // Exposes short names that map to the same key strings getMapList returns and callOuterMap
        // accepts, so JS need not hard-code them.
        Map<String, Object> keyMap = new HashMap<>();
        keyMap.put("baidu", "KEY_BAIDU");
        keyMap.put("gaode", "KEY_GAODE");
        keyMap.put("tengxun", "KEY_TENGXUN");
        return keyMap;
    }

    @Override
    public String getName() {
        return "AHRNOuterMapModule";
    }
}
