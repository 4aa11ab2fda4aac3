/*
 * Sends the brand, series, spec and auto ids of one garage car with signed user and device fields,
 * and returns the reply's return code and message. sendData stores the entity and starts the
 * request through the inherited getData. getPostParams reads the stored entity, so it needs
 * sendData to have run with a non-null car.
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
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 补全我的得爱车车型
 */
public class OwnerSupplyMyCarSpecServant extends BaseServent<BaseResult> {

	private MyCarEntity myCarEntity;

	public void sendData(MyCarEntity myCarEntity,ResponseListener<BaseResult> responseListener) {
		// A null entity is ignored: no request is made and the listener is not called from here.
		if (myCarEntity != null) {
			this.myCarEntity = myCarEntity;
			String mUrl = "https://platform.app.carhub.example/api/carport/car/supply";
			getData(mUrl, responseListener);
		}
	}
	
	@Override
	public int getMethod(){
	    return 1;
	}

	@Override
	public Map<String, String> getPostParams() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("v", AHClientConfig.getInstance().getAhClientVersion());
		params.put("pm", "2");
		params.put("a", "2");
		params.put("auth", MyApplication.getInstance().getUser_2().getKey());
		// Unlike OwnerSupplyCarServant, this map also carries udid and sends only the car's ids,
		// with no plate, engine or frame data.
		params.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
		params.put("deviceid", PhoneHelper.getIMEI());
		params.put("userid", String.valueOf(Ah2User.getUserId()));
		params.put("brandid", String.valueOf(myCarEntity.getBrandid()));
		params.put("seriesid", String.valueOf(myCarEntity.getSeriesid()));
		params.put("specid", String.valueOf(myCarEntity.getSpecid()));
		params.put("autoid", String.valueOf(myCarEntity.getAutoid()));
		params.put("_timestamp", String.valueOf(System.currentTimeMillis()));

		// 计算签名
		 String result = AHCommonSignUtil.getInstance().getPostSignature(params,
		PlatformAPI.getPlatformAPIKey());
		 // _sign is added after signing, so the signature covers all entries put before it.
		 params.put("_sign", result);
		 return params;
	}

	@Override
	public BaseResult parseData (String jsonData) throws Exception {
		// Logs the raw reply before parsing; a missing returncode or message then throws.
		LogUtil.d("OwnerSupplyMyCarSpecServant", "完善我得爱车资料返回结果 : " + jsonData);
		BaseResult baseResult = new BaseResult();

		JSONObject jroot = new JSONObject(jsonData);
		baseResult.returncode = jroot.getInt("returncode");
		baseResult.message = jroot.getString("message");
		return baseResult;
	}

    @Override
    public IDataChecker getDataChecker() {
        return new DebugServantDataChecker();
    }

}
