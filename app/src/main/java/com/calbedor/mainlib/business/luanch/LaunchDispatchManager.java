/*
 * Process-wide singleton that relays startup events from producers to listeners. It holds one
 * business listener slot and a list of platform listeners. Callers get the instance from get(),
 * register listeners, then fire events. Events fired while no listener is registered are dropped,
 * not queued, so registration has to come first. Business listener access locks on the singleton,
 * while the platform list locks on itself, so the two kinds of event never wait on each other.
 */
package com.calbedor.mainlib.business.luanch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类的功能简述：启动期间事件分发
 *
 */
public class LaunchDispatchManager {
    public static final String EVENT_ARTICLE_LOAD_CACHE       = "EVENT_ARTICLE_LOAD_CACHE";
    public static final String EVENT_ARTICLE_LOAD_ADVET       = "EVENT_ARTICLE_LOAD_ADVET";
    public static final String EVENT_MAIN_REALLY_RESUME       = "EVENT_MAIN_REALLY_RESUME";

    /**启动期间业务事件回调**/
    public interface BusinessEventListener {
        void onNotifyBusinessEvent(String eventName, Map<String, String> paramsMap);
    }

    /**启动期间平台事件回调**/
    public interface PlatformEventListener {
        void onNotifyPlatformEvent(String event, Map<String, String> paramsMap);
    }

    /**
     * Holds at most one business listener: setting a new one replaces the old one, and passing
     * null clears it.
     */
    private BusinessEventListener  mBusinessEventListener;
    private List<PlatformEventListener> mPlatformEventListeners = new ArrayList<>();

    private static LaunchDispatchManager sLaunchDispatchManager = new LaunchDispatchManager();

    private LaunchDispatchManager(){
    }

    public static LaunchDispatchManager get() {
        return sLaunchDispatchManager;
    }

    /**注册业务事件回调**/
    public void setBusinessEventListener(BusinessEventListener listener) {
        // Uses the same lock as notifyBusinessEvent, which runs the callback while holding it, so
        // a swap waits until any running callback returns.
        synchronized (sLaunchDispatchManager) {
            mBusinessEventListener = listener;
        }
    }

    /**通知业务事件准备完毕**/
    public void notifyBusinessEvent(String eventName, Map<String, String> paramsMap) {
        synchronized (sLaunchDispatchManager) {
            // With no listener set, the event is silently discarded.
            if (mBusinessEventListener != null) {
                mBusinessEventListener.onNotifyBusinessEvent(eventName, paramsMap);
            }
        }
    }

    /**注销平台事件回调**/
    public void remPlatformEventListener(PlatformEventListener listener) {
        synchronized (mPlatformEventListeners) {
            // Removes only the first matching entry, found by equals; a listener added twice stays
            // registered once.
            mPlatformEventListeners.remove(listener);
        }
    }

    /**注册平台事件回调**/
    public void addPlatformEventListener(PlatformEventListener listener) {
        synchronized (mPlatformEventListeners) {
            // Duplicates are allowed, so adding the same listener twice makes it receive each
            // event twice.
            mPlatformEventListeners.add(listener);
        }
    }

    /**通知平台事件准备完毕**/
    public void notifyPlatformEvent(String event, Map<String, String> paramsMap) {
        // Listeners run while this list is locked. The loop walks a copy of the list, so a
        // callback may add or remove listeners; those changes apply from the next event.
        synchronized (mPlatformEventListeners) {
            for (PlatformEventListener listener : new ArrayList<>(mPlatformEventListeners)) {
                listener.onNotifyPlatformEvent(event, paramsMap);
            }
        }
    }
}
