/*
 * Posts a system notification for a LocalPushEntity. notify keeps the context and starts
 * loadLargerIcon. That method loads the entity's image when the image loader is ready and the URL
 * is set, and otherwise skips the image. Every outcome ends in sendNotificationForScheme, with a
 * bitmap or null. That method builds the tap intent, records PV extras unless the push is flagged
 * 2, and posts the result of getNotication under an id taken from the current time.
 */
package com.calbedor.push.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.push.R;
import com.calbedor.push.bean.BaseEntity;
import com.calbedor.push.bean.LocalPushEntity;
import com.calbedor.push.util.SharedPreferencesUtil;
import com.calbedor.push.util.pv.PVLocalPushUtils;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;

/**
 * 描述：本地发送通知类型实现
 *
 */
public class LocalNotificationImpl implements LocalNotification {

    /**
     * This is set in notify and read later, possibly inside the image loader's callback.
     * LocalPushManager creates a new instance for each notify, so the field is not shared between
     * pushes.
     */
    private Context mContext;

    @Override
    public void notify(Context context, BaseEntity entity, int pushType) {
        this.mContext = context;

        // Entities of any other BaseEntity type produce no notification.
        if (entity instanceof LocalPushEntity && entity != null) {
            LocalPushEntity localPushEntity = (LocalPushEntity) entity;
            loadLargerIcon(localPushEntity, pushType);
        }
    }

    /**
     * 加载大图标
     *
     * @param pushType 推送类型
     */
    private void loadLargerIcon(final LocalPushEntity entity, final int pushType) {

        boolean isInited = ImageLoader.getInstance().isInited();
        if (!isInited) {
            // If the image loader was never initialized, the notification is sent at once with the
            // default icon.
            sendNotificationForScheme(entity, pushType, null);
        } else {
            String imageUrl = entity.imgurl;
            if (TextUtils.isEmpty(imageUrl)) {
                sendNotificationForScheme(entity, pushType, null);
            } else {
                // The failed and cancelled callbacks both send without an image, so the
                // notification still appears when the download does not succeed. The started
                // callback does nothing.
                ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        sendNotificationForScheme(entity, pushType, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        sendNotificationForScheme(entity, pushType, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        sendNotificationForScheme(entity, pushType, null);
                    }
                });
            }
        }
    }

    /**
     * 发送通知栏消息
     */
    private void sendNotificationForScheme(LocalPushEntity entity, int pushType, Bitmap largeIcon) {

        Intent notificationIntent = new Intent();
        // Setting the package limits intent resolution to that one application.
        notificationIntent.setPackage("com.miravex.autohome");

        Uri uri = null;
        // A web URL is wrapped as the "url" parameter of the inside-browser route, while any other
        // string is parsed as a URI and used as it is.
        if (entity.url.startsWith("http") || entity.url.startsWith("https")) {
            uri = Uri.parse("autohome://insidebrowser/").buildUpon()
                    .appendQueryParameter("url", entity.url).build();
        } else {
            uri = Uri.parse(entity.url).buildUpon().build();
        }
        notificationIntent.setData(uri);

        // The flag comes from the default preference store under pushId. A flag of 2 skips the day
        // extra and the receive PV parameters; a flag of 0 (missing) or 1 records them. The push
        // type extra is added in every case.
        int isHasClick = SharedPreferencesUtil.getInt(entity.pushId, 0);
        if (isHasClick != 2) {
            //加码
            notificationIntent.putExtra("user_increase_for_pv", entity.day);
            //用来存储用户群组的pv上报
            PVLocalPushUtils.createPvParamsForReceive(entity.day, pushType);
        }
        //标注推送的类型
        notificationIntent.putExtra("user_increase_for_push_type", pushType);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same timestamp serves as the PendingIntent request code, the notification id and the
        // display time. The long is cast to int, which keeps its low 32 bits. Pushes posted in
        // different milliseconds get different ids, so they do not replace one another.
        long timeStamp = System.currentTimeMillis();

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(),
                (int) timeStamp, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = getNotication(mContext, entity.title, entity.content,
                pendingIntent, timeStamp, largeIcon);
        nManager.notify((int) timeStamp, notification);
    }

    private Notification getNotication(Context context, String title, String content,
                                       PendingIntent notificationIntent, long when, Bitmap largeIcon) {
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);

        // An empty or null title falls back to a fixed default title string.
        if (!TextUtils.isEmpty(title)) {
            nBuilder.setContentTitle(title);
        } else {
            nBuilder.setContentTitle("车讯助手");
        }

        nBuilder.setContentText(content);
        nBuilder.setTicker(content);

        if (largeIcon == null) {
            // Without a downloaded bitmap, the large icon is decoded from the same drawable that
            // is used as the small icon.
            nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_notification_icon));
        } else {
            nBuilder.setLargeIcon(largeIcon);
        }

        nBuilder.setSmallIcon(R.drawable.ahlib_notification_icon);
        nBuilder.setAutoCancel(true);
        nBuilder.setWhen(when);
        nBuilder.setContentIntent(notificationIntent);

        Notification notification = nBuilder.build();
        // The pattern alternates between waits and vibrations in milliseconds, starting with a 200
        // ms wait followed by 500 ms of vibration, and then repeats that pair once.
        long[] vibrate = {200, 500, 200, 500};
        // 设置震动形式
        notification.vibrate = vibrate;
        // 开启闪灯
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        // 设置闪灯颜色
        notification.ledARGB = 0xff00ff00;
        // 声音和震动形式
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        return notification;
    }
}
