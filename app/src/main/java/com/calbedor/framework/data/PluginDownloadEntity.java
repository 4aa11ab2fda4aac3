/*
 * Describes one plugin download: where to fetch a full package or an incremental patch, the
 * checksums to check, and flags for update type, plugin type, validity, silent download and
 * completion. Whether the download is a patch is worked out from downloadPatchUrl, and that
 * decides which checksum getMd5 reports. Validity and silent download are only honoured when
 * pluginType is 1; for any other type both report true.
 */
package com.calbedor.framework.data;

import android.text.TextUtils;

public class PluginDownloadEntity {
	/**
	 * Both constants are 1 but are compared against different fields, updateType and pluginType,
	 * so one cannot stand in for the other.
	 */
	private static final int UPDATETYPE_INTANTRUN = 1;  // 热部署更新
	private static final int PLUGINTYPE_NEW = 1;  // 热部署插件 VS 旧插件

	private String packageName;
	private int version;
	private String downloadPatchUrl; // 增量包地址
	private String downloadUrl;   // 插件完整包地址
	private String nativePath;
	private String name;
	private String md5;
	private String decodeMd5;
	private String patchMd5;
	private int updateType;
	private int pluginType;  // 1 为热插件
	private boolean valid;  // 仅对热插件生效
	private boolean silenceDownload; // 仅对热插件生效，旧插件始终为true
	private boolean downloaded;  // 下载完成后为true
	private long totalSize;
	private boolean forceUpdateVersion = false;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPatchMd5() {
		return patchMd5;
	}

	public void setPatchMd5(String patchMd5) {
		this.patchMd5 = patchMd5;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * For a patch download this returns decodeMd5 instead of md5. For example, with
	 * downloadPatchUrl set, md5 "a" and decodeMd5 "b", it returns "b". While a patch URL is set,
	 * md5 itself cannot be read through this getter.
	 */
	public String getMd5() {
		return isPatch() ? decodeMd5 : md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getNativePath() {
		return nativePath;
	}

	public void setNativePath(String nativePath) {
		this.nativePath = nativePath;
	}

	public boolean isIntantRun() {
		return this.updateType == UPDATETYPE_INTANTRUN;
	}

	/**
	 * Only ever sets updateType to 1; resetting it needs setUpdateType.
	 */
	public void setIntantRun(){
		this.updateType = UPDATETYPE_INTANTRUN;
	}

	public int getPluginType(){
		return this.pluginType;
	}

	public void setPluginType(int pluginType){
		this.pluginType = pluginType;
	}

	public boolean isNewPlugin(){
		return PLUGINTYPE_NEW == this.pluginType;
	}

	/**
	 * For any pluginType other than 1 this returns true, whatever setValid stored; for example,
	 * pluginType 2 with valid false still returns true.
	 */
	public boolean isValid() {
		if(isNewPlugin()){
			return this.valid;
		}else{
			return true;
		}
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * Same rule as isValid: a plugin that is not type 1 always reports silent download, whatever
	 * was set.
	 */
	public boolean isSilenceDownload() {
		if(isNewPlugin()){
			return this.silenceDownload;
		}else {
			return true;
		}
	}

	public void setSilenceDownload(boolean silenceDownload) {
		this.silenceDownload = silenceDownload;
	}

	public void setForceUpdateVersion(boolean value){
		this.forceUpdateVersion = value;
	}

	public boolean isForceUpdateVersion(){
		return this.forceUpdateVersion;
	}

	public void setDownloaded(boolean value){
		this.downloaded = value;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public boolean isDownloaded(){
		return downloaded;
	}

	public String getDecodeMd5() {
		return decodeMd5;
	}

	public void setDecodeMd5(String decodeMd5) {
		this.decodeMd5 = decodeMd5;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getDownloadPatchUrl() {
		return downloadPatchUrl;
	}

	public void setDownloadPatchUrl(String downloadPatchUrl) {
		this.downloadPatchUrl = downloadPatchUrl;
	}

	/**
	 * TextUtils.isEmpty treats both null and the empty string as no patch, so a download is a
	 * patch only when downloadPatchUrl has at least one character.
	 */
	public boolean isPatch() {
		return !TextUtils.isEmpty(downloadPatchUrl);
	}

	@Override
	public String toString() {
		return "PluginDownloadEntity{" +
				"packageName='" + packageName + '\'' +
				", version=" + version +
				", downloadPatchUrl='" + downloadPatchUrl + '\'' +
				", downloadUrl='" + downloadUrl + '\'' +
				", nativePath='" + nativePath + '\'' +
				", name='" + name + '\'' +
				", md5='" + md5 + '\'' +
				", decodeMd5='" + decodeMd5 + '\'' +
				", patchMd5='" + patchMd5 + '\'' +
				", updateType=" + updateType +
				", pluginType=" + pluginType +
				", valid=" + valid +
				", silenceDownload=" + silenceDownload +
				", downloaded=" + downloaded +
				", totalSize=" + totalSize +
				", forceUpdateVersion=" + forceUpdateVersion +
				'}';
	}
}
