/*
 * Decides whether a set of denied permissions should count as permanently denied. Callers with no
 * context, or callers that ExtPermissionRequestFactory does not route to the business path, get
 * only the system check in alwaysDeniedPermission. Otherwise a stored per-owner refusal for any
 * requested permission answers true at once. Failing that, only the permissions recorded as denied
 * that the standard checker still reports as not held go through the system check.
 */
package com.calbedor.mainlib.common.permission;

import android.content.Context;
import android.os.Build;

import com.calbedor.business.permission.IPermissionAlwaysDeniedAgent;
import com.calbedor.business.permission.checker.PermissionChecker;
import com.calbedor.business.permission.checker.StandardChecker;
import com.calbedor.business.permission.source.Source;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.permission.model.BusinessPermissionModel;
import com.calbedor.mainlib.common.permission.model.PermissionDesc;

import java.util.ArrayList;
import java.util.List;

public class PermissionAlwaysDeniedAgentIMPL implements IPermissionAlwaysDeniedAgent {

    /**
     * One checker instance is shared by every call to decide whether the context currently holds a
     * permission.
     */
    private static final PermissionChecker STANDARD_CHECKER = new StandardChecker();

    @Override
    public boolean hasAlwaysDeniedPermission(Source source, List<String> deniedPermissions) {
        Context context = source.getContext();
        if (context == null){
            return alwaysDeniedPermission(source, deniedPermissions);
        }
        String callerId = ExtPermissionRequestFactory.getCallerId(context);
        if (!ExtPermissionRequestFactory.isExecBusinessPermission(callerId)){
            LogUtils.d("EPrmsn", "hasAlwaysDeniedPermission old,callerId=" + callerId);
            return alwaysDeniedPermission(source, deniedPermissions);
        }
        if (LogUtils.isDebug){
            LogUtils.d("EPrmsn", "hasAlwaysDeniedPermission new,callerId=" + callerId + ",deniedPermissions=" + deniedPermissions);
        }
        List<String> sysDeniedByUserList = getSysDeniedByUser(context, deniedPermissions);
        // Takes the full denied list, not the filtered one, so an owner's stored refusal counts
        // even when the system state was never recorded as denied.
        boolean isUserRefuseAtServer = isUserChose(callerId, deniedPermissions);
        if (isUserRefuseAtServer){
            //用户已选择过不再提示，不再询问系统
            return true;
        }else {
            // If no permission qualified, the list is empty and the result is false on API 23 and
            // above.
            boolean alwaysDeniedPermission = alwaysDeniedPermission(source, sysDeniedByUserList);
            if (LogUtils.isDebug){
                LogUtils.d("EPrmsn", "hasAlwaysDeniedPermission new,callerId=" + callerId + ",sysDeniedByUserList=" + sysDeniedByUserList + ",alwaysDeniedPermission=" + alwaysDeniedPermission);
            }
            return alwaysDeniedPermission;
        }

    }

    /**
     * Returns true as soon as any owner in the merged descriptions has its stored flag set to
     * false. The read defaults to true, so owners that were never recorded do not count as
     * refused. Returns false for an empty list or when no configuration can be loaded.
     */
    private boolean isUserChose(String callerId, List<String> deniedPermissions){
        if (!deniedPermissions.isEmpty()) {
            String[] permissionArr=new String[deniedPermissions.size()];
            for (int i=0;i<deniedPermissions.size();i++){
                permissionArr[i]=deniedPermissions.get(i);
            }
            String groupId = BusinessPermissionModel.getGroupId(callerId);
            List<PermissionDesc> descs = BusinessPermissionModel.getPermissionDescX(callerId, permissionArr);
            if (descs == null) {
                return false;
            }
            for (PermissionDesc desc : descs) {
                long now = System.currentTimeMillis();
                //距记录时间超过两天，则清除永久禁用标识，以便再次请求
                if (now - BusinessPermissionModel.getSysLong(groupId + desc.groupOwner + "time", now) > 1000 * 60 * 60 * 24 * 2) {
                    BusinessPermissionModel.saveBusinessGranted(groupId + desc.groupOwner + "never", true);
                }
                //用户是否积极选择过不在提醒
                boolean userChose = BusinessPermissionModel.isBusinessGranted(groupId + desc.groupOwner + "never", true);
                if (!userChose) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> getSysDeniedByUser(Context context, List<String> deniedPermissions) {
        // Keeps a permission only when its stored state equals SYS_GRANTED_NO and the checker
        // still reports it as not held. A permission with no stored state reads as empty and is
        // skipped.
        List<String> sysDeniedByUserList = new ArrayList<>(1);
        for (String denied : deniedPermissions) {
            if (BusinessPermissionModel.SYS_GRANTED_NO.equals(BusinessPermissionModel.getSysGrantedState(denied, ""))
                    && !STANDARD_CHECKER.hasPermission(context, denied)) {
                sysDeniedByUserList.add(denied);
            }
        }
        return sysDeniedByUserList;
    }

    /**
     * Below API 23 permissions are granted at install time, so any denial is treated as permanent.
     * From API 23 on, a single permission for which the source reports no rationale is enough to
     * return true; an empty list returns false.
     */
    private boolean alwaysDeniedPermission(Source source, List<String> deniedPermissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String denied : deniedPermissions) {
            if (!source.isShowRationalePermission(denied)) {
                return true;
            }
        }
        return false;
    }
}
