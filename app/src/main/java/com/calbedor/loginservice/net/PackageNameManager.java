/*
 * Holds shared static module data and resolves a package name to a module by keyword match. The
 * getters hand out the static collections themselves, so anything one caller adds is seen by every
 * other caller.
 */
package com.calbedor.loginservice.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackageNameManager {
	public static String TAG = PackageNameManager.class.getSimpleName();
	private static List<String> mAllDataList = new ArrayList<String>();
	private static LinkedHashMap<String,ArrayList<String>> mAHDataMap = new LinkedHashMap<String,ArrayList<String>>();

	public static List<String> getAllPackageList(){
		return mAllDataList;
	}
	public static LinkedHashMap<String,ArrayList<String>> getAHMap(){
		return mAHDataMap;
	}
	/**
	 * Walks modules in the map's insertion order, skipping null lists and empty names, and returns
	 * the first module with a non-empty keyword found anywhere in fullPackageName, else "". For
	 * example, {"pay": ["com.x.pay"]} with "com.x.pay.ui.Main" gives "pay".
	 */
	public static synchronized String getModuleByContent(LinkedHashMap<String,ArrayList<String>> dataList,String fullPackageName){
		if(dataList == null || dataList.size() <= 0){
			return "";
		}
		for(Map.Entry<String,ArrayList<String>> entry : dataList.entrySet()){
			String moduleName = entry.getKey();
			ArrayList<String> keyList = entry.getValue();
			if(keyList == null || TextUtils.isEmpty(moduleName)){
				continue;
			}
			for(String key : keyList){
				if(TextUtils.isEmpty(key)){
					continue;
				}
				if(fullPackageName.contains(key)){
					return moduleName;
				}
			}
		}
		return "";
	}
	@Deprecated
	public static LinkedHashMap<String,ArrayList<String>> getAllMap(){
		return null;
	}
}
