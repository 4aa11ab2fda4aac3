/*
 * Runs a runtime permission request in two layers: a per-caller business grant kept through
 * BusinessPermissionModel keys, and the Android system grant. start fetches PermissionDesc entries
 * for the caller. doStart then splits them into business-denied and system-denied lists, and
 * either shows ExtRuntimeRationale, which calls back into execute, cancel or cancelWithSelect, or
 * goes straight to execute. execute asks the system only for permissions the caller holds a
 * business grant for, and the PermissionActivity result comes back through onRequestCallback.
 * Every path ends in a dispatchCallback that reports all requested permissions to onGranted, or a
 * merged denied list to onDenied, so the builder setters must be called before start.
 */
package com.calbedor.mainlib.common.permission.runtime;

import android.util.Log;

import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.PermissionActivity;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.checker.DoubleChecker;
import com.calbedor.business.permission.checker.PermissionChecker;
import com.calbedor.business.permission.checker.StandardChecker;
import com.calbedor.business.permission.runtime.PermissionRequest;
import com.calbedor.business.permission.source.Source;
import com.calbedor.business.permission.util.AHPermissionPrefs;
import com.calbedor.business.permission.util.MRequestStateObserver;
import com.calbedor.business.permission.util.MainExecutor;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.permission.ExtRequestExecutor;
import com.calbedor.mainlib.common.permission.model.BusinessPermissionModel;
import com.calbedor.mainlib.common.permission.model.PermissionDesc;
import com.calbedor.mainlib.common.permission.rationales.ExtRuntimeRationale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ExtMRequest implements PermissionRequest, ExtRequestExecutor, PermissionActivity.RequestListener {
    /**
     * Used only in doStart for the first system check; the checks made after a system request use
     * DOUBLE_CHECKER.
     */
    private static final PermissionChecker STANDARD_CHECKER = new StandardChecker();
    private static final PermissionChecker DOUBLE_CHECKER = new DoubleChecker();

    private Source mSource;
    //权限
    private String[] mPermissions;
    //用户点击允许后操作
    private Action<List<String>> mGranted;
    //用户点击拒绝后操作
    private Action<List<String>> mDenied;
    //系统的无权限列表
    private List<PermissionDesc> mSysDeniedPermissions = new ArrayList<>();
    //调用方的业务无权限列表
    private List<PermissionDesc> mBusinessDeniedList = new ArrayList<>();
    //权限申请理由回调
    private ExtRuntimeRationale mRationale = new ExtRuntimeRationale();

    /**
     * Descriptions returned for this caller; doStart removes entries the user asked never to be
     * prompted for again, so getPermissionDescList returns the filtered list.
     */
    private List<PermissionDesc> mPDescList;

    private String mCallerId;

    /**
     * TIME and NEVER are suffixes on the groupId + groupOwner key: TIME stores when the user chose
     * never-ask, and NEVER stores whether the rationale may be shown again.
     */
    public static final String TIME = "time";
    public static final String NEVER = "never";
    /**
     * Two days in milliseconds: 1000 * 60 * 60 * 24 * 2 = 172,800,000.
     */
    public static final long TIME_COUNT = 1000L * 60 * 60 * 24 * 2;

    public ExtMRequest(Source source, String callerId) {
        mSource = source;
        this.mCallerId = callerId;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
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
        // With no permissions requested, success is reported at once without fetching
        // descriptions.
        if (mPermissions != null && mPermissions.length > 0) {
            // doStart runs from this callback, so the request continues only once the descriptions
            // arrive.
            BusinessPermissionModel.getPermissionDesc(mCallerId, mPermissions, new BusinessPermissionModel.PermissionDescCallback() {
                @Override
                public void onPermissionDesc(List<PermissionDesc> pDescList) {
                    mPDescList = pDescList;
                    doStart();
                }
            });
        } else {
            callbackSucceed();
        }
    }

    private void doStart() {
        // Null or empty descriptions throw in debug builds; release builds go to dispatchCallback
        // and report from system checks alone.
        if (mPDescList != null && mPDescList.size() > 0) {
            //查询总线记录的用户不想再弹出的记录列表
            List<String> mPermissionDeniedList = AHPermissionPrefs.getDeniedPermissionList(mSource.getContext());
            // Rebuilt on each run so business-denied entries from an earlier run are not reported
            // again.
            mBusinessDeniedList = new ArrayList<>();
            //去除总线中记录的拒绝后不想再提示的权限
            for (Iterator<PermissionDesc> it = mPDescList.iterator(); it.hasNext(); ) {
                PermissionDesc next = it.next();
                //移除已经拒绝的
                if (mPermissionDeniedList.contains(next.permissionName)) {
                    // A removed entry goes into neither list, so it is never offered to the
                    // rationale or the system dialog; dispatchCallback still reports it as denied
                    // if the system check fails.
                    it.remove();
                    continue;
                }

                if (LogUtils.isDebug) {
                    LogUtils.d("EPrmsn", "permissionName=" + next.permissionName + ",mCallerId=" + mCallerId
                            + ",groupOwner=" + next.groupOwner + ",businessGroupID=" + BusinessPermissionModel.getGroupId(mCallerId));
                }

                //查询系统中当前是否已经授权该权限
                next.isSystemGranted = STANDARD_CHECKER.hasPermission(mSource.getContext(), next.permissionName);
                if (!next.isSystemGranted) {
                    mSysDeniedPermissions.add(next);
                }
                //查询本调用方是否有该权限
                if (BusinessPermissionModel.isAppUpdate && next.isSystemGranted) {
                    //当APP有更新且本调用方权限系统已经授权了则直接授权给业务
                    next.isBusinessGranted = true;
                    BusinessPermissionModel.saveBusinessGranted(BusinessPermissionModel.getGroupId(mCallerId) + next.groupOwner, true);
                } else {
                    // Otherwise the stored business grant under groupId + groupOwner is read,
                    // defaulting to false so a caller never granted before counts as denied.
                    next.isBusinessGranted = BusinessPermissionModel.isBusinessGranted(BusinessPermissionModel.getGroupId(mCallerId) + next.groupOwner, false);
                }
                if (!next.isBusinessGranted) {
                    mBusinessDeniedList.add(next);
                }

                if (LogUtils.isDebug) {
                    LogUtils.d("EPrmsn", "isSystemGranted=" + next.isSystemGranted + ",isAppUpdate=" + BusinessPermissionModel.isAppUpdate + ",isBusinessGranted=" + next.isBusinessGranted);
                }
            }

            //本次申请的权限中有业务未授权的权限，且满足本调用方可以申请，即可弹出申请框
            if (!mBusinessDeniedList.isEmpty()) {
                //可申请标志
                boolean hasPermission = false;
                // One entry that is allowed to prompt is enough to show the rationale for the
                // whole business-denied list.
                for (PermissionDesc desc : mBusinessDeniedList) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // 时间判断如果结束，设置调用方权限可用
                    long raTime = BusinessPermissionModel.getSysLong(BusinessPermissionModel.getGroupId(mCallerId) + desc.groupOwner + TIME, currentTimeMillis);
                    if ((currentTimeMillis - raTime) > TIME_COUNT) {
                        BusinessPermissionModel.saveBusinessGranted(BusinessPermissionModel.getGroupId(mCallerId) + desc.groupOwner + NEVER, true);
                    }

                    //查询该权限调用方是否被允许再次弹框
                    if (BusinessPermissionModel.isBusinessGranted(BusinessPermissionModel.getGroupId(mCallerId) + desc.groupOwner + NEVER, true)) {
                        hasPermission = true;
                        break;
                    }
                }
                if (hasPermission) {
                    mRationale.showRationale(mSource.getContext(), mBusinessDeniedList, this);
                } else {
                    // With prompting blocked, execute saves these entries as still denied and
                    // requests no system permission for them.
                    execute();
                }
            } else {
                execute();
            }
        } else {
            if (LogUtils.isDebug) {
                throw new RuntimeException("permission error 权限处理异常");
            } else {
                dispatchCallback();
            }
        }

    }

    @Override
    public void execute() {
        // Saves the isBusinessGranted value each business-denied entry holds at the moment execute
        // runs.
        String groupID = BusinessPermissionModel.getGroupId(mCallerId);
        for (PermissionDesc permission : mBusinessDeniedList) {
            if (permission != null)
                BusinessPermissionModel.saveBusinessGranted(groupID + permission.groupOwner, permission.isBusinessGranted);
        }
        if (mSysDeniedPermissions.isEmpty()) {
            dispatchCallback();
        } else {
            // Only system-denied entries that the caller holds a business grant for are requested,
            // each together with its requestSamePermissions.
            List<String> permissionList = new ArrayList<>();
            for (PermissionDesc permission : mSysDeniedPermissions) {
                if (permission != null && permission.isBusinessGranted) {
                    permissionList.add(permission.permissionName);
                    permissionList.addAll(permission.requestSamePermissions);
                }
            }
            // If nothing qualifies, no system dialog opens and the result comes from the current
            // checks.
            if (permissionList.isEmpty()) {
                dispatchCallback();
            } else {
                String[] mStrings = new String[permissionList.size()];
                permissionList.toArray(mStrings);
                // This object is the listener, so the outcome arrives in onRequestCallback.
                PermissionActivity.requestPermission(mSource.getContext(), mStrings, this);
            }
        }
    }

    @Override
    public List<PermissionDesc> getPermissionDescList() {
        return mPDescList;
    }

    @Override
    public void cancelWithSelect(boolean isNeverAsk) {
        //不允许申请Request权限
        //拒绝按钮点击后背调用方再通过總線也只能获取到拒绝权限
        String groupID = BusinessPermissionModel.getGroupId(mCallerId);
        List<String> permissionList = new ArrayList<>();
        for (PermissionDesc permission : mBusinessDeniedList) {
            permissionList.add(permission.permissionName);
            permissionList.addAll(permission.requestSamePermissions);
            BusinessPermissionModel.saveBusinessGranted(groupID + permission.groupOwner, false);
            if (isNeverAsk) {
                //拒绝并且本次申请不再询问则写入标准
                //保存本次禁止的时间
                BusinessPermissionModel.saveSysLong(groupID + permission.groupOwner + TIME, System.currentTimeMillis());
                BusinessPermissionModel.saveBusinessGranted(groupID + permission.groupOwner + NEVER, false);
            }
        }
        // The collected names are reported directly as denied, skipping the system checks in
        // dispatchCallback().
        dispatchCallback(permissionList);
    }

    @Override
    public void cancel() {
        //不允许申请Request权限
        //拒绝按钮点击后背调用方再通过總線也只能获取到拒绝权限
        String groupID = BusinessPermissionModel.getGroupId(mCallerId);
        List<String> permissionList = new ArrayList<>();
        for (PermissionDesc permission : mBusinessDeniedList) {
            permissionList.add(permission.permissionName);
            permissionList.addAll(permission.requestSamePermissions);
            BusinessPermissionModel.saveBusinessGranted(groupID + permission.groupOwner, false);
        }
        dispatchCallback(permissionList);
    }


    @Override
    public void onRequestCallback() {
        // Records Y or N for every requested permission, not only those shown in the system
        // dialog.
        for (String s : mPermissions) {
            if (!DOUBLE_CHECKER.hasPermission(mSource.getContext(), s)) {
                BusinessPermissionModel.saveSysGrantedState(s, "N");
            } else {
                BusinessPermissionModel.saveSysGrantedState(s, "Y");
            }
        }
        // The result is reported 100 ms later through MainExecutor rather than inside this
        // callback.
        MainExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchCallback();
            }
        }, 100);
    }


    /**
     * Merges the user's business denials with a DoubleChecker check of the other requested
     * permissions, without duplicates. Example: requesting A, B and C with A business-denied and B
     * refused by the system gives [A, B], so onDenied runs; if both lists are empty, onGranted
     * runs.
     */
    private void dispatchCallback() {
        List<String> businessDeniedList = getUserDeniedPermissions();
        List<String> tempList = new ArrayList<>();
        for (String s : mPermissions) {
            if (!businessDeniedList.contains(s)) {
                tempList.add(s);
            }
        }
        String[] permissions = new String[tempList.size()];
        tempList.toArray(permissions);
        List<String> sysDeniedList = getSysDeniedPermissions(DOUBLE_CHECKER, mSource, permissions);
        for (String permission : sysDeniedList) {
            if (!businessDeniedList.contains(permission)) {
                businessDeniedList.add(permission);
            }
        }
        dispatchCallback(businessDeniedList);
    }


    // 调用回调方法，告知调用者结果
    private void dispatchCallback(List<String> deniedPermissionList) {
        if (deniedPermissionList.isEmpty()) {
            callbackSucceed();
        } else {
            callbackFailed(deniedPermissionList);
        }
    }


    /**
     * Call succeed.
     */
    private void callbackSucceed() {
        if (mGranted != null) {
            // Success reports the full requested list, not only the permissions granted in this
            // run.
            List<String> grantPermissions = Arrays.asList(mPermissions);
            // If the observer or onGranted throws, the error is logged and onDenied receives the
            // same full list.
            try {
                MRequestStateObserver.getInstance().callbackSucceed(grantPermissions);
                mGranted.onAction(grantPermissions);
            } catch (Exception e) {
                Log.e("EPrmsn", "请检查OnGrand（）方法体的错误", e);
                if (mDenied != null) {
                    mDenied.onAction(grantPermissions);
                }
            }
        }
    }

    /**
     * Call failed.
     */
    private void callbackFailed(List<String> deniedPermissions) {
        // Without an onDenied action nothing happens, including the observer notification.
        if (mDenied != null) {
            if (mPermissions != null) {
                MRequestStateObserver.getInstance().callbackFailed(Arrays.asList(mPermissions), deniedPermissions);
            }
            mDenied.onAction(deniedPermissions);
        }
    }

    /**
     * 获取被调用方的用户本地拒绝的授权记录将弹出的空间中用户明示拒绝的权限过滤出来作为返回参数
     */
    private List<String> getUserDeniedPermissions() {
        // Includes each entry's requestSamePermissions so grouped names are reported denied along
        // with their main one.
        List<String> deniedList = new ArrayList<>();
        for (PermissionDesc desc : mBusinessDeniedList) {
            if (!desc.isBusinessGranted) {
                deniedList.add(desc.permissionName);
                deniedList.addAll(desc.requestSamePermissions);
            }
        }
        return deniedList;
    }

    /**
     * Get the denied permissions.
     */
    private List<String> getSysDeniedPermissions(PermissionChecker checker, Source source, String... permissions) {
        // Checks each name with the given checker and returns those not held, in input order.
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
