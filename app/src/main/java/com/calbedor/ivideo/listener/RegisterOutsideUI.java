/*
 * Supplies a FrameLayout built for a given video view, item bean and list position.
 */
package com.calbedor.ivideo.listener;

import android.widget.FrameLayout;

import com.calbedor.ivideo.modle.ImmersiveVideoBean;
import com.calbedor.ivideo.weiget.AHImmersiveVideoView;

public interface RegisterOutsideUI  {
    FrameLayout getOutsideUI(AHImmersiveVideoView view, ImmersiveVideoBean bean, int postion);
}
