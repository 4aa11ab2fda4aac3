/*
 * Manages one system notification per download task, built with NotificationCompat.Builder.
 * updateView takes a task snapshot and sets the tap action, title, size text, progress bar, ticker
 * and persistence, then posts the notification under getId(). cancel removes it under the same id.
 * With a null context the manager and builder stay null, so both calls do nothing.
 */
package com.calbedor.advertlib.business.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calbedor.mainlib.R;

/**
 * 广告下载通知;
 * 使用NotificationCompat.Builder;
 */
public class AdvertNotification {
    /**
     * Large icon decoded from resources each time a builder is created, and attached on every
     * update.
     */
    private Bitmap mBigIcon;
    /**
     * Caller-supplied notification id; values of zero or below make getId fall back to hashCode.
     */
    private int mId;

    private Context mContext;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    public AdvertNotification(Context context, int id) {
        mId = id;
        mContext = context;

        if (context != null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mBuilder = initNotification(context);
        }
    }

    private NotificationCompat.Builder initNotification(Context context) {
        NotificationCompat.Builder builder = null;

        if (context != null) {
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ahlib_notification_icon);

            // Uses mContext rather than the parameter; the constructor assigns mContext before
            // calling this.
            mBigIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ahlib_download_notification);
        }

        return builder;
    }
    /**
     * 根据任务状态更新通知；
     * 状态为100或111时通知常驻，否则点击后自动取消
     */
    public void updateView(DLDTaskDesc taskDesc) {
        // Order: tap action first, then content, then the ongoing and auto-cancel flags, then
        // build and post.
        Notification notification = null;

        if (taskDesc != null && mBuilder != null) {
            mBuilder = updateClickAction(taskDesc, mBuilder);

            mBuilder = updateView(taskDesc, mBuilder);

            if (mBuilder != null) {
                // For statuses 111 and 100 the notification cannot be swiped away and stays after
                // a tap; for all others a tap dismisses it.
                if (taskDesc.status == 111 || taskDesc.status == 100) {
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
            mNotificationManager.notify(getId(), notification);
        }
    }

    /**
     * Statuses 100, 111 and 200 get a tap action that opens AdvertDialogActivity with the task.
     * Any other status clears the tap action.
     */
    private NotificationCompat.Builder updateClickAction(DLDTaskDesc taskDesc, NotificationCompat.Builder builder) {
        if (builder == null) {
            builder = initNotification(mContext);
        }

        if (builder != null && mContext != null) {
            if (taskDesc.status == 100
                    || taskDesc.status == 111
                    || taskDesc.status == 200) {

                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from a
                // notification, outside any existing activity task.
                Intent intent = new Intent(mContext, AdvertDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("com.advert.action.notification_click_data", taskDesc);
                intent.putExtra("com.advert.action.notification_click_data", taskDesc);

                // The request code is the task id, so each task has its own PendingIntent.
                // FLAG_CANCEL_CURRENT replaces an earlier one with the same code, so a tap
                // delivers the latest task snapshot.
                PendingIntent pi = PendingIntent.getActivity(mContext, taskDesc.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.setContentIntent(pi);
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
            String title = null;
            // The title falls back to the file name when the task has no title.
            if (TextUtils.isEmpty(taskDesc.title)) {
                title = taskDesc.checkString(taskDesc.downloadFileName);
            } else {
                title = taskDesc.title;
            }

            mBuilder.setContentTitle(title);

            int max = taskDesc.checkInt(taskDesc.maxSize);
            int current = taskDesc.checkInt(taskDesc.currentSize);
            // The content text is the description, then a size line from makeProgressText; the bar
            // uses the same max and current values.
            mBuilder.setContentText(taskDesc.checkString(taskDesc.desc) + " " + makeProgressText(max, current));
            mBuilder.setProgress(max, current, false);

            mBuilder.setLargeIcon(mBigIcon);

            // Statuses 100 and 111 share the first ticker and 200 has its own; every other status
            // gets the default ticker.
            switch (taskDesc.status) {
                case 100:
                case 111:
                    mBuilder.setTicker("下载中");

                    break;

                case 200:
                    mBuilder.setTicker("下载完成");

                    break;

                default:
                    mBuilder.setTicker("下载失败");

                    break;
            }
        }

        return builder;
    }

    public void cancel() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(getId());
        }
    }


    /**
     * Example: an id of 0 returns this object's hashCode, so each instance still posts under a
     * stable id of its own.
     */
    public int getId() {
        if (mId <= 0) {
            return hashCode();
        }

        return mId;
    }

    /**
     * Converts counts to units of 1024×1024 rounded to one decimal. For example, total 3,670,016
     * and current 1,048,576 give 3.5 and 1.0, producing "1.0M/3.5M".
     */
    private String makeProgressText(int sizeTotal, int sizeCurr) {
        float totalTemp = sizeTotal / (1024f * 1024f);
        float total = Math.round(totalTemp * 10) / 10f;
        float currTemp = sizeCurr / (1024f * 1024f);
        float curr = Math.round(currTemp * 10) / 10f;

        return String.valueOf(curr) + "M/" + String.valueOf(total) + "M";
    }
}
