/*
 * Answers whether hardware decoding is enabled by reading the shared AHMediaPlayerConfig singleton
 * on every call, so a config change applies at the next query.
 */
package com.calbedor.mediaplayer.widget.player;

import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;

public class IjkMediaCodecUtil {
    private static final String TAG = "[LFF]" + IjkMediaCodecUtil.class.getSimpleName();

    /**
     * 是否启用硬解码，由播放器配置决定，codecName 不参与判定
     *
     * @param codecName
     * @return
     */
    public static boolean isMediaCodecEnable(String codecName) {
        return AHMediaPlayerConfig.getInstance().isMediaCodecEnable();
    }
}
