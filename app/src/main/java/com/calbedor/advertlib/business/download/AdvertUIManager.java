package com.calbedor.advertlib.business.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;

/**
 * Shows the advert downloads on the main thread: a notification per download, the question
 * whether to go on without wifi, and the callback that a page registers for its task id.
 */
public class AdvertUIManager {

    public static final int MSG_BEGIN = 666;
    public static final int MSG_PROGRESS = 667;
    public static final int MSG_END = 668;

    /**
     * msgType is MSG_BEGIN, MSG_PROGRESS or MSG_END.
     */
    public interface OnDownloadCallback {
        void notify(int msgType, DLDTaskDesc taskDesc);
    }

    private static volatile AdvertUIManager sUIManager;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<AdvertNotification> mNotifications = new SparseArray<AdvertNotification>();
    private final SparseArray<OnDownloadCallback> mDownloadCallbacks = new SparseArray<OnDownloadCallback>();

    public static AdvertUIManager getInstance() {
        if (sUIManager == null) {
            synchronized (AdvertUIManager.class) {
                if (sUIManager == null) {
                    sUIManager = new AdvertUIManager();
                }
            }
        }
        return sUIManager;
    }

    public void registerOnDownloadCallback(int taskID, OnDownloadCallback onDownloadCallback) {
        mDownloadCallbacks.put(taskID, onDownloadCallback);
    }

    public void unregisterOnDownloadCallback(int taskID) {
        mDownloadCallbacks.remove(taskID);
    }

    public void notifyUI(final int msgType, final DLDTaskDesc taskDesc) {
        if (taskDesc == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleOnUI(msgType, taskDesc);
            }
        });
    }

    public void cancelNotification(int notificationId) {
        AdvertNotification notification = mNotifications.get(notificationId);
        if (notification != null) {
            notification.cancel();
            mNotifications.remove(notificationId);
        }
    }

    /**
     * A notification is made when a download starts (status 100) and follows it to its end.
     */
    private void handleOnUI(int msgType, DLDTaskDesc taskDesc) {
        AdvertNotification notification = mNotifications.get(taskDesc.notificationId);
        if (notification == null && taskDesc.status == DLDTaskDesc.STATUS_START) {
            notification = new AdvertNotification(getContext(), taskDesc.notificationId);
            mNotifications.put(taskDesc.notificationId, notification);
        }
        if (notification != null) {
            notification.updateView(taskDesc);
        }
        if (taskDesc.status == DLDTaskDesc.STATUS_PREPARING_NO_WIFI) {
            askGoOnWithoutWifi(taskDesc);
        }
        OnDownloadCallback callback = mDownloadCallbacks.get(taskDesc.getId());
        if (callback != null) {
            callback.notify(msgType, taskDesc);
        }
    }

    /**
     * Without a page to ask on, the download is cancelled.
     */
    private void askGoOnWithoutWifi(DLDTaskDesc taskDesc) {
        final int taskId = taskDesc.getId();
        Activity activity = ActivityStack.getStackTop();
        if (activity == null || AHCustomDialog.showOKAndCancelDialog(activity, "提示", "当前不是wifi网络，确定继续下载吗？",
                "继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DLDManager.getInstance().notifyThreadResume(taskId, false);
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DLDManager.getInstance().notifyThreadResume(taskId, true);
                    }
                }) == null) {
            DLDManager.getInstance().notifyThreadResume(taskId, true);
        }
    }

    private Context getContext() {
        return AHBaseApplication.getContext();
    }
}
