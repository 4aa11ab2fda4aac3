/*
 * Manages file downloads that are keyed by a positive task id and run one DLDThread per id. Each
 * thread reports begin, progress and end through a shared callback. The callback posts these to a
 * Handler on the looper from AdvertMQMaker, and handleTask applies them on that looper's thread.
 * mTaskArray holds the running threads and mDescArray holds the latest description of each task;
 * both use the same ids and are cleared together on end or cancel. UI updates go to
 * AdvertUIManager with codes 666, 667 and 668, which are the same codes used for begin, progress
 * and end.
 */
package com.calbedor.advertsdk.common.web.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.calbedor.advertsdk.common.service.AdvertMQMaker;

/**
 * 文件下载管理器
 */
public class DLDManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile DLDManager sDLDManager;

    // 下载消息处理
    private Handler mHandler = getHandler();

    // 回调接口
    private IDLDCallback mDownloadCallback = new AdvertDLDCallBack();
    // 正在下载列表
    private SparseArray<DLDThread> mTaskArray = new SparseArray<>();
    // 下载任务描述列表
    private SparseArray<DLDTaskDesc> mDescArray = new SparseArray<>();

    /**
     * 下载任务初始化命令
     */
    private static final int COMMAND_ON_BEGIN = 900;
    /**
     * 下载进度更新命令
     */
    private static final int COMMAND_ON_PROGRESS = 930;
    /**
     * 下载结束命令
     */
    private static final int COMMAND_ON_END = 940;

    /**
     * 进度更新频率，毫秒
     */
    private static final int UPDATE_FREQUENCY_MILLISECOND = 1500;

    /**
     * Runs once, on first getInstance, so temp files are cleared before any task of this process
     * starts.
     */
    private DLDManager() {
        // 清理临时文件
        DLDDiskHelper.clearTempFiles();
    }

    public static DLDManager getInstance() {
        if (sDLDManager == null) {
            synchronized (DLDManager.class) {
                if (sDLDManager == null) {
                    sDLDManager = new DLDManager();
                }
            }
        }
        return sDLDManager;
    }

    /**
     * 主动启动一个下载任务，必须是一个新任务
     *
     * @param task 下载任务描述
     */
    public void startDownload(DLDTaskDesc task) {
        if (task == null) {
            return;
        }
        if (task.getId() <= 0) {
            return;
        }
        // 复制一份任务描述
        DLDTaskDesc newTaskDesc = task.clone();
        // A second request for an id that is already running starts nothing; the caller just gets
        // the end-code notification with the running task's state.
        DLDThread taskThread = mTaskArray.get(newTaskDesc.getId());
        if (taskThread == null) {
            // 增加开始状态
            newTaskDesc.status = DLDTaskDesc.STATUS_PREPARING;
            AdvertUIManager.getInstance().notifyUI(666, newTaskDesc);
            // 仅仅不存在才开启
            DLDThread thread = new DLDThread(newTaskDesc, mDownloadCallback);
            // The thread is registered before start(), so handleTask does not drop its first
            // callbacks as belonging to a cancelled task.
            mTaskArray.put(newTaskDesc.getId(), thread);
            thread.start();
            // Keeps a description stored under this id if one is already there.
            if (mDescArray.get(newTaskDesc.getId()) == null) {
                mDescArray.put(newTaskDesc.getId(), newTaskDesc);
            }
        } else {
            AdvertUIManager.getInstance().notifyUI(668, taskThread.getTask());
        }
    }

    /**
     * Works even when no thread exists: a stored description still gets marked cancelled and
     * reported. Both maps are cleared in every case.
     */
    public void cancelTask(int id) {
        DLDThread thread = mTaskArray.get(id);
        if (thread != null) {
            thread.cancel();
        }
        DLDTaskDesc desc = mDescArray.get(id);
        if (desc != null) {
            // 取消通知栏的通知
            AdvertUIManager.getInstance().cancelNotification(desc.notificationId);
            desc.status = DLDTaskDesc.STATUS_END_CANCELLED;
            desc.desc = "下载取消";
            // 通知ui线程，下载结束
            AdvertUIManager.getInstance().notifyUI(668, desc);

        }
        mTaskArray.remove(id);
        mDescArray.remove(id);
    }

    /**
     * 向下载消息队列发送下载进度
     *
     * @param task    下载进度数据
     * @param command 下载命令
     * @param delay   延时
     */
    private void postTask(DLDTaskDesc task, int command, long delay) {
        // Locks on the class object, the same lock isThreadExist uses.
        synchronized (DLDManager.class) {
            if (task == null) {
                return;
            }
            Handler handler = getHandler();
            // With no looper from AdvertMQMaker there is no handler, and every callback is
            // silently dropped.
            if (handler == null) {
                return;
            }
            // The check is by command code only, so one pending progress message of any task
            // suppresses all progress posts. Example: a post at 0 ms is delivered at 1500 ms, and
            // posts at 200 ms or 1400 ms are discarded.
            if (command == COMMAND_ON_PROGRESS) {
                if (handler.hasMessages(COMMAND_ON_PROGRESS)) {
                    return;
                }
            }
            Message msg = handler.obtainMessage();
            msg.what = command;
            msg.obj = task;
            // Begin jumps ahead of queued progress and end messages.
            if (command == COMMAND_ON_BEGIN) {
                // 开始的命令插入至队列头部
                handler.sendMessageAtFrontOfQueue(msg);
            } else {
                // 进度和结束可以正常延时
                handler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * Runs on the handler's looper thread, in queue order.
     */
    private void handleTask(DLDTaskDesc task, int command) {
        // A cancelled task was removed from mTaskArray, so its late messages are ignored here.
        if (mTaskArray.indexOfKey(task.getId()) < 0) {
            // 当前任务已经被取消
            return;
        }
        // Replaces the stored description with the thread's latest copy, which getTaskDesc then
        // returns.
        mDescArray.put(task.getId(), task);
        switch (command) {
            case COMMAND_ON_BEGIN:
                AdvertUIManager.getInstance().notifyUI(666, task);
                break;
            case COMMAND_ON_PROGRESS:
                AdvertUIManager.getInstance().notifyUI(667, task);
                break;
            case COMMAND_ON_END:
                AdvertUIManager.getInstance().notifyUI(668, task);
                mTaskArray.remove(task.getId());
                mDescArray.remove(task.getId());
            default:
                break;
        }
    }

    /**
     * Called during field initialisation and again per post, so the handler appears once the
     * looper becomes available.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            Looper looper = AdvertMQMaker.getMQLooper();
            if (looper != null) {
                mHandler = new DLDHandler(looper);
            }
        }
        return mHandler;
    }

    /**
     * Matches on the thread's own threadId field, not the task id used as the map key, so it scans
     * every entry.
     */
    public boolean isThreadExist(int threadId) {
        synchronized (DLDManager.class) {
            for (int i = 0; i < mTaskArray.size(); i++) {
                DLDThread dldThread = mTaskArray.valueAt(i);
                if (dldThread.threadId == threadId) {
                    return true;
                }
            }
            return false;
        }
    }

    public void notifyThreadResume(int taskId, boolean isCancelled) {
        DLDThread dldThread = mTaskArray.get(taskId);
        if (dldThread != null) {
            dldThread.threadResume(isCancelled);
        }
        // Resuming first lets the waiting thread continue before cancelTask removes it.
        if (isCancelled) {
            cancelTask(taskId);
        }
    }

    public DLDTaskDesc getTaskDesc(int taskId) {
        DLDTaskDesc desc = mDescArray.get(taskId);
        // Returns a clone, so callers cannot change the stored state.
        return desc == null ? null : desc.clone();
    }

    private class AdvertDLDCallBack implements IDLDCallback {

        @Override
        public void onBegin(DLDTaskDesc task) {
            postTask(task, COMMAND_ON_BEGIN, 0);
        }

        @Override
        public void onProgress(DLDTaskDesc task) {
            // The delay paces progress delivery together with the single-pending rule in postTask.
            postTask(task, COMMAND_ON_PROGRESS, UPDATE_FREQUENCY_MILLISECOND);
        }

        @Override
        public void onEnd(DLDTaskDesc task) {
            postTask(task, COMMAND_ON_END, 0);
        }
    }

    private class DLDHandler extends Handler {

        public DLDHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always a DLDTaskDesc, because postTask is the only sender.
            handleTask((DLDTaskDesc) msg.obj, msg.what);
            super.handleMessage(msg);
        }
    }

}
