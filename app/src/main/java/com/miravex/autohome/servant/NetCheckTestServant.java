/*
 * Servant that returns the response body unchanged as its result, reports method 0 and does not
 * allow request combining.
 */
package com.miravex.autohome.servant;

import com.calbedor.mainlib.common.net.BaseServant;

public class NetCheckTestServant extends BaseServant<String> {
	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String parseData(String json) throws Exception {

		return json;
	}

	@Override
	public boolean isCanCombineReq() {

		return false;
	}

}
