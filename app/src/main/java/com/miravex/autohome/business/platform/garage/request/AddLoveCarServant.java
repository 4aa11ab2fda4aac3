/*
 * Registers a car in the user's carport on the platform API. getServant stores the requested
 * MyCarEntity and passes the URL and listener to the inherited getData. getPostParams turns that
 * entity, plus user, device and client fields, into a signed form. parseData maps the reply back
 * into an AddLoveCarResult that carries a new MyCarEntity. getServant must run before the
 * parameters are built, because getPostParams reads the field it sets.
 */
package com.miravex.autohome.business.platform.garage.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.business.platform.garage.bean.AddLoveCarResult;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加我的爱车数据接口
 * @ClassName: AddLoveCarServant 
 */
public class AddLoveCarServant extends BaseServent<AddLoveCarResult> {
	
	/**
	 * Request state shared between getServant and getPostParams; it stays null until the first
	 * getServant call with a non-null entity.
	 */
	private MyCarEntity mReqMyCarEntity;

	public void getServant(MyCarEntity mMyCarEntity,ResponseListener<AddLoveCarResult> mListener){
		// A null entity returns without any request, so the listener gets no callback at all.
		if (null == mMyCarEntity) {
			return;
		}
		mReqMyCarEntity = mMyCarEntity;
		String mUrl = "https://platform.api.example/api/carport/car";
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
		mMap.put("brandid", mReqMyCarEntity.getBrandid() + "");
		mMap.put("seriesid", mReqMyCarEntity.getSeriesid() + "");
		mMap.put("specid", mReqMyCarEntity.getSpecid() + "");
		mMap.put("iscomplete", "0");
		// The signature covers every entry put so far; _sign is added afterwards, so a parameter
		// put after this line would be left out of the signed set.
		String signature = AHCommonSignUtil.getInstance().getPostSignature(mMap, PlatformAPI.getPlatformAPIKey());
		mMap.put("_sign", signature);
		return mMap;
	}

	@Override
	public int getMethod() {
		// This is the same method code that DeleteLoveCarServant sets through setMethod(1).
		return 1;
	}

	@Override
	public AddLoveCarResult parseData(String data){
		LogUtil.d("AddVerifyCarServant", "添加我的爱车返回结果   :  " + data);
		AddLoveCarResult mAddLoveCarResult = new AddLoveCarResult();
		// A JSONException is only printed: the result keeps whatever returncode and message were
		// already set, and with no returncode it comes back with its defaults and no car.
		try {
			JSONObject mJSONObject = new JSONObject(data);
			int returncode = mJSONObject.getInt("returncode");
			String message = mJSONObject.getString("message");
			
			mAddLoveCarResult.returncode = returncode;
			mAddLoveCarResult.message = message;
			// Only returncode 0 reads the result object; the server's id becomes the entity's
			// autoid, which is the key DeleteLoveCarServant sends.
			if (returncode == 0) {
				mJSONObject = mJSONObject.getJSONObject("result");
				int id = mJSONObject.getInt("id"); 
				int brandid = mJSONObject.getInt("brandid"); 
				int seriesid = mJSONObject.getInt("seriesid");  
				int specid = mJSONObject.getInt("specid");
				String brandname = mJSONObject.getString("brandname"); 
				String seriesname = mJSONObject.getString("seriesname"); 
				String specname = mJSONObject.getString("specname");  
				String brandlogo = mJSONObject.getString("brandlogo"); 
				int iscomplete = mJSONObject.getInt("iscomplete"); 
				MyCarEntity mMyCarEntity = new MyCarEntity();
				mMyCarEntity.setAutoid(id);
				mMyCarEntity.setBrandid(brandid);
				mMyCarEntity.setSeriesid(seriesid);
				mMyCarEntity.setBrandname(brandname);
				mMyCarEntity.setSeriesname(seriesname);
				mMyCarEntity.setSpecname(specname);
				mMyCarEntity.setBrandlogo(brandlogo);
				mMyCarEntity.setIscomplete(iscomplete);
				mMyCarEntity.setSpecid(specid);
				mAddLoveCarResult.setmMyCarEntity(mMyCarEntity);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mAddLoveCarResult;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}
}
