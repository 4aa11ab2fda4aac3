package com.calbedor.business.permission;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.calbedor.business.permission.checker.DoubleChecker;
import com.calbedor.business.permission.checker.PermissionChecker;
import com.calbedor.business.permission.listener.IPermissionCallback;
import com.calbedor.business.permission.runtime.PermissionRequest;
import com.calbedor.business.permission.runtime.Runtime;
import com.calbedor.business.permission.source.Source;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Entry to the permission requests: AHPermission.with(context).runtime().permission(...), the
 * overlay and install requests, and the checks of what is granted.
 */
public class AHPermission {

    public static final String TAG = "AHPermission";

    /**
     * The app's name in the rationale dialogs; the application's label unless set.
     */
    public static String sAppName = "";

    /**
     * When on, the app starts without its own permission explanation dialog.
     */
    public static boolean sDefaultAllowAndNotShowDialog;

    private static final PermissionChecker DOUBLE_CHECKER = new DoubleChecker();

    private static Runtime.PermissionRequestFactory sExtPermissionRequestFactory;
    private static IPermissionAlwaysDeniedAgent sAlwaysDeniedAgent;
    private static IPermissionCallback sPermissionCallback;

    public static Options with(Context context) {
        return with(context, null);
    }

    /**
     * sourceId names the business asking, for the app's own request handling.
     */
    public static Options with(Context context, String sourceId) {
        if (sAppName.length() == 0 && context != null) {
            sAppName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        return new Options(new Source(context, sourceId));
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return DOUBLE_CHECKER.hasPermission(context, permissions);
    }

    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!DOUBLE_CHECKER.hasPermission(context, group)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when one of the denied permissions was denied for good ("don't ask again"), so only the
     * settings page can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        Source source = new Source(context, null);
        if (sAlwaysDeniedAgent != null) {
            return sAlwaysDeniedAgent.hasAlwaysDeniedPermission(source, deniedPermissions);
        }
        for (String permission : deniedPermissions) {
            if (!source.isShowRationalePermission(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(context, Arrays.asList(deniedPermissions));
    }

    /**
     * A uri other apps may read the file through: a content uri from Android 7.0 on.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".file.path", file);
        }
        return Uri.fromFile(file);
    }

    public static void setExtPermissionRequestFactory(Runtime.PermissionRequestFactory factory) {
        sExtPermissionRequestFactory = factory;
    }

    /**
     * The app's own request for the source, or null to use the library's.
     */
    public static PermissionRequest makePermissionRequest(Source source) {
        return sExtPermissionRequestFactory == null ? null : sExtPermissionRequestFactory.create(source);
    }

    public static void setAlwaysDeniedAgent(IPermissionAlwaysDeniedAgent agent) {
        sAlwaysDeniedAgent = agent;
    }

    public static void addPermissionCallback(IPermissionCallback callback) {
        sPermissionCallback = callback;
    }

    public static IPermissionCallback getPermissionCallback() {
        return sPermissionCallback;
    }
}
