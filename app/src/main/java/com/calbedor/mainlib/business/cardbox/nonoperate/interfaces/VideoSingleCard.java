/*
 * Exposes a card's playback rules: its visibility threshold, its current video info, and whether
 * it loops.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.interfaces;

import com.calbedor.mainlib.business.cardbox.nonoperate.enums.ShowAreaToPlayEnum;

public interface VideoSingleCard {
    ShowAreaToPlayEnum getShowAreaToPlayEnum();
    CurrentVideoInfo getCurrentVideoInfo();
    boolean isLoopPlay();//是否循环播放
}
