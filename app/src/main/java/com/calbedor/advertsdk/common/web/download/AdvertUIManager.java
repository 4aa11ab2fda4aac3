/*
 * Moves download events from any thread onto the main thread and turns them into notifications,
 * toasts, the install prompt and per-task callbacks. Callers pass a command and a task to
 * notifyUI. AdvertUIHandler, which is bound to the main looper, sends the event to the begin,
 * progress or end handler. That handler looks up or creates the AdvertNotification by
 * notificationId, shows toasts according to status, and finally passes the command to the callback
 * registered under the task id. Entries stay in mNotifications until an end status outside the
 * kept set removes them or they are cancelled. AppPackageListener tracks installs started after a
 * finished download and cleans up once the package appears.
 */
package com.calbedor.advertsdk.common.web.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.AdvertCommonDialog;
import com.calbedor.advertsdk.common.view.AdvertCommonToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于广告的前台更新通知（Toast和Notification安装提醒）
 * 通过Handler转发在UI线程，防止多线程抛出异常
 */

public class AdvertUIManager {

    /**
     * These are the message what values that notifyUI sends and AdvertUIHandler dispatches;
     * callbacks receive the same values as their command.
     */
    public static final int COMMAND_ON_BEGIN = 666;
    public static final int COMMAND_ON_PROGRESS = 667;
    public static final int COMMAND_ON_END = 668;

    /**
     * Volatile so that the double-checked lock in getInstance sees a fully built instance.
     */
    private volatile static AdvertUIManager mUIManager = null;

    private Context mContext;
    private Handler mHandler;
    /**
     * Keyed by the task's notificationId.
     */
    private SparseArray<AdvertNotification> mNotifications;   //通知栏
    /**
     * Keyed by task id, with one callback per task; registering again for the same id replaces the
     * earlier callback.
     */
    private SparseArray<OnDownloadCallback> mDownloadCallbacks; //广告下载的时候回调
    private AppPackageListener mAppPackageListener;

    public static AdvertUIManager getInstance() {
        return getInstance(AdvertSDKConfig.getContext());
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static AdvertUIManager getInstance(Context context) {
        //noinspection DoubleCheckedLocking
        if (mUIManager == null) {
            synchronized (AdvertUIManager.class) {
                if (mUIManager == null) {
                    mUIManager = new AdvertUIManager(context);
                }
            }
        }
        return mUIManager;
    }
    
    private AdvertUIManager(Context context) {
        mContext = context;
        mNotifications = new SparseArray<AdvertNotification>();
        mDownloadCallbacks = new SparseArray<OnDownloadCallback>();
        mAppPackageListener = new AppPackageListener();
        
        // When the runtime shuts down, the hook cancels every notification still tracked in the
        // map.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                cancelAllNotification();
                super.run();
            }
        });
    }

    private void handleBeginOnUI(DLDTaskDesc dldTaskDesc) {
        if (dldTaskDesc != null) {
            AdvertNotification notification = mNotifications.get(dldTaskDesc.notificationId);
            // An existing notification is updated whatever the status, but a new one is only
            // created for status 100.
            if (notification == null && dldTaskDesc.status == 100) {
                //只有下载中才允许创建通知栏
                notification = new AdvertNotification(mContext, dldTaskDesc.notificationId);
                mNotifications.put(dldTaskDesc.notificationId, notification);
            }
            if (notification != null) {
                notification.updateView(dldTaskDesc);
            }
            if (dldTaskDesc.status == 100) {
                AdvertCommonToast.toast(mContext, "开始下载");
            }
            //等待
            if (dldTaskDesc.status == 99) {
                // Status 99 asks the user before the download continues.
                showConfirmDialog(dldTaskDesc);
            }
        }
        notifyCallBack(COMMAND_ON_BEGIN, dldTaskDesc);
    }

    private void showConfirmDialog(final DLDTaskDesc dldTaskDesc) {
        // The id is read here so that both button listeners resume this same task.
        final int taskId = dldTaskDesc.getId();
        Activity activity =  AdvertSDKConfig.getCurrentActivity();
        // With no activity to host the dialog, the task is resumed with true, the same value the
        // cancel button passes; the OK button passes false.
        if (activity == null) {
            //执行取消
            DLDManager.getInstance().notifyThreadResume(taskId, true);
        } else {
            AdvertCommonDialog.showOKAndCancelDialog(activity, null, "当前为非wifi环境，是否继续下载？",
                    "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DLDManager.getInstance().notifyThreadResume(taskId, false);
                }
            }, "取消", new View.OnClickListener() { //取消下载
                @Override
                public void onClick(View v) {
                    DLDManager.getInstance().notifyThreadResume(taskId, true);
                    // Cancelling also sends one report, to the URL that appendFailedUrlParam
                    // builds from 780.
                    String dldCancelUrl = dldTaskDesc.appendFailedUrlParam(780);
                    AdvertReporter.sendReportOnce(dldCancelUrl);
                }
            });
        }

    }

    private void handleProgressOnUI(DLDTaskDesc dldTaskDesc) {
        if (dldTaskDesc != null) {
            // Progress events never create a notification, so a task whose begin event made none
            // gets no status-bar entry.
            AdvertNotification notification = mNotifications.get(dldTaskDesc.notificationId);

            if (notification != null) {
                notification.updateView(dldTaskDesc);
            }
        }
        notifyCallBack(COMMAND_ON_PROGRESS, dldTaskDesc);
    }

    private void handleEndOnUI(DLDTaskDesc dldTaskDesc) {
        // Statuses 777, 111 and 888 leave the notification as it was; every other status refreshes
        // it.
        if (dldTaskDesc != null) {
            //除了一些特殊的状态,其他都需要更新通知栏
            if (dldTaskDesc.status != 777 
                    && dldTaskDesc.status != 111
                    && dldTaskDesc.status != 888) {
                AdvertNotification notification = mNotifications.get(dldTaskDesc.notificationId);

                if (notification != null) {
                    notification.updateView(dldTaskDesc);
                }
            }
            // For 200 and 888 the install flow starts after the toast. For 502, the task's own
            // description is shown in place of the default text when it is not empty.
            switch (dldTaskDesc.status) {
                case 111:
                    AdvertCommonToast.toast(mContext, "正在下载");
                    break;
                case 777:
                    AdvertCommonToast.toast(mContext, "下载取消");
                    break;
                case 502:
                    String desc = TextUtils.isEmpty(dldTaskDesc.desc)  ? "存储空间不足，无法下载" : dldTaskDesc.desc;
                    AdvertCommonToast.toast(mContext, 3, desc);
                    break;
                case 500:
                    AdvertCommonToast.toast(mContext, 1, "网络异常，下载取消");
                    break;
                case 555:
                case 566:
                case 577:
                    AdvertCommonToast.toast(mContext, "下载失败");
                    break;
                case 200:
                case 888: //视为下载完成
                    AdvertCommonToast.toast(mContext, 2, "下载完成");
                    DLDApkHelper.invokeInstall(dldTaskDesc);
                    break;
                default:
                    break;
            }
            //如果是最终状态就移除，否则不移除
            if (dldTaskDesc.status != 98
                    && dldTaskDesc.status != 100
                    && dldTaskDesc.status != 777
                    && dldTaskDesc.status != 111
                    && dldTaskDesc.status != 888
                    && dldTaskDesc.status != 200) {
                // Only the map entry is dropped. The shown notification stays, but updateView has
                // already made it non-ongoing and set it to clear when tapped. Statuses 98, 100,
                // 777, 111, 888 and 200 keep their entry so that later events, such as the install
                // receiver, can still reach it by notificationId.
                mNotifications.remove(dldTaskDesc.notificationId);
            }
        }
        // The callback is told after the UI work, for every end event.
        notifyCallBack(COMMAND_ON_END, dldTaskDesc);
    }

    public void notifyCallBack(int command, DLDTaskDesc dldTaskDesc) {
        if (mDownloadCallbacks != null) {
            // Looked up by getId(), not notificationId, which matches the taskID given to
            // registerOnDownloadCallback.
            OnDownloadCallback onDownloadCallback = mDownloadCallbacks.get(dldTaskDesc.getId());
            if (onDownloadCallback != null) {
                onDownloadCallback.notify(command, dldTaskDesc);
            }
        }
    }

    /**
     * Can be called from any thread; the handling happens later on the main looper.
     */
    public void notifyUI(int command, DLDTaskDesc dldTaskDesc) {
        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = command;
            // The message carries the result of clone() instead of the caller's reference, because
            // the handler runs later while the download side may still be changing its task.
            msg.obj = dldTaskDesc.clone();   //WARNING:此处必须克隆!!!
            handler.sendMessage(msg);
        }
    }

    /**
     * Forgets the entry and cancels what it posted; an id that is not in the map changes nothing.
     */
    public void cancelNotification(int notificatoinId) {
        if (mNotifications != null) {
            AdvertNotification notification = mNotifications.get(notificatoinId);
            mNotifications.remove(notificatoinId);
            if (notification != null) {
                notification.cancel();
            }
        }
    }

    public void cancelAllNotification() {
        if (mNotifications != null) {
            // Entries are cancelled by index and the map is cleared only after the loop, so no
            // index shifts while iterating.
            for (int i = 0; i < mNotifications.size(); i++) {
                int key = mNotifications.keyAt(i);
                AdvertNotification notification = mNotifications.get(key);
                if (notification != null) {
                    notification.cancel();
                }
            }
            mNotifications.clear();
        }
    }

    /**
     * Created lazily on first use and bound to the main looper, so every handle*OnUI method runs
     * on the UI thread.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            Looper looper = Looper.getMainLooper();
            if (looper != null) {
                mHandler = new AdvertUIHandler(looper);
            }
        }
        return mHandler;
    }

    /**
     * 注册安装完成的监听器
     * @param task 下载任务
     */
    public void registerAppInstallListener(DLDTaskDesc task){
        // Hands the task to the shared receiver, which registers itself with mContext the first
        // time.
        mAppPackageListener.registerReceiver(mContext,task);
    }

    public void registerOnDownloadCallback(int taskID, OnDownloadCallback onDownloadCallback) {
        if (mDownloadCallbacks != null && onDownloadCallback != null) {
            mDownloadCallbacks.put(taskID, onDownloadCallback);
            //刚添加，马上就回调一次
            DLDTaskDesc dldTaskDesc = DLDManager.getInstance().getTaskDesc(taskID);
            onDownloadCallback.notify(COMMAND_ON_BEGIN, dldTaskDesc);
        }
    }

    /**
     * The key must be the same taskID that was used when registering.
     */
    public void unregisterOnDownloadCallback(int taskHashCode) {
        if (mDownloadCallbacks != null) {
            mDownloadCallbacks.remove(taskHashCode);
        }
    }

    public interface OnDownloadCallback {
        void notify(int command, DLDTaskDesc dldTaskDesc);
    }

    /**
     * 安装监听广播 包名
     * 监听安装广播,并回收安装后的文件
     */
    public static class AppPackageListener extends BroadcastReceiver {

        /**
         * The same action string as Intent.ACTION_PACKAGE_ADDED.
         */
        public static final String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";

        IntentFilter intentFilter;
        /**
         * Maps a package name to the task waiting for that install; a later task with the same
         * package name replaces the earlier one.
         */
        private Map<String, DLDTaskDesc> apkDescMap=new HashMap<>();
        /**
         * Prevents registering the receiver twice; it is reset when the receiver is unregistered.
         */
        private boolean isRegistered;
        public AppPackageListener() {
            intentFilter= new IntentFilter(ACTION_PACKAGE_ADDED);
            // This broadcast carries a package: data URI, and a filter without that scheme would
            // not match it.
            intentFilter.addDataScheme("package");
        }

        public void registerReceiver(Context context,DLDTaskDesc task){
            if (!isRegistered){
                isRegistered=true;
                context.registerReceiver(this, intentFilter);
            }
            // A task without a package name still causes the receiver to register, but onReceive
            // never matches it.
            if (!TextUtils.isEmpty(task.packageName)) {
                apkDescMap.put(task.packageName,task);
            }
        }

        private void unregisterReceiver(Context context){
            context.unregisterReceiver(this);
            isRegistered=false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //安装的回调
            if (intent != null && ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                String pckName = intent.getDataString();
                L.d("安装结果:onReceive:intent:"+intent);
                if (pckName != null) {
                    // The data string looks like "package:com.example.app"; removing the prefix
                    // leaves the name used as the key in apkDescMap.
                    pckName=pckName.replace("package:", "");
                    DLDTaskDesc apkDesc = apkDescMap.get(pckName);
                    if (apkDesc != null) {
                        // On a match, the entry is removed first, then the saved APK is deleted,
                        // its notification is cancelled and the install report is sent once.
                        apkDescMap.remove(pckName);
                        DLDDiskHelper.deleteFile(apkDesc.savePath);
                        AdvertUIManager.getInstance().cancelNotification(apkDesc.notificationId);
                        AdvertReporter.sendReportOnce(apkDesc.installFinishUrl);
                    }
                }
                // Unregisters once no tracked task is left waiting for its install.
                // The next registerAppInstallListener call registers again.
                if (apkDescMap.isEmpty()) {
                    unregisterReceiver(context);
                }
            }
        }
    }


    /**
     * 内部处理Handler消息的类
     */
    private class AdvertUIHandler extends Handler {
        public AdvertUIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            
            // Every message obj is cast to DLDTaskDesc, which is what notifyUI sends; what values
            // other than the three commands are ignored.
            DLDTaskDesc dldTaskDesc = (DLDTaskDesc) msg.obj;
            switch (msg.what) {
                case COMMAND_ON_BEGIN:
                    handleBeginOnUI(dldTaskDesc);
                    break;
                case COMMAND_ON_PROGRESS:
                    handleProgressOnUI(dldTaskDesc);
                    break;
                case COMMAND_ON_END:
                    handleEndOnUI(dldTaskDesc);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
