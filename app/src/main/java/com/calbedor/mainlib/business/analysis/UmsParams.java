package com.calbedor.mainlib.business.analysis;

import java.io.Serializable;
import java.util.HashMap;

/**
 * UmsParams
 * 说明: 用于跨进程传入/传出ums参数
 */
public class UmsParams implements Serializable {

	/**
	 * Serializable along with its HashMap, so it can travel in a Bundle to another process.
	 */
	private HashMap<String, String> mHashMap = null;

	public UmsParams() {
		super();
		this.mHashMap = new HashMap<String, String>();
	}

	/**
	 * The index is added to the key. For example, "pluginname" with index 9 is stored as
	 * "pluginname#9".
	 */
	public void put(String key,String value,int index){
		key += "#" + index;
		this.mHashMap.put(key, value);
	}
	/**
	 * Stores the key unchanged. A repeated key replaces the earlier value.
	 */
	public void put(String key,String value){
		this.mHashMap.put(key, value);
	}

	/**
	 * The index that put(key, value, index) adds to a key.
	 */
	public static class AnalysisType {
		/**
		 * 统计pv
		 */
		public static final int SHOWPAGE = 1;
	}

	public HashMap<String, String> getHashMap() {
		return this.mHashMap;
	}
	
}
