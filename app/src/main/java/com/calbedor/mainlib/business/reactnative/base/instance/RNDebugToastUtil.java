/*
 * Shows React Native error and hint messages as long toasts, and does so only when the client
 * config reports debug mode. Both methods post to a handler on the application's main looper, so
 * they can be called from any thread. showError also drops calls that arrive too soon after the
 * last accepted one and caps the text length.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.os.Handler;
import android.widget.Toast;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 *
 * react开发过程中，与react有关的信息会toast进行提示
 * 该功能仅针对debug模式
 *
 */

public class RNDebugToastUtil {
    private static Handler sMainThreadHandler = new Handler(AHBaseApplication.getContext().getMainLooper());
    /**
     * Starts at 0, so the first showError call always passes the duplicate check. It is updated
     * only when an error is accepted.
     */
    private static long lastReportTime = 0;// record last send error time, for exclude send error duplication
    final static private int EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND = 500;//ms


    public static void showError(final String message) {
        if(!AHClientConfig.getInstance().isDebug()) {
            return;
        }
        long timeBetween2Report = System.currentTimeMillis() - lastReportTime;
        // Example: if the last accepted error was 300 ms ago, 500 > 300 and this call is dropped.
        // At 500 ms or later it is shown.
        if (EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND > timeBetween2Report) {
            return;
        }
        lastReportTime = System.currentTimeMillis();
        sMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                String newMsg = "【RN发生异常，请尽快处理】" + message;
                // The prefix is added before truncation, so it counts toward the 1000-character
                // limit.
                if (newMsg.length() > 1000) {
                    newMsg = newMsg.substring(0, 1000);
                }
                Toast.makeText(AHBaseApplication.getContext(), newMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    public static void showToast(final String message) {
        if(!AHClientConfig.getInstance().isDebug()) {
            return;
        }
        sMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                String newMsg = "【RN提示信息】" + message;
                Toast.makeText(AHBaseApplication.getContext(), newMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
