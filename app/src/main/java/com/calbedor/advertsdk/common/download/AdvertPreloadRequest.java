/*
 * Fetches the creative list for preloading, clears local files that no longer match it, then
 * downloads missing creatives by type. preloadRequest builds a one-off URL and hands it to the
 * configured AdvertRequestBridge. The parser callback does all the work: it fills an
 * AdvertPreloadBean from result.creative and passes it to allocationDownload, while the delivery
 * callback only logs failures. allocationDownload runs its cleanup before its cache and wifi
 * checks, so stale files are removed even when no download follows.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.bean.AdvertPreloadBean;
import com.calbedor.advertsdk.common.net.AdvertRequester;
import com.calbedor.advertsdk.common.request.AdvertRequestBridge;
import com.calbedor.advertsdk.common.util.AdvertNetUtil;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载素材：请求接口成功后删除不匹配的缓存文件，再按素材类型下载.
 *
 */
class AdvertPreloadRequest {
    /** 图文标识 */
    private static final int MATERIAL_TYPE_IMAGE = 4;
    /**
     * Same value as the image type, so the image case also matches gif creatives.
     */
    private static final int MATERIAL_TYPE_GIF = 4;
    /** 视频标识 */
    private static final int MATERIAL_TYPE_VIDEO = 10;
    /** H5素材标识 */
    private static final int MATERIAL_TYPE_H5FILE = 11;
    private static String preloadUrl = "https://creative.example/queryCreativeList";
    private static String version = "1.0";

    /**
     * 预加载接口请求
     */
    public static void preloadRequest() {
        // Each request gets a random requestId and a yyyyMMddHHmmss timestamp; the other query
        // parameters are fixed.
        String url = new StringBuilder(preloadUrl).append("?requestId=")
                .append(UUID.randomUUID().toString())
                .append("&requestType=1&timestamp=").append(getCurrentTimestamp())
                .append("&a=2&pm=2&v=").append(version).toString();
        AdvertRequestBridge.JsonParser mParser = new AdvertRequestBridge.JsonParser() {
            @Override
            public Object parse(String json) throws Exception {
                AdvertPreloadBean mPreloadBean = new AdvertPreloadBean();
                L.v(L.TAG, "====预加载接口调用成功==json=" + json);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("result")) {
                            JSONObject resultObj = jsonObject.optJSONObject("result");
                            if (resultObj.has("creative")) {
                                JSONArray creativeArray = resultObj.optJSONArray("creative");
                                if (creativeArray != null && creativeArray.length() > 0) {
                                    for (int i = 0; i < creativeArray.length(); i++) {
                                        AdvertPreloadBean.ResultBean.CreativeBean mCreativeBean = new AdvertPreloadBean.ResultBean.CreativeBean();
                                        JSONObject jsonObject1 = creativeArray.getJSONObject(i);
                                        mCreativeBean.setId(jsonObject1.optString("id"));
                                        mCreativeBean.setMd5(jsonObject1.optString("md5"));
                                        mCreativeBean.setPath(jsonObject1.optString("path"));
                                        mCreativeBean.setType(jsonObject1.optInt("type"));
                                        mPreloadBean.getResult().getCreative().add(mCreativeBean);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error ends parsing but keeps the creatives read before it, and
                    // allocationDownload still runs on them.
                    e.printStackTrace();
                }
                // Downloads start from inside the parse callback, on whatever thread the bridge
                // parses on. The parser returns null, so onReceive is left with nothing to handle.
                allocationDownload(mPreloadBean);
                return null;
            }
        };
        AdvertRequester.ResponseDeliver mDeliver = new AdvertRequester.ResponseDeliver() {
            @Override
            public void onReceive(Object content) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                L.v(L.TAG, "==ADPreload===预加载接口失败===errorCode=" + errorCode + ",errorMsg=" + msg);
            }
        };
        // 请求
        AdvertRequestBridge mAdvertRequestBridge = AdvertSDKConfig.getAdvertRequestBridge();
        AdvertRequestBridge.RequestParams params = new AdvertRequestBridge.RequestParams();
        params.url = url;
        mAdvertRequestBridge.request(params, mParser, mDeliver);
    }

    private static String getCurrentTimestamp() {
        Date date = new Date();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String mDateString = sdf.format(date);
        return mDateString;
    }

    /**
     * 按素材类型下载：图文、视频、h5
     *
     * @param mPreloadBean 实体bean
     */
    private static void allocationDownload(AdvertPreloadBean mPreloadBean) {
        // Nothing is cleared when the list is empty, so an empty response leaves cached files in
        // place.
        if (mPreloadBean.getResult() == null || mPreloadBean.getResult().getCreative().size() <= 0) {
            return;
        } else {
            //清除不匹配的缓存文件
            AdvertPreloadFileUtil.clearNotMatchedFile(mPreloadBean);
            //是否超出缓存限制
            if (AdvertPreloadFileUtil.isExceedMaxCache()) {
                return;
            }
            //判断是否为wifi环境
            if (!AdvertNetUtil.isWifi()) {
                return;
            }

            // The cache limit is checked once before the loop, not per file, so one pass can start
            // every missing download.
            int size = mPreloadBean.getResult().getCreative().size();
            List<AdvertPreloadBean.ResultBean.CreativeBean> mCreativeBeanList = mPreloadBean.getResult().getCreative();
            for (int i = 0; i < size; i++) {
                AdvertPreloadBean.ResultBean.CreativeBean creativeBean = mCreativeBeanList.get(i);
                String path = creativeBean.getPath();
                int type = creativeBean.getType();
                // Any type other than 4, 10 or 11 is skipped.
                switch (type) {
                    // Starts a download only when the manager has no local file for this path.
                    case MATERIAL_TYPE_IMAGE://图文、gif
                        //判断本地是否存在该文件
                        if (TextUtils.isEmpty(PreloadSimpleFileDownLoadManager.getInstance().getLocalFile(path))) {
                            PreloadSimpleFileDownLoadManager.getInstance().getFile(path, null);
                        }
                        break;
                    // For each video and H5 item, wifi is checked again, not only before the loop.
                    case MATERIAL_TYPE_VIDEO://视频
                        //判断本地是否存在该文件
                        if (TextUtils.isEmpty(PreloadSimpleFileDownLoadManager.getInstance().getLocalFile(path))
                                && AdvertNetUtil.isWifi()) {
                            // The protect URL must be set first, because downLoadWithVID returns
                            // without requesting when it is empty. The local check asks the simple
                            // file manager with the same id that downLoadWithVID later passes to
                            // it.
                            PreloadVideoFileDownLoadManager.getInstance().setProtectUrl(PreloadVideoFileDownLoadManager.PROTECT_URL);
                            PreloadVideoFileDownLoadManager.getInstance().downLoadWithVID(path);
                        }
                        break;
                    case MATERIAL_TYPE_H5FILE:
                        String localH5ZipPath = PreloadZipFileDownloadManager.getInstance().getLocalPath(path);
                        L.i("ad-h5", "==>get local h5 file path:" + localH5ZipPath);
                        // A null md5 is passed on as an empty string.
                        String md5 = creativeBean.getMd5() != null ? creativeBean.getMd5() : "";
                        if (TextUtils.isEmpty(localH5ZipPath) && AdvertNetUtil.isWifi()) {
                            PreloadZipFileDownloadManager.getInstance().downloadZipFile(path, md5);
                        }
                        break;
                }
            }
        }
    }
}
