/*
 * Carries the state of one RN bundle update as plain fields. These cover where to download it
 * (patch, full and standby URLs), how to verify it (md5 values and sizes), its version and module,
 * its priority and retry budgets, and timing and error details recorded along the way. Each
 * instance owns its own HttpBundleDownloader, and cancel() stops it. Two static helpers need no
 * instance: compareIsUpdate decides from two version strings whether the new one is newer, and
 * getRNBundleStandbyUrl builds the fallback download address from a module and a version.
 */
package com.calbedor.business.rnupdate.entity;

import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.HttpBundleDownloader;

public class RNUpdateBundleEntity {
    /**
     * Numerically HIGH < IN < LOW. The field priority stores a plain int and is 0 until
     * setPriority is called.
     */
    public static final int     PRIORITY_HIGH                   = 10000;
    public static final int     PRIORITY_LOW                    = 30000;
    public static final int     PRIORITY_IN                        = 20000;
    /**
     * Kept as the String "1" to match the String type of updatetype, so comparisons must use
     * equals rather than ==.
     */
    public static final String  FORCE_UPDATE                    = "1";

    public int                  HttpBundleDownloader;
    /** 下载地址 **/
    private String              downLoadUrl;
    /** 更新类型 **/
    private String              updatetype;
    /** 是否为增量包 **/
    private boolean             isPatch;
    /** md5 **/
    private String              md5;
    /** RN版本号 **/
    private String              rnVersion;
    //新的请求服务器链接
    private String              downloadPatchUrl;
    private String              downloadFullUrl;
    private int                 priority;
    private boolean             isInstall;          //升级是否更新完成
    private long                fileSize;           //包大小
    /**
     * A boxed Boolean that starts as null. isCommon() unboxes it, so calling it before setIsCommon
     * throws NullPointerException.
     */
    private Boolean             isCommon;           //是否公用
    private String              fileName;
    private String              patchmd5;           //7z增量包md5
    private String              basemd5;            //7z全量包md5
    public HttpBundleDownloader.HttpBundleInfo httpBundleInfo;
    private long                downloadfailedTime;//下载失败结束时间
    private long                downloadfailedFileLength;//下载失败结束大小
    private String              localPatchMd5;      //patch包md5
    private String              module;             //模块名
    private String              local7zMd5;            //全量包合成md5
    private String              local7zVersion;        //全量包版本号
    private int                 isProcessEnd;         //是否处理完成
    private long                bundleUnzipStartTime; //全量包解压缩开始时间
    private long                bundleUnzipEndTime; //全量包解压缩结束时间
    private int                 mergeFailedResult;      //合成结果
    /**
     * With these defaults a new entity starts on the primary URL, with standby-retry reporting
     * turned on.
     */
    private boolean             isStandbyFileUrl = false; //是否走了备用url
    private boolean             isRetryStandbyFileUrl = true; //备用url重试时是否打点
    private boolean             isDownloadCache = false; //是否是缓存命中
    private boolean             isNowDownload; //是否立即下载
    private long                configLoadStartTime; //配置拉取开始时间
    private long                configLoadEndTime; //配置拉取结束时间
    //整体bundle更新使用字段
    private String              bundleName;
    private String              bundleVersion;
    private long                downloadPatchSize;//增量包大小
    private long                downloadFullSize;//全量包大小
    private String              subErrorType; //失败的二级原因
    private String              errorInfo; //错误原因描述
    private String              md5_errorInfo;//md5校验失败详情
    /**
     * Public, mutable budgets with defaults 1, 2, 3 and 1; each instance starts with its own copy
     * of them.
     */
    public int                  mFileSizeDownloadCheckTimes = 1; // 文件大小验证的次数
    public int                  mDownloadFailedRetryTimes = 2; // 一般下载失败重试的次数
    public int                  mDownloadDisasterRetryTimes = 3; // 下载发生灾难的重试次数
    public int                  mUnsuccessfulRetestTimes = 1; // 校验失败重下次数
    private boolean             isInner;
    /**
     * 是否为DJ
     * */
    public boolean isDJ = true;
    /**
     * Each entity creates its own downloader, so cancel() stops only this entity's transfer and
     * not the transfers of other entities.
     */
    private HttpBundleDownloader httpBundleDownloader = new HttpBundleDownloader();

    /**
     * Leaves every field at its declared or Java default, for example priority 0, isCommon null
     * and isDJ true.
     */
    public RNUpdateBundleEntity() {

    }

    /**
     * Sets only the six given fields; the patch and full URLs, sizes and priority keep their
     * defaults until set.
     */
    public RNUpdateBundleEntity(String downLoadUrl, String updatetype, String module, boolean isPatch, String md5,
                                String rnVersion) {
        this.downLoadUrl = downLoadUrl;
        this.updatetype = updatetype;
        this.module = module;
        this.isPatch = isPatch;
        this.md5 = md5;
        this.rnVersion = rnVersion;
    }

    public int getMergeFailedResult() {
        return mergeFailedResult;
    }

    public void setMergeFailedResult(int mergeFailedResult) {
        this.mergeFailedResult = mergeFailedResult;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Delegates to the downloader this entity owns.
     */
    public void cancel() {
        httpBundleDownloader.stop();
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

    public void setPatch(boolean isPatch) {
        this.isPatch = isPatch;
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

    public void setRnVersion(String rnVersion) {
        this.rnVersion = rnVersion;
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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isCommon() {
        return isCommon;
    }

    public void setIsCommon(boolean isCommon) {
        this.isCommon = isCommon;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPatchmd5() {
        return patchmd5;
    }

    public void setPatchmd5(String patchmd5) {
        this.patchmd5 = patchmd5;
    }

    public String getBasemd5() {
        return basemd5;
    }

    public void setBasemd5(String basemd5) {
        this.basemd5 = basemd5;
    }

    public long getDownloadfailedTime() {
        return downloadfailedTime;
    }

    public void setDownloadfailedTime(long downloadfailedTime) {
        this.downloadfailedTime = downloadfailedTime;
    }

    public long getDownloadfailedFileLength() {
        return downloadfailedFileLength;
    }

    public void setDownloadfailedFileLength(long downloadfailedFileLength) {
        this.downloadfailedFileLength = downloadfailedFileLength;
    }

    public String getLocalPatchMd5() {
        return localPatchMd5;
    }

    public void setLocalPatchMd5(String localPatchMd5) {
        this.localPatchMd5 = localPatchMd5;
    }

    public String getLocal7zMd5() {
        return local7zMd5;
    }

    public void setLocal7zMd5(String local7zMd5) {
        this.local7zMd5 = local7zMd5;
    }

    public String getLocal7zVersion() {
        return local7zVersion;
    }

    public void setLocal7zVersion(String local7zVersion) {
        this.local7zVersion = local7zVersion;
    }

    public int getIsProcessEnd() {
        return isProcessEnd;
    }

    public void setIsProcessEnd(int isProcessEnd) {
        this.isProcessEnd = isProcessEnd;
    }

    public long getBundleUnzipStartTime() {
        return bundleUnzipStartTime;
    }

    public void setBundleUnzipStartTime(long bundleUnzipStartTime) {
        this.bundleUnzipStartTime = bundleUnzipStartTime;
    }

    public long getBundleUnzipEndTime() {
        return bundleUnzipEndTime;
    }

    public void setBundleUnzipEndTime(long bundleUnzipEndTime) {
        this.bundleUnzipEndTime = bundleUnzipEndTime;
    }

    /**
     * 比较版本号，新版本号高于旧版本号时返回true
     */
    public static boolean compareIsUpdate(String oldIndex, String newIndex) {
        // Stays false unless a branch returns; this covers equal versions, an old dotted version
        // against a new plain one, and any parse failure.
        boolean isUpdate = false;
        try {
            //新版本 X.X.X
            if (oldIndex.indexOf(".") > -1 && newIndex.indexOf(".") > -1) {
                String[] oldStart = oldIndex.split("\\.");
                String[] newStart = newIndex.split("\\.");
                if (oldStart.length == 3 && newStart.length == 3) {
                    // Compares parts as integers from left to right, so "1.2.10" against "1.10.0"
                    // returns true at the second part (2 < 10), where a text comparison would say
                    // otherwise.
                    for (int i = 0; i < 3; i++) {
                        int o = Integer.valueOf(oldStart[i]);
                        int n = Integer.valueOf(newStart[i]);
                        if (o < n)
                            return true;
                        if (o > n)
                            return false;
                    }
                    return isUpdate;
                } else {
                    // A dotted pair where either side does not have exactly three parts, such as
                    // "1.2" against "1.2.3", is always treated as an update.
                    return true;
                }
            } else if (oldIndex.indexOf(".") > -1) {
                return isUpdate;
            }else if(newIndex.indexOf(".") > -1){
                return true;
            }
            else {
                // Neither is dotted, so both are compared as whole integers: "7" to "12" returns
                // true, and "12" to "12" falls through to false.
                int o = Integer.valueOf(oldIndex);
                int n = Integer.valueOf(newIndex);
                if (o < n)
                    return true;
                if (o > n)
                    return false;
            }
        } catch (Exception exception) {
            // A null argument or a non-numeric part ends here with false; for example, "1..2"
            // splits into three parts, and the empty middle part fails Integer.valueOf.
            isUpdate = false;
        }
        return isUpdate;
    }

    public long getDownloadPatchSize() {
        return downloadPatchSize;
    }

    public long getDownloadFullSize() {
        return downloadFullSize;
    }

    /**
     * 备用下载地址；参数为空时返回未填充的模板
     */
    public static String getRNBundleStandbyUrl( String rnVersion, String module){
        // TextUtils.isEmpty is true for both null and "", and in either case the format string is
        // returned with its placeholders still unfilled.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(rnVersion)){
            return "https://bundles.example/download/plugins/static/%s/Android_%s.7z";
        }
        // The argument order is swapped against the parameter list. module fills the first
        // placeholder (the directory segment) and rnVersion fills the second (the file name after
        // the Android_ prefix).
        return String.format("https://bundles.example/download/plugins/static/%s/Android_%s.7z",  module, rnVersion);
    }

    public boolean isStandbyFileUrl() {
        return isStandbyFileUrl;
    }

    public void setStandbyFileUrl(boolean standbyFileUrl) {
        isStandbyFileUrl = standbyFileUrl;
    }

    public void setDownloadPatchSize(long downloadPatchSize) {
        this.downloadPatchSize = downloadPatchSize;
    }

    public void setDownloadFullSize(long downloadFullSize) {
        this.downloadFullSize = downloadFullSize;
    }

    public boolean isDownloadCache() {
        return isDownloadCache;
    }

    /**
     * Set when the download is satisfied from a cached file rather than fetched.
     */
    public void setDownloadCache(boolean downloadCache) {
        isDownloadCache = downloadCache;
    }

    public boolean isRetryStandbyFileUrl() {
        return isRetryStandbyFileUrl;
    }

    public void setRetryStandbyFileUrl(boolean retryStandbyFileUrl) {
        isRetryStandbyFileUrl = retryStandbyFileUrl;
    }

    public boolean isNowDownload() {
        return isNowDownload;
    }

    public void setIsNowDownload(boolean isNowDownload) {
        this.isNowDownload = isNowDownload;
    }

    public long getConfigLoadStartTime() {
        return configLoadStartTime;
    }

    public void setConfigLoadStartTime(long configLoadStartTime) {
        this.configLoadStartTime = configLoadStartTime;
    }

    public long getConfigLoadEndTime() {
        return configLoadEndTime;
    }

    public void setConfigLoadEndTime(long configLoadEndTime) {
        this.configLoadEndTime = configLoadEndTime;
    }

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

    public String getSubErrorType() {
        return subErrorType;
    }

    public void setSubErrorType(String subErrorType) {
        this.subErrorType = subErrorType;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getMd5_errorInfo() {
        return md5_errorInfo;
    }

    public void setMd5_errorInfo(String md5_errorInfo) {
        this.md5_errorInfo = md5_errorInfo;
    }

    public boolean isInner() {
        return isInner;
    }

    public void setInner(boolean inner) {
        isInner = inner;
    }

    @Override
    public String toString() {
        // Prints only the unzip and config-load timings plus the bundle name and version; URLs,
        // md5 values and error fields are left out.
        return "RNUpdateBundleEntity{" +
                "bundleUnzipStartTime=" + bundleUnzipStartTime +
                ", bundleUnzipEndTime=" + bundleUnzipEndTime +
                ", configLoadStartTime=" + configLoadStartTime +
                ", configLoadEndTime=" + configLoadEndTime +
                ", bundleName='" + bundleName + '\'' +
                ", bundleVersion='" + bundleVersion + '\'' +
                '}';
    }
}
