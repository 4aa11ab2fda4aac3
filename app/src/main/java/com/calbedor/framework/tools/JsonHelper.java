/*
 * Converts the framework's plugin records to and from JSON text with org.json: download records,
 * installed-bundle lists, install results and update data. Each parse method returns null for an
 * empty string. The public top-level parse and generate methods also return null when a
 * JSONException reaches their own catch. Bundle lists are read through parsePluginsInfo, which
 * calls parseApkEntity for each element; parseApkEntity in turn uses getFragments, hasFragments
 * and createFragmentEntity. They are written through genPluginsInfoJson, getBundleInfo and
 * createSchemeLists, using the same key names so that written text can be parsed again. Update
 * data pairs parsePluginUpdateEntity with getPluginUpdate in the same way. No state is shared
 * between calls.
 */
package com.calbedor.framework.tools;

import android.text.TextUtils;

import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.FragmentEntity;
import com.calbedor.framework.data.InstallEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.data.PluginUpdateData;
import com.calbedor.framework.data.PluginUpdateEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json帮助类
 */
public class JsonHelper {

    /**
     * Every member is static, so instances are never needed.
     */
    private JsonHelper(){
        
    }
    
    /**
     * 解析
     * 
     * @param string
     * @return PluginDownloadEntity
     */
    public static PluginDownloadEntity parsePluginDownloadEntity(String string) {
        // A null or empty string returns null before any parsing is attempted.
        if (TextUtils.isEmpty(string))
            return null;

        PluginDownloadEntity entity;
        entity = new PluginDownloadEntity();
        try {
            JSONObject jsonObject = new JSONObject(string);
            // The opt getters return a default when a key is missing: "" for strings, 0 for
            // numbers and false for booleans. So a partial object still yields an entity, and only
            // text that is not a JSON object reaches the catch.
            entity.setPackageName(jsonObject.optString("packageName"));
            entity.setVersion(jsonObject.optInt("version"));
            entity.setDownloadPatchUrl(jsonObject.optString("downloadPatchUrl"));
            entity.setDownloadUrl(jsonObject.optString("downloadUrl"));
            entity.setNativePath(jsonObject.optString("nativePath"));
            entity.setName(jsonObject.optString("name"));
            entity.setMd5(jsonObject.optString("md5"));
            entity.setDecodeMd5(jsonObject.optString("decodeMd5"));
            entity.setPatchMd5(jsonObject.optString("patchMd5"));
            entity.setUpdateType(jsonObject.optInt("updateType"));
            entity.setPluginType(jsonObject.optInt("pluginType"));
            entity.setValid(jsonObject.optBoolean("valid"));
            entity.setSilenceDownload(jsonObject.optBoolean("silenceDownload"));
            entity.setTotalSize(jsonObject.optLong("totalSize"));
            L.w("parsePluginDownloadEntity:"+entity.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the caller gets null rather than a half-filled entity.
            entity = null;
        }
        return entity;
    }

    /**
     * 生成
     *
     * @param entity
     * @return String
     */
    public static String genPluginDownloadEntityJson(PluginDownloadEntity entity){
        // The entity must be non-null, because a null one throws NullPointerException, which the
        // catch does not handle. On a JSONException the result stays null.
        String result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName",entity.getPackageName());
            jsonObject.put("version",entity.getVersion());
            jsonObject.put("downloadPatchUrl",entity.getDownloadPatchUrl());
            jsonObject.put("downloadUrl",entity.getDownloadUrl());
            jsonObject.put("nativePath",entity.getNativePath());
            jsonObject.put("name",entity.getName());
            jsonObject.put("md5",entity.getMd5());
            jsonObject.put("decodeMd5",entity.getDecodeMd5());
            jsonObject.put("patchMd5",entity.getPatchMd5());
            jsonObject.put("updateType",entity.getUpdateType());
            jsonObject.put("pluginType",entity.getPluginType());
            jsonObject.put("valid",entity.isValid());
            jsonObject.put("silenceDownload",entity.isSilenceDownload());
            jsonObject.put("totalSize",entity.getTotalSize());
            L.w("genPluginDownloadEntityJson:"+jsonObject.toString());
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 解析
     * 
     * @param bundleContent
     * @return List<ApkEntity>
     */
    public static List<ApkEntity> parsePluginsInfo(String bundleContent) {
        // A null or empty string returns null.
        if (TextUtils.isEmpty(bundleContent))
            return null;

        List<ApkEntity> infos = null;
        try {
            // If any array element is not an object, getJSONObject throws and the whole list
            // becomes null. Missing keys inside an element do not propagate, because
            // parseApkEntity swallows them.
            infos = new ArrayList<ApkEntity>();
            JSONArray array = new JSONArray(bundleContent);
            for (int i = 0; i < array.length(); i++) {
                ApkEntity info = parseApkEntity(array.getJSONObject(i));
                infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            infos = null;
        }
        return infos;
    }

    /**
     * Strict get calls make fileName, pkgName, hasSO, size, version, md5 and the four component
     * arrays required. A missing key is caught here, and the entity is still returned with only
     * the fields set before the failure. For example, a missing "size" leaves apkName, packageName
     * and hasSo set, while size, version, md5 and every list stay unset.
     */
    private static ApkEntity parseApkEntity(JSONObject object) {
        ApkEntity info = new ApkEntity();
        try {
            info.setApkName(object.getString("fileName"));
            info.setPackageName(object.getString("pkgName"));
            info.setHasSo(object.getBoolean("hasSO"));
            info.setSize(object.getLong("size"));
            info.setVersion(object.getInt("version"));
            info.setMd5(object.getString("md5"));
            // The installed and valid flags are optional, and when they are absent the entity
            // keeps its own defaults.
            if (object.has("installed")){
                info.setInstalled(object.getBoolean("installed"));
            }
            if (object.has("valid")){
                info.setValid(object.getBoolean("valid"));
            }
            JSONArray activityArray = object.getJSONArray("activities");
            JSONArray contentProviderArray = object.getJSONArray("contentProviders");
            JSONArray receiverArray = object.getJSONArray("receivers");
            JSONArray serviceArray = object.getJSONArray("services");
            // Unlike the four required arrays, fragments is optional: getFragments yields null
            // instead of throwing.
            JSONArray fragmentArray = getFragments(object);
            // An empty array produces a null list rather than an empty one. The loops below never
            // touch a null list, because their count is then zero.
            List<String> activities = activityArray.length() > 0 ? new ArrayList<String>(activityArray.length()) : null;
            List<String> contentProviders = contentProviderArray.length() > 0 ? new ArrayList<String>(contentProviderArray.length()) : null;
            List<String> receivers = receiverArray.length() > 0 ? new ArrayList<String>(receiverArray.length()) : null;
            List<String> services = serviceArray.length() > 0 ? new ArrayList<String>(serviceArray.length()) : null;
            List<FragmentEntity> fragments = hasFragments(fragmentArray) ? new ArrayList<FragmentEntity>(fragmentArray.length()) : null;

            for (int k = 0; k < activityArray.length(); k++)
                activities.add(activityArray.getString(k));
            for (int k = 0; k < contentProviderArray.length(); k++)
                contentProviders.add(contentProviderArray.getString(k));
            for (int k = 0; k < receiverArray.length(); k++)
                receivers.add(receiverArray.getString(k));
            for (int k = 0; k < serviceArray.length(); k++)
                services.add(serviceArray.getString(k));
            // The guard is repeated because fragmentArray may be null, and the loop would
            // dereference it.
            if (hasFragments(fragmentArray)) {
                for (int k = 0; k < fragmentArray.length(); k++) {
                    fragments.add(createFragmentEntity(fragmentArray.getJSONObject(k)));
                }
            }
            // These setters run only if every required key above was read, so an earlier failure
            // leaves all the list fields unset.
            info.setActivities(activities);
            info.setContentProviders(contentProviders);
            info.setReceivers(receivers);
            info.setServices(services);
            info.setFragments(fragments);
        } catch (JSONException e) {
            e.printStackTrace();
            L.e("parseApkEntity.JSONException:"+e.getMessage());
        }
        // This logs even a partially filled entity.
        L.d("parseApkEntity:"+info.toString());
        return info;
    }

    /**
     * If schemeLists is missing, the class name is still set but the scheme list is left unset.
     * The exception is swallowed and the fragment is returned anyway.
     */
    private static FragmentEntity createFragmentEntity(JSONObject obj) {
        FragmentEntity fragment = new FragmentEntity();
        try {
            fragment.setClassName(obj.getString("className"));
            JSONArray schemeLists = obj.getJSONArray("schemeLists");
            ArrayList<String> list = new ArrayList<String>();
            for (int k = 0; k < schemeLists.length(); k++) {
                list.add(schemeLists.getString(k));
            }
            fragment.setSchemeLists(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Any JSONException, whether from a missing key or a value that is not an array, maps to null.
     */
    private static JSONArray getFragments(JSONObject object) {
        JSONArray jsonArray = null;
        try {
            jsonArray = object.getJSONArray("fragments");
        } catch (JSONException e) {
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Both null and zero length count as having no fragments.
     */
    private static boolean hasFragments(JSONArray fragments) {
        if (fragments == null || fragments.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 生成
     * 
     * @param bundles
     * @return String
     */
    public static String genPluginsInfoJson(List<ApkEntity> bundles) {
        // The bundles list must be non-null, because a null one throws an uncaught
        // NullPointerException. A JSONException from any bundle makes the whole result null.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (ApkEntity bundle : bundles) {
                jsonArray.put(getBundleInfo(bundle));
            }
        } catch (JSONException e) {
            jsonArray = null;
        }

        return jsonArray == null ? null : jsonArray.toString();
    }

    /**
     * 获得
     * 
     * @param info
     * @return JSONObject
     * @throws JSONException
     */
    public static JSONObject getBundleInfo(ApkEntity info) throws JSONException {
        // This writes every key that parseApkEntity reads. Null and empty component lists are both
        // written as [], and [] parses back as a null list, so after a round trip an empty list
        // becomes null.
        JSONObject bundleInfo = new JSONObject();
        bundleInfo.put("fileName", info.getApkName());
        bundleInfo.put("pkgName", info.getPackageName());
        bundleInfo.put("version", info.getVersion());

        JSONArray activityArray = new JSONArray();
        if (!CollectionUtils.isEmpty(info.getActivities())) {
            for (String activity : info.getActivities()) {
                activityArray.put(activity);
            }
        }
        bundleInfo.put("activities", activityArray);

        JSONArray serviceArray = new JSONArray();
        if (!CollectionUtils.isEmpty(info.getServices())) {
            for (String service : info.getServices()) {
                serviceArray.put(service);
            }
        }
        bundleInfo.put("services", serviceArray);

        JSONArray receiverArray = new JSONArray();
        if (!CollectionUtils.isEmpty(info.getReceivers())) {
            for (String receiver : info.getReceivers()) {
                receiverArray.put(receiver);
            }
        }
        bundleInfo.put("receivers", receiverArray);

        JSONArray contentProviderArray = new JSONArray();
        if (!CollectionUtils.isEmpty(info.getContentProviders())) {
            for (String contentProvider : info.getContentProviders()) {
                contentProviderArray.put(contentProvider);
            }
        }
        bundleInfo.put("contentProviders", contentProviderArray);

        JSONArray fragmentArray = new JSONArray();
        if (!CollectionUtils.isEmpty(info.getFragments())) {
            for (FragmentEntity fragment : info.getFragments()) {
                JSONObject fragmentObject = new JSONObject();
                fragmentObject.put("className", fragment.getClassName());
                // createSchemeLists accepts a null list and writes [] for it.
                fragmentObject.put("schemeLists", createSchemeLists(fragment.getSchemeLists()));
                fragmentArray.put(fragmentObject);
            }
        }
        bundleInfo.put("fragments", fragmentArray);

        bundleInfo.put("md5", info.getMd5());
        bundleInfo.put("size", info.getSize());
        bundleInfo.put("hasSO", info.isHasSo());
        bundleInfo.put("installed", info.isInstalled());
        bundleInfo.put("valid", info.isValid());
        L.d("getBundleInfo:"+bundleInfo.toString());
        return bundleInfo;
    }

    /**
     * A null or empty list gives an empty JSON array, never null.
     */
    private static JSONArray createSchemeLists(List<String> schemeList) {
        JSONArray schemeArray = new JSONArray();
        if (schemeList != null && schemeList.size() != 0) {
            for (String scheme : schemeList) {
                schemeArray.put(scheme);
            }
        }
        return schemeArray;
    }
    
    /**
     * 解析
     * 
     * @param content
     * @return InstallEntity
     */
    public static InstallEntity parseInstallEntity(String content)
    {
        // A null or empty string returns null.
        if (TextUtils.isEmpty(content))
            return null;
        InstallEntity installEntity = null;
        try
        {
            installEntity = new InstallEntity();
            JSONObject object = new JSONObject(content);
            // Every key except md5 is read with a strict getter. Unlike parseApkEntity, one
            // missing key here makes the whole result null.
            installEntity.setPackageName(object.getString("packageName"));
            installEntity.setVersion(object.getInt("version"));
            installEntity.setCanReInstall(object.getBoolean("canReInstall"));
            installEntity.setRet(object.getInt("ret"));
            installEntity.setFileLength(object.getLong("fileLength"));
            if (object.has("md5")){
                installEntity.setMd5(object.getString("md5"));
            }
            installEntity.setInstallTime(object.getLong("installTime"));
            installEntity.setReInstallStatus(object.getInt("reInstallStatus"));
            L.i("parseInstallEntity:"+installEntity.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            installEntity = null;
        }
        return installEntity;
    }
    
    /**
     * 生成
     *
     * @param entity
     * @return String
     */
    public static String genInstallEntityJson(InstallEntity entity){
        // The entity must be non-null, and on a JSONException the result stays null.
        JSONObject object = new JSONObject();
        String result = null;
        try {
            object.put("packageName",entity.getPackageName());
            object.put("version",entity.getVersion());
            object.put("canReInstall",entity.isCanReInstall());
            object.put("ret",entity.getRet());
            object.put("fileLength",entity.getFileLength());
            object.put("md5",entity.getMd5());
            object.put("installTime",entity.getInstallTime());
            object.put("reInstallStatus",entity.getReInstallStatus());
            L.i("genInstallEntityJson:"+object.toString());
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 解析
     *
     * @param content
     * @return PluginUpdateData
     */
    public static PluginUpdateData parsePluginUpdateData(String content){
        // A null or empty string returns null.
        if (TextUtils.isEmpty(content))
            return null;
        
        try {
            JSONObject object = new JSONObject(content);
            // mHostVersion and mChannel are required, so a missing one makes the result null.
            // mPluginUpdateLists is optional: optJSONArray yields null when the key is absent or
            // the value is not an array, and the loop is then skipped.
            PluginUpdateData updateData = new PluginUpdateData(object.getInt("mHostVersion"),object.getString("mChannel"));
            JSONArray jsonArray = object.optJSONArray("mPluginUpdateLists");
            if (jsonArray!=null){
                for (int i=0;i<jsonArray.length();i++){
                    // An element that is not an object throws and makes the whole result null. An
                    // element that parsePluginUpdateEntity cannot read comes back as null and is
                    // passed to add as null.
                    updateData.add(parsePluginUpdateEntity(jsonArray.getJSONObject(i)));
                }
            }
            L.i("parsePluginUpdateData:"+updateData.toString());
            return updateData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 解析
     *
     * @param jsonObject
     * @return PluginUpdateEntity
     */
    private static PluginUpdateEntity parsePluginUpdateEntity(JSONObject jsonObject){
        // packageName, defaultVersion, version, md5 and fastCrashed are required, and patchMd5 is
        // optional. Any failure returns null instead of throwing.
        try {
            PluginUpdateEntity entity = new PluginUpdateEntity();
            entity.setPackageName(jsonObject.getString("packageName"));
            entity.setDefaultVersion(jsonObject.getInt("defaultVersion"));
            entity.setVersion(jsonObject.getInt("version"));
            entity.setMd5(jsonObject.getString("md5"));
            if (jsonObject.has("patchMd5")){
                entity.setPatchMd5(jsonObject.getString("patchMd5"));
            }
            entity.setFastCrashed(jsonObject.getBoolean("fastCrashed"));
            L.i("parsePluginUpdateEntity:"+entity.toString());
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 生成
     *
     * @param data
     * @return String
     */
    public static String genPluginUpdateDataJson(PluginUpdateData data){
        // The data must be non-null. The update list is written only when it is non-empty, which
        // the parse side tolerates because it reads that key with optJSONArray.
        JSONObject object = new JSONObject();
        try {
            object.put("mHostVersion",data.getHostVersion());
            object.put("mChannel",data.getChannel());
            // An empty list omits the key entirely, so it parses back with no entries added.
            if (!CollectionUtils.isEmpty(data.getPluginUpdateLists())){
                JSONArray updateArray = new JSONArray();
                for (PluginUpdateEntity updateEntity:data.getPluginUpdateLists()){
                    updateArray.put(getPluginUpdate(updateEntity));
                }
                object.put("mPluginUpdateLists",updateArray);
            }
            
            L.i("genPluginUpdateDataJson:"+object.toString());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            
        }
        return null;
    }
    
    /**
     * 生成
     *
     * @param updateEntity
     * @return JSONObject
     */
    public static JSONObject getPluginUpdate(PluginUpdateEntity updateEntity){
        // This is public, so callers must handle a null return, which happens when a put throws.
        JSONObject object = new JSONObject();
        try {
            object.put("packageName",updateEntity.getPackageName());
            object.put("defaultVersion",updateEntity.getDefaultVersion());
            object.put("version",updateEntity.getVersion());
            object.put("md5",updateEntity.getMd5());
            // When patchMd5 is null, JSONObject.put removes the key, and parsePluginUpdateEntity
            // treats that key as optional.
            object.put("patchMd5",updateEntity.getPatchMd5());
            object.put("fastCrashed",updateEntity.isFastCrashed());
            L.i("getPluginUpdate:"+object.toString());
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            
        }
        return null;
    }
    
}
