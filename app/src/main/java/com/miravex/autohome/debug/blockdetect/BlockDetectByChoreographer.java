/*
 * Posts a Choreographer frame callback that, on every frame, calls startMonitor on the LogMonitor
 * singleton and re-posts itself until stop() sets the static flag.
 */
package com.miravex.autohome.debug.blockdetect;

import android.view.Choreographer;

/**
 * 使用Choreographer来检测主线程卡顿
 */

public class BlockDetectByChoreographer {

    private static boolean isStopped;

    public static void start() {
        isStopped = false;
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // The flag is checked before re-posting, so after stop() the chain ends at the
                // next frame instead of continuing.
                if (isStopped) {
                    return;
                }
                LogMonitor.getInstance().startMonitor();
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }

    public static void stop() {
        LogMonitor.getInstance().stopMonitor();
        isStopped = true;
    }
}
