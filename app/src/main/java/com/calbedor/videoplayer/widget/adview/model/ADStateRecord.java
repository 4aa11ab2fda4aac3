/*
 * Holds playback flags and a remaining-time counter as public mutable fields; nothing here keeps
 * the two flags or the counter consistent.
 */
package com.calbedor.videoplayer.widget.adview.model;

/**
 * @ClassName ADStateRecord
 */
public class ADStateRecord {
    public boolean mIsPlayingContent; // 是否播放内容中
    public boolean mIsPlayingMiddleAD;//是否在播放中插广告中
    public int mMiddleLeftTime; // 仅仅在播放广告状态中有效， 中插广告剩余时长
    public ADStateRecord() {
        mIsPlayingContent = false;
        mIsPlayingMiddleAD = false;
        mMiddleLeftTime = 0;
    }
}
