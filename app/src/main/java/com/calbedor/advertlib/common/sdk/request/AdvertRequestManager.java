/*
 * Declares the two calls an ad requester offers: start loading an SDK advert from string key-value
 * parameters, and cancel that load.
 */
package com.calbedor.advertlib.common.sdk.request;

import java.util.HashMap;

public interface AdvertRequestManager {
	void loadSDKAdvert(final HashMap<String, String> params) ;

	void cancelSDKAdvert();
}
