/*
 * Requests a fresh captcha image for one car and city. refreshCode stores the two ids in fields
 * and then starts a signed POST whose body, built in getPostParams, carries them. parseData
 * returns a code entity holding the image and its description, and it is left empty unless the
 * return code is 0.
 */
package com.miravex.autohome.business.platform.violation.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.business.platform.violation.bean.VioCodeEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VioRefreshCodeServant extends BaseServent<VioCodeEntity> {

	/**
	 * Set by refreshCode and read by getPostParams. Both stay 0 if the body is built without
	 * refreshCode having run first.
	 */
	private int mCarId;
	private int mCityId;

	public void refreshCode(int carId, int cityId,
			ResponseListener<VioCodeEntity> responseListener) {
		mCarId = carId;
		mCityId = cityId;
		// POST
		setMethod(1);
		setRetryPolicyEnable(false);
		getData("https://platform.carsvc.example/api/violateQuery/refreshCaptcha", responseListener,
				PlatformHttpQueue.getQueue());
	}

	/**
	 * Uses the same identity fields as the other platform requests, plus carid and cityid.
	 * _timestamp goes in before signing so the signature covers it, and _sign is added last.
	 */
	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", AHClientConfig.getInstance().getAhClientVersion());
		params.put("pm", "2");
		params.put("a", "2");

		String auth = MyApplication.getInstance().getUser_2().getKey();
		if (auth == null) {
			auth = "";
		}
		params.put("auth", auth);
		params.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
		params.put("deviceid", PhoneHelper.getIMEI());
		params.put("userid", String.valueOf(Ah2User.getUserId()));
		params.put("net", PhoneHelper.getNetType(MyApplication.getContext()));
		params.put("carid", String.valueOf(mCarId));
		params.put("cityid", String.valueOf(mCityId));
		params.put("_timestamp", String.valueOf(System.currentTimeMillis()));

		String signature = AHCommonSignUtil.getInstance().getPostSignature(params,
				PlatformAPI.getPlatformAPIKey());
		params.put("_sign", signature);

		return params;
	}

	/**
	 * returncode and result are required. carid and cityid are copied only when present, but
	 * authimage and authinfo must exist or a JSONException is thrown. On a nonzero code the entity
	 * comes back with nothing set.
	 */
	@Override
	public VioCodeEntity parseData(String jsonText) throws Exception {
		VioCodeEntity vioCode = new VioCodeEntity();

		JSONObject root = new JSONObject(jsonText);
		int returncode = root.getInt("returncode");
		JSONObject jresult = root.getJSONObject("result");

		if (returncode == 0) {
			if (jresult.has("carid")) {
				vioCode.setCarid(jresult.getInt("carid"));
			}
			if (jresult.has("cityid")) {
				vioCode.setCityid(jresult.getInt("cityid"));
			}
			vioCode.setCodebase64(jresult.getString("authimage"));
			vioCode.setCodedesc(jresult.getString("authinfo"));
		}

		return vioCode;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}
}
