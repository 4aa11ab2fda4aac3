/*
 * Holds the description of one plugin APK (file data, manifest values, and its component and skin
 * sets) and converts it three ways. getBundleInfo turns it into a JSON bundle, toApkEntity into an
 * ApkEntity, and toPluginModel builds it back from an ApkEntity. Both constructors run init first,
 * so every collection starts as an empty HashSet that callers can add to directly. Because these
 * are sets, repeated names collapse into one, and names come out of the JSON arrays and entity
 * lists in HashSet iteration order.
 */
package com.calbedor.framework.tools.parser;

import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.FragmentEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件信息，包含文件信息、manifest信息及各类组件
 */
public class PluginModel {
    public int pluginId;
    public String fileName;
    public String apkMD5;
    public boolean hasSO = false;
    public long size;
    //manifest.xml信息
    public String packageName;
    public int versionCode;
    public String versionName;
    public String applicationClassName;
    public int applicationDescription;
    public int applicationIcon;
    public int applicationLabel;

    /**
     * Component class names grouped by kind; each name is kept once because these are sets.
     */
    public Set<String> activities;
    public Set<String> providers;
    public Set<String> receivers;
    public Set<String> services;
    public Set<String> dependency;
    public Set<String> disableComponents;
    public Set<SkinModel> skins;
    // 记录可用的Fragment
    public Set<FragmentEntity> fragments;

    public PluginModel() {
        init();
    }

    /**
     * The skins argument replaces the empty set made by init, so passing null leaves skins null;
     * toApkEntity checks for that, while getBundleInfo hands it to ApkParser as is.
     */
    public PluginModel(int pluginId, String fileName, String md5, boolean hasSO, long size, Set<SkinModel> skins) {
        init();
        this.pluginId = pluginId;
        this.fileName = fileName;
        this.apkMD5 = md5;
        this.hasSO = hasSO;
        this.size = size;
        this.skins = skins;
    }

    /**
     * Runs first in each constructor, so any later assignment in a constructor, such as the skins
     * parameter, overrides the set created here.
     */
    private void init() {
        activities = new HashSet<String>();
        receivers = new HashSet<String>();
        providers = new HashSet<String>();
        services = new HashSet<String>();
        this.dependency = new HashSet<>();
        this.disableComponents = new HashSet<>();
        this.skins = new HashSet<>();
        this.fragments = new HashSet<>();
    }

    /**
     * 生成一个Bundle信息
     */
    public JSONObject getBundleInfo() throws JSONException {
        // Key names differ from some field names: pkgName comes from packageName, version from
        // versionCode and contentProviders from providers. org.json's put removes the key when the
        // value is null, so a null fileName, packageName or apkMD5 leaves that key out, while the
        // numeric and boolean keys are always present.
        JSONObject bundle = new JSONObject();
        bundle.put("pluginId", pluginId);
        bundle.put("fileName", fileName);
        bundle.put("pkgName", packageName);
        bundle.put("version", versionCode);
        JSONArray jsonA = new JSONArray();
        // An empty set still produces an empty array under its key rather than a missing key.
        for (String str : activities) {
            jsonA.put(str);
        }
        bundle.put("activities", jsonA);
        JSONArray jsonS = new JSONArray();
        for (String str : services) {
            jsonS.put(str);
        }
        bundle.put("services", jsonS);


        JSONArray jsonR = new JSONArray();
        for (String str : receivers) {
            jsonR.put(str);
        }
        bundle.put("receivers", jsonR);


        JSONArray jsonP = new JSONArray();
        for (String str : providers) {
            jsonP.put(str);
        }
        bundle.put("contentProviders", jsonP);

        bundle.put("skins", ApkParser.skinJsonArray(skins));

        JSONArray dep = new JSONArray();
        Iterator<String> iterator = dependency.iterator();
        while (iterator.hasNext()) {
            dep.put(iterator.next());
        }
        bundle.put("dependency", dep);
        bundle.put("md5", apkMD5);
        bundle.put("size", size);
        bundle.put("hasSO", hasSO);
        return bundle;
    }

    public ApkEntity toApkEntity() {
        // Each set is copied into a new ArrayList, so the entity gets its own lists; for example,
        // a two-name activity set becomes a two-element list in iteration order.
        ApkEntity entity = new ApkEntity();
        entity.setApkName(fileName);
        entity.setPackageName(packageName);
        entity.setVersion(versionCode);
        entity.setMd5(apkMD5);
        entity.setSize(size);
        entity.setHasSo(hasSO);
        entity.setActivities(new ArrayList<>(activities));
        entity.setServices(new ArrayList<>(services));
        entity.setContentProviders(new ArrayList<>(providers));
        entity.setReceivers(new ArrayList<>(receivers));
        entity.setFragments(new ArrayList<>(fragments));
        // The entity holds a single skin. With several skins, the one taken is whichever comes
        // first in HashSet iteration, not one chosen by any rule. With a null or empty set, the
        // entity's skin is left unset.
        if (skins != null && !skins.isEmpty()) {
            ArrayList<SkinModel> skinList = new ArrayList<>(skins);
            entity.setSkin(skinList.get(0).toSkinEntity());
        }
        return entity;
    }

    /**
     * The model comes from the no-arg constructor, so every field this method does not assign
     * keeps its default: zero, null or an empty set. This covers pluginId, versionCode,
     * dependency, fragments and the application values. addAll drops any name repeated in the
     * entity lists.
     */
    public final static PluginModel toPluginModel(ApkEntity entity) {
        PluginModel model = new PluginModel();
        model.fileName = entity.getApkName();
        model.packageName = entity.getPackageName();
        model.apkMD5 = entity.getMd5();
        model.size = entity.getSize();
        model.hasSO = entity.isHasSo();
        model.activities.addAll(entity.getActivities());
        model.services.addAll(entity.getServices());
        model.providers.addAll(entity.getContentProviders());
        model.receivers.addAll(entity.getReceivers());
        // A null skin leaves skins as the empty set from init rather than null.
        if (entity.getSkin() != null) {
            model.skins.add(SkinModel.getSkinModel(entity.getSkin()));
        }
        return model;
    }

    @Override
    public String toString() {
        return "PluginModel{" +
                "pluginId=" + pluginId +
                ", fileName='" + fileName + '\'' +
                ", apkMD5='" + apkMD5 + '\'' +
                ", hasSO=" + hasSO +
                ", size=" + size +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", applicationClassName='" + applicationClassName + '\'' +
                ", applicationDescription=" + applicationDescription +
                ", applicationIcon=" + applicationIcon +
                ", applicationLabel=" + applicationLabel +
                ", activities=" + activities +
                ", providers=" + providers +
                ", receivers=" + receivers +
                ", services=" + services +
                ", dependency=" + dependency +
                ", disableComponents=" + disableComponents +
                ", skins=" + skins +
                '}';
    }
}
