package com.quanora.framework.pahybrid.entity;

/**
 * A module that another depends on, with the least version it needs.
 */
public class ModuleDependEntity {
    private String moudleMid;
    private String minVersion;

    public String getMoudleMid() {
        return moudleMid;
    }

    public void setMoudleMid(String moudleMid) {
        this.moudleMid = moudleMid;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }
}
