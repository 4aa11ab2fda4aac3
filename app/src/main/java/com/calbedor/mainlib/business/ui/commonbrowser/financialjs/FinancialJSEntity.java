/*
 * Plain mutable holder for three strings, updateVersion, updateUrl and updateMd5, with a
 * no-argument constructor, a full constructor and a getter and setter for each field.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.financialjs;

public class FinancialJSEntity {
    /**
     * Starts as "0" only under the no-argument constructor; updateUrl and updateMd5 then stay null
     * until set.
     */
    private String updateVersion = "0";
    private String updateUrl;
    private String updateMd5;

    public FinancialJSEntity() {}

    /**
     * Assigns all three values unchecked, so null or empty arguments are stored as given, even
     * replacing the "0" version default.
     */
    public FinancialJSEntity(String updateVersion, String updateUrl, String updateMd5) {
        this.updateVersion = updateVersion;
        this.updateUrl = updateUrl;
        this.updateMd5 = updateMd5;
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
}
