/*
 * Base class whose onVideoSeiInfo does nothing unless a subclass overrides it.
 */
package com.calbedor.common.player.callback;

/**
 * SEI信息回调
 * 
 *
 */
public abstract class AbsVideoInfoCallback {

    /**
     * 视频SEI信息回调
     * 
     * @param info
     */
    public void onVideoSeiInfo(String info){
        return;
    }
}
