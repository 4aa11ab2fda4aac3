package com.calbedor.mainlib.business.reactnative.entity;

/**
 * RN页面的JS崩溃：包名、版本与错误栈
 */
public class JsCrashEntity {

    private String bundleName;
    private String bundleVersion;
    private String jsErrorInfo;

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public String getJsErrorInfo() {
        return jsErrorInfo;
    }

    public void setJsErrorInfo(String jsErrorInfo) {
        this.jsErrorInfo = jsErrorInfo;
    }
}
