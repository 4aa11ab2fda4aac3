/*
 * Sends lifecycle events and an encrypted string from native code to the page in the mini-program
 * browser's web view, through executeMethod inherited from JavaCallJSProtocol. Most calls pass no
 * argument and no callback. sendRSAcontent builds a JSON reply, and webViewOnPause reads the
 * page's answer back and passes it to the fragment.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol;

import com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment.MiniProgramsBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JavaCallJSProtocol;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向js发送信息
 */
public class MiNiPrivateJavaCallJsProtocolImplV2 extends JavaCallJSProtocol {
    private static final String TAG = "CommPrivateJavaCallJsProtocolImplV2";
    private MiniProgramsBrowserFragment mFragment;

    /** 获取RSA加密串 */
    public static final String GETRSACONTENT = "getrsacontent";
    /** H5显示 */
    public static final String AHBROWSERDISPLAY = "AHbrowserDisplay";
    /** H5隐藏 */
    public static final String AHBROWSERHIDE = "AHbrowserHide";
    /** app回到前台 */
    public static final String ONAHFOREGROUND = "onAHForeground";
    /** 询问H5是否暂停webview */
    public static final String WEBVIEWONPAUSE = "webviewonpause";

    public MiNiPrivateJavaCallJsProtocolImplV2(MiniProgramsBrowserFragment fragment) {
        super(fragment.getBrowserWebView());
        this.mFragment = fragment;
    }

    /** 将RSA加密串告诉H5 */
    public void sendRSAcontent(String returncode, String message, String content) {
        // returncode is inserted without quotes, so it must be numeric text such as 0 for the JSON
        // to parse, while message and content are quoted as given. If parsing fails, the error is
        // logged and getrsacontent is sent with null.
        String jsonStr = "{\"returncode\":" + returncode + ",\"message\":\"" + message + "\",\"result\":" + "{ \"content\":\"" + content + "\"}}";

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }

        executeMethod(GETRSACONTENT, json, null);
    }

    /**
     * 通知H5 app回到前台
     */
    public void onAHForeground() {
        executeMethod(ONAHFOREGROUND, null, null);
    }

    /** 通知H5页面显示 */
    public void onWebViewForeground() {
        executeMethod(AHBROWSERDISPLAY, null, null);
    }

    /** 通知H5页面隐藏 */
    public void onWebViewBackground() {
        executeMethod(AHBROWSERHIDE, null, null);
    }

    /** 询问H5是否暂停webview，并把结果交给fragment */
    public void webViewOnPause() {
        executeMethod(WEBVIEWONPAUSE, null, new AHJsBridgeWebViewClient.Callback() {

            @Override
            public void execute(Object result) {
                // The answer is read through its string form and must contain a result object.
                // isPause defaults to true when that object lacks a boolean isPause. If there is
                // no result object, the thrown exception is caught and the fragment is not
                // updated; a null answer also leaves it untouched.
                if (result != null) {
                    try {
                        boolean isPause;
                        JSONObject jsonObj = new JSONObject(result.toString());
                        JSONObject optJSONObject = jsonObj.optJSONObject("result");
                        isPause = optJSONObject.optBoolean("isPause", true);
                        mFragment.setWebViewOnPause(isPause);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
