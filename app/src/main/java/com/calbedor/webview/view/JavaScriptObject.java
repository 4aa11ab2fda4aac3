/*
 * Bridge object exposed to a WebView's JavaScript: page script calls setValue with a JSON string,
 * which is URL-decoded as UTF-8 first when autoDecode was set. The "notify" field is kept as the
 * action name, and a "refresh" action registers the injected broadcast receiver before the parsed
 * object is forwarded to the listener. setBroadcastReceiver must therefore be called before a
 * refresh message arrives.
 */
package com.calbedor.webview.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calbedor.webview.listener.WebViewJSListener;
import com.calbedor.webview.util.LogUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

public class JavaScriptObject {
    private WebViewJSListener mListener;
    /**
     * Holds the "notify" value of the last parsed message; optString yields an empty string when
     * the key is absent, so such a message clears the previous action.
     */
    private String mActionName = "";
    private boolean isRegisterNotify = false;
    private Context mContext;
    private BroadcastReceiver mBroadcastReceiver;
    private static final String TAG = "JavaScriptObject";
    private boolean mAutoDecode = false;

    public JavaScriptObject(Context context) {
        mContext = context;
    }
    public JavaScriptObject(Context context, boolean autoDecode) {
        mContext = context;
        mAutoDecode = autoDecode;
    }

    @JavascriptInterface
    public void setValue(String value) {

        if (!TextUtils.isEmpty(value)) {
            try {
                // Decoding happens before parsing, so autoDecode must match whether the page
                // percent-encodes its JSON.
                String strDec = mAutoDecode ? URLDecoder.decode(value, "UTF-8") : value;

                JSONObject jsonObject = new JSONObject(strDec);
                mActionName = jsonObject.optString("notify");
                if ("refresh".equals(mActionName)) {// 如果是刷新的action，需要注册广播
                    // Each "refresh" message registers again; a null context or receiver throws
                    // here, is caught and logged below, and the listener is skipped for that
                    // message.
                    registerNotify();
                }
                if (null != mListener) {
                    mListener.jsListener(jsonObject);
                }

            } catch (Exception e) {
                LogUtil.e(TAG, null, e);
            }
        }
    }

    public String getActionName() {
        return mActionName;
    }

    public boolean isRegisterNotify() {
        return isRegisterNotify;
    }

    /**
     * 动态注册广播
     */
    private void registerNotify() {
        if (mContext == null) {
            throw new NullPointerException("当前上下文对象为空!");
        }
        if (mBroadcastReceiver == null){
            throw new NullPointerException("注册的广播对象为空!");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calbedor.notify.action");
        // The receiver only gets broadcasts from senders holding this permission; isRegisterNotify
        // turns true only after registerReceiver returns.
        mContext.registerReceiver(mBroadcastReceiver, filter, "com.calbedor.permissions.broadcast.AH_BROADCAST", null);
        isRegisterNotify = true;
    }

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver){
        mBroadcastReceiver = broadcastReceiver;
    }

    public void setListener(WebViewJSListener listener) {
        this.mListener = listener;
    }
}
