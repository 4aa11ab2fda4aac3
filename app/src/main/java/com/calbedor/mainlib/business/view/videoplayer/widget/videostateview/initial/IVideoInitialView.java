/*
 * State layer shown before playback, adding a thumbnail image and a play button to the base
 * getView contract.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial;

import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

public interface IVideoInitialView extends IVideoStateView {

    ImageView getThumbImageView();

    View getPlayButtonView();

}
