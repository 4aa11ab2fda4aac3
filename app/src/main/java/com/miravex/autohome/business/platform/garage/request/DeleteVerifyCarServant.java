/*
 * Deletes a certified car identified by its brand, series and spec ids. deleteCar stores the three
 * ids and starts the request, and getPostParams signs them with user, device and client fields.
 * parseData returns only returncode and message and lets JSON errors propagate.
 */
package com.miravex.autohome.business.platform.garage.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除认证车辆信息
 * @ClassName: DeleteVerifyCarServant 
 */
public class DeleteVerifyCarServant extends BaseServent<BaseResult> {
	
	/**
	 * All three hold -1 until deleteCar stores the caller's values, and are then sent as decimal
	 * strings, e.g. brandid 33 becomes "33".
	 */
	private int brandid = -1;
	private int seriesid = -1;
	private int specid = -1;
	
	/**
	 * Values are not checked, so any int, including -1, is sent as given.
	 */
	public void deleteCar(int brandid,int seriesid,int specid,ResponseListener<BaseResult> mListener){
		this.brandid = brandid;
		this.seriesid = seriesid;
		this.specid = specid;
		//删除地址
		String mUrl = "https://platform.api.example/api/certcar/car/del";
		// Uses the default getData overload, not the queue that AddVerifyCarServant passes.
		getData(mUrl, mListener);
	}
	
	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("pm", "2");
		mMap.put("a", "1");
		mMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
		mMap.put("auth", MyApplication.getInstance().getUser_2().getKey());
		mMap.put("userid", Ah2User.getUserId() + "");
		mMap.put("deviceid", PhoneHelper.getIMEI());
		mMap.put("_timestamp", String.valueOf(System.currentTimeMillis()));
		mMap.put("brandid", brandid + "");
		mMap.put("seriesid", seriesid + "");
		mMap.put("specid", specid + "");
		// Signed over the ten fields above; _sign itself is added afterwards.
		String signature = AHCommonSignUtil.getInstance().getPostSignature(mMap, PlatformAPI.getPlatformAPIKey());
		mMap.put("_sign", signature);
		return mMap;
	}

	@Override
	public int getMethod() {
		// This is the same method code as AddVerifyCarServant uses.
		return 1;
	}

	@Override
	public BaseResult parseData(String data) throws Exception {
		LogUtil.d("DeleteVerifyCarServant", "删除认证未通过车辆返回结果 :  " + data);
		BaseResult mBaseResult = new BaseResult(); 
		// A malformed reply or a missing field throws out of parseData instead of returning a
		// partial result.
		JSONObject mJSONObject = new JSONObject(data);
		int returncode = mJSONObject.getInt("returncode");
		String message = mJSONObject.getString("message");
		mBaseResult.returncode = returncode;
		mBaseResult.message = message;
		return mBaseResult;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}
}
