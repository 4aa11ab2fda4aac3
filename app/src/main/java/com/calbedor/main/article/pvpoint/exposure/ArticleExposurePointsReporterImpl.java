/*
 * Schedules exposure capture and reporting on the main thread through a Handler, using the bound
 * Assistant for both steps. notifyStoreVisible posts a delayed capture. When the capture runs, the
 * Assistant's records are appended to reportList and a report message is posted at once. The
 * report step hands reportList to the Assistant and then clears it. bindDataCaptor must be called
 * first: with no Assistant, capture does nothing and the report step only clears the list.
 */
package com.calbedor.main.article.pvpoint.exposure;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ArticleExposurePointsReporterImpl implements ArticleExposurePointsContract.Reporter {

    private static final String TAG = "ArticleExposurePointsReporterImpl";

    private final int MSG_REPORT_LIGHT = 100;
    private ArticleExposurePointsContract.Assistant assistant;
    private final int MSG_STORE_VISIBLE = 101;

    private List<JSONArray> reportList = new ArrayList<>();
    /**
     * Both private steps run only from this handler, so reportList is read and changed only on the
     * main thread along these paths.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT_LIGHT: {
                    reportExposureData();
                    break;
                }
                case MSG_STORE_VISIBLE: {
                    captureExposureData();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public ArticleExposurePointsReporterImpl() {
    }

    @Override
    public void bindDataCaptor(ArticleExposurePointsContract.Assistant assistant) {
        this.assistant = assistant;
    }

    @Override
    public void notifyReportVisible() {
        // Does not post while a report is already queued, so several calls before it runs give one
        // report.
        if (mHandler != null && !mHandler.hasMessages(MSG_REPORT_LIGHT)) {
            Message message = Message.obtain(mHandler, MSG_REPORT_LIGHT);
            message.sendToTarget();
        }
    }

    @Override
    public void notifyStoreVisible(long delayMillis) {
        if (mHandler != null) {
            // Each call queues another capture without replacing pending ones, so two calls with a
            // 500 ms delay run two captures.
            mHandler.sendEmptyMessageDelayed(MSG_STORE_VISIBLE, delayMillis);
        }
    }

    @Override
    public void cancelStoreVisible() {
        // Removes every pending capture. Reports already queued still run.
        if (mHandler != null && mHandler.hasMessages(MSG_STORE_VISIBLE)) {
            mHandler.removeMessages(MSG_STORE_VISIBLE);
        }
    }

    private void reportExposureData() {
        if (null != assistant) {
            assistant.reportExposureData(reportList);
        }
        // Cleared even when no assistant is bound, so records never carry over to a later report.
        reportList.clear();
    }

    private void captureExposureData() {
        if (null == assistant) {
            return;
        }
        if (null == reportList) {
            return;
        }
        List<JSONArray> newList = assistant.captureExposureData();
        reportList.addAll(newList);
        // Posted without the hasMessages check used by notifyReportVisible, so a second report can
        // be queued while one is pending.
        Message message = Message.obtain(mHandler, MSG_REPORT_LIGHT);
        message.sendToTarget();
    }
}
