/*
 * Lets JavaScript switch shake detection on and off through a shared shake manager, and forwards
 * each shake status to script as a device event. start records whether sound is wanted, registers
 * the listener and settles the promise. Each status callback updates the last status, may start a
 * looping sound, and emits the event. stop releases any sound player before unregistering the same
 * listener instance.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.media.MediaPlayer;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.shake.AHShakeManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AHRNShakeModule extends ReactContextBaseJavaModule {

    private static final String TAG = AHRNShakeModule.class.getSimpleName();
    /**
     * Last status reported by the manager, -1 until the first event; the sound loop reads it to
     * decide whether to replay.
     */
    private int currentStatus = -1;
    private boolean isOpenVoice;

    public AHRNShakeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AHRNShakeModule";
    }


    @ReactMethod
    public void start(ReadableMap args, Promise promise) {

        LogUtil.i(getName(), "--> start");

        if (args != null && args.hasKey("needSound")) {
            // Only a value of exactly 1 turns sound on; 0, 2 or a missing key leave it off.
            double sound = args.getInt("needSound");
            isOpenVoice = sound == 1;
        } else {
            isOpenVoice = false;
        }

        Activity context = getCurrentActivity();

        boolean start = AHShakeManager.instance().start(context, sensorListener);

        writeCallback(start ? 0 : -1, start ? "启动摇一摇功能成功" : "启动摇一摇功能失败", promise);

    }

    @ReactMethod
    public void stop(ReadableMap args, Promise promise) {

        LogUtil.i(getName(), "--> stop");

        stopVoice();

        boolean stop = AHShakeManager.instance().stop(sensorListener);

        writeCallback(stop ? 0 : -1, stop ? "关闭摇一摇功能成功" : "关闭摇一摇功能失败", promise);

    }

    /**
     * A single listener instance lets stop unregister the same object that start registered.
     */
    private AHShakeManager.OnSensorListener sensorListener = new AHShakeManager.OnSensorListener() {

        @Override
        public void onShakeReceive(int shakeStatus) {
            AHRNShakeModule.this.sendShakeEvent(shakeStatus);
        }

    };

    private void sendShakeEvent(int shakeStatus) {

        LogUtil.i(getName(), "--> sendShakeEvent " + shakeStatus);
        currentStatus = shakeStatus;
        // Status 1 starts the sound only when start asked for it; any other status just updates
        // currentStatus and emits.
        if (shakeStatus == 1 && isOpenVoice) {
            startVoice();
        }

        final Activity context = getCurrentActivity();

        // With no activity in front the event is dropped, although currentStatus has already been
        // updated.
        if (getReactApplicationContext() != null && context != null) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("registerShakeChangeListener", shakeStatus);
        }

    }

    private void writeCallback(int returncode, String message, Promise promise) {

        if (promise == null) return;

        // Any failure rejects with code "-1" and a fixed text, ignoring the message passed in;
        // success resolves with a hand-built JSON string.
        if (returncode == -1) {
            promise.reject("-1", "启动失败");
        } else {
            promise.resolve("{\"returncode\":" + returncode + ",\"message\":\"" + message + "\",\"result\":{}}");
        }

    }


    private MediaPlayer mediaPlayer;

    public void startVoice() {
        LogUtils.i(TAG, "--------->开始播放音乐");
        // The old player's completion listener is removed before release so that a late completion
        // cannot restart it.
        if (mediaPlayer != null) {
            //去除之前的回调
            mediaPlayer.setOnCompletionListener(null);
            stopVoice();//停止正在播放的
            LogUtils.i(TAG, "----------->停止正在播放的音乐" + currentStatus);
        }
        mediaPlayer = MediaPlayer.create(AHBaseApplication.getContext(), R.raw.ahlib_shake_voice);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayer == null) return;
                LogUtils.i(TAG, "----------->摇一摇音乐播放完成" + currentStatus);
                // The clip replays after each completion until currentStatus becomes 2, so the
                // loop ends on status 2 or on stopVoice.
                if (currentStatus != 2) {
                    mediaPlayer.start();
                }
            }
        });
    }

    public void stopVoice() {
        // Nulling the player makes the completion listener's null check stop any further replay.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
