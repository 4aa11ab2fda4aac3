package com.calbedor.common.player.utils.notchlib;

import android.graphics.Rect;

import java.util.List;

/**
 * The display cutout ("notch") of a screen.
 */
public interface INotchScreen {

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
}
