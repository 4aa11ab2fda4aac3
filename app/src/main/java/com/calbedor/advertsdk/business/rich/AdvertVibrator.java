/*
 * Wraps the system Vibrator for the bridge's shock commands, mapping a type code to a one-shot
 * buzz, a repeating pattern or a cancel; release cancels and drops the service.
 */
package com.calbedor.advertsdk.business.rich;

import android.content.Context;
import android.os.Vibrator;

public class AdvertVibrator {
    public static final int TYPE_VIBRATE = 1;
    public static final int TYPE_START_VIBRATE = 2;
    public static final int TYPE_STOP_VIBRATE = 3;
    private Vibrator mVibrator;

    public AdvertVibrator(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean checkVibrator() {
        return mVibrator != null && mVibrator.hasVibrator();
    }

    public void vibrate(int shockType, long shockTime) {
        if (mVibrator == null) {
            return;
        }
        // Patterns alternate wait and buzz times in ms: type 1 waits 100 then buzzes 100 once;
        // type 2 waits shockTime then buzzes 180, repeating from index 0 until cancelled; other
        // types do nothing.
        if (shockType == TYPE_VIBRATE) {
            long[] pattern = {100, 100};
            mVibrator.vibrate(pattern, -1);
        } else if (shockType == TYPE_START_VIBRATE) {
            long[] pattern = {shockTime, 180};
            mVibrator.vibrate(pattern, 0);
        } else if (shockType == TYPE_STOP_VIBRATE) {
            mVibrator.cancel();
        }
    }

    public void release() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }
}
