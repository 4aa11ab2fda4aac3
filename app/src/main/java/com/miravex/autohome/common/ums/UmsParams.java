package com.miravex.autohome.common.ums;

/**
 * The older pages' name for mainlib's UmsParams (the one BaseActivity's mPvParams holds).
 */
public class UmsParams extends com.calbedor.mainlib.business.analysis.UmsParams {
	
	public UmsParams(){
		super();
	}
	
	public void put(String key,String value,int paramsNum){
		// Keys are stored as key + "#" + number, e.g. put("name", "test", 1) stores "name#1". The
		// same key with another number is a separate entry.
		key+="#"+paramsNum;
		super.put(key, value);
	}

}
