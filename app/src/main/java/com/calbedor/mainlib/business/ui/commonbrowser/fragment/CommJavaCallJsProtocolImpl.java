/*
 * Connects native code with the page shown in the fragment's browser web view. getShareInfo asks
 * the page for share data through "getshareinfo" and turns its JSON reply into a ShareInfo. The
 * notify methods send result envelopes back to the page through "nativesharefinish" or
 * "choosecityfinish". Success envelopes carry returncode 0, message "ok" and a result object.
 * Failure envelopes carry returncode 1, the given message and an empty result.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.jsbridge.v2.JavaCallJsProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: CommJavaCallJsProtocolImpl</p>
 * <p>Description: 公共模板H5 java调用js协议实现</p>
 */
public class CommJavaCallJsProtocolImpl implements JavaCallJsProtocol {

    /**
     * Log tag used for the warnings and errors written by this class.
     */
    private static final String TAG = "CommJavaCallJsProtocolImpl";

    /**
     * fragment
     */
    private CommonBrowserFragment mFragment;

    /**
     * 构造函数
     */
    public CommJavaCallJsProtocolImpl(CommonBrowserFragment fragment) {
        // Only the fragment is kept, and its web view is looked up again on every call, so the
        // fragment must have its browser web view ready whenever a method here runs.
        this.mFragment = fragment;
    }

    @Override
    public void getShareInfo(final GetShareInfoCallback callback) {
        // No arguments are sent to the page, and the reply comes back later in execute. Every path
        // through execute calls the callback exactly once, with either null or a complete
        // ShareInfo.
        mFragment.getBrowserWebView().invoke("getshareinfo", null, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object result) {
                if (result == null) {
                    LogUtil.w(TAG, "getshareinfo result null");
                    callback.onCallback(null);
                    return;
                }
                // Only a JSONObject reply can be read, so a reply of any other type is treated the
                // same as no reply.
                if (!(result instanceof JSONObject)) {
                    LogUtil.w(TAG, "getshareinfo result not json object");
                    callback.onCallback(null);
                    return;
                }

                // optString gives an empty string for a missing key, so each check below catches
                // both a missing field and an empty one. All five fields are required, and the
                // first gap stops the method. For example,
                // {"platform":"wx","url":"u","title":"t","content":""} logs "no content" and the
                // callback gets null.
                JSONObject jsonObject = (JSONObject) result;
                String platform = jsonObject.optString("platform");
                if (TextUtils.isEmpty(platform)) {
                    LogUtil.w(TAG, "getshareinfo no platform");
                    callback.onCallback(null);
                    return;
                }
                String url = jsonObject.optString("url");
                if (TextUtils.isEmpty(url)) {
                    LogUtil.w(TAG, "getshareinfo no url");
                    callback.onCallback(null);
                    return;
                }
                String title = jsonObject.optString("title");
                if (TextUtils.isEmpty(title)) {
                    LogUtil.w(TAG, "getshareinfo no title");
                    callback.onCallback(null);
                    return;
                }
                String content = jsonObject.optString("content");
                if (TextUtils.isEmpty(content)) {
                    LogUtil.w(TAG, "getshareinfo no content");
                    callback.onCallback(null);
                    return;
                }
                String imgUrl = jsonObject.optString("imgurl");

                if (TextUtils.isEmpty(imgUrl)) {
                    LogUtil.w(TAG, "getshareinfo no imgUrl");
                    callback.onCallback(null);
                    return;
                }

                // Reached only when platform, url, title, content and imgurl are all non-empty.
                callback.onCallback(new ShareInfo(platform, url, title, content, imgUrl));
            }
        });
    }

    /**
     * 分享信息实体
     *
     */
    public class ShareInfo implements JavaCallJsProtocol.ShareInfo {

        /**
         * 平台
         */
        private String platform;

        /**
         * url
         */
        private String url;

        /**
         * 标题
         */
        private String title;

        /**
         * 内容
         */
        private String content;

        /**
         * 图片
         */
        private String imgUrl;

        /**
         * 构造函数
         */
        public ShareInfo(String platform, String url, String title, String content, String imgUrl) {
            // Values are stored without checks, and getShareInfo creates this object only after it
            // has validated every field.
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

    @Override
    public void shareSuccessNotify(String platform) {
        // String.valueOf turns a null platform into the text null, and quote escapes it into a
        // JSON string. For example, platform "wx" gives
        // {"returncode":0,"message":"ok","result":{"platform":"wx"}}.
        String msg = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":"
                + JSONObject.quote(String.valueOf(platform)) + "}}";
        JSONObject msgJson = null;
        try {
            msgJson = new JSONObject(msg);
        } catch (JSONException e) {
            // If parsing fails, msgJson stays null and the page is still notified, with a null
            // payload.
            LogUtil.e(TAG, "share success notify", e);
        }
        // The callback is null because no reply from the page is expected.
        mFragment.getBrowserWebView().invoke("nativesharefinish", msgJson, null);
    }

    @Override
    public void shareFailureNotify(String message) {
        // Failure envelope with the same shape used by chooseCityFailureNotify; a null message
        // becomes the quoted text "null".
        String msg = "{\"returncode\":1,\"message\":" + JSONObject.quote(String.valueOf(message)) + ",\"result\":{}}";
        JSONObject msgJson = null;
        try {
            msgJson = new JSONObject(msg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        mFragment.getBrowserWebView().invoke("nativesharefinish", msgJson, null);
    }

    @Override
    public void chooseCitySuccessNotify(int pid, int cid) {
        // The ids are added as bare JSON numbers, so pid 1 and cid 2 give the result
        // {"pid":1,"cid":2}.
        String msg = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"pid\":" + pid
                + ",\"cid\":" + cid + "}}";
        JSONObject msgJson = null;
        try {
            msgJson = new JSONObject(msg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "choose city success notify", e);
        }
        mFragment.getBrowserWebView().invoke("choosecityfinish", msgJson, null);
    }

    @Override
    public void chooseCityFailureNotify(String message) {
        String msg = "{\"returncode\":1,\"message\":" + JSONObject.quote(String.valueOf(message)) + ",\"result\":{}}";
        JSONObject msgJson = null;
        try {
            msgJson = new JSONObject(msg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "choose city failure notify", e);
        }
        mFragment.getBrowserWebView().invoke("choosecityfinish", msgJson, null);
    }

}
