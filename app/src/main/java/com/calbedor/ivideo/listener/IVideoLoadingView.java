/*
 * Loading-state overlay exposing only its root view and a background image.
 */
package com.calbedor.ivideo.listener;

import com.calbedor.ivideo.weiget.imageview.AHImageView;

public interface IVideoLoadingView extends IBaseVideoStateView {

    AHImageView getBackgroudView();

}
