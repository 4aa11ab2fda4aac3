/*
 * Base class for network servants here. Each getHeaders call builds a new map holding only the
 * User-Agent from NetConstant.
 */
package com.miravex.autohome.business.platform.common.dataService;

import com.calbedor.net.core.AHBaseServant;
import com.miravex.autohome.common.constant.NetConstant;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseServent<T> extends AHBaseServant<T> {

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("User-Agent", NetConstant.USER_AGENT);
		return mMap;
	}

}
