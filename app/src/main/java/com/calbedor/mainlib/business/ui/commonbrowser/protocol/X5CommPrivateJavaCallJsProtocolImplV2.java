/*
 * Sends native-initiated events into the H5 page of the common browser through the inherited
 * executeMethod, each under a fixed protocol name declared as a constant here. Most methods build
 * a reply as a hand-assembled JSON string, parse it into a JSONObject and pass it along, so any
 * text spliced in must keep the JSON valid. If parsing fails, the failure is logged and null data
 * is sent instead. webViewOnPause, interceptH5ClickEvent and audiorecordcomplete also pass a
 * callback that receives the page's answer; the first writes that answer back into the fragment.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JavaCallJSProtocol;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 通用webview供主动调取h5协议实现v2
 */
public class X5CommPrivateJavaCallJsProtocolImplV2 extends X5JavaCallJSProtocol {
    private static final String TAG = "CommPrivateJavaCallJsProtocolImplV2";
    /**
     * 回传RSA内容
     */
    public final static String GETRSACONTENT = "getrsacontent";

    /**
     * 应用切换到前台的时候回调
     */
    public final static String ONAHFOREGROUND = "onAHForeground";

    /**
     * 音频录取操作
     */
    public final static String AUDIORECORDCOMPLETE = "audiorecordcomplete";

    /**
     * onSensorStatusChanged: 传感器的状态回调
     */
    public final static String ONSENSORSTATUSCHANGED = "onSensorStatusChanged";

    /**
     * 罗盘：
     * AHbrowserDisplay :需要激活罗盘或者GPS定位的时候调用这个方法
     * AHbrowserHide：当你的页面不需要激活罗盘或者定位的时候调用这个方法
     */
    public final static String AHBROWSERDISPLAY = "AHbrowserDisplay";
    public final static String AHBROWSERHIDE = "AHbrowserHide";

    /**
     * 询问H5 webview 暂停时是否可以截图
     */
    public final static String WEBVIEWONPAUSE = "webviewonpause";

    /**
     * 向native 发送
     * interceptH5ClickEvent(参数)const (
     * action:拦截或者放行(1,0)
     * param:可进一步处理的参数
     * }
     * native回调字段H5
     * result :{ }
     * returncode：“0”
     * message：“ok”
     */
    public final static String INTERCEPTH5CLICKEVENT = "interceptH5ClickEvent";
    /**
     * Kept only so the webviewonpause answer can be applied to the fragment that owns the web view
     * passed to the superclass.
     */
    private X5CommonBrowserFragment mFragment;

    /**
     * The web view comes from the fragment at construction, so the fragment must already have
     * created it.
     */
    public X5CommPrivateJavaCallJsProtocolImplV2(X5CommonBrowserFragment fragment) {
        super(fragment.getBrowserWebView());
        this.mFragment = fragment;
    }

    /**
     * 将RSA内容回传给H5
     */
    public void sendRSAcontent(String returncode, String msg, String context) {
        // returncode is spliced unquoted and must itself be a JSON value; for example "0", "ok",
        // "abc" gives {"returncode":0,"message":"ok","result":{"content":"abc"}}.
        String resultJsonStr = "{\"returncode\":" + returncode + ",\"message\":\"" + msg + "\",\"result\":{ \"content\":\"" + context + "\"}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        // Sent even when parsing failed, in which case the page receives null data.
        executeMethod(GETRSACONTENT, resultJson, null);
    }

    /**
     * 应用切换到前台的时候回调
     */
    public void onAHForeground() {
        executeMethod(ONAHFOREGROUND, null, null);
    }

    /**
     * 需要激活罗盘或者GPS定位的时候调用这个方法
     */
    public void onWebViewForeground() {
        executeMethod(AHBROWSERDISPLAY, null, null);
    }

    /**
     * 当你的页面不需要激活罗盘或者定位的时候调用这个方法
     */
    public void onWebViewBackground() {
        executeMethod(AHBROWSERHIDE, null, null);
    }

    /**
     * onSensorStatusChanged: 传感器的状态回调
     */
    public void onSensorStatusChanged(int returncode, String msg) {
        // The int returncode is inserted as a number; for example 2 and "busy" give
        // {"returncode":2,"message":"busy","result":{}}.
        String resultJsonStr = "{\"returncode\":" + returncode + ",\"message\":\"" + msg + "\",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        executeMethod(ONSENSORSTATUSCHANGED, resultJson, null);
    }

    /**
     * 画面截图 webview 暂停的时候
     * webviewonpause (js)
     * H5 在 result.isPause 中告知原生是否暂停，缺省为true
     */
    public void webViewOnPause() {
        // The page answers asynchronously, and no answer (null data) leaves the fragment's pause
        // state untouched.
        executeMethod(WEBVIEWONPAUSE, null, new X5JsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object data) {
                if (data == null) {
                    return;
                }
                try {
                    // A reply without a result object makes optJSONObject return null, and the
                    // resulting exception is caught below, so the state is not changed; isPause
                    // alone missing falls back to true.
                    boolean isPause = new JSONObject(data.toString()).optJSONObject("result").optBoolean("isPause", true);
                    mFragment.setWebViewOnPause(isPause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lets callers receive the page's raw answer without depending on the web view client's
     * callback type.
     */
    public interface ActionH5Callback {
        void onH5Callback(Object data);
    }

    /**
     * 通知H5拦截或放行点击事件，并回调H5的结果
     */
    public void interceptH5ClickEvent(int action, int param, final ActionH5Callback h5Callback) {
        // param is wrapped in quotes, so the page gets it as a string; for example action 1 and
        // param 5 give {"action":1,"param":"5"}.
        String resultJsonStr = "{\"action\":" + action + ",\"param\":\"" + param + "\"}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        executeMethod(INTERCEPTH5CLICKEVENT, resultJson, new X5JsBridgeWebViewClient.Callback() {

            @Override
            public void execute(Object data) {
                // h5Callback is called without a null check, so callers must supply one.
                h5Callback.onH5Callback(data);
            }
        });
    }


    /**
     * 音频录取操作之后回调给H5
     */
    public void audiorecordcomplete(boolean result, String msg, final ActionH5Callback h5Callback) {
        String resultJsonStr;
        if (result) {  //录音上传成功
            // On success msg is placed inside the data braces, so it must be bare JSON members
            // such as "url":"x" and carry no outer braces.
            resultJsonStr = "{\"returncode\":\"0\",\"message\":\"录音完成\",\"result\":{\"message\":\"操作成功\",\"data\":{" + msg + "},\"returncode\":0}}";
        } else {
            // On failure msg becomes a quoted string under returnMsg, so here it is plain text
            // rather than JSON.
            resultJsonStr = "{\"returncode\":\"1\",\"message\":\"上传失败\",\"result\":{\"returnMsg\":\"" + msg + "\",\"returnCode\":\"1\"}}";
        }
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        executeMethod(AUDIORECORDCOMPLETE, resultJson, new X5JsBridgeWebViewClient.Callback() {

            @Override
            public void execute(Object data) {
                h5Callback.onH5Callback(data);
            }
        });
    }
}
