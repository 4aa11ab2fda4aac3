/*
 * Bridges native share and city-picker events to the page loaded in a browser fragment's web view,
 * calling named JavaScript methods through the inherited executeMethod. The share requests send no
 * parameters and hand the page's reply to commonParseShareInfo. That method insists on non-empty
 * platform, url, title, content and imgurl, and can swap the image for a decoded local file. On
 * any failure it calls the callback with null itself and returns null, so each reply reaches the
 * callback once. The notify methods need no reply: they build a returncode/message/result envelope
 * as text, parse it and send it.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.ShareInfo2;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.Base64Util;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CommJavaCallJsProtocolImplV2 extends JavaCallJsProtocolV2 {

    private static final String TAG = "CommJavaCallJsProtocolImpl";

    /**
     * Stored on construction; the methods shown here do not read it.
     */
    private CommonBrowserFragment mFragment;

    public CommJavaCallJsProtocolImplV2(CommonBrowserFragment fragment) {
        // The fragment's browser web view becomes the target of every executeMethod call made
        // through this instance.
        super(fragment.getBrowserWebView());
        mFragment = fragment;
    }

    @Override
    public void getShareInfo2(final GetShareInfoCallback2 callback) {
        // The callback runs with the page's reply to its "getshareinfo" method, which can be null,
        // a JSONObject or another type.
        executeMethod("getshareinfo", null, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object object) {
                ShareInfo2 shareInfo2 = commonParseShareInfo(callback, object);
                // Null means commonParseShareInfo has already passed null to the callback, so
                // returning here avoids a second call.
                if (shareInfo2 == null) {
                    return;
                }
                callback.onCallback(shareInfo2);
            }
        });
    }

    @Override
    public void getShareInfoWhenClick(final GetShareInfoCallback2 callback) {
        // This does the same validation as getShareInfo2 but asks the page's
        // "getShareInfoWhenClick" method instead.
        executeMethod("getShareInfoWhenClick", null, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object object) {
                ShareInfo2 shareInfo2 = commonParseShareInfo(callback, object);
                if (shareInfo2 == null) {
                    return;
                }
                callback.onCallback(shareInfo2);
            }
        });
    }

    /**
     * Returns a ShareInfo2 only when validation passes, leaving the success callback to the
     * caller; every failure path logs, calls callback.onCallback(null) and returns null.
     */
    private ShareInfo2 commonParseShareInfo(GetShareInfoCallback2 callback, Object object) {
        ShareInfo2 shareInfo;
        if (object == null) {
            LogUtil.w(TAG, "getshareinfo result null");
            callback.onCallback(null);
            return null;
        } else if (object instanceof JSONObject) {
            JSONObject result = (JSONObject) object;
            String platform = result.optString("platform");
            // optString yields "" for a missing key, so an absent field fails the same way as an
            // empty one.
            if (TextUtils.isEmpty(platform)) {
                LogUtil.w(TAG, "getshareinfo no platform");
                callback.onCallback(null);
                return null;
            }
            String url = result.optString("url");
            if (TextUtils.isEmpty(url)) {
                LogUtil.w(TAG, "getshareinfo no url");
                callback.onCallback(null);
                return null;
            }
            String title = result.optString("title");
            if (TextUtils.isEmpty(title)) {
                LogUtil.w(TAG, "getshareinfo no title");
                callback.onCallback(null);
                return null;
            }
            String content = result.optString("content");
            if (TextUtils.isEmpty(content)) {
                LogUtil.w(TAG, "getshareinfo no content");
                callback.onCallback(null);
                return null;
            }
            String imgUrl = result.optString("imgurl");
            if (TextUtils.isEmpty(imgUrl)) {
                LogUtil.w(TAG, "getshareinfo no imgUrl");
                callback.onCallback(null);
                return null;
            }
            // -1 marks imgUrl as the page's own imgurl value; 2 marks it as a local file path.
            int urlType = -1;
            String binaryimage = result.optString("binaryimage");
            // binaryimage is optional, but once present it must decode to a non-empty file.
            // Otherwise the whole request fails, even though imgurl was valid.
            if (!TextUtils.isEmpty(binaryimage)) {
                String localPath = saveImgToLocalPath(binaryimage);
                if(TextUtils.isEmpty(localPath)){
                    LogUtil.w(TAG, "getshareinfo 保存base64失败");
                    callback.onCallback(null);
                    return null;
                }else{
                    // The local file path replaces the page's imgurl for the rest of the share.
                    imgUrl = localPath;
                    urlType = 2;
                    LogUtil.d(TAG, "getshareinfo 保存base64成功："+imgUrl);
                }

            }
            // These three fields are optional and become "" when absent.
            String options = result.optString("options");
            String extendList = result.optString("extendList");
            String sharetype = result.optString("sharetype");

            // The raw binaryimage text is kept alongside the path it was decoded to.
            shareInfo = new ShareInfo2(platform, url, title, content, imgUrl, options, extendList, urlType, sharetype, binaryimage);
            return shareInfo;
        } else {
            // A reply of any other type, such as a plain string, is treated as a failed request.
            LogUtil.w(TAG, "getshareinfo result not json object");
            callback.onCallback(null);
            return null;
        }
    }

    /**
     * Returns the decoded file's path only when the file has a length above zero. An empty file
     * gives null, and so does any exception, including a null file from the decoder, which makes
     * length() throw.
     */
    private String saveImgToLocalPath(String imageBase64) {
        String path = null;
        try {
            File file = Base64Util.decodeBase64ToImage(imageBase64, ImageUtils.getImageName());
            long size = file.length();
            if (size > 0) {
                path = file.getPath();
            }
            LogUtils.d(TAG, "path:"+path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Deprecated
    public class ShareInfo implements JavaCallJsProtocolV2.ShareInfo {

        private String platform;
        private String url;
        private String title;
        private String content;
        private String imgUrl;
        private String options;
        private String extOptions;

        public ShareInfo(String platform, String url, String title, String content, String imgUrl, String options, String extOptions) {
            this.platform = platform;
            this.url = url;
            this.title = title;
            this.content = content;
            this.imgUrl = imgUrl;
            this.options = options;
            this.extOptions = extOptions;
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

        @Override
        public String getExtOptions() {
            return extOptions;
        }
    }

    @Deprecated
    @Override
    public void getShareInfo(final GetShareInfoCallback currentCallback) {
        executeMethod("getshareinfo", null, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object object) {
                ShareInfo shareInfo;
                if (object == null) {
                    LogUtil.w(TAG, "getshareinfo result null");
                    currentCallback.onCallback(null);
                    return;
                }
                if (object instanceof JSONObject) {
                    JSONObject result = (JSONObject) object;
                    String platform = result.optString("platform");
                    if (TextUtils.isEmpty(platform)) {
                        LogUtil.w(TAG, "getshareinfo no platform");
                        currentCallback.onCallback(null);
                        return;
                    }
                    String url = result.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        LogUtil.w(TAG, "getshareinfo no url");
                        currentCallback.onCallback(null);
                        return;
                    }
                    String title = result.optString("title");
                    if (TextUtils.isEmpty(title)) {
                        LogUtil.w(TAG, "getshareinfo no title");
                        currentCallback.onCallback(null);
                        return;
                    }
                    String content = result.optString("content");
                    if (TextUtils.isEmpty(content)) {
                        LogUtil.w(TAG, "getshareinfo no content");
                        currentCallback.onCallback(null);
                        return;
                    }
                    String imgUrl = result.optString("imgurl");
                    if (TextUtils.isEmpty(imgUrl)) {
                        LogUtil.w(TAG, "getshareinfo no imgUrl");
                        currentCallback.onCallback(null);
                        return;
                    }
                    String options = result.optString("options");
                    String extendList = result.optString("extendList");
                    shareInfo = new ShareInfo(platform, url, title, content, imgUrl, options, extendList);
                    currentCallback.onCallback(shareInfo);
                } else {
                    LogUtil.w(TAG, "getshareinfo result not json object");
                    currentCallback.onCallback(null);
                }
            }
        });
    }

    /**
     * Inserts platform as a quoted string inside result; for example, "weixin" yields a result of
     * {"platform":"weixin"} alongside returncode 0.
     */
    @Override
    public void shareSuccessNotify(String platform) {
        //{ "returncode": 0, "message": "ok", "result": {"platform": "weixin"} }
        String jsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":\"" + platform + "\"}}";
        // If parsing throws, json stays null and the page is still notified, just with no
        // parameters.
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share success notify", e);
        }
        // Success and failure share the "nativesharefinish" method; the page tells them apart by
        // returncode, 0 here and 1 in shareFailureNotify.
        executeMethod("nativesharefinish", json, null);
    }

    /**
     * errorMsg becomes the envelope's message text, with returncode 1 and an empty result object.
     */
    @Override
    public void shareFailureNotify(String errorMsg) {
        //"{ "returncode": 1, "message": "分享取消" , "result": {}}"
        String jsonStr = "{\"returncode\":1,\"message\":\"" + errorMsg + "\",\"result\":{}}";
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "share failure notify", e);
        }
        executeMethod("nativesharefinish", json, null);
    }

    /**
     * pid and cid are inserted unquoted, so the page receives them as JSON numbers rather than
     * strings.
     */
    @Override
    public void chooseCitySuccessNotify(int pid, int cid) {
        //{"returncode":0,"message":"ok","result":{"pid":110000,"cid":110100}}
        String jsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"pid\":" + pid + ",\"cid\":" + cid + "}}";
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "choose city success notify", e);
        }
        executeMethod("choosecityfinish", json, null);
    }

    /**
     * This uses the same "choosecityfinish" method as the success case, with returncode 1 and an
     * empty result.
     */
    @Override
    public void chooseCityFailureNotify(String errorMsg) {
        //{"returncode":1,"message":"错误信息","result":{}}
        String jsonStr = "{\"returncode\":1,\"message\":\"" + errorMsg + "\",\"result\":{}}";
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "choose city failure notify", e);
        }
        executeMethod("choosecityfinish", json, null);
    }
}
