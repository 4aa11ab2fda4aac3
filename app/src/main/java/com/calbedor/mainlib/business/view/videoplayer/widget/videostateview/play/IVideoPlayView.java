/*
 * Playing state layer whose implementer switches between a playing look and a stopped look.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

public interface IVideoPlayView extends IVideoStateView {
    void playingStyle();

    void stopStyle();
}
