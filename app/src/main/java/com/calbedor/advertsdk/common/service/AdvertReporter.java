/*
 * Sends ad tracking URLs through a handler bound to the looper from AdvertMQMaker, and runs the
 * same work on the caller's thread when no looper is available. There are two paths. A one-shot
 * report gives each URL to an AdvertSimpleReporter, which runs through HttpTaskScheduler. A cached
 * report saves the URLs to AdvertDB first; a batch of up to five rows is then fetched and sent by
 * an AdvertReporterWithCache thread. That thread's static executing flag stops a second batch from
 * starting, and scheduleNext and internalScheduleNext post delayed messages that fetch the next
 * batch.
 */
package com.calbedor.advertsdk.common.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calbedor.advertsdk.common.net.schedule.HttpTaskScheduler;
import com.calbedor.advertsdk.common.storage.AdvertDB;
import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.util.ReportUrlHelper;

import java.net.URLDecoder;
import java.util.List;

/**
 * 统计服务类
 * <p>
 * 异步消息，执行频率控制1.5秒，异步、同步接口以及转换
 * <p>
 * 1、先写入DB；2、调用服务获取待统计URL，成功则删除；3、失败则累计失败次数
 */
public class AdvertReporter {

    /**
     * 调用响应有效间隔时间
     */
    private static final long VALID_CALL_INTERVAL = 1500;

    /**
     * 内部调用响应有效间隔时间
     */
    private static final long INTERNAL_SCHEDULE_INTERVAL = 500;

    /**
     * 一次仅上报一次的指令
     */
    private static final int COMMAND_REPORT_JUST_ONCE = 200;

    /**
     * schedule命令
     */
    private static final int COMMAND_SCHEDULE_NEXT = 302;

    /**
     * 内部schedule命令，间隔比较短
     */
    private static final int COMMAND_INTERNAL_SCHEDULE = 303;

    /**
     * 一次获取并统计的条数
     */
    private static final int PROCESS_LIMIT = 5;

    /**
     * 最大有效处理时间间隔，48小时
     */
    private static final long MAX_VALID_TIME = 1000L * 60 * 60 * 24 * 2;

    /**
     * 带缓存上报指令
     */
    private static final int COMMAND_REPORT_WITH_CACHE = 206;

    /**
     * 仅一次上报
     */
    public static void sendReportOnce(String url) {
        String[] urls = new String[]{url};
        sendReportOnce(urls, null);
    }

    /**
     * 仅一次上报
     */
    public static void sendReportOnce(List<String> urls) {
        // ReportUrlHelper turns the list into the array form that the private overload takes.
        sendReportOnce(ReportUrlHelper.listToArray(urls), null);
    }

    /**
     * 仅一次上报
     */
    public static void sendReportOnce(String[] urls) {
        sendReportOnce(urls, null);
    }

    /**
     * 仅一次上报
     */
    public static void sendReportOnce(List<String> urls, String sourceTag) {
        sendReportOnce(ReportUrlHelper.listToArray(urls), sourceTag);
    }


    /**
     * All public sendReportOnce overloads end here. A null or empty array is dropped. A null or
     * empty tag is not put in the Bundle, so the handler reads null for it from getData.
     */
    private static void sendReportOnce(String[] urls, String sourceTag) {
        if (urls == null || urls.length < 1) {
            return;
        }

        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = COMMAND_REPORT_JUST_ONCE;
            msg.obj = urls;
            if (!(sourceTag == null || "".equals(sourceTag))) {
                Bundle data = new Bundle();
                data.putString("sourceTag", sourceTag);
                msg.setData(data);
            }
            handler.sendMessage(msg);
        } else {
            // No looper is available, so the requests are started on the caller's thread.
            handleSendReportOnce(urls, sourceTag);
        }
    }

    private static void handleSendReportOnce(String[] urls, String sourceTag) {
        for (int i = 0; i < urls.length; i++) {
            try {
                String url = urls[i];
                if (url == null) {
                    continue;
                }
                url = url.trim();
                if (url.startsWith("http%3A%2F%2F") || url.startsWith("https%3A%2F%2F")) {
                    url = URLDecoder.decode(url);
                }
                AdvertSimpleReporter simpleReporter = new AdvertSimpleReporter(url);
                // Monitoring is turned on only when a non-empty source tag is given.
                simpleReporter.enableMonitor(sourceTag != null && !"".equals(sourceTag));
                simpleReporter.setSourceTag(sourceTag);
                HttpTaskScheduler.execute(simpleReporter);
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }

    /**
     * 带缓存的上报
     *
     * @param urls 待上报的链接
     */
    public static void reportWithCache(String[] urls, String pvId) {
        if (urls == null || urls.length < 1) {
            return;
        }

        // Each URL becomes a row with zero failures, the time of this call and the shared pvId.
        // The rows are built on the caller's thread, before the handoff.
        AdvertDB.AdvertDBEntity[] persistenceData = new AdvertDB.AdvertDBEntity[urls.length];
        for (int i = 0; i < urls.length; i++) {
            AdvertDB.AdvertDBEntity entity = new AdvertDB.AdvertDBEntity();
            entity.url = urls[i];
            entity.failedCount = 0;
            entity.timeStamp = System.currentTimeMillis();
            entity.pvId = pvId;
            persistenceData[i] = entity;
        }

        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = COMMAND_REPORT_WITH_CACHE;
            msg.obj = persistenceData;
            handler.sendMessage(msg);
        } else {
            handleReportWithCache(persistenceData);
        }

    }

    /**
     * The rows are saved before the executing and network checks, so URLs are kept even when
     * nothing is sent now. A later schedule fetches them.
     */
    private static void handleReportWithCache(AdvertDB.AdvertDBEntity[] persistenceData) {
        if (persistenceData == null || persistenceData.length < 1) {
            return;
        }

        AdvertDB.save(persistenceData);

        // A running batch posts its own next fetch when it finishes, so returning here still
        // leaves the saved rows to be picked up.
        if (AdvertReporterWithCache.isExecuting()) {
            return;
        }

        if (!AdvertDeviceHelper.netIsAvailable()) {
            L.e("net is not available! stop report...");
            return;
        }

        // Fetches up to PROCESS_LIMIT (5) rows, with the same false flag that scheduleNext passes.
        List<AdvertDB.AdvertDBEntity> entities = AdvertDB.fetch(PROCESS_LIMIT, false);
        if (entities != null && entities.size() > 0) {
            AdvertReporterWithCache cache = new AdvertReporterWithCache();
            cache.setEntities(entities);
            cache.start();
        }
    }

    /**
     * 在初次调用上报后调用，提供延时调度下次上报机制，避免入队调用，延迟调度默认为1.5秒
     */
    public static void scheduleNext() {
        // Any pending COMMAND_SCHEDULE_NEXT is removed before a new one is posted. Calls 0.5 s
        // apart keep pushing the fetch back, so it runs 1.5 s after the last call.
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeMessages(COMMAND_SCHEDULE_NEXT);
            handler.sendEmptyMessageDelayed(COMMAND_SCHEDULE_NEXT, VALID_CALL_INTERVAL);
        } else {
            handleScheduleNext(false);
        }
    }

    /**
     * 该方法仅供内部调用，提供延时调度下次上报机制，延迟调度为500毫秒
     */
    public static void internalScheduleNext() {
        Handler handler = getHandler();
        if (handler != null) {
            // Pending messages are not removed here, so each call posts its own fetch 500 ms
            // later.
            handler.sendEmptyMessageDelayed(COMMAND_INTERNAL_SCHEDULE, INTERNAL_SCHEDULE_INTERVAL);
        } else {
            handleScheduleNext(true);
        }
    }

    /**
     * Both schedule commands use this. isInternal goes straight to AdvertDB.fetch, and the
     * executing check keeps a fetch from starting a second thread while a batch runs.
     */
    private static void handleScheduleNext(boolean isInternal) {
        if (AdvertReporterWithCache.isExecuting()) {
            return;
        }

        if (!AdvertDeviceHelper.netIsAvailable()) {
            L.e("net is not available! stop schedule next report...");
            return;
        }

        List<AdvertDB.AdvertDBEntity> entities = AdvertDB.fetch(PROCESS_LIMIT, isInternal);
        if (entities != null && entities.size() > 0) {
            AdvertReporterWithCache cache = new AdvertReporterWithCache();
            cache.setEntities(entities);

            // If starting the thread throws InternalError, pending schedule messages of both kinds
            // are dropped. No further batch is fetched until a new call posts one.
            try {
                cache.start();
            } catch (InternalError error) {
                if (sHandler != null) {
                    sHandler.removeMessages(COMMAND_SCHEDULE_NEXT);
                    sHandler.removeMessages(COMMAND_INTERNAL_SCHEDULE);
                }
            }
        }
    }

    /**
     * sHandler is built once by getHandler under the class lock. It stays null while AdvertMQMaker
     * gives no looper, and then every entry point takes its direct-call branch.
     */
    private static AsyncHandler sHandler;

    private static Handler getHandler() {
        if (sHandler == null) {
            synchronized (AdvertReporter.class) {
                if (sHandler == null) {
                    Looper looper = AdvertMQMaker.getMQLooper();
                    if (looper != null) {
                        sHandler = new AsyncHandler(looper);
                        // This runs only when the handler is first built. The cutoff is now minus
                        // 48 h, e.g. now 200,000,000 ms gives a cutoff of 27,200,000.
                        clearExpiredData();
                    }
                }
            }
        }

        return sHandler;
    }

    /**
     * Runs on the looper's thread, so the DB work for all posted commands happens there one
     * message at a time.
     */
    private static class AsyncHandler extends Handler {

        public AsyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMAND_SCHEDULE_NEXT: {
                    //进行下一次调用触发
                    L.v("scheduleNext() executed!!");
                    handleScheduleNext(false);
                    break;
                }
                case COMMAND_INTERNAL_SCHEDULE: {
                    //内部下一次调用触发，执行时间间隔比较短
                    handleScheduleNext(true);
                    break;
                }
                case COMMAND_REPORT_JUST_ONCE: {
                    String[] urls = (String[]) msg.obj;
                    Bundle data = msg.getData();
                    handleSendReportOnce(urls, data == null ? null : data.getString("sourceTag"));
                    break;
                }
                case COMMAND_REPORT_WITH_CACHE: {
                    AdvertDB.AdvertDBEntity[] entities = (AdvertDB.AdvertDBEntity[]) msg.obj;
                    handleReportWithCache(entities);
                    break;
                }
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    private static void clearExpiredData() {
        long expiredTimestamp = System.currentTimeMillis() - MAX_VALID_TIME;
        AdvertDB.clearExpiredData(expiredTimestamp);
    }
}
