/*
 * Single callback for an upcoming full-screen change, passed the Activity.
 */
package com.calbedor.common.player.listener;

import android.app.Activity;

public interface VideoViewStateListener {
    void onChangedScreenSizeBefore(Activity mActivity,boolean isFullScreen);
}
