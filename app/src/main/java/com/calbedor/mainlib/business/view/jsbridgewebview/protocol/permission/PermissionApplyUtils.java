/*
 * Decides whether a permission requested through the web page JS bridge may be used, and reports
 * the result through PermissionApplyActivity.PermissionListener. Three sources are checked: the
 * system grant state, a comma-joined list of user approvals stored through PermissionSPUtils under
 * a caller-supplied key, and an in-memory list of refusals kept by the shared singleton. When
 * nothing settles the request, the user is asked through PermissionApplyActivity, with the page's
 * scheme and host as the prompt title. For apps targeting M or later, the flow then asks the
 * system through AHPermission. The singleton flags IsPrivacyStatement and isCallPrivacyProtocol
 * control whether approvals and refusals are kept per permission or under ALL_PERMISSION, and
 * resetCache clears them.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionApplyUtils {
    public static String TAG = "PermissionApplyUtils";

    /**
     * When true, approvals and refusals are stored and matched under ALL_PERMISSION instead of the
     * specific permission name, so one answer covers every permission.
     */
    private boolean IsPrivacyStatement = false;//是否是隐私声明
    private static final String ALL_PERMISSION = "allPermission";//是否是隐私声明的所有权限标志

    /**
     * Both handle paths set this to true, and from then on setPrivacyStatement is ignored until
     * resetCache clears it.
     */
    private boolean isCallPrivacyProtocol = false;//是否调用了该JS权限申请协议

    private static PermissionApplyUtils mInstance;
    // 目前只有情况 : (1/1 已经拒绝，且不再提示) 弹框就不用再提示了
    public ArrayList<String> PermissionRefusesList = new ArrayList<>();

    /**
     * 指定permissions是否都全部被授权
     *
     * @param context
     * @param permissions
     * @return true 全部授权，false有任何一条没授权
     */
    public static boolean hasPermission(@NonNull final Context context, @NonNull final String... permissions) {
        // An empty array counts as not granted, not as vacuously granted.
        if (permissions.length == 0) return false;
        // Apps targeting M or later use ContextCompat, and older targets use PermissionChecker;
        // each loop returns false on the first permission that is not granted.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            for (String permission : permissions) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 历史上使用过该权限，如果因为拒绝权限，或者有权限失败，会返回 true。
     *
     * @param context
     * @param permissions
     * @return 如果因为拒绝权限失败，或者有权限失败，会返回 true。
     */
    public static boolean deniedPermission(@NonNull Context context, @NonNull final String... permissions) {
        // An empty array reports no denial.
        if (permissions.length == 0) return false;
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    // This is reached only for a permission that is not granted, but the whole
                    // array is passed to AHPermission.hasAlwaysDeniedPermission, and that call's
                    // answer decides the result.
                    if (AHPermission.hasAlwaysDeniedPermission(context, permissions)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            for (String permission : permissions) {
                // 获取应用状态的权限
                int checkResult = PermissionChecker.checkSelfPermission(context, permission);
                // For older targets, a plain denial and an app-op denial both count, and the first
                // one found returns true.
                if (checkResult == PermissionChecker.PERMISSION_DENIED
                        || checkResult == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Request a common permission.
     *
     * @param activity   an activity.
     * @param listener   PermissionListener interface.
     * @param permission request permission.
     */
    public static void requestPermission(@NonNull Activity activity, String firstLine, String secondLine, @NonNull PermissionApplyActivity.PermissionListener listener, @NonNull String permission) {
        PermissionApplyActivity.invoke(activity, firstLine, secondLine, listener, permission);
    }

    private PermissionApplyUtils() {
    }

    /**
     * A single lazily created instance, so the refusal list and flags are shared by every caller
     * until resetCache.
     */
    public static PermissionApplyUtils getInstance() {
        if (null == mInstance) {
            synchronized (PermissionApplyUtils.class) {
                if (null == mInstance) {
                    mInstance = new PermissionApplyUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 用户手动授权权限
     *
     * @param callback JS权限申请协议回调
     */
    public void tryHandlePermission(final Activity activity, final String permissionMapKey, final String webViewUrl, final String permission, final PermissionApplyActivity.PermissionListener callback, JSCallJavaProtocol.JsCallJavaPermissionCallback jsCallJavaPermissionCallback) {
        // With a JS callback, handling waits until that callback runs the Runnable; without one it
        // runs at once. Both ways pass isUserAuthorization as true.
        if (jsCallJavaPermissionCallback != null) {
            jsCallJavaPermissionCallback.onUserPermissionConfirm(new Runnable() {
                @Override
                public void run() {
                    handlePermission(activity, permissionMapKey, webViewUrl, permission, callback, true);
                }
            });
        } else {
            handlePermission(activity, permissionMapKey, webViewUrl, permission, callback, true);
        }
    }

    /**
     * 处理用户手动授权权限
     *
     * @param webViewUrl    WebView当前URL
     * @param permission    请求权限
     * @param listener      授权回调
     */
    public void handlePermission(final Activity activity, final String permissionMapKey, final String webViewUrl, final String permission, final PermissionApplyActivity.PermissionListener listener) {
        handlePermission(activity, permissionMapKey, webViewUrl, permission, listener, true);
    }

    /**
     * 申请权限，系统API申请权限和手动授权权限
     *
     * @param webViewUrl          WebView当前URL
     * @param permission          请求权限
     * @param listener            授权回调
     * @param isUserAuthorization 是否手动授权权限
     */
    public void handlePermission(final Activity activity, final String permissionMapKey, final String webViewUrl, final String permission, final PermissionApplyActivity.PermissionListener listener, final boolean isUserAuthorization) {
        // Target SDK M or later ends in a system runtime request; older targets answer from
        // checkSelfPermission and stored approvals only.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            handlePermissionTagVersion22(activity, permissionMapKey, webViewUrl, permission, listener, isUserAuthorization);
        } else {
            String tip = promptTitle(webViewUrl);
            // Marks the protocol as used, which freezes IsPrivacyStatement against
            // setPrivacyStatement.
            isCallPrivacyProtocol = true;

            // 目前只有情况 : (1/1 已经拒绝，且不再提示) 弹框就不用再提示了
            if (isUserAuthorization && isPermissionRefuses(permission)) {
                listener.userPermissionDenied(permission);
                return;
            }
            // A system denial takes precedence over any stored user approval.
            if (deniedPermission(activity, permission)) {//表示系统拒绝了权限
                listener.permissionDenied(permission);
            } else {
                //用户已经授权过的权限
                ArrayList<String> list = getPermissionsList(activity, permissionMapKey);
                // Example: with stored "camera,allPermission", privacy mode grants any permission
                // because of the allPermission entry; outside privacy mode only a request for
                // "camera" is granted from storage.
                for (String value : list) {
                    if (IsPrivacyStatement) {
                        if (ALL_PERMISSION.equals(value)) {//当前是隐私声明，并且权限申请过
                            listener.permissionGranted(permission);
                            return;
                        }
                        continue;
                    }
                    if (value.equals(permission)) {//当前不是隐私声明，并且该权限申请过
                        listener.permissionGranted(permission);
                        return;
                    }
                }
                //弹框向用户手动申请权限
                if (isUserAuthorization)
                    requestPermission(activity, tip, webViewUrl, new PermissionApplyActivity.PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String requestedPermission) {
                            // The prompt is shown only when isUserAuthorization is true, so this
                            // records the approval under the key every time before notifying the
                            // listener.
                            if (isUserAuthorization) {
                                if (IsPrivacyStatement) {
                                    setPermissionsList(activity, permissionMapKey, ALL_PERMISSION);
                                } else {
                                    setPermissionsList(activity, permissionMapKey, permission);
                                }
                            }
                            listener.permissionGranted(permission);
                        }

                        @Override
                        public void permissionDenied(@NonNull String requestedPermission) {
                            listener.permissionDenied(permission);
                        }

                        @Override
                        public void userPermissionDenied(@NonNull String requestedPermission) {
                            // The refusal is kept only in memory, so it lasts until resetCache or
                            // process death. In privacy mode it blocks every permission.
                            listener.userPermissionDenied(permission);
                            if (IsPrivacyStatement) {
                                setPermissionRefusesMap(ALL_PERMISSION);
                            } else {
                                setPermissionRefusesMap(requestedPermission);
                            }
                        }
                    }, permission);
                else {
                    // Without user authorization, the answer comes only from the current system
                    // grant state.
                    if (hasPermission(activity, permission)) {
                        listener.permissionGranted(permission);
                    } else {
                        listener.permissionDenied(permission);
                    }
                }
            }
        }
    }

    /**
     * Path for apps targeting M or later: user consent is checked first, and the system runtime
     * request always comes last.
     */
    public void handlePermissionTagVersion22(final Activity activity, final String permissionMapKey, final String webViewUrl, final String permission, final PermissionApplyActivity.PermissionListener listener, final boolean isUserAuthorization) {
        String tip = promptTitle(webViewUrl);
        isCallPrivacyProtocol = true;

        // 目前只有情况 : (1/1 已经拒绝，且不再提示) 弹框就不用再提示了
        if (isUserAuthorization && isPermissionRefuses(permission)) {
            listener.userPermissionDenied(permission);
            return;
        }
        // A stored approval skips the prompt but still goes through the system request, so the OS
        // grant decides the final result.
        if (isUserAuthorization) {
            //用户已经授权过的权限
            ArrayList<String> list = getPermissionsList(activity, permissionMapKey);
            for (String value : list) {
                if (IsPrivacyStatement) {
                    if (ALL_PERMISSION.equals(value)) {//当前是隐私声明，并且权限申请过
                        requestSystemPermission(activity, permission, listener);
                        return;
                    }
                    continue;
                }
                if (value.equals(permission)) {//当前不是隐私声明，并且该权限申请过
                    requestSystemPermission(activity, value, listener);
                    return;
                }
            }
            //弹框向用户手动申请权限
            requestPermission(activity, tip, webViewUrl, new PermissionApplyActivity.PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String requestedPermission) {
                    if (isUserAuthorization) {
                        if (IsPrivacyStatement) {
                            setPermissionsList(activity, permissionMapKey, ALL_PERMISSION);
                        } else {
                            setPermissionsList(activity, permissionMapKey, permission);
                        }
                    }
                    listener.permissionGranted(permission);
                }

                @Override
                public void permissionDenied(@NonNull String requestedPermission) {
                    listener.permissionDenied(permission);
                }

                @Override
                public void userPermissionDenied(@NonNull String requestedPermission) {
                    listener.userPermissionDenied(permission);
                    if (IsPrivacyStatement) {
                        setPermissionRefusesMap(ALL_PERMISSION);
                    } else {
                        setPermissionRefusesMap(requestedPermission);
                    }
                }
            }, permission);
        } else {
            // Without user authorization, the system is asked directly, with no prompt and no
            // refusal bookkeeping.
            requestSystemPermission(activity, permission, listener);
        }
    }

    /**
     * 请求系统权限
     *
     * @param fragmentActivity
     * @param permission
     * @param listener
     */
    private void requestSystemPermission(final Activity fragmentActivity, final String permission, final PermissionApplyActivity.PermissionListener listener) {
        // The rationale step calls execute() at once, so no explanation is shown. Both outcome
        // callbacks report the single requested permission whatever list the library passes.
        AHPermission.with(fragmentActivity)
                .runtime()
                .permission(permission)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        executor.execute();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        listener.permissionGranted(permission);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        listener.permissionDenied(permission);
                    }
                })
                .start();
    }

    /**
     * 获取PermissionsList
     *
     * @param activity      上下文
     * @param permissionKey webviewUrl
     * @return ArrayList<String> 集合
     */
    @NonNull
    public static ArrayList<String> getPermissionsList(Activity activity, String permissionKey) {
        // Storage is a single comma-joined string per key; a missing or empty value gives an empty
        // mutable list. Example: "a,b" gives [a, b].
        ArrayList<String> permissions = new ArrayList<>();
        String permission = (String) PermissionSPUtils.get(activity, permissionKey, "");//MAPKEY
        if (!TextUtils.isEmpty(permission)) {
            permissions = new ArrayList<>(Arrays.asList(permission.split(",")));
        }
        return permissions;
    }

    /**
     * 设置PermissionsList
     *
     * @param activity      上下文
     * @param permissionKey webviewUrl
     */
    @NonNull
    public static void setPermissionsList(Activity activity, String permissionKey, String permission) {
        // Adding a value that is already present writes nothing. Otherwise the value is appended
        // and the list is joined again. Example: stored "a" plus "b" writes "a,b".
        ArrayList<String> permissions = getPermissionsList(activity, permissionKey);
        for (String value : permissions) {
            if (value.equals(permission)) {
                return;
            }
        }
        permissions.add(permission);
        String filed = "";
        for (int i = 0; i < permissions.size(); i++) {
            filed += permissions.get(i);
            if (i != permissions.size() - 1)
                filed += ",";
        }
        PermissionSPUtils.put(activity, permissionKey, filed);//MAPKEY
    }

    /**
     * Clears the session state and unlocks setPrivacyStatement for the next protocol call.
     */
    public void resetCache() {
        PermissionRefusesList.clear();
        IsPrivacyStatement = false;
        isCallPrivacyProtocol = false;
    }

    public void setPermissionRefusesMap(String permission) {
        PermissionRefusesList.add(permission);
    }

    /**
     * Matches an exact earlier refusal of this permission, or, in privacy mode, any refusal stored
     * under ALL_PERMISSION.
     */
    public boolean isPermissionRefuses(String permission) {
        for (String value : PermissionRefusesList) {
            if (value.equals(permission)) {
                return true;
            }
            if (IsPrivacyStatement && ALL_PERMISSION.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPrivacyStatement() {
        return IsPrivacyStatement;
    }

    public void setPrivacyStatement(boolean privacyStatement) {
        // Takes effect only before a handle path has set isCallPrivacyProtocol.
        if (!isCallPrivacyProtocol)
            IsPrivacyStatement = privacyStatement;
    }

    /*
    *获取标题
    * */
    private String promptTitle(String webViewUrl) {
        // An empty or null URL gives an empty title.
        String title = "";
        if (!TextUtils.isEmpty(webViewUrl)) {
            String domain = "";

            try {
                URI uri = new URI(webViewUrl);
                domain = uri.getHost();
            } catch (Exception e) {
            }

            if (webViewUrl.startsWith("http://")) {
                domain = "http://" + domain;
            }

            if (webViewUrl.startsWith("https://")) {
                domain = "https://" + domain;
            }
            title = "\"" + domain + "\"" + "\r\n正在申请以下权限，是否允许？";
        }
        return title;
    }
}
