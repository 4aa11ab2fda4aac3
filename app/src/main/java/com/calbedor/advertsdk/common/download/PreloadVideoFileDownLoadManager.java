/*
 * Resolves a video id to a play URL through a lookup endpoint and passes both to
 * PreloadSimpleFileDownLoadManager for download. A single shared instance holds the lookup base
 * URL, which setProtectUrl must set before any download. The shorter downLoadWithVID overloads
 * default to no listener and a preload flag of true.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.request.AdvertRequestBridge;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadVideoFileDownLoadManager {

    /**
     * Shared by every caller of the singleton; an empty value makes each download return at once.
     */
    private String mProtectUrl;
    public static String PROTECT_URL =
            "https://video.example/plvideo/news/npgetvideoaudiosource.ashx?pm=2&network=wifi&mt=1&dw=&dh=&ua=Androidapp&getall=true";

    public void setProtectUrl(String protectUrl) {
        this.mProtectUrl = protectUrl;
    }

    public static PreloadVideoFileDownLoadManager getInstance() {
        return SINGLETON.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static final class SINGLETON {
        private static final PreloadVideoFileDownLoadManager INSTANCE =
                new PreloadVideoFileDownLoadManager();
    }

    /**
     * 下载视频
     *
     * @param vId VID
     */
    public void downLoadWithVID(String vId) {
        downLoadWithVID(vId, true);
    }

    /**
     * 下载视频
     *
     * @param vId         VID
     * @param isPreLoader 是否为预加载，默认为true
     */
    public void downLoadWithVID(String vId, boolean isPreLoader) {
        downLoadWithVID(vId, null, isPreLoader);
    }

    /**
     * 下载视频
     *
     * @param vId         VID
     * @param listener    下载监听者
     * @param isPreLoader 是否为预加载，默认为true
     */
    public void downLoadWithVID(final String vId, final DownloadListener listener,
                                final boolean isPreLoader) {
        // A missing base URL or id ends the call silently, and the listener is never notified.
        if (TextUtils.isEmpty(mProtectUrl) || TextUtils.isEmpty(vId)) {
            return;
        }

        //组装请求视频的params
        String url = mProtectUrl + "&mids=" + vId;
        //请求
        AdvertRequestBridge.JsonParser mParser = new AdvertRequestBridge.JsonParser() {
            @Override
            public Object parse(String json) throws Exception {
                // Only the first result's first copieslist entry is read, and its playurl becomes
                // the download URL.
                String mVideoUrl = "";
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("result")) {
                            JSONArray resultObj = jsonObject.optJSONArray("result");
                            if (resultObj != null && resultObj.length() > 0) {
                                JSONObject jsonObject1 = resultObj.getJSONObject(0);
                                if (jsonObject1 != null && jsonObject1.has("copieslist")) {
                                    JSONArray copieslistArray = jsonObject1.optJSONArray("copieslist");
                                    if (copieslistArray != null && copieslistArray.length() > 0) {
                                        JSONObject jsonObject2 = copieslistArray.getJSONObject(0);
                                        if (jsonObject2 != null && jsonObject2.has("playurl")) {
                                            mVideoUrl = jsonObject2.optString("playurl");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON the URL stays empty and no download starts.
                    e.printStackTrace();
                }
                // The listener reaches the file manager only when a play URL was found, so a
                // failed lookup gives it no callback.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    L.v(L.TAG, "====预加载 视频url=" + mVideoUrl);
                    //下载视频文件
                    PreloadSimpleFileDownLoadManager.getInstance().getFile(vId, mVideoUrl, listener, isPreLoader);
                }
                return null;
            }
        };
        //请求
        AdvertRequestBridge mAdvertRequestBridge = AdvertSDKConfig.getAdvertRequestBridge();
        AdvertRequestBridge.RequestParams params = new AdvertRequestBridge.RequestParams();
        params.url = url;
        // No delivery callback is passed, so request failures are not reported.
        mAdvertRequestBridge.request(params, mParser, null);
    }
}
