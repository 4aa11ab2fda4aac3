package com.miravex.autohome.common.ums;

import java.util.HashMap;

public class UmsParams {
	
	private HashMap<String, String> mHashMap = null;
	public UmsParams(){
		mHashMap = new HashMap<String, String>();
	}
	
	public void put(String key,String value,int paramsNum){
		// Keys are stored as key + "#" + number, e.g. put("name", "test", 1) stores "name#1". The
		// same key with another number is a separate entry.
		key+="#"+paramsNum;
		mHashMap.put(key, value);
	}
	
	public HashMap<String, String> getHashMap(){
		return mHashMap;
	}

}
