package com.calbedor.advertlib.business.download;

import android.util.SparseArray;

/**
 * Runs the advert downloads: one DLDThread per task id, whose progress goes to AdvertUIManager
 * (666 begin, 667 progress, 668 end). The last state of each task is kept for getTaskDesc.
 */
public class DLDManager {

    private static volatile DLDManager sDLDManager;

    private final SparseArray<DLDThread> mTaskArray = new SparseArray<DLDThread>();
    private final SparseArray<DLDTaskDesc> mDescArray = new SparseArray<DLDTaskDesc>();

    private final IDLDCallback mDownloadCallback = new IDLDCallback() {
        @Override
        public void onBegin(DLDTaskDesc task) {
            keep(task, false);
            AdvertUIManager.getInstance().notifyUI(AdvertUIManager.MSG_BEGIN, task);
        }

        @Override
        public void onProgress(DLDTaskDesc task) {
            DLDTaskDesc copy = task.clone();
            keep(copy, false);
            AdvertUIManager.getInstance().notifyUI(AdvertUIManager.MSG_PROGRESS, copy);
        }

        @Override
        public void onEnd(DLDTaskDesc task) {
            keep(task, true);
            AdvertUIManager.getInstance().notifyUI(AdvertUIManager.MSG_END, task);
        }
    };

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
     * Starts a copy of task, unless its id is already downloading; then the running task is
     * reported as it is.
     */
    public void startDownload(DLDTaskDesc task) {
        if (task == null || task.getId() <= 0) {
            return;
        }
        DLDThread running;
        DLDTaskDesc newTask = null;
        synchronized (this) {
            running = mTaskArray.get(task.getId());
            if (running == null) {
                newTask = task.clone();
                newTask.status = DLDTaskDesc.STATUS_PREPARING;
                DLDThread thread = new DLDThread(newTask, mDownloadCallback);
                mTaskArray.put(newTask.getId(), thread);
                mDescArray.put(newTask.getId(), newTask.clone());
                thread.start();
            }
        }
        if (running != null) {
            AdvertUIManager.getInstance().notifyUI(AdvertUIManager.MSG_END, running.getTask());
        } else {
            AdvertUIManager.getInstance().notifyUI(AdvertUIManager.MSG_BEGIN, newTask);
        }
    }

    public void cancelTask(int id) {
        DLDThread thread;
        DLDTaskDesc desc;
        synchronized (this) {
            thread = mTaskArray.get(id);
            desc = mDescArray.get(id);
            mTaskArray.remove(id);
            mDescArray.remove(id);
        }
        if (thread != null) {
            thread.cancel();
            thread.threadResume(true);
        }
        if (desc != null) {
            AdvertUIManager.getInstance().cancelNotification(desc.notificationId);
            desc.status = DLDTaskDesc.STATUS_END_CANCELLED;
            desc.desc = "下载取消";
            AdvertUIManager.getInstance().notifyUI(AdvertUIManager.MSG_END, desc);
        }
    }

    /**
     * Lets a thread that waits for the user's answer go on, or cancels its task.
     */
    public void notifyThreadResume(int id, boolean isCancelled) {
        DLDThread thread;
        synchronized (this) {
            thread = mTaskArray.get(id);
        }
        if (thread != null) {
            thread.threadResume(isCancelled);
        }
        if (isCancelled) {
            cancelTask(id);
        }
    }

    /**
     * Whether a running thread downloads the file whose hash is threadId.
     */
    public synchronized boolean isThreadExist(int threadId) {
        for (int i = 0; i < mTaskArray.size(); i++) {
            if (mTaskArray.valueAt(i).threadId == threadId) {
                return true;
            }
        }
        return false;
    }

    public synchronized DLDTaskDesc getTaskDesc(int taskId) {
        DLDTaskDesc desc = mDescArray.get(taskId);
        return desc == null ? null : desc.clone();
    }

    private synchronized void keep(DLDTaskDesc task, boolean isEnd) {
        if (task == null || mTaskArray.get(task.getId()) == null) {
            return;
        }
        mDescArray.put(task.getId(), task.clone());
        if (isEnd) {
            mTaskArray.remove(task.getId());
        }
    }
}
