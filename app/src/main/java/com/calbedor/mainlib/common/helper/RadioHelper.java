/*
 * Tracks whether the radio is playing by watching a content URI, and passes each change on to
 * registered listeners. registContentObserver hooks a ContentObserver on the main looper. Its
 * onChange reads the playing flag from the notified URI, then onStateChanges hands that value to
 * every listener in the order they were added. The state and the listener list are static, so
 * every caller in the process shares them.
 */
package com.calbedor.mainlib.common.helper;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioHelper {

    private static final String TAG = "RadioHelper";
    /**
     * Registered with notifyForDescendants true, so changes on child URIs below this path also
     * reach onChange.
     */
    private static String uriAuth = "content://com.calbedor.main.radio.data.messages/getstatemessage";
    /**
     * Set after the first attempt even when that attempt threw SecurityException, so later calls
     * never try to register again.
     */
    private static boolean isRegistObserver;
    /**
     * Stays false until the first change notification arrives, because no initial query is made.
     */
    private static boolean isPlaying;

    private static List<RadioStateChangeListener> stateChangeListeners = new ArrayList<>();
    public static boolean isPlaying(){
        return isPlaying;
    }
    public static void registContentObserver() {
        if (!isRegistObserver) {
            try {
                Uri uri = Uri.parse(uriAuth);
                PluginContext.getInstance().getContext().getContentResolver().registerContentObserver(uri, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        // The state travels in the notified URI itself: isPlaying=true gives true,
                        // isPlaying=false or 0 gives false, and a missing parameter gives false.
                        isPlaying = uri.getBooleanQueryParameter("isPlaying", false);
                        onStateChanges();

                    }
                });
            }catch (SecurityException e){
                e.printStackTrace();
            }
            isRegistObserver = true;
        }
    }

    public static void registRadioStateChangeListener(RadioStateChangeListener stateChangeListener) {
        if(stateChangeListener!=null){
            // contains compares with equals, so adding the same listener twice keeps only one
            // entry.
            if(!stateChangeListeners.contains(stateChangeListener)) {
                stateChangeListeners.add(stateChangeListener);
                pringLog();
            }
        }
    }

    public static void unRegistRadioStateChangeListener(RadioStateChangeListener stateChangeListener) {
        if(stateChangeListener!=null){
            if(stateChangeListeners.contains(stateChangeListener)) {
                stateChangeListeners.remove(stateChangeListener);
                pringLog();
            }
        }
    }

    private static void onStateChanges() {
        // Runs on the main thread because the observer's Handler is bound to the main looper.
        for (RadioStateChangeListener sateChangeListener : stateChangeListeners) {
            sateChangeListener.onRadioStateChange(isPlaying);
        }
    }

    private static void pringLog() {
        for (RadioStateChangeListener sateChangeListener : stateChangeListeners) {
            LogUtil.d(TAG, sateChangeListener.getClass().getName());
        }
    }

}
