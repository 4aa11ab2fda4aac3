/*
 * Base for player state overlays, exposing the View to show.
 */
package com.calbedor.common.player.widget.videostateview;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * AH播放器load状态view
 *
 */

public interface IVideoStateView {

    @NonNull
    View getView();
}
