/*
 * Describes one installed module: id, name, version, download URL, type and an assets path, with
 * helpers that map a file name into the module's folder under the app web root and compare
 * versions. ModuleType is a two-value type whose valueOf maps stored text back to the shared Core
 * or App instances.
 */
package com.quanora.framework.pahybrid.entity;

import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.quanora.framework.pahybrid.AppGlobal;

public class ModuleInfo {

	/**
	 * Module名
	 */
	private String name;
	/**
	 * Module版本
	 */
	private String version;
	/**
	 * Module资源下载地址
	 */
	private String downloadUrl;
	/**
	 * Module类型（Core or App）
	 */
	private ModuleType type = ModuleType.App;
	/**
	 * Module的id
	 */
    private String mid;
    /**
     * 安装到assets的相对地址
     */
    private String assestPath;
    
	/**
     * 文件的绝对地址
     */
	public String getAbsolutePath(String fileName){
    	// Builds webroot + "/" + mid and joins fileName onto it with FileUtil.splitJointPath; a
    	// null mid becomes the text null in the path.
    	String indexPath = FileUtil.splitJointPath(AppGlobal.getInstance().getWebroot() + "/" + mid, fileName);
    	return indexPath;
    	
    }
	
	
    /**
     * 如果是文件，就加上file://前缀
     */
	public String getFileAbsolutePath(String fileName){
		return "file://" + getAbsolutePath(fileName);
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public ModuleType getType() {
		return type;
	}

	public void setType(ModuleType type) {
		this.type = type;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public static class ModuleType {

		public static ModuleType Core = new ModuleType("Core");
		public static ModuleType App = new ModuleType("App");

		String type;

		ModuleType(String type) {
			this.type = type;
		}

		/**
		 * Returns the shared instances, so types can be compared with ==; any other text, null
		 * included, gives null.
		 */
		public static ModuleType valueOf(String type) {
			if ("Core".equals(type)) {
				return Core;
			} else if ("App".equals(type)) {
				return App;
			} else {
				return null;
			}
		}

		@Override
		public String toString() {
			return type;
		}
	}


	@Override
	public String toString() {
		return "ModuleInfo [mid=" + mid + ", name=" + name + ", version="
				+ version + ", downloadUrl=" + downloadUrl + ", type=" + type
				+ "]";
	}

    /**
     * 按字符串比较版本：比moduleInfo新则返回正数，相同或无法比较则返回0，比moduleInfo旧则返回负数
     */
	public int compareVersion(ModuleInfo moduleInfo) {
		if (moduleInfo == null) {
			return 0;
		}

		String ver1 = moduleInfo.getVersion();
		String ver2 = this.version;

		if(ver1 == null || ver2 == null) {
			return 0;
		}
		// Plain String.compareTo, character by character: this version 2.1 against 2.0 gives '1' -
		// '0' = 1, a positive result.
		return ver2.compareTo(ver1);
	}


	public String getAssestPath() {
		return assestPath;
	}


	public void setAssestPath(String assestPath) {
		this.assestPath = assestPath;
	}

	
    
}
