/*
 * Registers itself with the application context for configuration changes between start() and
 * stop(), and passes each change to one listener 150 ms later on the main thread. The listener's
 * boolean result is ignored here. stop() unregisters and also cancels any delayed notification
 * still pending, so no listener call happens after stop().
 */
package com.calbedor.commonlib.view.pad;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

/**
 * you must stop when call {@link #start()},if you not trigger the <code>onConfigurationChanged</code>.
 *
 */
@Deprecated
public class AHScreenRotateHelper implements ComponentCallbacks {
    private Context applicationContext;
    /**
     * Bound to the main looper, so the listener always runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ScreenRotateListener mRotateListener;

    public AHScreenRotateHelper(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public void start() {
        if (applicationContext != null) {
            applicationContext.registerComponentCallbacks(this);
        }
    }

    public void stop() {
        if (applicationContext != null) {
            applicationContext.unregisterComponentCallbacks(this);
        }
        // A null token removes every pending runnable of this handler, including delayed rotation
        // notifications not yet run.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        // Each configuration change posts its own runnable, so two quick changes give two listener
        // calls.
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

    public void setRotateListener(ScreenRotateListener rotateListener) {
        mRotateListener = rotateListener;
    }


    /**
     * Returns true when the listener has handled the rotation itself.
     */
    public interface ScreenRotateListener {
        boolean onScreenRotate(Configuration config);
    }
}
