/*
 * Business-line live player view that only forwards each of its three constructors to the matching
 * AHLiveVideoView constructor, so it can be built from code or inflated from XML.
 */
package com.calbedor.mainlib.business.view.platformplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.common.player.widget.livevideo.liveview.AHLiveVideoView;

/**
 * 业务线直播播放器
 */
public class AHBusinessLiveVideoView extends AHLiveVideoView {
    public AHBusinessLiveVideoView(Context context) {
        super(context);

    }

    public AHBusinessLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AHBusinessLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

}
