/*
 * Contract shared by the video state layers: each exposes its own View, annotated as never null.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview;

import android.support.annotation.NonNull;
import android.view.View;

public interface IVideoStateView {
    /**
     * 获取view本身
     */
    @NonNull
    View getView();

}
