/*
 * Native side of a JavaScript bridge for the common browser page, built on the fragment's web
 * view. getShareInfo calls the page's "getshareinfo" handler and turns its JSON reply into a
 * ShareInfo, or passes null to the callback when the reply is missing, is not an object or lacks
 * any field. The notify methods send share and city-choice outcomes back to the page through
 * "nativesharefinish" and "choosecityfinish". Each wraps the data in an envelope of returncode,
 * message and result, with 0 for success and 1 for failure.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JavaCallJsProtocolV1;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CommJavaCallJsProtocolImplV1 extends JavaCallJsProtocolV1 {

    private final static String TAG = "CommJavaCallJsProtocolImpl";

    private CommonBrowserFragment mFragment;


    /**
     * Immutable holder for the five share fields; as a non-static inner class, each instance also
     * keeps a reference to this protocol object.
     */
    public class ShareInfo implements  JavaCallJsProtocolV1.ShareInfo {
        private String platform;
        private String url;
        private String title;
        private String content;
        private String imgUrl;

        public ShareInfo(String platform,String url,String title,String content,String imgUrl){
            this.platform = platform;
            this.url = url;
            this.title = title;
            this.content = content;
            this.imgUrl= imgUrl;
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

    public CommJavaCallJsProtocolImplV1(CommonBrowserFragment fragment){
        // Calls through to the fragment's web view, so the fragment must be non-null; the base
        // class is given that view and mFragment keeps the fragment.
        super(fragment.getBrowserWebView());
        mFragment = fragment;
    }

    @Override
    public void getShareInfo(final GetShareInfoCallback currentCallback) {
        // currentCallback is called exactly once on every path below, with null on any failure.
        executeMethod("getshareinfo", null, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object result) {
                if(result == null){
                    LogUtil.w(TAG,"getshareinfo result null");
                    currentCallback.onCallback(null);
                    return;
                }

                if(result instanceof JSONObject){
                    JSONObject shareInfoJson = (JSONObject)result;
                    // optString gives an empty string for a missing key, so absent and empty
                    // fields both fail. Fields are checked in the order platform, url, title,
                    // content, imgurl, and only the first miss is logged.
                    String platform = shareInfoJson.optString("platform");
                    if(TextUtils.isEmpty(platform)){
                        LogUtil.w(TAG,"getshareinfo no platform");
                        currentCallback.onCallback(null);
                        return;
                    }
                    String url = shareInfoJson.optString("url");
                    if(TextUtils.isEmpty(url)){
                        LogUtil.w(TAG,"getshareinfo no url");
                        currentCallback.onCallback(null);
                        return;
                    }

                    String title = shareInfoJson.optString("title");
                    if(TextUtils.isEmpty(title)){
                        LogUtil.w(TAG,"getshareinfo no title");
                        currentCallback.onCallback(null);
                        return;
                    }

                    String content = shareInfoJson.optString("content");
                    if(TextUtils.isEmpty(content)){
                        LogUtil.w(TAG,"getshareinfo no content");
                        currentCallback.onCallback(null);
                        return;
                    }

                    // The reply key is lower-case "imgurl" although the getter is getImgUrl.
                    String imgUrl = shareInfoJson.optString("imgurl");
                    if(TextUtils.isEmpty(imgUrl)){
                        LogUtil.w(TAG,"getshareinfo no imgUrl");
                        currentCallback.onCallback(null);
                        return;
                    }
                    // Reached only when all five fields are non-empty.
                    currentCallback.onCallback(new ShareInfo(platform,url,title,content,imgUrl));
                }else{
                    LogUtil.w(TAG,"getshareinfo result not json object");
                    currentCallback.onCallback(null);
                }
            }
        });
    }

    @Override
    public void shareSuccessNotify(String platform) {
        JSONObject dataJson = null;

        try {
            JSONObject resultJson = new JSONObject();
            // String.valueOf turns a null platform into the text "null" instead of failing.
            resultJson.put("platform", String.valueOf(platform));
            JSONObject data = new JSONObject();
            data.put("returncode", 0);
            data.put("message", "ok");
            data.put("result", resultJson);
            dataJson = data;
        }catch (JSONException ex){
            LogUtil.e(TAG,"share success notify",ex);
        }

        // If building the envelope failed, dataJson is still null and executeMethod is called with
        // null as the data.
        executeMethod("nativesharefinish",dataJson,null);
    }

    @Override
    public void shareFailureNotify(String message) {
        JSONObject dataJson = null;

        try {
            JSONObject data = new JSONObject();
            data.put("returncode", 1);
            // For example, message "cancel" yields
            // {"returncode":1,"message":"cancel","result":{}}.
            data.put("message", String.valueOf(message));
            data.put("result", new JSONObject());
            dataJson = data;
        }catch (JSONException ex){
            LogUtil.e(TAG,"share failure notify",ex);
        }

        executeMethod("nativesharefinish",dataJson,null);
    }

    @Override
    public void chooseCitySuccessNotify(int provId, int cityId) {
        JSONObject dataJson = null;

        StringBuilder sb = new StringBuilder();
        // Built as text rather than with put; with provId 3 and cityId 7 this gives
        // {"returncode":0,"message":"ok","result":{"pid":3,"cid":7}}. Both values are ints, so the
        // text always parses.
        sb.append("{")
                .append("\"returncode\":0,")
                .append("\"message\":\"ok\",")
                .append("\"result\":{")
                .append("\"pid\":")
                .append(provId)
                .append(",")
                .append("\"cid\":")
                .append(cityId)
                .append("}")
                .append("}");

        try {
            dataJson = new JSONObject(sb.toString());
        }catch (JSONException ex){
            LogUtil.e(TAG,"choose city success notify",ex);
        }

        // The same handler name serves success and failure, and the page tells them apart by
        // returncode.
        executeMethod("choosecityfinish",dataJson,null);
    }

    @Override
    public void chooseCityFailureNotify(String message) {
        JSONObject dataJson = null;

        try {
            JSONObject data = new JSONObject();
            data.put("returncode", 1);
            // Same failure envelope as shareFailureNotify, sent to the city handler instead.
            data.put("message", String.valueOf(message));
            data.put("result", new JSONObject());
            dataJson = data;
        }catch (JSONException ex){
            LogUtil.e(TAG,"choose city failure notify",ex);
        }

        executeMethod("choosecityfinish",dataJson,null);
    }

}
