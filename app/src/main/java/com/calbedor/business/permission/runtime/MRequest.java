/*
 * Runs one runtime permission request: the caller sets permissions and callbacks through the
 * chained setters, then calls start. If the first permission ends in _LOCATION and the set is not
 * yet fully held, a confirmation dialog may run first. Otherwise doStart finds the denied
 * permissions, drops those stored as denied before, shows the rationale when the source asks for
 * one, and passes the rest to PermissionActivity. Every path ends in dispatchCallback, which
 * rechecks all requested permissions and calls onGranted or onDenied. The SharedPreferences field
 * is static, so all instances share it.
 */
package com.calbedor.business.permission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.PermissionActivity;
import com.calbedor.business.permission.R;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.checker.DoubleChecker;
import com.calbedor.business.permission.checker.PermissionChecker;
import com.calbedor.business.permission.checker.StandardChecker;
import com.calbedor.business.permission.source.Source;
import com.calbedor.business.permission.util.AHPermissionPrefs;
import com.calbedor.business.permission.util.MRequestStateObserver;
import com.calbedor.business.permission.util.MainExecutor;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MRequest implements PermissionRequest, RequestExecutor, PermissionActivity.RequestListener {

    /**
     * The standard checker builds the list to request; the double checker decides the final
     * granted or denied result.
     */
    private static final PermissionChecker STANDARD_CHECKER = new StandardChecker();
    private static final PermissionChecker DOUBLE_CHECKER = new DoubleChecker();
    /**
     * Replaced by every constructor that gets a context; checkFirstLocation reads it, so an
     * instance with a context must have been built first.
     */
    private static SharedPreferences sharedPreference;

    private Source mSource;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;
    /**
     * The default rationale shows nothing and goes straight on to the system request.
     */
    private Rationale<List<String>> mRationale = new Rationale<List<String>>() {
        @Override
        public void showRationale(Context context, List<String> data, RequestExecutor executor) {
            executor.execute();
        }
    };

    private String[] mPermissions;
    /**
     * The subset of mPermissions that execute actually asks for; doStart sets it before execute
     * can run.
     */
    private String[] mDeniedPermissions;
    private static final String LOCATION_SUFFIX = "_LOCATION";

    MRequest(Source source) {
        this.mSource = source;
        if (mSource != null && mSource.getContext() != null)
            sharedPreference = AHPreferenceUtil.getSharedPreference(mSource.getContext(), "permission");
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        // The array is kept as given; it must be non-null before start, because both permission
        // checks iterate over it.
        mPermissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        mRationale = rationale;
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    @Override
    public void start() {
        Context context = mSource.getContext();
        // The dialog path runs only for an Activity context and when isLocationPermission holds.
        if (context != null && context instanceof Activity && isLocationPermission(context)) {
            checkFirstLocation((Activity) context, new LocationPermissionListener() {
                @Override
                public void onPermission() {
                    doStart();
                }

                @Override
                public void onDenied() {
                    // Declining the dialog skips the system request, but the permissions are still
                    // rechecked and reported through the normal callbacks.
                    dispatchCallback();
                }
            });

        } else {
            doStart();
        }
    }

    private void doStart() {
        // First step check: collect the denied permissions, skipping those stored as denied before.
        List<String> deniedList = getDeniedPermissions(STANDARD_CHECKER, mSource, mPermissions);
        // For example, if A and B are both denied and B is stored as denied, only A is requested;
        // B is still rechecked later and reported as denied.
        List<String> deniedPermissions = AHPermissionPrefs.getDeniedPermissionList(mSource.getContext());
        for (String permission : deniedPermissions) {
            if (deniedList.contains(permission)) {
                deniedList.remove(permission);
            }
        }

        mDeniedPermissions = deniedList.toArray(new String[deniedList.size()]);
        if (mDeniedPermissions.length > 0) {
            // Permissions that need a rationale shown first.
            List<String> rationaleList = getRationalePermissions(mSource, mDeniedPermissions);
            if (rationaleList.size() > 0) {
                // Provide a reason interface.
                mRationale.showRationale(mSource.getContext(), rationaleList, this);
            } else {
                // Develop a permission request.
                execute();
            }
        } else {
            // Nothing is left to ask for, so the result is reported at once.
            dispatchCallback();
        }
    }

    @Override
    public void execute() {
        // PermissionActivity calls back onRequestCallback when the system dialog finishes.
        PermissionActivity.requestPermission(mSource.getContext(), mDeniedPermissions, this);
    }

    @Override
    public void cancel() {
        // The user actively cancels this request.
        dispatchCallback();
    }

    @Override
    public void onRequestCallback() {
        // Delay 100 milliseconds before checking the results.
        MainExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchCallback();
            }
        }, 100);
    }

    private void dispatchCallback() {
        // Second step check, double check all permissions to continue the operation.
        List<String> deniedList = getDeniedPermissions(DOUBLE_CHECKER, mSource, mPermissions);
        if (deniedList.isEmpty()) {
            callbackSucceed();
        } else {
            callbackFailed(deniedList);
        }
    }

    private void callbackSucceed() {
        // With no granted callback set, success is not reported to the observer either.
        if (mGranted != null) {
            List<String> permissionList = Arrays.asList(mPermissions);
            try {
                //上报权限成功
                MRequestStateObserver.getInstance().callbackSucceed(permissionList);
                mGranted.onAction(permissionList);
            } catch (Exception e) {
                Log.e("AHPermission", "请检查OnGrand（）方法体的错误", e);
                if (mDenied != null) {
                    mDenied.onAction(permissionList);
                }
            }
        }
    }

    private void callbackFailed(List<String> deniedList) {
        if (mDenied != null) {
            // The observer is notified only when a denied callback exists and the permission array
            // is set.
            if (mPermissions != null) {
                //上报权限被拒绝
                MRequestStateObserver.getInstance().callbackFailed(Arrays.asList(mPermissions),deniedList);
            }
            // The denied callback gets only the permissions still missing, not the full request.
            mDenied.onAction(deniedList);
        }
    }

    /**
     * Use {@link PermissionChecker} to check out the real permissions, no authority to return.
     */
    private static List<String> getDeniedPermissions(PermissionChecker checker, Source source, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        // Keeps the input order, so callers see denied permissions in request order.
        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * Gets the permissions for which a rationale should be shown.
     */
    private static List<String> getRationalePermissions(Source source, String... permissions) {
        List<String> rationaleList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (source.isShowRationalePermission(permission)) {
                rationaleList.add(permission);
            }
        }
        return rationaleList;
    }

    /**
     * 第一次请求定位权限时先显示一个提示，让用户确认，结果通过监听回调通知外部
     */
    public void checkFirstLocation(@NonNull final Activity activity, @NonNull final LocationPermissionListener permissionListener) {
        // A missing key reads as false, so the dialog appears on the first location request.
        boolean isfirstLocation = sharedPreference.getBoolean("first_location", false);
        if (!isfirstLocation) {
            AHCustomDialog locationDialog = new AHCustomDialog(activity);
            locationDialog.setTitle("“汽车之家”需要获取你的定位权限");
            LayoutInflater inflater = LayoutInflater.from(activity);
            View convertView = inflater.inflate(R.layout.ahlib_first_location_layout, null);
            locationDialog.setMessageContentView(convertView);
            locationDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming continues into doStart, which performs the normal permission
                    // check.
                    permissionListener.onPermission();
                }
            });

            locationDialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionListener.onDenied();
                }
            });
            locationDialog.show();
            // The flag is written as soon as the dialog is shown, whichever button is pressed, so
            // later requests skip the dialog.
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean("first_location", true);
            editor.apply();

        } else {
            permissionListener.onPermission();
        }
    }

    private boolean isLocationPermission(Context context) {
        // Only the first permission's suffix is tested; the result is true only when at least one
        // requested permission is not yet held.
        if (mPermissions != null && mPermissions.length > 0 && mPermissions[0].endsWith(LOCATION_SUFFIX)) {
            if (AHPermission.hasPermissions(context, mPermissions)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the dialog report whether to continue the request or finish with the current state.
     */
    public interface LocationPermissionListener {
        void onPermission();

        void onDenied();
    }
}
