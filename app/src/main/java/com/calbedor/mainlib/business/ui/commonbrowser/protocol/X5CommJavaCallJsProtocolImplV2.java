/*
 * Exposes a browser fragment's web view through the version-two Java-to-JS protocol, sending named
 * requests through the inherited executeMethod. getShareInfo requests share data from the page and
 * accepts it only if five string fields are all present. It answers through the callback with a
 * ShareInfo or with null. The notify methods report share and city-choice outcomes to the page as
 * JSON replies, returncode 0 for success and 1 for failure, and expect no answer. Apart from the
 * base class it implements, the logic matches the version-one implementation.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.X5JavaCallJsProtocolV2;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用Java调JS协议实现
 */
public class X5CommJavaCallJsProtocolImplV2 extends X5JavaCallJsProtocolV2 {

    private static final String TAG = "CommJavaCallJsProtocolImpl";
    private X5CommonBrowserFragment mFragment;

    /**
     * The web view is taken from the fragment here and given to the base class, so it must exist
     * before this constructor runs.
     */
    public X5CommJavaCallJsProtocolImplV2(X5CommonBrowserFragment fragment) {
        super(fragment.getBrowserWebView());
        mFragment = fragment;
    }

    @Override
    public void getShareInfo(final GetShareInfoCallback callback) {
        final GetShareInfoCallback currentCallback = callback;
        // The request carries no parameters; results reach the caller only through the callback,
        // never as a return value.
        executeMethod("getshareinfo", null, new X5JsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object result) {
                // Only the innermost success branch replaces this null, so any failed check
                // reports null to the caller.
                ShareInfo shareInfo = null;
                if (result == null) {
                    LogUtil.w(TAG, "getshareinfo result null");
                    currentCallback.onCallback(shareInfo);
                } else if (result instanceof JSONObject) {
                    JSONObject jsonResult = (JSONObject)result;
                    // Checks stop at the first empty value among platform, url, title, content and
                    // imgurl, and later fields are not read. A reply with an empty url logs "no
                    // url" even if title is also missing.
                    String platform = jsonResult.optString("platform");
                    if (TextUtils.isEmpty(platform)) {
                        LogUtil.w(TAG, "getshareinfo no platform");
                        currentCallback.onCallback(shareInfo);
                    } else {
                        String url = jsonResult.optString("url");
                        if (TextUtils.isEmpty(url)) {
                            LogUtil.w(TAG, "getshareinfo no url");
                            currentCallback.onCallback(shareInfo);
                        } else {
                            String title = jsonResult.optString("title");
                            if (TextUtils.isEmpty(title)) {
                                LogUtil.w(TAG, "getshareinfo no title");
                                currentCallback.onCallback(shareInfo);
                            } else {
                                String content = jsonResult.optString("content");
                                if (TextUtils.isEmpty(content)) {
                                    LogUtil.w(TAG, "getshareinfo no content");
                                    currentCallback.onCallback(shareInfo);
                                } else {
                                    // Read from the lower-case key "imgurl"; a page sending
                                    // "imgUrl" fails this check.
                                    String imgUrl = jsonResult.optString("imgurl");
                                    if (TextUtils.isEmpty(imgUrl)) {
                                        LogUtil.w(TAG, "getshareinfo no imgUrl");
                                        currentCallback.onCallback(shareInfo);
                                    } else {
                                        shareInfo = new ShareInfo(platform, url, title, content, imgUrl);
                                        currentCallback.onCallback(shareInfo);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any non-JSONObject result, such as a JSON array or a string, ends here with
                    // a null ShareInfo.
                    LogUtil.w(TAG, "getshareinfo result not json object");
                    currentCallback.onCallback(shareInfo);
                }
            }
        });
    }

    @Override
    public void shareSuccessNotify(String platform) {
        String resultJsonStr = null;
        JSONObject resultJson = null;

        // JSONObject.quote produces a quoted, escaped JSON string, so any platform text yields
        // valid JSON here.
        resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":" + JSONObject.quote(platform) + "}}";
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share success notify", e);
        }

        // Passes null as the callback, so the page's reply to this notification is not read.
        executeMethod("nativesharefinish", resultJson, null);
    }

    @Override
    public void shareFailureNotify(String message) {
        String resultJsonStr = null;
        JSONObject resultJson = null;

        // The failure message is quoted like the platform above; message "timeout" gives
        // {"returncode":1,"message":"timeout","result":{}}.
        resultJsonStr = "{\"returncode\":1,\"message\":" + JSONObject.quote(message) + ",\"result\":{}}";
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }

        executeMethod("nativesharefinish", resultJson, null);
    }

    @Override
    public void chooseCitySuccessNotify(int pid, int cid) {
        String resultJsonStr = null;
        JSONObject resultJson = null;

        // Numbers need no quoting, so negative values such as pid -1 still parse as valid JSON.
        resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"pid\":" + pid + ",\"cid\":" + cid + "}}";
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "choose city success notify", e);
        }

        // If parsing had failed, resultJson is still null at this point and is sent unchanged.
        executeMethod("choosecityfinish", resultJson, null);
    }

    @Override
    public void chooseCityFailureNotify(String message) {
        String resultJsonStr = null;
        JSONObject resultJson = null;

        resultJsonStr = "{\"returncode\":1,\"message\":" + JSONObject.quote(message) + ",\"result\":{}}";
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "choose city failure notify", e);
        }

        executeMethod("choosecityfinish", resultJson, null);
    }

    /**
     * 分享信息实体类
     */
    public class ShareInfo implements X5JavaCallJsProtocolV2.ShareInfo {
        private String platform;
        private String url;
        private String title;
        private String content;
        private String imgUrl;

        /**
         * Does no checking of its own; getShareInfo calls it only after every argument has passed
         * its non-empty check.
         */
        public ShareInfo(String platform, String url, String title, String content, String imgUrl) {
            this.platform = platform;
            this.url = url;
            this.title = title;
            this.content = content;
            this.imgUrl = imgUrl;
        }

        @Override
        public String getPlatform() {
            return platform;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }
    }

}
