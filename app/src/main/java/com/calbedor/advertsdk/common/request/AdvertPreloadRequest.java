/*
 * Fetches a list of ad creatives from a preload endpoint and starts background downloads of their
 * files. preloadRequest builds a GET URL, and the requester's parseData callback turns the JSON
 * result.creative array into an AdvertPreloadBean. It then passes the bean straight to
 * allocationDownload, so the downloads are started from parseData and not from the response
 * deliverer. allocationDownload first deletes cached preload files that the new list no longer
 * names. Then, only while the cache is under its cap and the device is on Wi-Fi, it hands each
 * creative to a download manager chosen by its numeric type.
 */
package com.calbedor.advertsdk.common.request;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.bean.AdvertPreloadBean;
import com.calbedor.advertsdk.common.download.PreloadSimpleFileDownLoadManager;
import com.calbedor.advertsdk.common.download.PreloadVideoFileDownLoadManager;
import com.calbedor.advertsdk.common.download.PreloadZipFileDownloadManager;
import com.calbedor.advertsdk.common.net.AdvertRequester;
import com.calbedor.advertsdk.common.util.AdvertNetUtil;
import com.calbedor.advertsdk.common.util.AdvertPreloadFileUtil;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertPreloadRequest {
    /**
     * 动态图片类型
     */
    private static final int MATERIAL_TYPE_GIF = 4;
    /**
     * 图片
     */
    private static final int MATERIAL_TYPE_IMAGE = 4;
    /**
     * 视频
     */
    private static final int MATERIAL_TYPE_VIDEO = 10;
    /**
     * H5
     */
    private static final int MATERIAL_TYPE_H5FILE = 11;

    /**
     * Base endpoint of the creative-list query; preloadRequest appends every query parameter to
     * it.
     */
    private static String preloadUrl = "https://preload.example/queryCreativeList";
    private static String version = "1.0";

    /**
     * 文件预加载接口
     */
    public static void preloadRequest() {
        // A fresh random UUID per call gives each request its own requestId. The timestamp is the
        // 14-digit local-time string from getCurrentTimestamp, and the remaining parameters are
        // fixed literals.
        final String url = preloadUrl + "?requestId=" + UUID.randomUUID().toString() + "&requestType=" + 1 + "&timestamp=" + getCurrentTimestamp() + "&a=" + 2 + "&pm=" + 2 + "&v="
                + version;
        L.v("==preloadRequest==url=" + url);
        // The anonymous requester supplies the URL and the parsing step; doGet at the end of the
        // method sends the request.
        AdvertRequester request = new AdvertRequester(AdvertSDKConfig.sUserAgent) {
            @Override
            protected String getURL() {
                return url;
            }

            @Override
            protected Object parseData(String json) throws Exception {
                // The bean is built empty first, so any missing, empty or malformed JSON still
                // reaches allocationDownload with no creatives, where the size check stops all
                // work.
                AdvertPreloadBean advertPreloadBean = new AdvertPreloadBean();
                L.v("====预加载接口调用成功==json=" + json);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject != null && jsonObject.has("result")) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            if (result.has("creative")) {
                                JSONArray jsonArray = result.optJSONArray("creative");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Each array element becomes one CreativeBean. optString and
                                    // optInt fill absent keys with "" or 0, and a type of 0
                                    // matches no case in the download switch.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        AdvertPreloadBean.ResultBean.CreativeBean creativeBean = new AdvertPreloadBean.ResultBean.CreativeBean();
                                        JSONObject creativeBeanObj = jsonArray.getJSONObject(i);
                                        creativeBean.setId(creativeBeanObj.optString("id"));
                                        creativeBean.setMd5(creativeBeanObj.optString("md5"));
                                        creativeBean.setPath(creativeBeanObj.optString("path"));
                                        creativeBean.setType(creativeBeanObj.optInt("type"));
                                        // A JSONException thrown partway through keeps the
                                        // creatives already added, because the catch below only
                                        // logs and the method goes on to allocationDownload.
                                        advertPreloadBean.getResult().getCreative().add(creativeBean);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleanup and downloads run here, inside the parse callback, before any result
                // reaches the deliverer.
                allocationDownload(advertPreloadBean);
                // Returning null means onReceive gets no data; all work on a successful response
                // has already happened in parseData.
                return null;
            }
        };
        request.setResponseDeliver(new AdvertRequester.ResponseDeliver() {
            @Override
            public void onReceive(Object data) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                L.v("==ADPreload===预加载接口失败===" + "errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            }
        });
        // Sends the request; from here on, results arrive only through parseData or onFailure.
        request.doGet();
    }

    /**
     * Formats the current instant as yyyyMMddHHmmss in the default time zone, a 14-digit string
     * from year down to seconds.
     */
    private static String getCurrentTimestamp() {
        Date date = new Date();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = formatDate.format(date);
        return time;
    }

    private static void allocationDownload(AdvertPreloadBean advertPreloadBean) {
        // With no creatives, no cleanup runs either, so an empty or failed response never deletes
        // cached files.
        if (advertPreloadBean.getResult() != null && advertPreloadBean.getResult().getCreative().size() > 0) {
            //1. 对下发的文件进行过期校验
            AdvertPreloadFileUtil.clearOverdueFile(advertPreloadBean);
            //2. 当前下载文件总大小不能超过50M
            if (AdvertPreloadFileUtil.isExceedMaxCache() == false) {
                //3. 预加载文件只在wifi网络环境下进行下载
                if (AdvertNetUtil.isWifi()) {
                    // The list size is read once before the loop, so the loop assumes the list
                    // does not change while it runs.
                    int size = advertPreloadBean.getResult().getCreative().size();
                    List<AdvertPreloadBean.ResultBean.CreativeBean> creative = advertPreloadBean.getResult().getCreative();
                    for (int i = 0; i < size; i++) {
                        AdvertPreloadBean.ResultBean.CreativeBean creativeBean = creative.get(i);
                        String url = creativeBean.getPath();
                        String localPath = "";
                        // Each creative is skipped when the matching manager already reports a
                        // local file, so repeated preloads do not fetch the same path twice.
                        switch (creativeBean.getType()) {
                            case MATERIAL_TYPE_GIF:
                                localPath = PreloadSimpleFileDownLoadManager.getInstance().getLocalFile(url);
                                if (TextUtils.isEmpty(localPath)) {
                                    PreloadSimpleFileDownLoadManager.getInstance().getFile(url, null);
                                }
                                break;
                            case MATERIAL_TYPE_VIDEO:
                                // The existing file is looked up through the simple file manager,
                                // but a missing video is downloaded through the video manager with
                                // its protect URL set first.
                                localPath = PreloadSimpleFileDownLoadManager.getInstance().getLocalFile(url);
                                if (TextUtils.isEmpty(localPath) && AdvertNetUtil.isWifi()) {
                                    PreloadVideoFileDownLoadManager.getInstance().setProtectUrl(PreloadVideoFileDownLoadManager.PROTECT_URL);
                                    PreloadVideoFileDownLoadManager.getInstance().downLoadWithVID(url);
                                }
                                break;
                            case MATERIAL_TYPE_H5FILE:
                                localPath = PreloadZipFileDownloadManager.getInstance().getLocalPath(url);
                                L.i("ad-h5", "==>get local h5 file path:" + localPath);
                                // A null md5 is passed on as an empty string so downloadZipFile
                                // always receives a non-null checksum.
                                String md5 = (creativeBean.getMd5() != null) ? creativeBean.getMd5() : "";
                                if (TextUtils.isEmpty(localPath) && AdvertNetUtil.isWifi()) {
                                    PreloadZipFileDownloadManager.getInstance().downloadZipFile(url, md5);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
