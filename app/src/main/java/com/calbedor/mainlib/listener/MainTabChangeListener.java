/*
 * Caches the latest main-tab config and the result of its request in static fields, and fans
 * success and failure out to registered listeners. A listener added later is handed the cached
 * config at once. That config can still be null if none has arrived, or stale after a failure,
 * since failure does not clear it. isValidData separately checks whether the current time lies
 * inside the stored config time window.
 */
package com.calbedor.mainlib.listener;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.servant.MainTabConfigServant;

import java.util.ArrayList;
import java.util.List;

public class MainTabChangeListener {

    /**
     * MainTab配置数据
     */
    public static MainTabConfigServant.MainTabConfig sMainTabConfig;
    /**
     * MainTab请求状态：-1为未请求，0为成功，1为失败
     */
    public static int sRequestType = -1;
    public static final int REQUEST_TYPE_INIT = -1;
    public static final int REQUEST_TYPE_SUCCESS = 0;
    public static final int REQUEST_TYPE_FAILURE = 1;
    private static List<MainTabReceiveListener> mainTabReceiveListenerList = new ArrayList<>();
    /**
     * 当前的scheme
     */
    public static String sCurrentScheme;

    public interface MainTabReceiveListener {
        /**
         * 请求tabconfig成功时
         *
         * @param mainTabConfig
         */
        void onMainTabReceive(MainTabConfigServant.MainTabConfig mainTabConfig);

        /**
         * 请求tabconfig失败时
         *
         * @param errorMessage
         */
        void onMainTabFailure(String errorMessage);
    }

    public static void addMainTabReceiveListener(MainTabReceiveListener mainTabReceiveListener) {
        // Null and already registered listeners (by equals) are ignored, so no listener is
        // notified twice per event.
        if (mainTabReceiveListener != null && !mainTabReceiveListenerList.contains(mainTabReceiveListener)) {
            mainTabReceiveListenerList.add(mainTabReceiveListener);
            // Replays the cached value at once, even when it is null or after a failed request.
            mainTabReceiveListener.onMainTabReceive(sMainTabConfig);
        }
    }

    public static void onTabConfigReceive(MainTabConfigServant.MainTabConfig mainTabConfig) {
        sMainTabConfig = mainTabConfig;
        sRequestType = REQUEST_TYPE_SUCCESS;
        for (MainTabReceiveListener mainTabReceiveListener : mainTabReceiveListenerList) {
            mainTabReceiveListener.onMainTabReceive(sMainTabConfig);
        }
    }

    public static void onTabConfigFailure(String errorMessage) {
        // sMainTabConfig is left as it was, so a later listener still receives the previous
        // config.
        sRequestType = REQUEST_TYPE_FAILURE;
        for (MainTabReceiveListener mainTabReceiveListener : mainTabReceiveListenerList) {
            mainTabReceiveListener.onMainTabFailure(errorMessage);
        }
    }

    public static boolean isValidData() {
        try {
            String startTimeStr = SpHelper.getTabConfigStartTime();
            String endTimeStr = SpHelper.getTabConfigEndTime();
            if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                // Empty values skip parsing; non-numeric values throw and are caught below, both
                // giving false.
                long startTime = Long.parseLong(startTimeStr);
                long endTime = Long.parseLong(endTimeStr);
                long currentTime = System.currentTimeMillis();
                // Both bounds are exclusive: with start 1000 and end 2000, a time of 1000 or 2000
                // is invalid and 1500 is valid.
                if (startTime < currentTime &&
                        currentTime < endTime) {
                    return true;
                }
            }
        } catch (Exception ex) {
            //ignore
        }
        return false;
    }
}
