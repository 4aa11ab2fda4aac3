/*
 * Collects this process's logcat lines for a time window on a background thread and hands the text
 * to a subclass. getAppLog posts a request to a CommandHandler bound to one HandlerThread shared
 * by every instance. The handler calls LogcatReader.getLogcat, which consults needIgnore for each
 * line, then passes the result to onReceivedLog on that thread. Each request also reschedules a
 * stop message, so the thread quits 30 seconds after the latest request and is recreated on the
 * next one.
 */
package com.calbedor.logsystem.web2;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 这个方法用于给loghandler提供有用的日志信息
 *
 */
public abstract class AbsLogCollector {

    /**
     * Shared by all instances and guarded by lock; null before the first request and again after
     * stopThread.
     */
    private static HandlerThread sThread;

    private static String TAG = "LogReader";

    private CommandHandler mCommandHandler;

    private final int MESSAGE_GET_LOG = 1, MESSAGE_STOP_SELF = 2;

    private LogcatReader mReader = new LogcatReader();

    public abstract void onReceivedLog(String id, String log);

    /**
     * Static monitor for sThread and mCommandHandler; createThread re-enters it from inside
     * getAppLog, which Java monitors permit.
     */
    private static byte[] lock = new byte[1];

    /**
     * 获取日志
     *
     * @param id
     * @param sTime
     * @param eTime
     */
    public void getAppLog(String id, long sTime, long eTime) {
        synchronized (lock) {
            if (null == sThread) {
                createThread();
            }
            if (null == sThread) {
                return;
            }
            // A handler built for an earlier, quit thread would post into a dead looper, so it is
            // rebuilt whenever the shared thread has changed.
            if (null == mCommandHandler || mCommandHandler.getLooper() != sThread.getLooper()) {
                mCommandHandler = new CommandHandler(sThread.getLooper());
            }
            // Cancels the pending stop so the idle timer restarts: requests at 0 s and 20 s stop
            // the thread at 50 s.
            mCommandHandler.removeMessages(MESSAGE_STOP_SELF);
            if (LogUtil.sLogEnable) {
                LogUtil.d(TAG, "发起抓取日志请求 id " + id + " sTime " + sTime + " eTime " + eTime);
            }

            Message message = mCommandHandler.obtainMessage();
            message.what = MESSAGE_GET_LOG;
            Bundle data = new Bundle();
            data.putLong("sTime", sTime);
            data.putLong("eTime", eTime);
            data.putString("id", id);

            message.setData(data);
            mCommandHandler.sendMessage(message);

            mCommandHandler.sendEmptyMessageDelayed(MESSAGE_STOP_SELF, 30 *
                    1000);
        }
    }
    private class CommandHandler extends Handler {

        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_GET_LOG:
                    Bundle data = msg.getData();
                    long sTime = data.getLong("sTime");
                    long eTime = data.getLong("eTime");
                    String id = data.getString("id");
                    if (LogUtil.sLogEnable) {
                        LogUtil.d(TAG, "开始抓取日志 id " + id + " sTime " + sTime + " eTime " + eTime);
                    }
                    try {
                        // Blocks the shared thread until reading ends, so later requests wait in
                        // its queue; any exception, including one from onReceivedLog, is printed
                        // and the request is dropped.
                        String applog = mReader.getLogcat(sTime, eTime, AbsLogCollector.this);
                        onReceivedLog(id, applog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case MESSAGE_STOP_SELF:
                    stopThread();
                    break;
            }
        }
    }

    private void createThread() {
        synchronized (lock) {
            if (null == sThread) {
                LogUtil.d(TAG, "创建AbsLogCollector线程");
                sThread = new HandlerThread("AbsLogCollector");
                sThread.start();
            }
        }
    }

    private void stopThread() {
        synchronized (lock) {
            try {
                LogUtil.d(TAG, "销毁AbsLogCollector线程");
                sThread.quit();
                sThread = null;
                mCommandHandler = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-line hook that LogcatReader checks after its own filter; returning true drops the line,
     * and the default keeps every line.
     */
    protected boolean needIgnore(String log) {
        return false;
    }
}
