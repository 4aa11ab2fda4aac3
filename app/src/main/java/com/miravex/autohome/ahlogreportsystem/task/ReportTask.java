/*
 * Runs one of three log-upload loops, chosen by TaskType, that take DataBean entries from
 * DataControlCenter's infallible, real-time or error-retry MemoryCacheQueue and upload each one on
 * a ThreadPool worker. On its first run the loop thread registers itself with DataControlCenter
 * under its type. Each worker rewrites the payload's "timing" object with queue and batch markers
 * and the init time. It sends the payload through NetWorkLogReportImpl and reports the outcome to
 * the Observer given at construction as ArgPack messages, each carrying a database id or a host
 * plus a code. Results arrive from several pool threads, so delivery goes through a synchronized
 * notifyObservers.
 */
package com.miravex.autohome.ahlogreportsystem.task;

import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.bean.DataBean;
import com.miravex.autohome.ahlogreportsystem.core.DataControlCenter;
import com.miravex.autohome.ahlogreportsystem.core.MemoryCacheQueue;
import com.miravex.autohome.ahlogreportsystem.net.NetWorkLogReportImpl;
import com.miravex.autohome.ahlogreportsystem.utils.ArgPack;
import com.miravex.autohome.ahlogreportsystem.utils.Log2JsonUtil;
import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;
import com.miravex.autohome.ahlogreportsystem.utils.ThreadPool;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Observable so that upload outcomes reach the registered observer, and implements
 * Runnable so the polling loop can run on its own thread.
 */
public class ReportTask extends Observable implements Runnable {
    /**
     * Fixed at construction. It selects which queue run() drains, which registration call is made
     * and which logQueue marker ("0", "1" or "2") is written.
     */
    private TaskType mType;
    /**
     * Set after the first run() registers the current thread, so a second run() of the same
     * instance skips registration.
     */
    private boolean mInit;

    /**
     * The observer is attached here, before run() can submit any upload, so every result message
     * has a recipient. A null observer makes Observable.addObserver throw NullPointerException.
     */
    public ReportTask(Observer observer,TaskType type) {
        addObserver(observer);
        mType = type;
    }

    /**
     * Sends finish on several pool threads at once. Setting the changed flag and delivering happen
     * under one lock, so one thread's notify cannot clear the flag that another set for its own
     * message.
     */
    @Override
    public synchronized void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    /**
     * INFALLIBLE and ERRORRETRY handle batches with headers and report every id of a bean.
     * REALTIME sends single objects with no headers.
     */
    public enum TaskType {
        INFALLIBLE, REALTIME, ERRORRETRY
    }

    @Override
    public void run() {
        // Registration with DataControlCenter happens once per instance, on whichever thread first
        // enters run().
        if (!mInit) {
            switch (mType) {
                case INFALLIBLE:
                    PrintUtil.i("可靠线程启动 " + Thread.currentThread().getId());
                    DataControlCenter.getInstance().addInfallibleThread(Thread.currentThread());
                    break;
                case REALTIME:
                    PrintUtil.i("实时线程启动 " + Thread.currentThread().getId());
                    DataControlCenter.getInstance().addRealTimeThread(Thread.currentThread());
                    break;
                case ERRORRETRY:
                    PrintUtil.i("重传线程启动 " + Thread.currentThread().getId());
                    DataControlCenter.getInstance().addErrorRetryThread(Thread.currentThread());
                    break;
            }
            mInit = true;
        }
        // All three queues are fetched once, but each pass of the loop uses only the queue that
        // matches mType, so a task never takes entries from another type's queue.
        final MemoryCacheQueue<DataBean> infallibleQueue = DataControlCenter.getInstance().getInfallibleQueue();
        final MemoryCacheQueue<DataBean> realTimeQueue = DataControlCenter.getInstance().getRealTimeQueue();
        final MemoryCacheQueue<DataBean> errorRetryQueue = DataControlCenter.getInstance().getErrorRetryQueue();

        // initTime is read once when run() starts. It is stamped as a string into every payload
        // this loop sends afterwards, including those of all its workers.
        final String initTime = String.valueOf(DataControlCenter.getInitUpdateTime());
        // Observer message codes: 226 sent (delete stored row), 227 send failed, 229 host reported successfully
        while (true) {
            // Each pass dequeues one bean and hands its upload to the pool, so the loop does not
            // wait for a network send and several sends of the same type can be in flight at once.
            if (mType == TaskType.INFALLIBLE) {
                final DataBean finalInfallibleBean = infallibleQueue.deQueue();
                // A null dequeue just restarts the loop, and no worker is created for it.
                if(finalInfallibleBean == null){
                    PrintUtil.w("[可靠线程]Memory.infallibleBean isEmpty, so don't start INFALLIBLE Thread!!!!");
                    continue;
                }
                Runnable infallibleTask = new Runnable() {
                    public void run() {
                        Map<String, String> headers;
                        // Extra headers carried by the bean are passed on as they are. Without
                        // them an empty map is used, so this path never sends null headers.
                        Map<String, String> additionalHeaders = finalInfallibleBean.getAdditionalHeaders();
                        if (additionalHeaders == null) {
                            headers = new HashMap<>();
                        } else {
                            headers = additionalHeaders;
                        }
                        // updataOrderInfo receives the raw log data and the bean's sqlId, both as
                        // strings, and its result is what the timing rewrite below parses.
                        String logData = Log2JsonUtil.updataOrderInfo(String.valueOf(finalInfallibleBean.getLogData()),String.valueOf(finalInfallibleBean.getSqlId()));
                        try {
                            // An empty additional-id list means logData is one JSON object.
                            // Otherwise it is a JSON array of strings, each holding a JSON object.
                            if (finalInfallibleBean.getAdditionalSqlIds().size() == 0) {
                                JSONObject object = new JSONObject(logData);
                                if (object.has("timing")) {
                                    JSONObject subObject = object.getJSONObject("timing");
                                    subObject.remove("logQueue");
                                    subObject.remove("logBatch");
                                    // The markers are written as strings: logQueue "0" marks the
                                    // infallible queue and logBatch "0" marks a single entry.
                                    subObject.put("logQueue", "0");
                                    subObject.put("logBatch", "0");
                                    subObject.put("initTime",
                                            initTime);
                                }
                                logData = String.valueOf(object);
                            } else {
                                // Each element gets the same rewrite with logBatch "1". Elements
                                // are parsed from their string form and written back as strings at
                                // the same index, so the array keeps its shape; for example, a
                                // three-element array yields three rewritten strings at indexes 0
                                // to 2.
                                JSONArray array = new JSONArray(logData);
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject object = new JSONObject(array.getString(i));
                                    if (object.has("timing")) {
                                        JSONObject subObject = object.getJSONObject("timing");
                                        subObject.remove("logQueue");
                                        subObject.remove("logBatch");
                                        subObject.put("logQueue", "0");
                                        subObject.put("logBatch", "1");
                                        subObject.put("initTime",
                                                initTime);
                                    }
                                    array.put(i, String.valueOf(object));
                                }
                                logData = String.valueOf(array);
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged. logData is reassigned only after a
                            // full rewrite, so it still holds the updataOrderInfo result and that
                            // text is sent unchanged.
                            PrintUtil.e(null, e);
                        }
                        // A return value of 0 counts as success and any other value as failure.
                        int ret = NetWorkLogReportImpl.getInstance().send(finalInfallibleBean.getUrl(),
                                logData, finalInfallibleBean.getTime(), headers);
                        if (ret == 0) {
                            if(PrintUtil.sLogEnable){
                                PrintUtil.w("[可靠线程]日志上报成功, 请求删除数据库数据"
                                        + finalInfallibleBean.getSqlId());
                            }
                            // java.util.Observable only delivers when the changed flag is set, and
                            // notifyObservers clears it. This task's notifyObservers sets it itself
                            // under its lock, so each message below is delivered even when two sends
                            // finish together.
                            ReportTask.this.setChanged();
                            // The primary sqlId is reported first, then each additional id, each
                            // in its own 226 message. Example: sqlId 12 with additional ids [13,
                            // 14] yields messages for 12, 13 and 14 in that order, then the host
                            // message.
                            ArgPack data = new ArgPack(ReportTask.this, finalInfallibleBean.getSqlId(),
                                    226);
                            notifyObservers(data);
                            List<Long> ids = finalInfallibleBean.getAdditionalSqlIds();
                            if (PrintUtil.sLogEnable && !ids.isEmpty()) {
                                PrintUtil.w("[可靠线程]日志上报成功, 请求删除数据库数据List:"
                                        + ids);
                            }
                            for (long id : ids) {
                                ReportTask.this.setChanged();
                                data = new ArgPack(ReportTask.this, id,
                                        226);
                                notifyObservers(data);
                            }
                            ReportTask.this.setChanged();
                            String host = "";
                            try {
                                // The 229 message carries only the URL's host. If the URL cannot
                                // be parsed or its host is empty, the worker returns after the 226
                                // messages and sends no 229.
                                host = new URL(finalInfallibleBean.getUrl()).getHost();
                            } catch (Exception e) {
                                PrintUtil.e("", e);
                            }
                            if (TextUtils.isEmpty(host)) {
                                return;
                            }
                            data = new ArgPack(ReportTask.this, host,
                                    229);
                            notifyObservers(data);
                        } else {
                            // On failure every id of the bean, primary first, gets a 227 message,
                            // and no host message is sent.
                            ReportTask.this.setChanged();
                            ArgPack data = new ArgPack(ReportTask.this, finalInfallibleBean.getSqlId(),
                                    227);
                            notifyObservers(data);
                            List<Long> ids = finalInfallibleBean.getAdditionalSqlIds();
                            for (long id : ids) {
                                ReportTask.this.setChanged();
                                data = new ArgPack(ReportTask.this, id,
                                        227);
                                notifyObservers(data);
                            }
                        }
                    }
                };
                ThreadPool.getInstance().execute(infallibleTask);
            }

            if (mType == TaskType.REALTIME) {
                // Unlike the other two paths, a non-null real-time bean is logged in full before
                // its upload is submitted.
                final DataBean finalRealLogBean = realTimeQueue.deQueue();
                if(finalRealLogBean == null){
                    PrintUtil.w("[实时线程]Memory.realTimeQueue isEmpty, so don't start INFALLIBLE Thread!!!!");
                    continue;
                }else{
                    PrintUtil.w("[实时线程] 处理实时队列："+finalRealLogBean.toString());
                }
                Runnable realTimeTask = new Runnable() {
                    public void run() {
                        // Real-time data skips updataOrderInfo and is parsed directly as a single
                        // JSON object. For non-String data the cast fails, the catch logs it, and
                        // the original object is sent.
                        Object logData = finalRealLogBean.getLogData();
                        try {
                            JSONObject json = new JSONObject((String) logData);
                            if (json.has("timing")) {
                                JSONObject subObject = json.getJSONObject("timing");
                                subObject.remove("logQueue");
                                subObject.remove("logBatch");
                                // logQueue "1" marks the real-time queue, and logBatch is always
                                // "0" on this path.
                                subObject.put("logQueue", "1");
                                subObject.put("logBatch", "0");
                                subObject.put("initTime",
                                        initTime);
                            }
                            logData = String.valueOf(json);
                        } catch (Exception e) {
                            PrintUtil.e(null, e);
                        }
                        // No headers are passed on this path.
                        int ret = NetWorkLogReportImpl.getInstance().send(finalRealLogBean.getUrl(),
                                logData, finalRealLogBean.getTime(), null);
                        // A bean with sqlId 0 produces no 226 or 227 message: a failure returns
                        // silently and a success yields only the host message.
                        if (finalRealLogBean.getSqlId() == 0) {
                            if (ret != 0) {
                                return;
                            } else {
                                PrintUtil.e("[实时线程]日志上报成功, but SqlId == 0");
                                ReportTask.this.setChanged();
                                String host = "";
                                try {
                                    host = new URL(finalRealLogBean.getUrl()).getHost();
                                } catch (Exception e) {
                                    PrintUtil.e("", e);
                                }
                                if (TextUtils.isEmpty(host)) {
                                    return;
                                }
                                ArgPack data = new ArgPack(ReportTask.this, host,
                                        229);
                                notifyObservers(data);
                                PrintUtil.i("[实时线程]日志上报成功, but SqlId == 0; 发送重传消息。。。");
                                return;
                            }
                        }
                        // With a nonzero sqlId, success yields one 226 for that id followed by the
                        // host message, and failure yields one 227. Real-time beans report no
                        // additional ids.
                        if (ret == 0) {
                            PrintUtil.w("[实时线程]日志上报成功, 请求删除数据库数据"
                                    + finalRealLogBean.getSqlId());
                            ReportTask.this.setChanged();
                            ArgPack data = new ArgPack(ReportTask.this, finalRealLogBean.getSqlId(),
                                    226);
                            notifyObservers(data);
                            ReportTask.this.setChanged();
                            String host = "";
                            try {
                                host = new URL(finalRealLogBean.getUrl()).getHost();
                            } catch (Exception e) {
                                PrintUtil.e("", e);
                            }
                            if (TextUtils.isEmpty(host)) {
                                return;
                            }
                            data = new ArgPack(ReportTask.this, host,
                                    229);
                            notifyObservers(data);
                        } else {
                            ReportTask.this.setChanged();
                            ArgPack data = new ArgPack(ReportTask.this, finalRealLogBean.getSqlId(),
                                    227);
                            notifyObservers(data);
                        }
                    }
                };
                ThreadPool.getInstance().execute(realTimeTask);

            }
            if (mType == TaskType.ERRORRETRY) {
                // Empty dequeues restart the loop without logging, unlike the other two paths.
                final DataBean finalErrorRetryBean = errorRetryQueue.deQueue();
                if (finalErrorRetryBean == null) {
                    continue;
                }

                Runnable errorRetryTask = new Runnable() {
                    public void run() {
                        Map<String, String> headers;
                        Map<String, String> additionalHeaders = finalErrorRetryBean.getAdditionalHeaders();
                        if (additionalHeaders == null) {
                            headers = new HashMap<>();
                        } else {
                            headers = additionalHeaders;
                        }

                        // Retry payloads go through the same updataOrderInfo step and the same
                        // single-versus-batch split as the infallible path.
                        String logData = Log2JsonUtil.updataOrderInfo(String.valueOf(finalErrorRetryBean.getLogData()),String.valueOf(finalErrorRetryBean.getSqlId()));
                        try {
                            if (finalErrorRetryBean.getAdditionalSqlIds().size() == 0) {
                                JSONObject object = new JSONObject(logData);
                                // For single entries, an optional filter from AHLogReportSystem
                                // may edit the parsed object before the timing rewrite, so its
                                // changes go out in the same payload. Batches are not passed to
                                // it.
                                if (AHLogReportSystem.getInstance().getFilterLogReportSystem() != null) {
                                    AHLogReportSystem.getInstance().getFilterLogReportSystem().filterErrorRetrySingle(finalErrorRetryBean, object);
                                }
                                if (object.has("timing")) {
                                    JSONObject subObject = object.getJSONObject("timing");
                                    subObject.remove("logQueue");
                                    subObject.remove("logBatch");
                                    // logQueue "2" marks the retry queue. logBatch is "0" here and
                                    // "1" for the array elements below.
                                    subObject.put("logQueue", "2");
                                    subObject.put("logBatch", "0");
                                    subObject.put("initTime",
                                            initTime);
                                }
                                logData = String.valueOf(object);
                            } else {
                                JSONArray array = new JSONArray(logData);
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject object = new JSONObject(array.getString(i));
                                    if (object.has("timing")) {
                                        JSONObject subObject = object.getJSONObject("timing");
                                        subObject.remove("logQueue");
                                        subObject.remove("logBatch");
                                        subObject.put("logQueue", "2");
                                        subObject.put("logBatch", "1");
                                        subObject.put("initTime",
                                                initTime);
                                    }
                                    array.put(i, String.valueOf(object));
                                }
                                logData = String.valueOf(array);
                            }
                        } catch (Exception e) {
                            PrintUtil.e(null, e);
                        }
                        // The same send contract as above applies: 0 means success, using the
                        // bean's headers or an empty map.
                        int ret = NetWorkLogReportImpl.getInstance().send(finalErrorRetryBean.getUrl(),
                                logData, finalErrorRetryBean.getTime(), headers);
                        // Unlike the other paths, a successful retry sends no host message. It
                        // reports only a 226 for the primary id and one for each additional id.
                        if (ret == 0) {
                            PrintUtil.w("[重传线程]日志上报成功, 请求删除数据库数据"
                                    + finalErrorRetryBean.getSqlId());
                            ReportTask.this.setChanged();
                            ArgPack data = new ArgPack(ReportTask.this, finalErrorRetryBean.getSqlId(),
                                    226);
                            notifyObservers(data);
                            List<Long> ids = finalErrorRetryBean.getAdditionalSqlIds();
                            for (long id : ids) {
                                ReportTask.this.setChanged();
                                data = new ArgPack(ReportTask.this, id,
                                        226);
                                notifyObservers(data);
                            }
                        } else {
                            // Failure again reports 227 for every id, primary first.
                            ReportTask.this.setChanged();
                            ArgPack data = new ArgPack(ReportTask.this, finalErrorRetryBean.getSqlId(),
                                    227);
                            notifyObservers(data);
                            List<Long> ids = finalErrorRetryBean.getAdditionalSqlIds();
                            for (long id : ids) {
                                ReportTask.this.setChanged();
                                data = new ArgPack(ReportTask.this, id,
                                        227);
                                notifyObservers(data);
                            }
                        }
                    }
                };
                // Submitting returns at once, and the loop goes back to dequeue the next retry
                // bean.
                ThreadPool.getInstance().execute(errorRetryTask);
            }
        }
    }
}
