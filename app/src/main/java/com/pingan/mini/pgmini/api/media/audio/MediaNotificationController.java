package com.pingan.mini.pgmini.api.media.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The notification of the background audio, with its play, pause, previous, next and stop
 * buttons; each press is handed to the listener.
 */
public class MediaNotificationController {

    public interface MediaNotificationListener {
        void onPrevious();

        void onNext();

        void onStop();

        void onPause();

        void onPlay();

        void onSeek();
    }

    private static final int NOTIFICATION_ID = 0x5041;
    private static final String CHANNEL_ID = "pamina_audio";

    private final Context context;
    private final NotificationManager manager;
    private MediaNotificationListener listener;
    private Notification notification;
    private boolean receiverRegistered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (listener == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (action.endsWith(".play")) {
                listener.onPlay();
            } else if (action.endsWith(".pause")) {
                listener.onPause();
            } else if (action.endsWith(".previous")) {
                listener.onPrevious();
            } else if (action.endsWith(".next")) {
                listener.onNext();
            } else if (action.endsWith(".stop")) {
                listener.onStop();
            }
        }
    };

    public MediaNotificationController(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setListener(MediaNotificationListener listener) {
        this.listener = listener;
    }

    private String action(String name) {
        return context.getPackageName() + ".pamina.audio." + name;
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Audio",
                    NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter();
        for (String name : new String[]{"play", "pause", "previous", "next", "stop"}) {
            filter.addAction(action(name));
        }
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
    }

    private Notification.Action button(int icon, String title, String name) {
        PendingIntent intent = PendingIntent.getBroadcast(context, name.hashCode(),
                new Intent(action(name)).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(icon, title, intent).build();
    }

    /** Shows the track; state 1 or 2 is playing, which offers pause, else play. */
    public void update(int playerState, AudioEntity entity) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        boolean playing = playerState == 1 || playerState == 2;
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(entity.title)
                .setContentText(entity.singer)
                .setOngoing(playing)
                .addAction(button(android.R.drawable.ic_media_previous, "previous", "previous"))
                .addAction(playing ? button(android.R.drawable.ic_media_pause, "pause", "pause")
                        : button(android.R.drawable.ic_media_play, "play", "play"))
                .addAction(button(android.R.drawable.ic_media_next, "next", "next"))
                .addAction(button(android.R.drawable.ic_menu_close_clear_cancel, "stop", "stop"));
        notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    /** Keeps the service in the foreground while a track is shown. */
    public void attachService(Service service) {
        if (notification != null) {
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    public void release() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        manager.cancel(NOTIFICATION_ID);
        notification = null;
    }
}
