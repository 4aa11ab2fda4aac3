/*
 * Holds the process-wide permission configuration and a SharedPreferences store for grant state.
 * The configuration arrives from the server through setPermissionGroupData. Otherwise it is loaded
 * lazily on the first lookup from the persisted JSON, falling back to
 * ExtPermissionConfig.defaultConfigJson. A lookup resolves each permission to a description from
 * the caller's groups, then from the platform groups, then from a generated default. It stamps the
 * group interval on each one and merges descriptions that share an owner. Boolean flags are stored
 * under raw keys, and strings and longs under keys prefixed with "P-", so the two families never
 * collide.
 */
package com.calbedor.mainlib.common.permission.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.business.permission.Permission;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.permission.ExtPermissionConfig;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPermissionModel {

    public static final String SYS_GRANTED_YES = "Y";
    public static final String SYS_GRANTED_NO = "N";
    public static boolean isFirstInstall;
    public static boolean isAppUpdate;

    /**
     * Stays null until the server config arrives or a lookup loads it. Lookups return the
     * PermissionDesc objects held inside it, so changes made to them persist between calls.
     */
    private static PermissionGroup sGroup;
    /**
     * Initialised when the class loads, so the application context must already be available by
     * then.
     */
    private static SharedPreferences mySP = AHPreferenceUtil.getSharedPreference(AHBaseApplication.getContext(), "emr");

    public static void setPermissionGroupData(PermissionGroup permissionGroup) {
        // A null group is ignored, so a failed parse never clears the configuration already in
        // use.
        if (permissionGroup != null) {
            BusinessPermissionModel.sGroup = permissionGroup;
            //持久化到本地
            SpHelper.applyString("bp-g", permissionGroup.jsonData);
        }
    }

    /**
     * Returns the groupId of the first group whose plugins contain callerId. Otherwise it returns
     * the groupId of the last group listing "platform", or the literal "platform". Example: groups
     * A[platform] and B[x]; "x" gives B, while "y" gives A.
     */
    public static String getGroupId(String callerId) {
        String groupId="platform";
        if (sGroup != null&&sGroup.pluginGroup!=null) {
            for (PermissionEntity perssionEntity : sGroup.pluginGroup) {
                if (perssionEntity!= null&&perssionEntity.plugins != null && perssionEntity.plugins.contains("platform")){
                    groupId= perssionEntity.groupId;
                }
                if (perssionEntity != null && perssionEntity.plugins != null && perssionEntity.plugins.contains(callerId)) {
                    return perssionEntity.groupId;
                }
            }
        }
        return groupId;
    }

    /**
     * When the configuration is not loaded, loading and the callback both run on a pool thread,
     * and this method returns before they finish. When it is loaded, the callback runs
     * synchronously on the caller's thread. The second null check skips the reload if another load
     * finished first.
     */
    public static synchronized void getPermissionDesc(final String callerId, final String[] permissions, final PermissionDescCallback callback) {
        if (BusinessPermissionModel.sGroup == null) {
            AHThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (BusinessPermissionModel.sGroup == null) {
                        String groupJson = SpHelper.getString("bp-g", ExtPermissionConfig.defaultConfigJson);
                        try {
                            JSONObject defaultJO = new JSONObject(groupJson);
                            BusinessPermissionModel.sGroup = PermissionGroup.parse(defaultJO);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onPermissionDesc(getPermissionDesc(callerId, permissions));
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onPermissionDesc(getPermissionDesc(callerId, permissions));
            }
        }
    }

    /**
     * Loads on the caller's thread. On a JSON error sGroup stays null and the result is null.
     */
    public static List<PermissionDesc> getPermissionDescX(String callerId, String[] permissions){
        if (BusinessPermissionModel.sGroup == null) {
            String groupJson = SpHelper.getString("bp-g", ExtPermissionConfig.defaultConfigJson);
            try {
                JSONObject defaultJO = new JSONObject(groupJson);
                BusinessPermissionModel.sGroup = PermissionGroup.parse(defaultJO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return getPermissionDesc(callerId, permissions);
    }

    /**
     * Returns null when there is no configuration or no permissions. Null names are skipped, and
     * each permission always yields a description because the final fallback is a generated
     * default.
     */
    private static List<PermissionDesc> getPermissionDesc(String callerId, String[] permissions) {
        if (sGroup == null || sGroup.pluginGroup == null||permissions==null||permissions.length<=0) {
            return null;
        }
        List<PermissionDesc> descs = new ArrayList<>();
        for (String permission : permissions) {
            if (permission == null){
                continue;
            }
            PermissionDesc desc = getPermissionDesc(callerId, permission);
            if (desc == null){
                //未找到对应配置，使用平台层配置
                desc = getPermissionDesc("platform", permission);
                if (LogUtils.isDebug){
                    LogUtils.w("EPrmsn", "未找到权限解释配置"+permission+",mCallerId="+callerId+",使用平台层配置:"+desc);
                }
            }
            if (desc == null){
                desc = new PermissionDesc(permission);
                if (LogUtils.isDebug){
                    LogUtils.e("EPrmsn", "未找到权限解释配置"+permission+",mCallerId="+callerId+",默认生成配置:"+desc.permissionTips);
                }
            }
            // Writes onto the shared config object, so the value stays on it for later callers
            // too.
            desc.intervalTime = sGroup.intervalTime;
            descs.add(desc);
        }
        return mergeSameOwner(descs);
    }

    //处理权限所有者相同的情况，需要进行合并
    private static List<PermissionDesc> mergeSameOwner(List<PermissionDesc> descs) {
        List<PermissionDesc> serverDescs = new ArrayList<>();
        List<String> requestedNames = new ArrayList<>();
        for (PermissionDesc desc : descs) {
            requestedNames.add(desc.permissionName);
            if (desc.isFromServer){
                serverDescs.add(desc);
            }
        }
        List<PermissionDesc> list = new ArrayList<>();
        for (PermissionDesc desc : serverDescs) {
            PermissionDesc permissionDesc = findSameOwner(list, desc);
            if (permissionDesc != null){
                // The contains check keeps names unique, since representatives are shared config
                // objects; names from earlier calls are dropped when they become representatives.
                if (!permissionDesc.requestSamePermissions.contains(desc.permissionName)){
                    permissionDesc.requestSamePermissions.add(desc.permissionName);
                }
            }else {
                if (desc.requestSamePermissions != null){
                    desc.requestSamePermissions.retainAll(requestedNames);
                }
                list.add(desc);
            }
        }
        for (PermissionDesc desc : descs) {
            if (!desc.isFromServer){
                PermissionDesc permissionDesc = findSameOwner(list, desc);
                if (permissionDesc != null){
                    if (!permissionDesc.requestSamePermissions.contains(desc.permissionName)){
                        permissionDesc.requestSamePermissions.add(desc.permissionName);
                    }
                }else {
                    list.add(desc);
                }
            }
        }
        return list;
    }

    /**
     * Returns the first representative with an equal owner, or null.
     */
    private static PermissionDesc findSameOwner(List<PermissionDesc> list, PermissionDesc desc) {
        for (PermissionDesc permissionDesc : list) {
            if (permissionDesc.groupOwner.equals(desc.groupOwner)){
                return permissionDesc;
            }
        }
        return null;
    }

    /**
     * Scans every group whose plugins contain callerId, in list order, and returns the first
     * description whose name matches. Callers must check that sGroup is not null first.
     */
    private static PermissionDesc getPermissionDesc(String callerId, String permission) {
        for (PermissionEntity permissionEntity : sGroup.pluginGroup) {
            if (permissionEntity.plugins != null) {
                if (permissionEntity.plugins.contains(callerId)) {
                    if (permissionEntity.permissions != null) {
                        for (PermissionDesc permissionDesc : permissionEntity.permissions) {
                            if (permissionDesc != null && permission.equals(permissionDesc.permissionName)) {
                                return permissionDesc;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    //将权限名称转成可读的文字
    public static String translatePermission(Context context, String permission) {
        // Never returns null. When both translations are missing the result is an empty string.
        String permissionName = Permission.transformReadableText(context, permission);
        //对于没弹框提示的权限无法翻译过来，在此处配置
        if (TextUtils.isEmpty(permissionName)) {
            permissionName = ExtPermissionConfig.sNoNeedRationalesTips.get(permission);
        }
        //保证不返回null
        if (permissionName == null){
            permissionName = "";
        }
        return permissionName;
    }

    /*
    * 持久化层
    * */
    public static boolean isBusinessGranted(String key, boolean defValue) {
        return mySP.getBoolean(key, defValue);
    }

    public static void saveBusinessGranted(String key, boolean defValue) {
        SharedPreferences.Editor edit = mySP.edit();
        edit.putBoolean(key, defValue);
        // apply updates the in-memory values at once and writes to disk in the background.
        edit.apply();
    }

    public static String getSysGrantedState(String key, String defValue) {
        return mySP.getString("P-" + key, defValue);
    }

    public static void saveSysGrantedState(String key, String value) {
        SharedPreferences.Editor edit = mySP.edit();
        edit.putString("P-" + key, value);
        edit.apply();
    }

    public static long getSysLong(String key, long defValue) {
        return mySP.getLong("P-" + key, defValue);
    }

    public static void saveSysLong(String key, long value) {
        SharedPreferences.Editor edit = mySP.edit();
        edit.putLong("P-" + key, value);
        edit.apply();
    }

    public interface PermissionDescCallback {

        void onPermissionDesc(List<PermissionDesc> descs);
    }

}
