/*
 * Static registry that maps an integer send code to a single ScrollEventListener and delivers
 * AHEvent objects through it. register replaces any listener already stored under that code,
 * unregister removes it, and notify calls the listener synchronously on the caller's thread while
 * holding the registry lock.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.util.SparseArray;

import com.calbedor.commontools.android.LogUtils;

/**
 * 滑动通信类，点此跳转源码可快速找到发送端： Alt + 点击事件发送方法，
 * 然后点击findusages或者呼出alt+F7 快速找到发送端，便于直接操作或者设置断点
 */
public final class AHScrollEventObserver {

    private static String TAG = "AHScrollEventObserver";

    /**
     * Listeners are held strongly until unregister is called, so each register needs a matching
     * unregister to release its listener.
     */
    private static SparseArray<ScrollEventListener> listeners = new SparseArray<>();

    public static void notify(int sendCode, AHEvent event) {
        synchronized (listeners) {
            ScrollEventListener l = listeners.get(sendCode);
            // In debug builds a listener exception propagates to the sender. Otherwise it is
            // printed and swallowed, and notify returns normally.
            if (LogUtils.isDebug) {
                if (l != null) {
                    l.handleEvent(event);
                }
            } else {
                if (l != null) {
                    try {
                        l.handleEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void register(int sendCode, ScrollEventListener l) {
        synchronized (listeners) {
            // A null listener is ignored and does not clear the code. Use unregister to clear it.
            if (l != null) {
                LogUtils.i(TAG, "register " + sendCode + " size " + listeners.size());
                listeners.put(sendCode, l);
            }
        }
    }

    public static void unregister(int sendCode) {
        synchronized (listeners) {
            LogUtils.i(TAG, "unregister " + sendCode + " size " + listeners.size());
            listeners.remove(sendCode);
        }
    }

    public interface ScrollEventListener {
        void handleEvent(AHEvent event);
    }

    public static class AHEvent {

        public int sendCode;
        public String message;

    }
}
