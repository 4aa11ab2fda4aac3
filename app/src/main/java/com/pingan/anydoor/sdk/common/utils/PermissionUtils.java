/*
 * Requests Android runtime permissions along one of two paths. When PAAnydoorPermissionReq holds a
 * runtime request handler, requestPermissions hands the whole request to it and relays the outcome
 * to PermissionCallback on the main thread. Otherwise it asks the system through ActivityCompat,
 * sending impossible or unneeded requests to a FallbackCallback and permissions that need an
 * explanation to a RationaleCallback. The host must then pass the system result to
 * dispatchPermissionResult, which invokes the one PermissionResultCallback stored in a static
 * field by the last request and clears it.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorPermissionReq;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static final String TAG = "g";
    /**
     * Holds at most one waiting result callback, so a newer request replaces it; it is also
     * cleared after dispatch, on reset, and when a request falls back or finds everything already
     * granted.
     */
    private static PermissionResultCallback pendingResultCallback = null;


    public interface PermissionResultCallback {
        void onResult(int requestCode,
                      @NonNull String[] permissions,
                      @NonNull int[] grantResults);
    }

    public interface PermissionCallback {
        void onGranted2(int requestCode, String[] permissions);

        void onDenied2(int requestCode, String[] deniedPermissions);
    }

    public interface RationaleCallback {
        void onShowRationale(Activity activity, String[] permissions, int requestCode);
    }

    public interface FallbackCallback {
        void onFallback(int requestCode, String[] permissions);
    }

    public interface BooleanCallback {
        void onResult(boolean value);
    }

    private static void requestPermissionsInternal(Activity activity, String[] permissions, int requestCode, RationaleCallback rationaleCallback, FallbackCallback fallbackCallback) {
        // The callback stored by requestPermissionsWithCallback is taken out and cleared first, so
        // every early return below leaves nothing pending.
        PermissionResultCallback resultCallback = pendingResultCallback;
        pendingResultCallback = null;
        if (permissions == null || permissions.length == 0) {
            Logger.e(TAG, "permissions can not be null");
            return;
        }
        // Below API 23 or without an Activity there is no runtime prompt to show, so the caller is
        // sent to the fallback.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (fallbackCallback != null) {
                fallbackCallback.onFallback(requestCode, permissions);
            }
            return;
        }
        //获取app api level版本
        try {
            PackageManager pm = activity.getPackageManager();
            String packageName = activity.getPackageName();
            ApplicationInfo applicationInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
            int targetSdkVersion = applicationInfo.targetSdkVersion;
            // An app targeting below M is granted permissions at install time, so the same
            // fallback applies; a failed package lookup is handled the same way.
            if (targetSdkVersion < Build.VERSION_CODES.M) {
                if (fallbackCallback != null) {
                    fallbackCallback.onFallback(requestCode, permissions);
                }
                return;
            }
        } catch (Exception e) {
            if (fallbackCallback != null) {
                fallbackCallback.onFallback(requestCode, permissions);
            }
            return;
        }
        List<String> requestList = new ArrayList<>();
        List<String> rationalList = new ArrayList<>();
        // Only permissions not yet granted are sorted. With a RationaleCallback, those the system
        // says need an explanation go to rationalList and the rest are requested at once.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (rationaleCallback != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationalList.add(permission);
                } else {
                    requestList.add(permission);
                }
            }
        }
        // The result callback is put back only when at least one permission was requested or
        // passed to the rationale callback.
        if (requestList.size() > 0 || rationalList.size() > 0) {
            pendingResultCallback = resultCallback;
        }
        if (requestList.size() > 0) {
            ActivityCompat.requestPermissions(activity, requestList.toArray(new String[requestList.size()]), requestCode);
        }
        if (rationalList.size() > 0) {
            if (rationaleCallback != null) {
                rationaleCallback.onShowRationale(activity, rationalList.toArray(new String[rationalList.size()]), requestCode);
            }
        }
        // When everything is already granted, the fallback callback is what tells the caller, and
        // it receives the full permissions array.
        if (requestList.size() == 0 && rationalList.size() == 0) {
            if (fallbackCallback != null) {
                fallbackCallback.onFallback(requestCode, permissions);
                pendingResultCallback = null;
            }
        }
    }

    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode,
                                          RationaleCallback rationaleCallback, FallbackCallback fallbackCallback, PermissionResultCallback resultCallback, String title, final PermissionCallback callback) {
        // A registered handler takes over the whole flow, and the rationale, fallback and result
        // callbacks play no part on this path.
        if (PAAnydoorPermissionReq.getInstance().getRuntimePermissionRequest() != null) {
            PAAnydoorPermissionReq.getInstance().getRuntimePermissionRequest().requestPermission(activity, permissions, title, new PAAnydoorPermissionReq.RuntimePermissionRequestCallback() {
                @Override
                public void onGranted() {
                    // Results are posted to the main looper 200 ms later, so PermissionCallback
                    // runs on the main thread whatever thread the handler reports from.
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onGranted2(requestCode, permissions);
                            }
                        }
                    }, 200);
                }

                @Override
                public void onDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onDenied2(requestCode, deniedPermissions);
                            }
                        }
                    }, 200);
                }
            });

        } else {
            requestPermissionsWithCallback(activity, permissions, requestCode, rationaleCallback, fallbackCallback, resultCallback);
        }
    }


    private static void requestPermissionsWithCallback(Activity activity, String[] permissions, int requestCode, RationaleCallback rationaleCallback, FallbackCallback fallbackCallback, PermissionResultCallback resultCallback) {
        // Kept only when a request is made. The system result arrives later, through
        // dispatchPermissionResult.
        pendingResultCallback = resultCallback;
        requestPermissionsInternal(activity, permissions, requestCode, rationaleCallback, fallbackCallback);
    }

    /**
     * Before M this returns without calling back. permissions and grantResults are read as
     * parallel arrays. An empty grantResults gives onDenied2 with all permissions.
     */
    public static void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (grantResults.length == 0) {
            if (callback != null) {
                callback.onDenied2(requestCode, permissions);
            }
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        // The loop runs over grantResults, so permissions must be at least as long; e.g. {CAMERA,
        // LOCATION} with {0, -1} sends only LOCATION to onDenied2.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // onGranted2 receives the whole permissions array, not a filtered copy.
        if (deniedPermissions.size() == 0) {
            if (callback != null) {
                callback.onGranted2(requestCode, permissions);
            }
        } else {
            if (callback != null) {
                callback.onDenied2(requestCode, deniedPermissions.toArray(new String[deniedPermissions.size()]));
            }
        }
    }

    public static void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The callback fires at most once for each stored request, and a result that arrives with
        // nothing pending is dropped.
        if (pendingResultCallback != null) {
            pendingResultCallback.onResult(requestCode, permissions, grantResults);
            pendingResultCallback = null;
        }
    }

    /**
     * Clears any waiting callback, so a later result is not delivered to it.
     */
    public static void reset() {
        pendingResultCallback = null;
    }
}
