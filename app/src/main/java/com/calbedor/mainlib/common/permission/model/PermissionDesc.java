/*
 * Describes one permission for prompting: its name, tip text, owner group and whether it came from
 * server configuration. Server entries are built by parse. The string constructor builds a
 * fallback whose tip is the translated name followed by a fixed suffix. Both set groupOwner
 * through findOwner.
 */
package com.calbedor.mainlib.common.permission.model;

import com.calbedor.business.permission.Permission;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDesc {

    public String permissionName;
    public String permissionTips;
    public boolean isBusinessGranted;
    public boolean isSystemGranted;
    public long lastGrantTime;
    public long intervalTime;
    public String groupOwner;
    public boolean isFromServer;//是否来自服务端请求的配置
    /**
     * Starts empty on every instance. BusinessPermissionModel trims it and fills it when merging
     * descriptions that share an owner.
     */
    public List<String> requestSamePermissions = new ArrayList<>();//权限所有者相同的在列表中单独请求

    public PermissionDesc() {
    }

    public PermissionDesc(String permissionName){
        this.permissionName = permissionName;
        String permissionTips = BusinessPermissionModel.translatePermission(AHBaseApplication.getContext(), permissionName);
        this.permissionTips = permissionTips + "功能无法正常使用，为了保证您更好的体验，请授权开启";
        this.groupOwner = findOwner(permissionName);
        this.isFromServer = false;
    }

    /**
     * getString throws JSONException when either key is missing.
     */
    public static PermissionDesc parse(JSONObject jo) throws JSONException {
        if (jo == null) {
            return null;
        }
        PermissionDesc desc = new PermissionDesc();
        desc.permissionName = jo.getString("permissionName");
        desc.permissionTips = jo.getString("permissionTips");
        desc.groupOwner = findOwner(desc.permissionName);
        desc.isFromServer= true;
        return desc;
    }

    //权限所有者判断
    public static String findOwner(String permission){
        Set<String> masterLabels = Permission.map.keySet();
        for (String masterLabel : masterLabels) {
            String[] permissions = Permission.map.get(masterLabel);
            for (String subPermission : permissions) {
                if (subPermission.equals(permission)) {
                    return masterLabel;
                }
            }
        }
        return "none";
    }

}
