/*
 * Builds a video cache key as the MD5 of the video URL; a null or empty URL gives "".
 */
package com.calbedor.mainlib.common.view.cardlist.common;

import android.text.TextUtils;

import com.calbedor.business.rnupdate.util.MD5Utils;

/**
 * 视频预加载检测工具类
 */
public class VideoPreloadUtils {
    /**
     * 生成视频缓存key
     */
    public static String generateVideoId(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return "";
        return MD5Utils.md5(videoUrl);
    }
}
