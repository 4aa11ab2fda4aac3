/*
 * Keeps an offset in seconds between the server clock and the local clock, stored through
 * SpHelper, and returns local seconds plus that offset as a decimal string. Until an offset is
 * stored, getTimeStamp starts an asynchronous server request and returns plain local seconds.
 * requestServerTimeStamp uses a static flag so only one request starts at a time. Success stores
 * the offset, server time and elapsed realtime, while failure clears the flag and stores local
 * time instead. The synchronous variant blocks the caller on a per-call lock until the listener
 * signals or 20 seconds pass.
 */
package com.calbedor.mainlib.common.util;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.servant.GetServerTimeStampServant;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uianalysis.AHUIAnalysis;

/**
 * 获取当前时间
 */
public class TimeStampHelper {
    public static final String TAG = "TimeStampHelper";
    private static final String LAST_STARTUP_TIME = "last_startup_time";
    private static final String CURR_STARTUP_TIME = "curr_startup_time";
    private static final long ELAPSEDREALTIME_THRESHOLD = 2 * 60 * 1000L;
    /**
     * Set before a request starts and cleared on failure or by the foreground listener. Success
     * leaves it set, so later calls return early.
     */
    private static volatile boolean isRequestServerTimeStamp = false;
    /**
     * Elapsed realtime at monitor setup or at the last foreground refresh; the two-minute
     * threshold is measured from it.
     */
    private static long mElapsedRealtime = 0L;
    private static AHUIAnalysis.AppForeBackSwitchListener mUpdateListener;

    /**
     * With an offset of 5 and local seconds of 100, this returns "105". Without an offset it falls
     * back to local seconds.
     */
    public static String getTimeStamp() {
        long subBaseTime = SpHelper.getClubSubTimeStamp(0);

        if (SpHelper.containsClubSubTimeStamp()) {
            return ((System.currentTimeMillis() / 1000L) + subBaseTime) + "";
        } else {
            requestServerTimeStamp(false);
            return System.currentTimeMillis() / 1000 + "";
        }
    }

    public static void updateTimeStamp() {
        requestServerTimeStamp(false);
    }

    /**
     * Waits for the request only when this call starts it. If the flag is already set, it returns
     * the current value at once.
     */
    public static String getServerTimeStamp() {
        requestServerTimeStamp(true);
        return getTimeStamp();
    }

    private static void requestServerTimeStamp(final boolean isSync) {
        Log.i(TAG, "requestServerTimeStamp = " + isRequestServerTimeStamp);
        // Checking and setting the flag under the class lock keeps two threads from both starting
        // a request.
        synchronized (TimeStampHelper.class) {
            if (isRequestServerTimeStamp) {
                return;
            }
            isRequestServerTimeStamp = true;
        }
        // The done flag covers a reply that arrives before the caller reaches wait, so that notify
        // is not lost.
        final Object mLock = new Object();
        final boolean[] mDone = new boolean[1];
        new GetServerTimeStampServant().getServerTimeStamp(new ResponseListener<String>() {

            private void save(String timeStamp) {
                try {
                    long startTime = System.currentTimeMillis();
                    // Only a 10-character string is used. Anything else stores nothing, but the
                    // timing is still logged.
                    if (timeStamp != null && timeStamp.length() == 10) {
                        long localTime = System.currentTimeMillis() / 1000;
                        long serverTime = Long.parseLong(timeStamp);
                        // A server value of 105 against a local value of 100 gives an offset of 5.
                        long subTime = serverTime - localTime;
                        SpHelper.commitClubSubTimeStamp(subTime);
                        LogUtil.d("timestamp", "subresult:" + subTime);
                        AHNetConfigs.getInstance().setTimestamp(subTime);
                        SpHelper.setServerTimeStamp(serverTime);
                        SpHelper.setBootTimeStamp(SystemClock.elapsedRealtime());
                    }
                    ColdStartupUtil.time("TimeStamp sync finished->", startTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceiveData(final String timeStamp, EDataFrom from, Object arg) {
                if (isSync) {
                    // Saving before signalling means the woken caller reads the new offset in
                    // getTimeStamp.
                    save(timeStamp);
                    synchronized (mLock) {
                        mDone[0] = true;
                        mLock.notify();
                    }
                } else {
                    // The non-blocking path defers the save through ColdStartupUtil.post rather
                    // than running it here.
                    ColdStartupUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            save(timeStamp);
                        }
                    });
                }
            }

            @Override
            public void onFailure(AHError error, Object data) {
                super.onFailure(error, data);
                // Clearing the flag lets the next call retry.
                isRequestServerTimeStamp = false;
                if (isSync) {
                    // On failure the local time is recorded as the server time, paired with the
                    // current boot-relative time.
                    SpHelper.setServerTimeStamp(System.currentTimeMillis() / 1000);
                    SpHelper.setBootTimeStamp(SystemClock.elapsedRealtime());
                    synchronized (mLock) {
                        mDone[0] = true;
                        mLock.notify();
                    }
                } else {
                    ColdStartupUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            SpHelper.setServerTimeStamp(System.currentTimeMillis() / 1000);
                            SpHelper.setBootTimeStamp(SystemClock.elapsedRealtime());
                        }
                    });
                }
            }

        });
        if (isSync) {
            synchronized (mLock) {
                try {
                    if (!mDone[0]) {
                        // Waits at most 20000 ms. On timeout or interrupt the caller continues and
                        // may get local time.
                        mLock.wait(20000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void updateStartupTime() {
        // Moves the previous current value into last, so on the first launch last becomes -1.
        SpHelper.commitLong(LAST_STARTUP_TIME, SpHelper.getLong(CURR_STARTUP_TIME, -1));
        SpHelper.commitLong(CURR_STARTUP_TIME, System.currentTimeMillis());

    }

    /**
     * Returns -1 when no startup has been recorded.
     */
    public static long getLastStartupTime() {
        return SpHelper.getLong(LAST_STARTUP_TIME, -1);
    }

    public static long getCurrStartupTime() {
        return SpHelper.getLong(CURR_STARTUP_TIME, -1);
    }



    public static void initUpdateMonitor() {
        String testResult = AHABTesting.get().getTestVersionWithVariable("9115_ENABLE_SERVER_TIMESTAMP_VERIFY");
        LogUtil.i("timestamp", "9115_ENABLE_SERVER_TIMESTAMP_VERIFY:" + testResult);
        // Enabled only for a non-empty variant other than "A" or "X".
        if (!TextUtils.isEmpty(testResult) && !"A".equals(testResult) && !"X".equals(testResult)) {
            mElapsedRealtime = SystemClock.elapsedRealtime();
            // The listener is built once and reused on later calls.
            if (mUpdateListener == null) {
                mUpdateListener = new AHUIAnalysis.AppForeBackSwitchListener() {
                    @Override
                    public void onAppSwitchToForeground() {
                        LogUtil.d("timestamp", "###App To Foreground###");
                        long newElapsedRealtime = SystemClock.elapsedRealtime();
                        long interval = newElapsedRealtime - mElapsedRealtime;
                        // With a 90-second gap it returns and keeps the old baseline. With a
                        // 150-second gap it clears the flag, moves the baseline and requests
                        // again.
                        if (interval < ELAPSEDREALTIME_THRESHOLD) {
                            return;
                        } else {
                            LogUtil.d("timestamp", "###Update Timestamp###");
                            // Clearing the flag allows a new request even after an earlier success
                            // left it set.
                            isRequestServerTimeStamp = false;
                        }
                        mElapsedRealtime = newElapsedRealtime;
                        updateTimeStamp();
                    }

                    @Override
                    public void onAppSwitchToBackground() {
                        LogUtil.d("timestamp", "###App To Background###");
                    }
                };
            }
            AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mUpdateListener);
        }
    }
}
