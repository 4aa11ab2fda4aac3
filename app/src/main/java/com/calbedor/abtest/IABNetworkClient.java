/*
 * Takes a URL and a map of string parameters, plus an ApiListener to receive the outcome.
 */
package com.calbedor.abtest;

import java.util.Map;

public interface IABNetworkClient {

	public void getABTestApi(String url,Map<String, String> params,ApiListener listener);
	
	
}
