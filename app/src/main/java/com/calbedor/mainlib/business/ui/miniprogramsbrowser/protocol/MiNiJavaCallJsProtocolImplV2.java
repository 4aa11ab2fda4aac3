/*
 * Connects the mini-program browser's native side to the page script over the v2 JS bridge.
 * getShareInfo asks the page for share data and checks it, and the four notify methods build a
 * fixed JSON reply and call into the page. Every call goes through executeMethod, inherited from
 * JavaCallJsProtocolV2 and bound at construction to the fragment's browser web view. Share data
 * reaches the caller only as a ShareInfo or as null. Each reply has returncode 0 for success or 1
 * for failure, plus a result object that holds the payload.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol;

import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment.MiniProgramsBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向js发送分享、选城结果，并获取分享信息
 */
public class MiNiJavaCallJsProtocolImplV2 extends JavaCallJsProtocolV2 {
    private static final String TAG = "CommJavaCallJsProtocolImpl";
    private MiniProgramsBrowserFragment mFragment;

    /**
     * The fragment must already have its browser web view, because the superclass is bound to it
     * here; the fragment reference is kept as well.
     */
    public MiNiJavaCallJsProtocolImplV2(MiniProgramsBrowserFragment fragment) {
        super(fragment.getBrowserWebView());
        this.mFragment = fragment;
    }

    /**
     * 分享
     */
    @Override
    public void getShareInfo(final GetShareInfoCallback currentCallback) {
        // Sends getshareinfo with no arguments, and the page's answer arrives later in the
        // callback below. In every branch currentCallback is called exactly once, with either a
        // ShareInfo or null.
        executeMethod("getshareinfo", null, new AHJsBridgeWebViewClient.Callback() {

            @Override
            public void execute(Object result) {
                if (result == null) {
                    LogUtil.w(TAG, "getshareinfo result null");
                    currentCallback.onCallback(null);
                } else if (result instanceof JSONObject) {
                    JSONObject shareJsonObj = (JSONObject) result;

                    // Five fields are required, checked in the order platform, url, title,
                    // content, imgurl, and the first empty one is logged and ends the check with
                    // null. optString returns an empty string for a missing key, so a missing
                    // field and a blank one are treated alike. For example
                    // {"platform":"wx","url":"u","title":"t"} stops at content.
                    String platform = shareJsonObj.optString("platform");
                    if (TextUtils.isEmpty(platform)) {
                        LogUtil.w(TAG, "getshareinfo no platform");
                        currentCallback.onCallback(null);
                        return;
                    }

                    String url = shareJsonObj.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        LogUtil.w(TAG, "getshareinfo no url");
                        currentCallback.onCallback(null);
                        return;
                    }

                    String title = shareJsonObj.optString("title");
                    if (TextUtils.isEmpty(title)) {
                        LogUtil.w(TAG, "getshareinfo no title");
                        currentCallback.onCallback(null);
                        return;
                    }

                    String content = shareJsonObj.optString("content");
                    if (TextUtils.isEmpty(content)) {
                        LogUtil.w(TAG, "getshareinfo no content");
                        currentCallback.onCallback(null);
                        return;
                    }

                    String imgurl = shareJsonObj.optString("imgurl");
                    if (TextUtils.isEmpty(imgurl)) {
                        LogUtil.w(TAG, "getshareinfo no imgUrl");
                        currentCallback.onCallback(null);
                        return;
                    }

                    // options is not checked, so the ShareInfo may carry an empty string here.
                    String options = shareJsonObj.optString("options");

                    ShareInfo shareInfo = new ShareInfo(platform, url, title, content, imgurl, options);
                    currentCallback.onCallback(shareInfo);
                } else {
                    LogUtil.w(TAG, "getshareinfo result not json object");
                    currentCallback.onCallback(null);
                }
            }
        });
    }

    @Override
    public void shareSuccessNotify(String platform) {
        // The platform is placed into the JSON text as it is, so platform wx gives result
        // {"platform":"wx"}. If the value contains a double quote the text does not parse; the
        // error is logged and nativesharefinish is still sent, with a null argument.
        String jsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":\"" + platform + "\"}}";

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share success notify", e);
        }

        executeMethod("nativesharefinish", json, null);
    }

    @Override
    public void shareFailureNotify(String errorMsg) {
        // Uses the same shape as the success reply, but with returncode 1, the error text as
        // message and an empty result. Both outcomes go to nativesharefinish, so the page tells
        // them apart by returncode.
        String jsonStr = "{\"returncode\":1,\"message\":\"" + errorMsg + "\",\"result\":{}}";

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }

        executeMethod("nativesharefinish", json, null);
    }

    @Override
    public void chooseCitySuccessNotify(int provinceId, int cityId) {
        // The ids are numbers, so they are written without quotes; provinceId 1 and cityId 2 give
        // result {"pid":1,"cid":2}.
        String jsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"pid\":" + provinceId + ",\"cid\":" + cityId + "}}";

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "choose city success notify", e);
        }

        executeMethod("choosecityfinish", json, null);
    }

    @Override
    public void chooseCityFailureNotify(String errorMsg) {
        // The failure reply for choosing a city is sent to choosecityfinish, the same method that
        // receives the success reply.
        String jsonStr = "{\"returncode\":1,\"message\":\"" + errorMsg + "\",\"result\":{}}";

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "choose city failure notify", e);
        }

        executeMethod("choosecityfinish", json, null);
    }

    /**
     * Built only after the checks in getShareInfo, so platform, url, title, content and imgUrl are
     * never empty, while options may be. It has no setters.
     */
    public class ShareInfo implements JavaCallJsProtocolV2.ShareInfo {
        private String platform;

        private String url;

        private String title;

        private String content;

        private String imgUrl;

        private String options;

        public ShareInfo(String platform, String url, String title, String content, String imgUrl, String options) {
            this.platform = platform;

            this.url = url;

            this.title = title;

            this.content = content;

            this.imgUrl = imgUrl;

            this.options = options;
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

        @Override
        public String getOptions() {
            return options;
        }

        /**
         * Extended options are never supplied by this implementation.
         */
        @Override
        public String getExtOptions() {
            return null;
        }
    }
}
