/*
 * Empty implementation of TvPlayBottomMenuLayout.OnTVPlayBottomMenuChooseListener. Choosing a
 * definition or a video source does nothing unless a subclass overrides the matching method.
 */
package com.calbedor.common.player.listener;

import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.commvideo.videoview.TvPlayBottomMenuLayout;

public class SimpleTVPlayBottomMenuListener implements TvPlayBottomMenuLayout.OnTVPlayBottomMenuChooseListener {

    @Override
    public void onTVPlayVideoDefinitionChoosed(VideoInfo videoInfo) {

    }

    @Override
    public void onTVPlayVideoSourceChoosed(VideoBizViewData viewData) {

    }

}
