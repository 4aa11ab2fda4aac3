/*
 * Routes scroll events to one listener per integer key. notify looks up the listener for the key
 * and calls it, while register and unregister edit a shared static map. Each of these methods
 * holds the map's lock, so handlers also run while it is held.
 */
package com.calbedor.uikit.nestedtool;

import android.util.SparseArray;

import com.calbedor.uikit.utils.LogUtil;

/**
 *
 * 广播
 */
public final class AHScrollEventObserver {
    private static String TAG = "AHScrollEventObserver";

    /**
     * A key with no listener does nothing. With debug logging off, the listener's exceptions are
     * printed and swallowed; in debug mode they propagate to the caller.
     */
    public static void notify(int key, AHEvent event) {
        synchronized (AHScrollEventObserver.listeners) {
            ScrollEventListener l = listeners.get(key);

            if (LogUtil.isDebug) {
                if (l != null) {
                    l.handleEvent(event);
                }
            } else {
                try {
                    if (l != null) {
                        l.handleEvent(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null listener is ignored; registering again under the same key replaces the earlier
     * listener.
     */
    public static void register(int type, ScrollEventListener l) {
        synchronized (AHScrollEventObserver.listeners) {
            if (l != null) {
                LogUtil.i(TAG, "register " + type + " size " + listeners.size());
                listeners.put(type, l);
            }
        }
    }

    public static void unregister(int type) {
        synchronized (AHScrollEventObserver.listeners) {
            LogUtil.i(TAG, "unregister " + type + " size " + listeners.size());
            listeners.remove(type);
        }
    }

    /**
     * 事件：消息内容和标识符sendCode
     */
    public static class AHEvent {
        public String message;
        public int sendCode;
    }

    /**
     * 事件监听器
     */
    public interface ScrollEventListener {
        void handleEvent(AHEvent event);
    }

    private static SparseArray<ScrollEventListener> listeners = new SparseArray<ScrollEventListener>();
}
