/*
 * Parses a DLD jump URI into an entity holding the video landing page, video id, play PV link and
 * poster. parseDLDParam reads each query parameter and passes the three links through decodeUrl,
 * which decodes a value once more only when it still starts with an encoded http or https scheme.
 */
package com.calbedor.advertlib.business.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * DLD广告处理 解析DLD协议中的视频跳转参数
 * */
public class AdvertVideoPageJumpEntity {
    /**
     * Query parameter names read by parseDLDParam; a missing parameter leaves the matching field
     * null.
     */
    public final static String PARAM_LANDING_URL = "land";
    public final static String PARAM_VIDEO_ID = "vid";
    public final static String PARAM_VIDEO_PLAY_PV_URL = "pvurl";
    public final static String PARAM_POSTER_URL = "poster";

    /** 视频落地页地址 */
    public String landingUrl;

    public String videoId;
    /** 视频pv链接 */
    public String videoPlayPvUrl;

    /** 视频封面图 */
    public String posterUrl;


    /**
     * 解析对应的DLD协议
     *
     * @param uri 待解析的uri
     **/
    public static AdvertVideoPageJumpEntity parseDLDParam(Uri uri) {
        // A null uri yields null rather than an empty entity, so callers must check the result.
        AdvertVideoPageJumpEntity entity = null;
        if (uri != null) {
            entity = new AdvertVideoPageJumpEntity();
            entity.landingUrl = decodeUrl(uri.getQueryParameter(PARAM_LANDING_URL));
            // The id is kept exactly as the query lookup returns it, with no extra decoding.
            entity.videoId = uri.getQueryParameter(PARAM_VIDEO_ID);
            entity.videoPlayPvUrl = decodeUrl(uri.getQueryParameter(PARAM_VIDEO_PLAY_PV_URL));
            entity.posterUrl = decodeUrl(uri.getQueryParameter(PARAM_POSTER_URL));
        }
        return entity;
    }

    /**
     * 解码经过URL编码的http/https链接
     **/
    private static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            url = url.trim();
            return url.startsWith("http%3A%2F%2F")||url.startsWith("https%3A%2F%2F")?URLDecoder.decode(url):url;
        }
    }

    @Override
    public String toString() {
        return "AdvertVideoPageJumpEntity{" +
                "landingUrl='" + landingUrl + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoPlayPvUrl='" + videoPlayPvUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                '}';
    }
}
