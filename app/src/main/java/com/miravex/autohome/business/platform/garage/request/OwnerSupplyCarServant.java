/*
 * Submits the edited details of one garage car and reads back only the return code and message.
 * submit stores the entity and calls the inherited getData with method code 1. getPostParams then
 * serializes that stored entity together with version, user and device fields and a signature.
 * getPostParams dereferences the entity, so it relies on submit having run first.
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
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 完善我的爱车资料
 */
public class OwnerSupplyCarServant extends BaseServent<BaseResult> {

	/**
	 * Holds the car to send; stays null until submit.
	 */
	private MyCarEntity mCarEntity = null;

	public void submit(MyCarEntity carEntity,ResponseListener<BaseResult> responseListener) {
		mCarEntity = carEntity;
		setMethod(1);
		String mUrl = "https://platform.app.carhub.example/api/carport/car/modify";
		getData(mUrl, responseListener);
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", AHClientConfig.getInstance().getAhClientVersion());
		params.put("pm", "2");
		params.put("a", "2");
		params.put("auth", MyApplication.getInstance().getUser_2().getKey());
		 params.put("deviceid", PhoneHelper.getIMEI());
		params.put("userid", String.valueOf(Ah2User.getUserId()));
		params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
		// Numeric ids are sent as decimal strings; text fields go in as the entity returns them.
		params.put("autoid", String.valueOf(mCarEntity.getAutoid()));
		params.put("brandid", String.valueOf(mCarEntity.getBrandid()));
		params.put("seriesid", String.valueOf(mCarEntity.getSeriesid()));
		params.put("specid", String.valueOf(mCarEntity.getSpecid()));
		params.put("carnumber", mCarEntity.getCarnumber());
		params.put("querycityids", mCarEntity.getQuerycityids());
		params.put("enginenum", mCarEntity.getEnginenum());
		params.put("framenum", mCarEntity.getFramenum());
		// registnum is sent empty whatever value the entity holds.
		params.put("registnum", "");
		params.put("username", mCarEntity.getUsername());
		params.put("pwd", mCarEntity.getPwd());
		params.put("iscomplete", String.valueOf(mCarEntity.getIscomplete()));
		// 计算签名
		String result = AHCommonSignUtil.getInstance().getPostSignature(params, PlatformAPI.getPlatformAPIKey());
		params.put("_sign", result);
		return params;
	}

	@Override
	public BaseResult parseData (String jsonData) throws Exception {

		// A missing returncode or message throws from parseData; nothing else in the reply is
		// read.
		BaseResult contact = new BaseResult();
		JSONObject jroot = new JSONObject(jsonData);
		contact.returncode = jroot.getInt("returncode");
		contact.message = jroot.getString("message");
		return contact;
	}

    @Override
    public IDataChecker getDataChecker() {
        return new DebugServantDataChecker();
    }
}
