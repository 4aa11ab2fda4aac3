/*
 * Requests Android runtime permissions for an activity, limited to those the app manifest
 * declares. Callers add permissions, optionally set a rationale handler and a simple callback,
 * then call request, which splits the added permissions into granted and pending. Below API 23 all
 * are treated as granted; otherwise pending ones go first to the rationale handler or straight to
 * PermissionActivity, which asks the system and finishes. reset recounts pending permissions as
 * granted, denied or permanently denied, fires the callbacks once and empties every list.
 */
package com.pingan.mini.pgmini.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.pingan.mini.base.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件描述：申请权限
 */
public class PermissionManager {

    private Activity activity;
    /**
     * Insertion-ordered with duplicates collapsed; only manifest-declared permissions get in.
     */
    private Set<String> permissions;
    private PermissionResultCallback resultCallback;
    private PermissionSimpleCallback simpleCallback;
    /**
     * Fetched once at construction; empty when the package lookup fails, which then filters out
     * every add.
     */
    private List<String> declaredPermissions;
    private RationaleHandler rationaleHandler;
    /**
     * Created by request; reset and notifyResult read it, so request must have run first.
     */
    private ArrayList<String> pendingPermissions;
    private List<String> grantedPermissions;
    /**
     * Created only when request finds pending permissions; notifyResult reads it only when some
     * permission is still ungranted.
     */
    private List<String> deniedPermissions;
    private List<String> permanentlyDeniedPermissions;

    public PermissionManager(Activity activity) {
        this.activity = activity;
        permissions = new LinkedHashSet<>();
        declaredPermissions = getManifestPermissions();
    }

    /**
     * 声明有的权限项
     */
    public List<String> getManifestPermissions() {
        return getDeclaredPermissions(activity.getPackageName());
    }

    /**
     * 检测权限
     */
    private boolean checkPermission(String permission) {
        // Before API 23 (M) permissions are granted at install, so every check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 添加全部权限项
     */
    public PermissionManager addPermissions(String... permissions) {
        for (String permission : permissions) {
            // Permissions absent from the manifest are dropped without notice.
            if (declaredPermissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    /**
     * 添加一个权限项
     */
    public PermissionManager addPermission(String permission) {
        if (declaredPermissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /**
     * 检测是否全部授权
     */
    public boolean hasAllPermissions(String... permissions) {
        // Checks the given arguments, not the permissions added to this manager; no arguments
        // returns true.
        for (String p : permissions) {
            if (!checkPermission(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置权限授权回调
     *
     * @return 权限管理器
     */
    public PermissionManager setRationaleHandler(RationaleHandler rationaleHandler) {
        this.rationaleHandler = rationaleHandler;
        return this;
    }

    /**
     * 设置权限授权回调
     *
     * @param callback 授权回调
     * @return 权限管理器
     */
    public PermissionManager setCallback(PermissionSimpleCallback callback) {
        simpleCallback = callback;
        return this;
    }

    public void request() {
        // Each call starts new granted and pending lists; the added permission set is kept.
        grantedPermissions = new ArrayList<>();
        pendingPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M everything added counts as granted, and with nothing pending notifyResult
            // reports all granted.
            grantedPermissions.addAll(permissions);
            notifyResult();
        } else {
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    grantedPermissions.add(permission);
                } else {
                    pendingPermissions.add(permission);
                }
            }
            // Example: with CAMERA granted and LOCATION not, granted is [CAMERA], pending is
            // [LOCATION] and the else branch runs.
            if (pendingPermissions.isEmpty()) {
                notifyResult();
            } else {
                deniedPermissions = new ArrayList<>();
                permanentlyDeniedPermissions = new ArrayList<>();
                // With no handler set, or no pending permission needing a rationale, the system
                // request is started directly.
                if (!handleRationale(activity)) {
                    startPermissionActivity();
                }
            }
        }
    }

    /**
     * detect permission
     */
    public boolean isGranted(String permission) {
        return checkPermission(permission);
    }

    public void reset() {
        // Reports on the current state before the lists are emptied; afterwards permissions must
        // be added again before the next request.
        collectDenied(activity);
        notifyResult();
        if (permissions != null) {
            permissions.clear();
        }
        if (pendingPermissions != null) {
            pendingPermissions.clear();
        }
        if (grantedPermissions != null) {
            grantedPermissions.clear();
        }
        if (deniedPermissions != null) {
            deniedPermissions.clear();
        }
        if (permanentlyDeniedPermissions != null) {
            permanentlyDeniedPermissions.clear();
        }
    }

    /**
     * notify handler should we need decide authorization
     *
     * @return {@code true}: has rationale to operate and ask again<br>{@code false}: no more rationale operate
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean handleRationale(final Activity activity) {
        // The handler is used for one request only and is cleared on every path below, so it must
        // be set again before the next request.
        if (rationaleHandler == null) {
            return false;
        }
        for (String permission : pendingPermissions) {
            // The first pending permission that needs a rationale triggers the handler once; the
            // rest are not checked.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                // Denied lists are filled before the user decides, so a refusal can report them
                // through notifyResult.
                collectDenied(activity);
                rationaleHandler.onRationale(new RationaleHandler.RationaleDecision() {

                    @Override
                    public void onDecision(boolean allow) {
                        if (allow) {
                            startPermissionActivity();
                        } else {
                            notifyResult();
                        }
                    }
                });
                rationaleHandler = null;
                return true;
            }
        }
        rationaleHandler = null;
        return false;
    }

    /**
     * start authorization request activity
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    final void startPermissionActivity() {
        // The manager is not passed along; the result goes to the calling activity's
        // onActivityResult with request code 1.
        PermissionActivity.launch(activity, pendingPermissions);
    }

    /**
     * Appends to the lists without clearing them. Below M, request leaves pending empty, so the
     * loop does nothing and the denied lists, which were never created, are not touched.
     */
    private void collectDenied(Activity activity) {
        for (String permission : pendingPermissions) {
            if (isGranted(permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
                // A denied permission that needs no rationale is counted as permanently denied as
                // well.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDeniedPermissions.add(permission);
                }
            }
        }
    }

    /**
     * notify authorization result
     */
    final void notifyResult() {
        if (simpleCallback != null) {
            // All granted holds when nothing was pending or the granted count equals the added
            // count; e.g. 2 added, 1 granted and 1 denied after the recount gives
            // onRationaleNeeded.
            if (pendingPermissions.size() == 0 || permissions.size() == grantedPermissions.size()) {
                simpleCallback.onAllGranted();
            } else if (!deniedPermissions.isEmpty()) {
                simpleCallback.onRationaleNeeded();
            }
            // Each callback is cleared after use, so a later reset or rationale refusal reports
            // nothing more.
            simpleCallback = null;
        }
        if (resultCallback != null) {
            if (pendingPermissions.size() == 0 || permissions.size() == grantedPermissions.size()) {
                resultCallback.onGranted(grantedPermissions);
            } else if (!deniedPermissions.isEmpty()) {
                resultCallback.onDenied(permanentlyDeniedPermissions, deniedPermissions);
            }
            resultCallback = null;
        }
        rationaleHandler = null;
    }

    private List<String> getDeclaredPermissions(String packageName) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // The returned list is fixed-size and backed by the package info's array.
            return Arrays.asList(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup yields an empty list, so no permission can be added afterwards.
            return Collections.emptyList();
        }
    }

    /**
     * Asks the system for the permissions named in its intent and closes as soon as the answer
     * arrives.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {
        /**
         * Tags both the launch for result and the system permission request.
         */
        private static final int PERMISSION_REQUEST_CODE = 1;

        public static void launch(Activity activity, ArrayList<String> requests) {
            // Permissions travel as a string list extra under the key permissionRequests, read
            // back in onCreate.
            activity.startActivityForResult(new Intent(activity, PermissionActivity.class).putStringArrayListExtra("permissionRequests", requests), PERMISSION_REQUEST_CODE);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Any touch that reaches this activity closes it and is consumed.
            finish();
            return true;
        }

        @Override
        public void finish() {
            super.finish();
            // Passing 0, 0 turns off the closing animation.
            overridePendingTransition(0, 0);
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            // FLAG_NOT_TOUCHABLE lets touches pass to the windows behind, and
            // FLAG_WATCH_OUTSIDE_TOUCH asks for notice of touches outside.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onCreate(savedInstanceState);
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            List<String> requests = getIntent().getStringArrayListExtra("permissionRequests");
            if (requests == null) {
                return;
            }
            int length = requests.size();
            // An empty list has nothing to ask, so the activity finishes at once.
            if (length <= 0) {
                finish();
                return;
            }
            try {
                requestPermissions(requests.toArray(new String[length]), PERMISSION_REQUEST_CODE);
            } catch (Exception e) {
                // A failed request is only logged.
                Logger.log(e.getMessage());
            }
        }

        @Override
        public void onRequestPermissionsResult(
                int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // RESULT_OK is set whatever the user chose, so each permission has to be checked
            // again, as collectDenied does.
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    /**
     * authorization result callback
     */
    public interface PermissionResultCallback {

        /**
         * given authorization
         *
         * @param permissions all request authorized permissions
         */
        void onGranted(List<String> permissions);

        /**
         * no given authorization
         *
         * @param permanentDeniedPermissions permissions not operate granted
         * @param deniedPermissions          permissions policy denied
         */
        void onDenied(List<String> permanentDeniedPermissions, List<String> deniedPermissions);
    }


    /**
     * authorization simple result callback
     */
    public interface PermissionSimpleCallback {

        /**
         * 授权成功
         */
        void onAllGranted();

        /**
         * 授权失败
         */
        void onRationaleNeeded();
    }



    /**
     * second authorization without system authorization, user decision customer
     */
    public interface RationaleHandler {

        /**
         * second request handle
         *
         * @param decision second authorization decide
         */
        void onRationale(RationaleDecision decision);

        /**
         * Given to onRationale; true starts the permission activity for the pending permissions,
         * false reports the result as it stands.
         */
        interface RationaleDecision {

            void onDecision(boolean grant);

        }


    }
}
