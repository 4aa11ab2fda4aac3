package com.calbedor.videoplayer.widget.adview.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer that sends a handler an empty message at a fixed period.
 */
public class TimerUtil {

    /**
     * @param delay  milliseconds before the first message
     * @param period milliseconds between messages
     */
    public static Timer startTimer(final Handler handler, int delay, int period) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, delay, period);
        return timer;
    }

    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }
}
