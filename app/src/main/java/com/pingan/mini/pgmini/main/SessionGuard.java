package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Which activity (and so which process) shows each mini-program: each new mini-program takes the
 * next of the five PGActivity slots, and keeps it while it is open. Also holds where a host login
 * started from, to go back there.
 */
public class SessionGuard {

    /** The mini-program activity and process that started a host login. */
    public static class SessionInfo {
        public String processActivityName;
        public String processName;
    }

    public static SessionInfo sessionInfo;

    private static final Class<?>[] SLOTS = {PGActivity.class, PGActivity2.class, PGActivity3.class,
            PGActivity4.class, PGActivity5.class};
    private static final Map<String, Class<?>> assigned = new HashMap<>();
    private static int next;

    public static synchronized Class<?> getActivityClass(Context context, String appId) {
        if (appId == null) {
            return PGActivityNoProcess.class;
        }
        Class<?> clazz = assigned.get(appId);
        if (clazz == null) {
            clazz = SLOTS[next % SLOTS.length];
            next++;
            assigned.values().remove(clazz);
            assigned.put(appId, clazz);
        }
        return clazz;
    }

    public static Class<?> resolveActivity(Context context, String appId) {
        return getActivityClass(context, appId);
    }

    /** The mini-program activity class of this activity, or null when it is none. */
    public static Class<?> getProcessActivityClass(Activity activity) {
        return activity instanceof BasePGActivity ? activity.getClass() : null;
    }

    /** The login that the session info was kept for is done once a token is asked for. */
    public static void check() {
        sessionInfo = null;
    }
}
