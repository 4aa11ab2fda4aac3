/*
 * Defines the contract between page script and native code: string action keys name operations,
 * and each operation method takes a JSON payload plus a Callback that carries its JSON result
 * back. Because the reply goes through a callback object, an implementation may answer after the
 * method itself has returned.
 */
package com.calbedor.webview.jsbridge.v2;

import org.json.JSONObject;

public interface JsCallJavaProtocol {
    /**
     * Versioned variants such as UPLOADIMGV2 and NATIVELOCATIONV2 are separate keys with their own
     * methods, not options on the original action.
     */
    public static final String APPBROWSER = "appbrowser";

    public static final String TEL = "tel";

    public static final String WEIXINPAY = "weixinpay";

    public static final String ZHIFUBAOPAY = "zhifubaopay";

    public static final String UPLOADIMG = "uploadimg";

    public static final String UPLOADIMGV2 = "uploadimgv2";

    public static final String CHOOSEIMG = "chooseimg";

    public static final String H5SHARE = "h5share";

    public static final String LOGIN = "login";

    public static final String GETDEVICEINFO = "getdeviceinfo";

    public static final String SHARE = "share";

    public static final String NATIVEPAGE = "nativepage";

    public static final String ACTIONBARINFO = "actionbarinfo";

    public static final String NATIVELOCATION = "nativelocation";

    public static final String NATIVELOCATIONV2 = "nativelocationv2";

    public static final String BIGIMG = "bigimg";

    public static final String NATIVEPAGEASYNCRESULT = "nativepageasyncresult";

    /**
     * Unlike every other key, this value is mixed case, so a case-sensitive match needs
     * "setActionBarInfo" exactly, not "setactionbarinfo".
     */
    public static final String SETACTIONBARINFO = "setActionBarInfo";

    /**
     * The data object carries the action's arguments, and results go back through callback rather
     * than a return value, which is why every method here returns void.
     */
    public void appBrowser(JSONObject data, Callback callback);

    public void tel(JSONObject data, Callback callback);

    public void weixinPay(JSONObject data, Callback callback);

    public void zhifubaoPay(JSONObject data, Callback callback);

    public void uploadImg(JSONObject data, Callback callback);

    public void uploadimgv2(JSONObject data, Callback callback);

    public void chooseImg(JSONObject data, Callback callback);

    public void h5Share(JSONObject data, Callback callback);

    public void login(JSONObject data, Callback callback);

    public void getDeviceInfo(JSONObject data, Callback callback);

    public void setSingleShareInfo(JSONObject data, Callback callback);

    public void nativePage(JSONObject data, Callback callback);

    public void actionBarInfo(JSONObject data, Callback callback);

    public void nativeLocation(JSONObject data, Callback callback);

    public void nativelocationv2(JSONObject data, Callback callback);
    public void bigImg(JSONObject data, Callback callback);
    public void nativePageAsyncResult(JSONObject data, Callback callback);
    public void setActionBarInfo(JSONObject data, Callback callback);

    /**
     * Has a single method, so it can be written as a lambda; the JSONObject passed to onCallback
     * is the result handed back to the caller.
     */
    public interface Callback {
        public void onCallback(JSONObject data);
    }

}
