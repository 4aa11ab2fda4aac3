/*
 * Callback receiving a clicked video point's data, position and view.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videopoint;

import android.view.View;

public interface OnVideoPointItemClickListener<T> {

    boolean onVideoPointItemClick(T data, int position, View currView);
}
