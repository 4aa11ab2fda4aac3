/*
 * Carries update data for one module: its name, update flag, update URL, latest version and md5,
 * plus a force flag and a local path that are set separately.
 */
package com.quanora.framework.pahybrid.entity;

/**
 * Module版本升级信息实体
 */
public class ModuleVersionEntity {
    private String modulesName;
    private String updateFlag;
    private String updateUrl;
    private String lastVersion;
    private String md5;

    private boolean isForce = false;

    private String localPath;

    public ModuleVersionEntity() {
    }

    /**
     * Leaves isForce false and localPath null.
     */
    public ModuleVersionEntity(String modulesName, String updateFlag, String updateUrl, String lastVersion, String md5) {
        this.modulesName = modulesName;
        this.updateFlag = updateFlag;
        this.updateUrl = updateUrl;
        this.lastVersion = lastVersion;
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Builds a new ModuleInfo with only mid taken from modulesName and version from lastVersion;
     * name, downloadUrl and assestPath stay null and type keeps its App default, so compareVersion
     * against an installed module sees just the two version strings.
     */
    public ModuleInfo getModuleInfo() {
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.setMid(modulesName);
        moduleInfo.setVersion(lastVersion);
        return moduleInfo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getModulesName() {
        return modulesName;
    }

    public void setModulesName(String modulesName) {
        this.modulesName = modulesName;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    @Override
    public String toString() {
        // md5 and isForce are left out of this text.
        return "ModuleVersionEntity [modulesName=" + modulesName + ", updateFlag="
                + updateFlag + ", updateUrl=" + updateUrl + ", lastVersion="
                + lastVersion + ", localPath=" + localPath + "]";
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * The only way to change isForce after construction.
     */
    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }


}
