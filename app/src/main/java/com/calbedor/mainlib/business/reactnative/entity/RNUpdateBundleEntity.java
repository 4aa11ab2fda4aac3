/*
 * Holds the details of one React Native bundle update: the target module, its download address,
 * whether it is a patch, the expected MD5 and the RN version. Each instance creates and keeps its
 * own HttpBundleDownloader, so cancel() acts only on this entity's downloader.
 */
package com.calbedor.mainlib.business.reactnative.entity;

import com.calbedor.mainlib.business.reactnative.base.manager.update.HttpBundleDownloader;

public class RNUpdateBundleEntity {

    private boolean isPatch;
    public static final String FORCE_UPDATE="1";
    private String updatetype;
    private String downLoadUrl;
    private String module;
    /**
     * Assigned once in the constructor and never replaced, so it is non-null for the whole life of
     * the object.
     */
    private HttpBundleDownloader httpBundleDownloader;
    private String md5;
    private String rnVersion;
    /**
     * This and downloadPatchUrl are left null by the constructor and get values only through their
     * setters.
     */
    private String downloadFullUrl;
    private String downloadPatchUrl;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void cancel(){
        httpBundleDownloader.stop();
    }

    /**
     * Only downLoadUrl is taken here. The full and patch URLs are not parameters, and every entity
     * gets a fresh downloader.
     */
    public RNUpdateBundleEntity(final String downLoadUrl, String updatetype,String module,boolean isPatch,String md5,String rnVersion) {
        this.httpBundleDownloader=new HttpBundleDownloader();
        this.downLoadUrl = downLoadUrl;
        this.updatetype=updatetype;
        this.module=module;
        this.isPatch=isPatch;
        this.md5=md5;
        this.rnVersion=rnVersion;
    }
    public String getDownLoadUrl() {
        return downLoadUrl;
    }
    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public HttpBundleDownloader getHttpBundleDownloader() {
        return httpBundleDownloader;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }
    public boolean isPatch() {
        return isPatch;
    }

    /**
     * Only changes the flag. The stored URLs and MD5 are left as they were.
     */
    public void setPatch(boolean patch) {
        isPatch = patch;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getRnVersion() {
        return rnVersion;
    }

    public void setRnVersion(String version) {
        this.rnVersion = version;
    }

    public String getDownloadPatchUrl() {
        return downloadPatchUrl;
    }

    public void setDownloadPatchUrl(String downloadPatchUrl) {
        this.downloadPatchUrl = downloadPatchUrl;
    }

    public String getDownloadFullUrl() {
        return downloadFullUrl;
    }

    public void setDownloadFullUrl(String downloadFullUrl) {
        this.downloadFullUrl = downloadFullUrl;
    }
}
