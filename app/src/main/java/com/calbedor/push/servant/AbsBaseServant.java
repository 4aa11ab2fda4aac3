/*
 * Base for the push servants, adding the shared return-code constants and their reader.
 */
package com.calbedor.push.servant;

import com.calbedor.mainlib.common.net.BaseServant;

import org.json.JSONObject;

public abstract class AbsBaseServant<T> extends BaseServant<T> {
	public static final int RETURN_CORRECT = 0;
	public static final int SERVER_ERROR = -1;
	
	/**
	 * 返回returncode
	 */
	protected int getReturnCode(JSONObject json){
		// A null JSON object or an absent returncode key both yield -1.
		return json == null ? SERVER_ERROR : json.optInt("returncode", SERVER_ERROR);
	}
}
