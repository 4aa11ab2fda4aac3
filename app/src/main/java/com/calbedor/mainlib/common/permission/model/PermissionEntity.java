/*
 * Parses one configuration group: its id and name, the descriptions of its permissions, and the
 * plugins array that lookups match against callerId.
 */
package com.calbedor.mainlib.common.permission.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionEntity {

    public String groupId;
    public String groupName;
    public List<String> plugins;
    public List<PermissionDesc> permissions;

    /**
     * Returns null when either the permissions or the plugins array is empty, and PermissionGroup
     * then drops the group. A missing key throws JSONException, which aborts the parse of the
     * whole configuration. Entries keep their array order, and that order decides which match
     * BusinessPermissionModel's lookups find first.
     */
    public static PermissionEntity parse(JSONObject jo) throws JSONException {
        if (jo == null){
            return null;
        }
        PermissionEntity entity = new PermissionEntity();
        entity.groupId = jo.getString("groupId");
        entity.groupName = jo.getString("groupName");
        JSONArray permissions = jo.getJSONArray("permissions");
        int permCount = permissions.length();
        if (permCount <= 0){
            return null;
        }
        entity.permissions = new ArrayList<>();
        for (int i = 0; i < permCount; i++) {
            PermissionDesc permissionDesc = PermissionDesc.parse(permissions.getJSONObject(i));
            if (permissionDesc != null){
                entity.permissions.add(permissionDesc);
            }
        }
        JSONArray plugins = jo.getJSONArray("plugins");
        int pluginCount = plugins.length();
        if (pluginCount <= 0){
            return null;
        }
        entity.plugins = new ArrayList<>();
        for (int i = 0; i < pluginCount; i++) {
            entity.plugins.add(plugins.getString(i));
        }
        return entity;
    }

}
