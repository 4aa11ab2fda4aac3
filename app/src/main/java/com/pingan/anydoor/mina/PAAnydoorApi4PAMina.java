/*
 * Bridges mina apps to the host's native hybrid functions. A lazily created singleton registers
 * with the EventBus when it is constructed. It receives each HFHybridEvent in onEventMainThread
 * and turns it into a JavaScript callback string, sent to the mina whose id is embedded in the
 * event's web view tag. Static helpers expose the JS to inject, direct native calls and version
 * strings, and release unregisters the instance.
 */
package com.pingan.anydoor.mina;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.library.hybrid.HFNativeFunManager;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PAAnydoorApi4PAMina {
    /**
     * Web view tags starting with this prefix mark events addressed to a mina; the text after it
     * is the mina id, optionally followed by the separator below and further text.
     */
    private final static String PREFIX_WEBVIEW_TAG = "MINA2RYM";
    private static final String MINA_ID_WEBVIEW_TAG_SEPERATE = "#";

    private static final String TAG = "PAAnydoorApi4PAMina";

    public static PAAnydoorApi4PAMina getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private PAAnydoorApi4PAMina(){
        Logger.i(TAG,"register eventbus.");
        EventBus.getDefault().register(this);
    }

    /**
     * Holder idiom: INSTANCE is built, and so registered with the EventBus, only when getInstance
     * first loads this class.
     */
    private static class SingletonHolder {
        private static final PAAnydoorApi4PAMina INSTANCE = new PAAnydoorApi4PAMina();
    }

    /**
     * @return List of rym inject java script functions (strings to be injected later).
     */
    public static List<String> getLaterInjectJSList() {
        // Holds at most two entries, the native-function JS first and the common JS second; empty
        // strings are skipped, so the list may be empty.
        List<String> lis = new ArrayList<String>();

        // Builds the injected JS on first use, so callers need not initialize HFNativeFunManager
        // beforehand.
        if(TextUtils.isEmpty(HFNativeFunManager.getInjectedJSString())){
            HFNativeFunManager.initInjectedNatvieFunToJS();
        }

        String strInjectedJSString = HFNativeFunManager.getInjectedJSString();

        if ( !TextUtils.isEmpty(strInjectedJSString)) {
            lis.add(strInjectedJSString);
        }

        String strCommonInjectJS = HFNativeFunManager.getCommonInjectedJS();
        if ( !TextUtils.isEmpty(strCommonInjectJS)) {
            lis.add(strCommonInjectJS);
        }
        return lis;
    }

    /**
     * @param servName the first param of HFNativeFunction
     * @param funName  the second param of HFNativeFunction
     * @param strParam the third param of HFNativeFunction
     * @return String return the param of Result of HFNativeFunManager.doNativeCall
     * Call the method of RYM
     */
    public static String callRYMApi(String servName, String funName, String strParam) {
        return HFNativeFunManager.doNativeCall(servName, funName, strParam);
    }


    /**
     * Receives the HFHybridEvents the EventBus delivers while this instance is registered; an
     * event is dropped if there is no context, no JS param, or no web view tag with the prefix.
     */
    public void onEventMainThread(HFHybridEvent event) {
        Logger.i(TAG,"onEventMainThread.");
        Context context = PAAnydoorInternal.getInstance().getContext();
        if(context == null) {
            Logger.e(TAG,"context is null, return.");
            return;
        }
        if (null == event) {
            Logger.e(TAG,"event is null, return.");
            return;
        }

        HFJsCallbackParam jsCallbackParam = event.getJsParam();
        if (null == jsCallbackParam) {
            Logger.e(TAG,"event param is null, return.");
            return;
        }
        String strWebViewTag = jsCallbackParam.getmWebview();
        if ((!TextUtils.isEmpty(strWebViewTag)) && strWebViewTag.startsWith(PREFIX_WEBVIEW_TAG)) {
            String strMinaId = null;
            String strJsCallback = null;

            // Example: tag "MINA2RYMabc#7" leaves "abc#7", splitting on "#" gives ["abc","7"], and
            // "abc" becomes the mina id; a tag that is only the prefix yields [""] and returns
            // below.
            String minaAppId = strWebViewTag.substring(PREFIX_WEBVIEW_TAG.length());
            String minaAppIdArray[] = minaAppId.split(MINA_ID_WEBVIEW_TAG_SEPERATE);

            if(minaAppIdArray.length > 0){
                strMinaId = minaAppIdArray[0];
            }

            if (TextUtils.isEmpty(strMinaId)) {
                return;
            }
            //Callback data to the "MINA APP"

            if (HFNativeFunManager.isCommonModule()) {
                // In common-module mode the callback name, status string and params are wrapped
                // into one _callback JavaScript URL, whatever the status.
                strJsCallback = event.getJsCallbackFun();
                String params = event.getJsCallbackParam();
                strJsCallback = "javascript:Hyperion._callback('" + strJsCallback + "',"
                        + event.getStatusString() + "," + params + ")";

            } else {
                // Otherwise the status picks the form: 1001 appends the return JSON to the success
                // callback and 1002 to the fail callback, both inside try/catch; 1003 sends the
                // return JSON as is; any other status leaves the callback null.
                int nReturnCode = event.getStatus();
                HFJsCallbackParam hfJsCallbackParam = event.getJsParam();
                if (nReturnCode == 1001
                        && null != hfJsCallbackParam) {
                    strJsCallback = "javascript:try{" + hfJsCallbackParam.getSuccessCallback() + event.getReturnJson() + "}catch(e){}";
                } else if (nReturnCode == 1002
                        && null != hfJsCallbackParam) {
                    strJsCallback = "javascript:try{" + hfJsCallbackParam.getFailCallback() + event.getReturnJson() + "}catch(e){}";
                } else if (nReturnCode == 1003) {
                    strJsCallback = event.getReturnJson();
                }
            }
            Logger.i(TAG, String.format("callback data: \n%s", strJsCallback));
            // Delivers the script to the mina with that id under the rymJsApiCallback key.
            PAMinaProxy.sendData2Mina(context, strMinaId, "rymJsApiCallback", strJsCallback);
        }
    }

    /**
     * If true, show navigation help mask when Anydoor web view start.
     *
     * @param pendding true: need to setShowNavMask, otherwise false.
     */
    public void setShowNavMask(boolean pendding) {
        // Stored as OpenPluginManager's login-pending flag, which isShowNavMask reads back.
        OpenPluginManager.getInstance().setLoginPending(pendding);
    }
    /**
     * @return true: need to setShowNavMask, otherwise false.
     */
    public boolean isShowNavMask() {
        return OpenPluginManager.getInstance().getLoginPending();
    }

    /**
     * If the web view is opened, close it.
     */
    public void closeAnydoorWebView() {
        try {
            // Resolved by name at run time; invoke(null) calls the static no-argument
            // closeActivity.
            Class<?> cl = Class.forName("com.pingan.anydoor.hybird.utils.WebActivityStack");
            Method m = cl.getMethod("closeActivity");
            m.invoke(null);
        } catch (Throwable e) {
            // Any failure, including the class being absent, is only logged, so the method never
            // throws.
            Logger.d(TAG,"closeAnydoorWebView exception: " + e.getMessage());
        }
    }

    /**
     * Unregisters from the event bus.
     */
    public void release() {
        // After this no further events are received; getInstance keeps returning the same, now
        // unregistered, instance.
        EventBus.getDefault().unregister(this);
    }

    public static String getAnydoorSDKVersion() {
        return "5.4.10.0416";
    }

    public static String getAnydoorUserAgent() {
        // Produces "/anyDoor_V" followed by the version string above.
        return "/anyDoor_V" + getAnydoorSDKVersion();
    }
}
