/*
 * Shows one download task as a status-bar notification that is rebuilt and posted again on every
 * update. The constructor gets the notification manager, creates a quiet low-importance channel on
 * Android O and later, and prepares a builder through initNotification. Each public updateView
 * call then sets the click action, title, text, progress bar, ticker and ongoing flag on that same
 * builder, and posts the result under getId(). cancel removes whatever was posted under that id. A
 * null context leaves the manager and builder null, so both calls then do nothing.
 */
package com.calbedor.advertsdk.common.web.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calbedor.advertsdk.R;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;

/**
 * 关于广告插屏下载的通知
 */
public class AdvertNotification {
    /**
     * The same builder is reused across updates, so any field that a later call does not reset
     * keeps its earlier value.
     */
    private NotificationCompat.Builder mBuilder ;
    private Bitmap mBigIcon;
    private NotificationManager mNotificationManager;
    private Context mContext;
    /**
     * The caller supplies this id; getId replaces zero or negative values with hashCode.
     */
    private int mId;

    private final String CHANNEL_ID = "download_0";
    private final String CHANNEL_NAME ="下载通知";

    public AdvertNotification(Context context, int id){
        this.mId = id;
        this.mContext = context;
        if (context != null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not reset its importance or
                // sound settings, so every instance can make this call.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("设置通知Channel 【适配 target 26】");
                channel.enableVibration(false);
                channel.enableLights(false);
                channel.setShowBadge(false);
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);
            }
            mBuilder = initNotification(mContext);
        }
    }

    private NotificationCompat.Builder initNotification(Context context) {
        NotificationCompat.Builder builder = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O on, the builder is bound to the channel created in the constructor. Below
                // O there are no channels, so the priority is set on the notification itself.
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                builder.setVibrate(null);
            } else {
                builder = new NotificationCompat.Builder(context);
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            builder.setSmallIcon(R.drawable.advert_notification_icon);
            // Progress updates post the same id again and again; only-alert-once keeps those
            // repeat posts from alerting again.
            builder.setOnlyAlertOnce(true);
            // Decoded here and kept in the field because updateView sets it as the large icon on
            // every refresh.
            mBigIcon = AHBitmapFactory.decodeResource(mContext.getResources(), R.drawable.advert_download_notification);
        }
        return builder;
    }

    public void updateView(DLDTaskDesc taskDesc) {
        //Builder每次都重新执行build操作，再notify刷新
        Notification notification = null;

        if (taskDesc != null && mBuilder != null) {
            // The click action is set first, then the content, then the ongoing and auto-cancel
            // flags, all on one builder before a single build.
            mBuilder = updateClickAction(taskDesc, mBuilder);
            mBuilder = updateView(taskDesc, mBuilder);
            if (mBuilder != null) {
                //只有这两个状态常驻通知栏，不能被删除
                if (taskDesc.status == 100 ||
                        taskDesc.status == 111) {
                    // An ongoing notification cannot be swiped away, and with auto-cancel off,
                    // tapping it while downloading does not remove it. Every other state can be
                    // dismissed and clears when tapped.
                    mBuilder.setOngoing(true);
                    mBuilder.setAutoCancel(false);
                } else {
                    mBuilder.setOngoing(false);
                    mBuilder.setAutoCancel(true);
                }
                notification = mBuilder.build();
            }
        }

        if (notification != null && mNotificationManager != null) {
            // Posting again under the same id replaces the shown notification instead of adding a
            // second one.
            mNotificationManager.notify(getId(), notification);
        }
    }
    
    private NotificationCompat.Builder updateClickAction(DLDTaskDesc taskDesc, NotificationCompat.Builder builder) {
        if (builder == null) {
            builder = initNotification(mContext);
        }

        if (builder != null && mContext != null) {
            // Status 100, 111 and 200 open AdvertDialogActivity with the task attached. Any other
            // status sets a null intent, because otherwise the reused builder would keep the
            // intent from an earlier update.
            if (taskDesc.status == 100 || taskDesc.status == 111
                    || taskDesc.status== 200) {
                Intent intent = new Intent(mContext, AdvertDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("com.advert.action.notification_click_data", taskDesc);
                intent.putExtra("com.advert.action.notification_click_data", taskDesc);
                // Using the task id as the request code keeps PendingIntents for different tasks
                // apart. FLAG_CANCEL_CURRENT drops the earlier one so that the new extras take
                // effect.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, taskDesc.getId(),
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pendingIntent);
            } else {
                builder.setContentIntent(null);
            }
        }
        return builder;
    }

    private NotificationCompat.Builder updateView(DLDTaskDesc taskDesc, NotificationCompat.Builder builder) {
        if (builder == null) {
            builder = initNotification(mContext);
        }

        if (builder != null && mContext != null) {
            // An empty title falls back to the download file name, passed through checkString.
            String title = TextUtils.isEmpty(taskDesc.title) ? taskDesc.checkString(taskDesc.downloadFileName)
                    : taskDesc.title;
            mBuilder.setContentTitle(title);

            int maxSize = taskDesc.checkInt(taskDesc.maxSize);
            int currentSize = taskDesc.checkInt(taskDesc.currentSize);
            mBuilder.setContentText(taskDesc.checkString(taskDesc.desc) + " " + makeProgressText(maxSize, currentSize));

            // The progress bar is determinate: for example, 1572864 of 5242880 bytes shows as 30
            // percent.
            mBuilder.setProgress(maxSize, currentSize, false);

            mBuilder.setLargeIcon(mBigIcon);
            /* ticker和title的显示时机*/
            switch (taskDesc.status) {
                case 200:
                    mBuilder.setTicker("下载完成");
                    break;
                case 100:
                case 111:
                    mBuilder.setTicker("下载中");
                    break;
                default:
                    mBuilder.setTicker("下载失败");
                    break;
            }

        }

        return builder;
    }
    
    public void cancel(){
        if (mNotificationManager != null) {
            mNotificationManager.cancel(getId());
        }
    }

    public int  getId(){
        // updateView and cancel both use this rule, so an instance without a positive id still
        // cancels the notification it posted.
        return mId <= 0 ? hashCode() : mId;
    }

    /**
     * Converts byte counts to MiB rounded to one decimal. A max of 5242880 gives 5.0 and a
     * progress of 1572864 gives 1.5, so the text is "1.5M/5.0M". For 1000000 bytes, 0.9537 times
     * 10 rounds to 10, which gives 1.0.
     */
    private String makeProgressText(int max, int progress) {
        //算出最大值的Label
        float fMax = max / 1048576f;
        float roundMax = Math.round(fMax * 10) / (float) 10;   //保留小数点后1位数

        float fPro = progress/ 1048576f;
        float roundPro = Math.round(fPro * 10) / (float) 10;   //保留小数点后1位数

        return String.valueOf(roundPro) + "M" + "/" + String.valueOf(roundMax) + "M";
    }
}
