package com.calbedor.videoplayer.widget.videoplayer;

/**
 * The video this player plays. It is the media info of the card players under this package's
 * name.
 */
public class MediaInfo extends com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo {

    public MediaInfo(String url, String vid, boolean isAntiChain) {
        super(url, vid, isAntiChain);
    }
}
