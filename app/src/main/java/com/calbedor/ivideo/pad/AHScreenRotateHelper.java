/*
 * Turns application-wide configuration changes into a delayed callback on the main thread. start
 * registers this object with the application context, and stop unregisters it and drops pending
 * callbacks, so the two calls should be paired. Each change is handed to the single listener 150
 * ms after it arrives.
 */
package com.calbedor.ivideo.pad;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

/**
 *  监听全局的屏幕方向变化事件
 */
public class AHScreenRotateHelper implements ComponentCallbacks {

    /**
     * Holds the application context, so registration does not keep the caller's Context.
     */
    private Context applicationContext;
    private ScreenRotateListener mRotateListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface ScreenRotateListener {
        public boolean onScreenRotate(Configuration configuration);
    }

    public AHScreenRotateHelper(Context context) {
        super();
        this.applicationContext = context.getApplicationContext();
    }

    public void start() {
        if( applicationContext != null ) {
            applicationContext.registerComponentCallbacks(this);
        }
    }

    public void stop() {
        if( applicationContext != null ) {
            applicationContext.unregisterComponentCallbacks(this);
        }
        // Passing null clears every pending Runnable on this handler, so a change that arrived
        // less than 150 ms before stop is never delivered.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        // 延迟150ms后再回调
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRotateListener != null) {
                    mRotateListener.onScreenRotate(config);
                }
            }
        }, 150);
    }

    @Override
    public void onLowMemory() {
    }

    public ScreenRotateListener getRotateListener() {
        return mRotateListener;
    }

    public void setRotateListener(ScreenRotateListener listener) {
        this.mRotateListener = listener;
    }

}
