/*
 * Mutable data holder for a privacy-policy update: a version string, a URL, an MD5 string and an
 * initial-notify flag. Its accessors only read or write fields and do no checks.
 */
package com.calbedor.mainlib.business.setting;

public class PrivacyPolicyEntity {

    /**
     * "0" applies only after the no-arg constructor; the four-argument constructor overwrites it,
     * even with null.
     */
    private String updateVersion = "0";
    private String updateUrl;
    private String updateMd5;

    private boolean initNotify;

    public PrivacyPolicyEntity() {

    }

    /**
     * Takes the boolean first, unlike the field order, so the three strings must follow as
     * version, URL, MD5.
     */
    public PrivacyPolicyEntity(boolean initNotify, String updateVersion, String updateUrl, String updateMd5) {
        this.updateVersion = updateVersion;
        this.updateUrl = updateUrl;
        this.updateMd5 = updateMd5;
        this.initNotify = initNotify;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateMd5() {
        return updateMd5;
    }

    public void setUpdateMd5(String updateMd5) {
        this.updateMd5 = updateMd5;
    }

    public boolean isInitNotify() {
        return initNotify;
    }

    public void setInitNotify(boolean initNotify) {
        this.initNotify = initNotify;
    }

}
