/*
 * Turns on danmaku for a card's video view and points it at the message URL built for a video id,
 * through a lazily created shared instance. Nothing is changed on the view unless the id is
 * non-empty and the auto play check passes.
 */
package com.calbedor.mainlib.common.view.cardlist.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.cardlist.common.NewContinuedPlayUtils;

/**
 * @Description: 弹幕
 */
public class AHCardDanMaKuUtil {
    private static final String TAG = AHCardDanMaKuUtil.class.getSimpleName();

    private static volatile AHCardDanMaKuUtil instance;

    /**
     * Double-checked locking on the volatile field creates the instance once, even when several
     * threads call this first.
     */
    public static AHCardDanMaKuUtil getInstance() {
        if (instance == null) {
            synchronized (AHCardDanMaKuUtil.class) {
                if (instance == null) {
                    instance = new AHCardDanMaKuUtil();
                }
            }
        }
        return instance;
    }

    public void openDanMaKu(Context context, AHBusinessVideoView videoView, String vid) {
        if (TextUtils.isEmpty(vid)) {
            Log.e(TAG, "openDanMaKu vid is null");
            return;
        }
        // Danmaku is only enabled when auto play holds for this context; otherwise the view is
        // left as it was.
        if (!NewContinuedPlayUtils.isAutoPlay(context)) {
            Log.e(TAG, "openDanMaKu 当前为非自动播放");
            return;
        }
        videoView.switchDanmaku(true);
        videoView.setSupportDanmakuFunc(true);
        String url = AHCardConstant.URL_DANMAKU;
        // The vid fills the template's single %s, so every other query parameter stays as written
        // in AHCardConstant.URL_DANMAKU.
        url = String.format(url, vid);
        LogUtil.d(TAG, "openDanMaKu url is : " + url);
        videoView.setDanmakuDataRequestUrl(url);
    }
}
