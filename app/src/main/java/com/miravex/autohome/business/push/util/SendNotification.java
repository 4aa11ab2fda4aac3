/*
 * Downloads an image on a background thread, then posts a system notification for a PushEntity on
 * the main thread. doInBackground fetches params[0] over HTTP and decodes it into a Bitmap,
 * returning null for a non-200 status or an I/O failure. onPostExecute replaces a null bitmap with
 * a bundled drawable, builds an Intent to ExternalJumpActivity that carries the entity, and passes
 * it to getNotification. The current millisecond time, cast to int, is both the PendingIntent
 * request code and the notification id, so notifications posted at different moments don't replace
 * each other.
 */
package com.miravex.autohome.business.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.R;
import com.miravex.autohome.business.push.activity.ExternalJumpActivity;
import com.miravex.autohome.business.push.bean.PushEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SendNotification extends AsyncTask<String, Void, Bitmap> {

    /**
     * Used on the main thread in onPostExecute for resources, the notification service and the
     * application context of the PendingIntent.
     */
    Context mContext;
    PushEntity mPushEntity;
    private final static String TAG = "GexinServiceimpl";

    public SendNotification(Context context, PushEntity pushEntity) {
        this.mContext = context;
        this.mPushEntity = pushEntity;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // Only the first parameter is read, as the image URL; a malformed value ends in the
            // MalformedURLException branch and a null result.
            URL url = new URL(params[0]);
            LogUtil.e(TAG, "SendNotification >> doInBackground url:" + url);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, to 6000 ms; reading the body uses the connection's
            // default timeout.
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            InputStream input;
            // Any status other than 200 returns null, and onPostExecute then falls back to the
            // bundled icon.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();
                Bitmap bp = AHBitmapFactory.decodeStream(input);
                return bp;
            } else
                return null;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Runs on every path, including the successful return, because the stream has
                // already been decoded into the returned Bitmap.
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        try {
            // With no entity, nothing is posted and the downloaded bitmap is discarded.
            if (mPushEntity == null) {
                LogUtil.e(TAG, "SendNotification >> onPostExecute mPushEntity is null!");
                return;
            }
            LogUtil.e(TAG, "SendNotification onPostExecute entity:" + mPushEntity.toString());
            if (result == null) {
                result =
                        AHBitmapFactory.decodeResource(mContext.getResources(), R.drawable.ahlib_icon_collection_p2);
            }
            String title = mPushEntity.getTitle();
            String app = mPushEntity.getApp();
            String content = mPushEntity.getContent();
            if (TextUtils.isEmpty(app)) {
                // An empty or null app name is replaced with a fixed label; the app value, not the
                // entity title, is passed to getNotification as the notification title.
                app = "示例应用";
            }
            Intent intent = new Intent(mContext, ExternalJumpActivity.class);
            intent.setAction("com.calbedor.3rd.jump");
            intent.putExtra("entity", mPushEntity);
            // The PendingIntent below is created from the application context, and starting an
            // activity from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationManager mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            // (int) when keeps only the low 32 bits of the millisecond clock, so the same id comes
            // back only after 2^32 ms, about 49.7 days; FLAG_UPDATE_CURRENT replaces the extras if
            // a matching PendingIntent already exists.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext
                    .getApplicationContext(), (int) when, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationManager
                    .notify((int) when, getNotification(mContext, result, app,
                            content, contentIntent, when, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Notification getNotification(Context context, Bitmap bitmap, String title, String text,
                                         PendingIntent contentIntent, long when,
                                         boolean alert) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(text);
        builder.setLargeIcon(bitmap);
        builder.setSmallIcon(R.drawable.ahlib_icon_collection_p2); // 设置提示栏小图标
        builder.setAutoCancel(true); // 用户点击开后自动消失
        builder.setWhen(when);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // The only caller passes true. The fields are written after build(): the vibrate pattern
        // alternates off and on (200 ms off, 500 ms on, twice), and defaults is assigned rather
        // than OR-ed, so it holds only sound and vibrate.
        if (alert) {
            notification.vibrate = new long[] {200, 500, 200, 500};
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = Color.GREEN;
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
        return notification;
    }
}
