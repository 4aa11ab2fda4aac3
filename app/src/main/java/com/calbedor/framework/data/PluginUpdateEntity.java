/*
 * Records one updated plugin: package, version, md5, patch md5, a default version and a
 * fastCrashed flag. create builds one from a PluginDownloadEntity.
 */
package com.calbedor.framework.data;

import com.calbedor.framework.tools.L;

public class PluginUpdateEntity {
	private String packageName;
	private int version;
	/**
	 * -1 marks an unset default version; the no-arg constructor keeps it.
	 */
	private int defaultVersion = -1;
	private String md5;
	private String patchMd5;
	private boolean fastCrashed;

	public PluginUpdateEntity(){

	}

	public PluginUpdateEntity(String packageName, int version, int defaultVersion, String md5, String patchMd5) {
		this.packageName = packageName;
		this.version = version;
		this.md5 = md5;
		this.patchMd5 = patchMd5;

		// The field initializer has already set -1 when this runs, so the check passes on every
		// construction, and the passed defaultVersion is stored and logged.
		if(-1 == this.defaultVersion){
			this.defaultVersion = defaultVersion;
			L.i("set "+packageName+" defaultVersion "+defaultVersion);
		}
	}

	/**
	 * md5 comes from PluginDownloadEntity.getMd5, so for a patch download the stored md5 is that
	 * entity's decodeMd5, not its md5.
	 */
	public static PluginUpdateEntity create(PluginDownloadEntity plugin, int defaultVersion) {
		return new PluginUpdateEntity(plugin.getPackageName(),
				plugin.getVersion(), defaultVersion, plugin.getMd5(), plugin.getPatchMd5());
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

	public int getDefaultVersion() {
		return defaultVersion;
	}

	public void setDefaultVersion(int defaultVersion) {
		this.defaultVersion = defaultVersion;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPatchMd5() {
		return patchMd5;
	}

	public void setPatchMd5(String patchMd5) {
		this.patchMd5 = patchMd5;
	}

	public boolean isFastCrashed() {
		return fastCrashed;
	}

	public void setFastCrashed(boolean fastCrashed) {
		this.fastCrashed = fastCrashed;
	}

	@Override
	public String toString() {
		return "PluginUpdateEntity{" +
				"packageName='" + packageName + '\'' +
				", version=" + version +
				", defaultVersion=" + defaultVersion +
				", md5='" + md5 + '\'' +
				", patchMd5='" + patchMd5 + '\'' +
				", fastCrashed=" + fastCrashed +
				'}';
	}
}
