/*
 * State flows back asynchronously: a local broadcast receiver copies each matching intent into a
 * WritableMap and hands it to the PlayerListener set by the view manager. The receiver is created
 * on the first attach and registered on every attach. Detaching unregisters it and nulls it, so a
 * view attached again builds a fresh receiver. The playback calls themselves are stateless
 * pass-throughs to static MediaPlayService methods.
 */
package com.calbedor.mainlib.business.reactnative.view.audioplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.mediaplayer.MediaPlayService;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Forwards play, pause and stop to MediaPlayService. While attached to a window, it relays local
 * "com.calbedor.audio.play" broadcasts to the listener.
 */
public class AHRNAudioView extends FrameLayout{
    private final static String TAG = "AHRNAudioView";
    /**
     * True only between a registration and the next detach. It guards the unregister call, so a
     * detach without a prior registration does nothing.
     */
    private boolean isRegisterPlay = false;
    private BroadcastReceiver mPlayReceiver = null;

    /**
     * Set by the manager right after construction; while null, received states are dropped.
     */
    private PlayerListener mPlayerListener;

    public AHRNAudioView(Context context) {
        super(context);
    }

    public void play(String filePath, int position){
        MediaPlayService.play(getContext(), filePath, position);
    }

    public void pause(String filePath){
        MediaPlayService.pause(getContext(), filePath);
    }

    public void stop(String filePath){
        MediaPlayService.stop(getContext(), filePath);
    }

    /**
     * 注册播放状态广播
     */
    private void registerPlayListener(Context context) {
        // An existing receiver is reused, but the filter is registered again on every call.
        if (mPlayReceiver == null) {
            mPlayReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.i(TAG, TAG+" >> onReceive");
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("com.calbedor.audio.play".equals(action)) {
                            WritableMap writableMap = Arguments.createMap();
                            String fileName = intent.getStringExtra("source");
                            // A broadcast without a "state" extra yields -1. That value matches
                            // none of the branches below, so the map then holds only "source" and
                            // "state".
                            int state = intent.getIntExtra("state", -1);
                            LogUtil.i(TAG, "onReceive fileName:" + fileName + " state:" + state);
                            writableMap.putString("source", fileName);
                            writableMap.putInt("state", state);
                            // States 0 and 1 both add "position" and "duration", each defaulting
                            // to 0 when absent. State 9 adds the "msg" string. Any other state
                            // sends just "source" and "state".
                            if(state == 0) {
                                int duration = intent.getIntExtra("duration", 0);
                                int current = intent.getIntExtra("position", 0);
                                writableMap.putInt("position",current);
                                writableMap.putInt("duration",duration);
                            }else if (state == 1){
                                int duration = intent.getIntExtra("duration", 0);
                                int current = intent.getIntExtra("position", 0);
                                writableMap.putInt("position",current);
                                writableMap.putInt("duration",duration);
                            }else if (state == 9){
                                String errorMsg = intent.getStringExtra("msg");
                                writableMap.putString("msg",errorMsg);
                            }
                            // The listener field is read at delivery time, so a listener set after
                            // attachment still receives events.
                            if (mPlayerListener != null){
                                mPlayerListener.onStateChange(state, writableMap);
                            }
                        }
                    }
                }
            };
        }

        IntentFilter playFilter = new IntentFilter("com.calbedor.audio.play");
        LocalBroadcastManager.getInstance(context).registerReceiver(mPlayReceiver, playFilter);
        isRegisterPlay = true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerPlayListener(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isRegisterPlay){
            LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getContext());
            // Clearing mPlayReceiver makes the next attach build a new receiver instead of reusing
            // the unregistered one.
            localBroadcast.unregisterReceiver(mPlayReceiver);
            isRegisterPlay = false;
            mPlayReceiver = null;
        }
    }

    public void setPlayListener(PlayerListener playerListener) {
        this.mPlayerListener = playerListener;
    }

    public interface PlayerListener{

        /**
         * writableMap always holds "source" and "state"; its other keys depend on state as handled
         * in the receiver.
         */
        void onStateChange(int state, WritableMap writableMap);

    }
}
