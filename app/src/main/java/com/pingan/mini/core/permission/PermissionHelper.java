package com.pingan.mini.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and answers the callback once the user has decided; the activity
 * hands its onRequestPermissionsResult here.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> denied);
    }

    private static final class Pending {
        final PermissionCallback callback;
        final PermissionDenialHandler denialHandler;

        Pending(PermissionCallback callback, PermissionDenialHandler denialHandler) {
            this.callback = callback;
            this.denialHandler = denialHandler;
        }
    }

    private static final Map<Integer, Pending> pending = new HashMap<>();

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          String rationale, PermissionCallback callback) {
        requestPermissions(activity, permissions, requestCode, rationale, callback, null);
    }

    /** rationale, when given, is the reason shown before asking; it is not shown here. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          String rationale, PermissionCallback callback,
                                          PermissionDenialHandler denialHandler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity == null || activity.checkPermission(permission, android.os.Process.myPid(),
                    android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deny(new Pending(callback, denialHandler), missing);
            return;
        }
        synchronized (pending) {
            pending.put(requestCode, new Pending(callback, denialHandler));
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending p;
        synchronized (pending) {
            p = pending.remove(requestCode);
        }
        if (p == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            if (p.callback != null) {
                p.callback.onGranted();
            }
        } else {
            deny(p, denied);
        }
    }

    private static void deny(Pending p, List<String> denied) {
        if (p.denialHandler != null) {
            p.denialHandler.onDenied(denied);
        }
        if (p.callback != null) {
            p.callback.onDenied(denied);
        }
    }
}
