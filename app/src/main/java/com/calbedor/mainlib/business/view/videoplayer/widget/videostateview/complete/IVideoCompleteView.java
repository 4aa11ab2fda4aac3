/*
 * State layer for a finished video that also exposes a thumbnail image and a play button for the
 * caller to fill and wire.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete;

import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

public interface IVideoCompleteView extends IVideoStateView {

    ImageView getThumbImageView();

    View getPlayButtonView();

}
