/*
 * Static helpers for video preloading. One builds a prefixed id from an MD5 of some content. The
 * other picks which entry of a quality list to preload, favouring the lower quality tiers.
 */
package com.calbedor.main.article.video;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.MD5UtilsAH;

import java.util.List;

/**
 * 单独化一个视频预加载的参考工具类
 */
public class VideoPreloadUtilsAH {

    private final static String TAG  = "VideoPreloadUtils";
    private final static String VIDEO_ID_PRE = "video_id_pre_";

    public static final String VIDEO_PRELOAD_PARAMS_ARTICLE = "video_preload_params_article";

    private static int flagPreloadVideo = -1;
    private static SparseIntArray preloadRecordList = new SparseIntArray();

    private static String mCacheMids = "";

    /**
     * Null or empty content gives "". Otherwise VIDEO_ID_PRE is put in front of the MD5UtilsAH
     * digest.
     */
    public static String generateVideoId(String content){
        if (TextUtils.isEmpty(content)){
            return "";
        }
        return VIDEO_ID_PRE + MD5UtilsAH.md5(content);
    }

    /**
     * 获取最低质量的那个视频(需要预加载的那个视频)
     */
    public static int obtainLowQualityPosition(List<VideoInfo> videoInfos) {
        // A null or empty list gives size 0, so the loop is skipped and 0 is returned.
        int size = CollectionUtilsAH.isEmpty(videoInfos) ? 0 : videoInfos.size();
        int position100 = -1;
        int position200 = -1;
        int position300 = -1;
        int position400 = -1;
        for (int i = 0; i < size; i++) {
            VideoInfo videoInfo = videoInfos.get(i);
            // A null entry counts as quality 0 and matches no case. When a quality appears more
            // than once, its last index is kept.
            switch (videoInfo == null ? 0 : videoInfo.getQuality()) {
                case 400:
                    position400 = i;
                    break;
                case 300:
                    position300 = i;
                    break;
                case 200:
                    position200 = i;
                    break;
                case 100:
                    position100 = i;
                    break;
            }
        }

        // The order of preference is 200, then 100, then 300, then 400, with 0 when none is found.
        // Example: [300, 100, 200, 100] gives 2; [400, 300] gives 1; [500] gives 0.
        int target = 0;
        if (position200 != -1) {
            target = position200;
        } else if (position100 != -1) {
            target = position100;
        } else if (position300 != -1) {
            target = position300;
        } else if (position400 != -1) {
            target = position400;
        }
        return target;
    }
}
