/*
 * Plain mutable record for one JS bundle: its module name, version, last-used time, and bundle
 * file name and path. All fields are public and unchecked.
 */
package com.calbedor.business.rnupdate.entity;

public class JSBundleEntity {
    public String moduleName;
    public String version;
    public long lastUsedTime;
    public String bundleFileName;
    public String bundleFilePath;

    public JSBundleEntity() {
    }

    /**
     * Leaves bundleFileName and bundleFilePath null until they are assigned through the public
     * fields.
     */
    public JSBundleEntity(String moduleName, String version, long lastUsedTime) {
        this.moduleName = moduleName;
        this.version = version;
        this.lastUsedTime = lastUsedTime;
    }

    @Override
    public String toString() {
        // lastUsedTime is not included in this text, and null fields print as "null".
        return "JSBundleEntity{" +
                "moduleName='" + moduleName + '\'' +
                ", version='" + version + '\'' +
                ", bundleFileName='" + bundleFileName + '\'' +
                ", bundleFilePath='" + bundleFilePath + '\'' +
                '}';
    }
}
