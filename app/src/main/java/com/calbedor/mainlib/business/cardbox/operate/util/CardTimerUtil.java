package com.calbedor.mainlib.business.cardbox.operate.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ticking for the cards' count-downs: a Timer that sends an empty message to a handler on each
 * tick, so the handler's thread does the work.
 */
public class CardTimerUtil {

    /** The message's what on each tick. */
    public static final int MSG_TICK = 0;

    private CardTimerUtil() {
    }

    /**
     * Starts sending MSG_TICK to handler after delay ms, then every period ms.
     *
     * @return the timer, to pass to cancelTimer
     */
    public static Timer startTimer(final Handler handler, long delay, long period) {
        Timer timer = new Timer("card-timer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_TICK);
                }
            }
        }, Math.max(0, delay), period);
        return timer;
    }

    /** Stops the timer; null is ignored. Ticks already queued on the handler are still handled. */
    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
