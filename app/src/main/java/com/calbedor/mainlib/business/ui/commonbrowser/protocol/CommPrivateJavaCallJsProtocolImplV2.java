/*
 * Sends app, web-view and device events to the page in a browser fragment's web view, each under
 * one of the JavaScript method names held in the constants. Lifecycle signals carry no payload.
 * The other calls build their JSON as text and parse it, sending null parameters if parsing fails.
 * webViewOnPause reads the page's reply and pushes its isPause flag into the fragment.
 * interceptH5ClickEvent and audiorecordcomplete pass the raw reply to an ActionH5Callback.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JavaCallJSProtocol;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CommPrivateJavaCallJsProtocolImplV2 extends JavaCallJSProtocol {

    private static final String TAG = "CommPrivateJavaCallJsProtocolImplV2";
    /**
     * Each constant is the name of a JavaScript method passed to executeMethod.
     */
    public static final String GETRSACONTENT = "getrsacontent";
    public static final String ONAHFOREGROUND = "onAHForeground";
    public static final String AHBROWSERDISPLAY = "AHbrowserDisplay";
    public static final String AHBROWSERHIDE = "AHbrowserHide";
    public static final String ONSENSORSTATUSCHANGED = "onSensorStatusChanged";
    public static final String WEBVIEWONPAUSE = "webviewonpause";
    public static final String INTERCEPTH5CLICKEVENT = "interceptH5ClickEvent";
    public static final String AUDIORECORDCOMPLETE = "audiorecordcomplete";
    /**
     * Kept so the webViewOnPause reply can set the fragment's pause state.
     */
    private CommonBrowserFragment mFragment;

    public CommPrivateJavaCallJsProtocolImplV2(CommonBrowserFragment fragment) {
        super(fragment.getBrowserWebView());
        mFragment = fragment;
    }

    /**
     * returnCode is inserted unquoted, so the text must be a valid JSON value such as "0" for
     * parsing to succeed; content is sent as a quoted string.
     */
    public void sendRSAcontent(String returnCode, String message, String content) {
        String jsonStr = "{\"returncode\":" + returnCode + ",\"message\":\"" + message + "\",\"result\":{ \"content\":\"" + content + "\"}}";
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        executeMethod(GETRSACONTENT, json, null);
    }

    public void onAHForeground() {
        // The page gets only the method name, with no parameters and no reply handling.
        executeMethod(ONAHFOREGROUND, null, null);
    }

    public void onWebViewForeground() {
        executeMethod(AHBROWSERDISPLAY, null, null);
    }

    public void onWebViewBackground() {
        executeMethod(AHBROWSERHIDE, null, null);
    }

    /**
     * returnCode goes in as a number, message as a string, and result is always empty.
     */
    public void onSensorStatusChanged(int returnCode, String message) {
        String jsonStr = "{\"returncode\":" + returnCode + ",\"message\":\"" + message + "\",\"result\":{}}";
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        executeMethod(ONSENSORSTATUSCHANGED, json, null);
    }

    public void webViewOnPause() {
        // The reply is reparsed from its toString(), so either a JSONObject or JSON text works. A
        // null reply leaves the fragment unchanged.
        executeMethod(WEBVIEWONPAUSE, null, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object object) {
                if (object != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        JSONObject resultJsonObject = jsonObject.optJSONObject("result");
                        // isPause defaults to true when the key is absent. A missing result object
                        // makes this line throw, and the catch below then skips the fragment
                        // update.
                        boolean isPause = resultJsonObject.optBoolean("isPause", true);
                        mFragment.setWebViewOnPause(isPause);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public void interceptH5ClickEvent(int action, int param, final ActionH5Callback h5Callback) {
        // action stays numeric but param is quoted; for example, action 3 and param 5 give
        // {"action":3,"param":"5"}.
        String jsonStr = "{\"action\":" + action + ",\"param\":\"" + param + "\"}";
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        executeMethod(INTERCEPTH5CLICKEVENT, json, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object object) {
                // The page's reply is passed on unchanged and may be null.
                h5Callback.onH5Callback(object);
            }
        });
    }

    /**
     * When isAll is true, data is wrapped in braces and must be JSON member text, for example
     * "url":"a" yields "data":{"url":"a"}. When it is false, data becomes the quoted returnMsg.
     * The outer returncode is the string "0" or "1".
     */
    public void audiorecordcomplete(boolean isAll, String data, final ActionH5Callback h5Callback) {
        String jsonStr;
        if (isAll) {
            // 成功
            jsonStr = "{\"returncode\":\"0\",\"message\":\"录音完成\",\"result\":{\"message\":\"操作成功\",\"data\":" + "{" + data + "},\"returncode\":0}}";
        } else {
            // 失败
            jsonStr = "{\"returncode\":\"1\",\"message\":\"上传失败\",\"result\":{\"returnMsg\":\"" + data + "\",\"returnCode\":\"1\"}}";
        }
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        executeMethod(AUDIORECORDCOMPLETE, json, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object object) {
                h5Callback.onH5Callback(object);
            }
        });
    }


    /**
     * Receives the page's raw reply for the interceptH5ClickEvent and audiorecordcomplete calls.
     */
    public interface ActionH5Callback {
        void onH5Callback(Object obj);
    }
}
