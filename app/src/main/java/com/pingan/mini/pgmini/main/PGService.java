/*
 * Binds clients through a Messenger, routes each API event to the plugin registered under the
 * event's name, and sends the outcome back as a Message to the reply Messenger that came with the
 * event. A map of pending events ties each in-flight event to its plugin and callback.
 * dispatchEvent adds entries, the ResultSender callbacks remove them on result, cancel or failure,
 * and dispatchActivityResult hands activity results to every entry still pending. Plugins from the
 * static config get onCreate and onDestroy along with the service, and on creation a background
 * task unpacks the framework.zip asset unless a preference flag records an earlier good unpack.
 */
package com.pingan.mini.pgmini.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pingan.mini.config.MiniConfig;
import com.pingan.mini.core.file.MiniDirUtil;
import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.interfaces.MiniPlugin;
import com.pingan.mini.pgmini.model.Event;
import com.pingan.mini.utils.PrefsUtil;
import com.pingan.mini.utils.io.IoUtil;
import com.pingan.mini.utils.io.ZipUtil;
import com.pingan.mini.utils.keys.StorageKeys;
import com.pingan.mini.base.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过 Messenger 接收 API 事件，交给已配置的插件处理，并把结果回传给发送方。
 * 启动时按需解压 assets 中的 framework.zip。
 */
public class PGService extends Service {

    /**
     * Only read through getMiniConfig(), which sets it to a default config on first use.
     */
    private static MiniConfig sMiniConfig;
    /**
     * Keyed by Event, whose equality covers name, params and id but not extra, so a second event
     * equal in those three replaces the first entry.
     */
    private final Map<Event, Pair<MiniPlugin, ApiCallback>> pendingEvents = new HashMap<>();

    /**
     * Unpacks when the framework directory is missing or the flag under the unzip key is true. The
     * flag defaults to true, so a fresh install unpacks, and UnzipTask clears it after a
     * successful, non-empty unpack. Runs on the thread-pool executor rather than AsyncTask's
     * default serial one, so it does not queue behind other tasks.
     */
    private void startUnzipIfNeeded() {
        SharedPreferences prefs = PrefsUtil.getPrefs(this, "mini");
        if (!MiniDirUtil.hasFrameworkDir(this) ||
                prefs.getBoolean(StorageKeys.getUnzipKey(this), true)) {
            new UnzipTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh Messenger wrapping a new handler that is given this service.
        return new Messenger(new PGServiceHandler(this)).getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("PGProcessService", "PGProcessService onCreate ");
        // The unpack starts before plugins are created and runs alongside them, so plugin onCreate
        // cannot count on the framework files being present yet.
        startUnzipIfNeeded();
        // With no plugins configured nothing else runs; null plugin values are skipped.
        Map<String, MiniPlugin> plugins = getMiniConfig().getPlugins();
        if (plugins == null || plugins.isEmpty()){
            return;
        }
        for (Map.Entry<String, MiniPlugin> entry : plugins.entrySet()){
            MiniPlugin plugin = entry.getValue();
            if (plugin != null){
                plugin.onCreate();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before plugins are destroyed, so activity results arriving afterwards reach no
        // plugin, while a callback fired later still replies as long as the service object is
        // reachable.
        pendingEvents.clear();
        Map<String, MiniPlugin> plugins = getMiniConfig().getPlugins();
        if (plugins != null && !plugins.isEmpty()){
            for (Map.Entry<String, MiniPlugin> entry : plugins.entrySet()){
                MiniPlugin plugin = entry.getValue();
                if (plugin != null){
                    plugin.onDestroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("PGProcessService", "PGService onStartCommand");
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redeliver this start.
        return Service.START_NOT_STICKY;
    }

    /**
     * Never returns null. While no config is set, the first call builds a default config and keeps it.
     */
    public static MiniConfig getMiniConfig(){
        if (sMiniConfig == null) {
            sMiniConfig = new MiniConfig.MiniConfigBuilder().build();
        }
        return sMiniConfig;
    }

    /**
     * With no plugins, or none registered under event.getName(), the reply is an immediate failure
     * message.
     */
    void dispatchEvent(Event event, Messenger replyMessenger){
        ApiCallback callback = new ResultSender(this, event, replyMessenger);
        Map<String, MiniPlugin> plugins = getMiniConfig().getPlugins();
        if (plugins == null || plugins.isEmpty()){
            callback.onFail();
            return;
        }
        MiniPlugin plugin = plugins.get(event.getName());
        if (plugin != null) {
            // Stored before invoke so that a plugin answering synchronously removes its own entry;
            // storing afterwards would leave a finished event pending.
            pendingEvents.put(event, Pair.create(plugin, callback));
            plugin.invoke(event.getName(), event.getParams(), callback);
            return;
        }
        // 没有找到处理的插件，直接返回失败
        callback.onFail();
    }

    /**
     * Every pending plugin gets the result whatever the request code, so matching the code to its
     * own request is up to the plugin. Iterates over a copy because a callback called from
     * onActivityResult removes its entry from pendingEvents, which would break iteration of the
     * live map.
     */
    void dispatchActivityResult(int request, int result, Intent data){
        for (Map.Entry<Event, Pair<MiniPlugin, ApiCallback>> entry : new HashMap<>(pendingEvents).entrySet()){
            Pair<MiniPlugin, ApiCallback> pair = entry.getValue();
            MiniPlugin plugin = pair.first;
            ApiCallback callback = pair.second;
            if (plugin != null && callback != null){
                plugin.onActivityResult(request, result, data, callback);
            }
        }
    }

    /**
     * Callback handed to a plugin for one event; it turns each outcome into a Message carrying
     * that event back to replyMessenger. The service is held weakly, so a plugin that keeps the
     * callback does not keep the service alive; once the service is collected, result, cancel and
     * failure are dropped without a reply.
     */
    private static class ResultSender implements ApiCallback {

        private WeakReference<PGService> serviceRef;
        private Event event;
        private Messenger replyMessenger;

        ResultSender(PGService service, Event event, Messenger replyMessenger) {
            this.serviceRef = new WeakReference<>(service);
            this.event = event;
            this.replyMessenger = replyMessenger;
        }

        /**
         * Progress is not forwarded; the client only sees result, cancel, failure or
         * start-activity messages.
         */
        @Override
        public void onProgress(int step, String name, JSONObject progress) {
        }

        @Override
        public void onResult(JSONObject result) {
            PGService service = serviceRef.get();
            if (service == null) return;
            service.pendingEvents.remove(event);

            Bundle data = new Bundle();
            // The JSON crosses as text under "result"; a null result stores a null value under
            // that key.
            data.putString("result", result != null ? result.toString() : null);
            // 16: 成功
            sendResult(16, data);
        }

        @Override
        public void onCancel() {
            PGService service = serviceRef.get();
            if (service == null) return;
            service.pendingEvents.remove(event);
            // 18: 取消
            sendResult(18, null);
        }

        /**
         * The coded failure sends nothing here; only the no-argument onFail sends a failure reply.
         */
        @Override
        public void onFail(int code, String error) {
        }

        @Override
        public void onFail() {
            PGService service = serviceRef.get();
            if (service == null) return;
            service.pendingEvents.remove(event);
            // 17: 失败
            sendResult(17, null);
        }

        /**
         * Neither checks the service nor removes the pending entry, so the event stays pending and
         * dispatchActivityResult can route the activity's result back to the same plugin and
         * callback.
         */
        @Override
        public void onStartActivity(Intent intent, int requestCode) {
            Bundle data = new Bundle();
            data.putParcelable("intent", intent);
            data.putInt("requestCode", requestCode);
            // 19: 请求启动 activity
            sendResult(19, data);
        }

        /**
         * Every reply carries the event under "event" so the receiver can match it to its request,
         * and msg.what holds the outcome type. A RemoteException, such as from a dead client, is
         * logged and the reply is lost.
         */
        private void sendResult(int type, Bundle bundle) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("event", event);
            Message msg = Message.obtain();
            msg.setData(bundle);
            msg.what = type;

            try {
                replyMessenger.send(msg);
            } catch (RemoteException e) {
                Logger.e("PGProcessService", "send result to Hera exception, " + e.getMessage());
            }
        }
    }

    /**
     * Keeps the pref key, target path, preferences and AssetManager resolved in the constructor,
     * not the Context itself. doInBackground unpacks, and onPostExecute, on the main thread,
     * decides whether to clear the flag.
     */
    private static class UnzipTask extends AsyncTask<String, Void, Boolean> {

        private String prefKey;
        private String frameworkDir;
        private SharedPreferences prefs;
        private AssetManager assets;

        UnzipTask(Context context) {
            this.prefKey = StorageKeys.getUnzipKey(context);
            this.frameworkDir = MiniDirUtil.getFrameworkDir(context).getAbsolutePath();
            this.prefs = PrefsUtil.getPrefs(context, "mini");
            this.assets = context.getAssets();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = false;
            InputStream input = null;
            try {
                input = assets.open("framework.zip");
                // success stays false on an IOException, e.g. when framework.zip is not among the
                // assets; the stream is closed in either case.
                success = ZipUtil.unzip(input, frameworkDir);
            } catch (IOException e) {
                Logger.e("PGProcessService", e.getMessage());
            } finally {
                IoUtil.closeQuietly(new Closeable[]{input});
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // listFiles returns null when the path is not a readable directory, which counts as
            // nothing unpacked.
            boolean exists = false;
            File file = new File(frameworkDir);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    exists = true;
                }
            }
            // 解压成功且目录非空时，记录为无需再次解压
            if (done && exists) {
                // Otherwise the flag stays true and the next onCreate unpacks again; apply writes
                // the change to disk asynchronously.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(prefKey, false);
                editor.apply();
            }
            Logger.i("PGProcessService", "unzip task is done: " + done);
        }
    }
}
