/*
 * Parses the top-level permission configuration: the interval stamped onto every description at
 * lookup time, and the list of groups.
 */
package com.calbedor.mainlib.common.permission.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionGroup {

    public long intervalTime;
    public List<PermissionEntity> pluginGroup;
    public String jsonData;

    /**
     * Returns null when pluginGroup is empty. Groups that parse to null are skipped, so the list
     * can still end up empty. jsonData keeps the input so the model can persist it and parse it
     * again later.
     */
    public static PermissionGroup parse(JSONObject jo) throws JSONException {
        if (jo == null){
            return null;
        }
        PermissionGroup group = new PermissionGroup();
        group.intervalTime = jo.getLong("intervalTime");
        JSONArray pluginGroup = jo.getJSONArray("pluginGroup");
        int count = pluginGroup.length();
        if (count <= 0){
            return null;
        }
        group.pluginGroup = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PermissionEntity permissionEntity = PermissionEntity.parse(pluginGroup.getJSONObject(i));
            if (permissionEntity != null){
                group.pluginGroup.add(permissionEntity);
            }
        }
        group.jsonData = jo.toString();
        return group;
    }


}
