/*
 * Runs as a started service owning a floating view and a media notification, which are created in
 * onCreate and torn down in onDestroy. Each start Intent carries visibility, player state,
 * mini-program id and an AudioEntity, and it updates the view and notification only for the
 * mini-program that owns playback. User actions from either controller come back through the
 * listener methods and are re-sent as numbered event broadcasts tagged with that owner id.
 */
package com.pingan.mini.pgmini.api.media.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pingan.mini.image.loader.ImageLoaderManager;

public class AudioService extends Service implements FloatViewController.FloatViewListener, MediaNotificationController.MediaNotificationListener {
    private FloatViewController floatView;
    private MediaNotificationController mediaNotification;

    /**
     * Owner mini-program id, null until a start Intent with playerState 1 or 2 sets it; it is sent
     * with every broadcast event.
     */
    private String minaId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each listener callback sends its own fixed code, and that code is all that tells the actions
     * apart in the broadcast.
     */
    @Override
    public void onPrevious() {
        broadcastEvent(6);
    }

    @Override
    public void onNext() {
        broadcastEvent(3);
    }

    @Override
    public void onStop() {
        broadcastEvent(5);
    }

    @Override
    public void onPause() {
        broadcastEvent(4);
    }

    @Override
    public void onPlay() {
        broadcastEvent(2);
    }

    @Override
    public void onSeek() {
        broadcastEvent(7);
    }

    @Override
    public void onStart() {
        broadcastEvent(0);
    }

    @Override
    public void onClose() {
        broadcastEvent(1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatView = new FloatViewController(this);
        floatView.setListener(this);
        mediaNotification = new MediaNotificationController(this);
        mediaNotification.setListener(this);
        mediaNotification.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        floatView.setVisible(false);
        mediaNotification.release();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean visible = intent.getBooleanExtra("visible", false);
            int playerState = intent.getIntExtra("playerState", -1);
            String lastMinaId = intent.getStringExtra("minaId");
            AudioEntity entity = null;
            try {
                entity = intent.getParcelableExtra("audioEntity");
            } catch (Exception e) {
                // ignore
            }

            try {
                // The loader class is installed only when none is set yet, so later Intents cannot
                // replace it; a failing cast or init is swallowed.
                Class imageLoader = (Class) intent.getSerializableExtra("picLoadImpClass");
                if (imageLoader != null && ImageLoaderManager.getLoader() == null) {
                    ImageLoaderManager.setLoaderClass(imageLoader);
                    ImageLoaderManager.init();
                }
            } catch (Exception e) {

            }
            // States 1 and 2 hand ownership to the sending mini-program, and any other state
            // applies only if it comes from the current owner. Example: with owner "A", an Intent
            // from "B" with state 0 is ignored, while state 2 makes "B" the owner and the update
            // applies. TextUtils.equals treats two nulls as equal.
            if (playerState == 2 || playerState == 1) {
                minaId = lastMinaId;
            }
            if (TextUtils.equals(minaId, lastMinaId)) {
                if (floatView.isVisible() != visible) {
                    floatView.setVisible(visible);
                }
                if (entity != null) {
                    floatView.setTitle(entity.title);
                    mediaNotification.update(playerState, entity);
                }
            }
            // This runs for every non-null Intent, including ones ignored above.
            mediaNotification.attachService(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void broadcastEvent(int event) {
        // Action and permission both get the package name as prefix, e.g. package com.example.app
        // gives action com.example.app.pamina.intent.action.FLOAT_VIEW_EVENT. Only receivers
        // holding the matching permission get the event.
        Intent intent = new Intent(String.format("%s%s", getPackageName(), ".pamina.intent.action.FLOAT_VIEW_EVENT"));
        intent.putExtra("event", event);
        intent.putExtra("minaId", minaId);
        sendBroadcast(intent, String.format("%s%s", getPackageName(), ".pamina.permission.RECEIVE_COMMAND"));
    }
}
