/*
 * Sends results from native code back to a web page. postEvent picks a format from the type
 * string, with empty meaning JSON. The two posters wrap the data in parentheses, build an
 * HFHybridEvent with code 1001 or 1002, and pass it to the callback's webview. A null callback or
 * null data posts nothing.
 */
package com.pingan.anydoor.rymlogin.sdk.bridge;

import android.text.TextUtils;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;
import com.pingan.anydoor.rymlogin.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.rymlogin.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.rymlogin.library.hybrid.HFNativeFunManager;

/**
 *
 * @Description: 接口管理
 */
public class ADH5IfManager {

    /**返回类型-json*/
    public static final String RETURN_TYPE_JSON = "Json";
    /**返回类型-object*/
    public static final String RETURN_TYPE_OBJECT = "Object";
    
    
    /**
     * Passes the H5Common class to HFNativeFunManager.
     */
    public static void initNativeFun(){
        HFNativeFunManager.initNativeFun(H5Common.class);
    }

    /**
     * @param callbackParam
     * @param action 1001 或其他事件类型
     * @param data 返回的json字串
     */
    public static void postEventJson(HFJsCallbackParam callbackParam,int action,String data){
        if(callbackParam!=null && data!=null){
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again; for example a'b becomes ('a\'b').
            String jsonStr="('"+data.replace("\\", "\\\\").replace("'", "\\'")+"')";
            HFHybridEvent hybridEvent = null;
            // Every action other than 1001 is sent as 1002.
            if (action == 1001){
                YLog.i("PLUGIN_ID_ZED", "PLUGIN_postEventJson33=" + jsonStr);
                hybridEvent =   new HFHybridEvent(callbackParam,1001,jsonStr);
            }else {
                hybridEvent =   new HFHybridEvent(callbackParam,1002,jsonStr);
            }

            if(callbackParam.getmWebview() != null){
                callbackParam.getmWebview().onEventMainThread(hybridEvent);
            }else{
                YLog.e("webview is null");
            }
        }
    }

    /**
     * @param callbackParam
     * @param action 1001 或其他事件类型
     * @param data 返回的对象字串
     */
    public static void postEventObject(HFJsCallbackParam callbackParam,int action,String data){
        if(callbackParam!=null && data!=null){
            // Unlike the JSON path, the data is inserted without quotes or escaping, so it must
            // already be a valid expression.
            String objStr="("+data+")";
            HFHybridEvent hybridEvent = null;
            if (action == 1001){
                hybridEvent =   new HFHybridEvent(callbackParam,1001,objStr);
            }else {
                hybridEvent =   new HFHybridEvent(callbackParam,1002,objStr);
            }

            if(callbackParam.getmWebview() != null){
                callbackParam.getmWebview().onEventMainThread(hybridEvent);
            }else{
                YLog.e("webview is null");
            }
        }
    }

    public static void postEvent(HFJsCallbackParam callbackParam,int action,String data,String type) {
        if(callbackParam!=null && data!=null) {
            if(TextUtils.isEmpty(type)) {
                type=RETURN_TYPE_JSON;
            }
            // A type matching neither constant falls through both branches, and nothing is posted.
            if(RETURN_TYPE_OBJECT.equals(type)) {
                postEventObject(callbackParam, action, data);
            }else if(RETURN_TYPE_JSON.equals(type)) {
                postEventJson(callbackParam, action, data);
            }
        }
    }
}
