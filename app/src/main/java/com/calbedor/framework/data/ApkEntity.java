package com.calbedor.framework.data;

import java.io.Serializable;
import java.util.List;

/**
 * One plugin apk: its file, package and version, the components and fragments it declares, its
 * skin, and the state of its install and load.
 */
public class ApkEntity implements Serializable {

    private String apkName;
    private String packageName;
    private int version;
    private String md5;
    private long size;
    private boolean hasSo;
    private String application;
    private boolean standalone;
    private List<String> activities;
    private List<String> services;
    private List<String> contentProviders;
    private List<String> receivers;
    private List<FragmentEntity> fragments;
    private SkinEntity skin;
    private DynamicModuleEntity dynamicModuleEntity;
    private transient FragmentEntity currentFragment;
    private boolean installed;
    private boolean loaded;
    private boolean valid = true;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isHasSo() {
        return hasSo;
    }

    public void setHasSo(boolean hasSo) {
        this.hasSo = hasSo;
    }

    /**
     * The class name of the plugin's own Application, if it declares one.
     */
    public String getApplication() {
        return application;
    }

    /**
     * True for a plugin that runs with its own Application.
     */
    public boolean isStandalone() {
        return standalone;
    }

    public List<String> getActivities() {
        return activities;
    }

    public void setActivities(List<String> activities) {
        this.activities = activities;
    }

    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    public List<String> getContentProviders() {
        return contentProviders;
    }

    public void setContentProviders(List<String> contentProviders) {
        this.contentProviders = contentProviders;
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<String> receivers) {
        this.receivers = receivers;
    }

    public List<FragmentEntity> getFragments() {
        return fragments;
    }

    public void setFragments(List<FragmentEntity> fragments) {
        this.fragments = fragments;
    }

    public SkinEntity getSkin() {
        return skin;
    }

    public void setSkin(SkinEntity skin) {
        this.skin = skin;
    }

    public DynamicModuleEntity getDynamicModuleEntity() {
        return dynamicModuleEntity;
    }

    public boolean isDynamicModule() {
        return dynamicModuleEntity != null;
    }

    /**
     * The fragment the last lookup by scheme or class name found.
     */
    public FragmentEntity getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(FragmentEntity currentFragment) {
        this.currentFragment = currentFragment;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "ApkEntity{apkName='" + apkName + "', packageName='" + packageName + "', version=" + version
                + ", md5='" + md5 + "', size=" + size + ", installed=" + installed + ", loaded=" + loaded + "}";
    }
}
