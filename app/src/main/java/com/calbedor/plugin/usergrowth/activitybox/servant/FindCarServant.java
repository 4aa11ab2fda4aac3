/*
 * Requests the find-car settings and turns the response body into its result object, or into null
 * when returncode is not 0.
 */
package com.calbedor.plugin.usergrowth.activitybox.servant;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.usergrowth.activitybox.constants.URLConstants;

import org.json.JSONObject;

public class FindCarServant extends AbsBaseServant<JSONObject> {

	@Override
	public JSONObject parseData(String response) throws Exception {
		// A body that is not valid JSON throws JSONException, which is passed up to the caller of
		// parseData.
		JSONObject json = new JSONObject(response);
		int ret = getReturnCode(json);
		if (ret == RETURN_CORRECT) {
			return getResult(json);
		}
		return null;
	}

	public void getFindCar(ResponseListener<JSONObject> listener){
		// The URL must be set first because getData takes it back through getUrl.
		setUrl(URLConstants.GET_FIND_CAR);
        getData(getUrl(), listener);
	}
}
