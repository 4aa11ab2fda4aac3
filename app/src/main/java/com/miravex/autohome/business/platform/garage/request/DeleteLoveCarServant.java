/*
 * Deletes one carport car by its autoid. del stores the id, sets method code 1 itself instead of
 * overriding getMethod, and starts the request. getPostParams signs the id together with user,
 * device and client fields, and parseData returns only returncode and message.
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
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除添加的爱车
 * @ClassName: DeleteLoveCarServant 
 */
public class DeleteLoveCarServant extends BaseServent<BaseResult> {
	/**
	 * Read by getPostParams; it holds 0 until del runs.
	 */
	private int mAutoid;

	public void del(int autoid, ResponseListener<BaseResult> responseListener) {
		mAutoid = autoid;
		setMethod(1);
		String url = "https://platform.api.example/api/carport/car/deletebyid";
		this.getData(url, responseListener);
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", AHClientConfig.getInstance()
				.getAhClientVersion());
		params.put("pm", "2");
		// This request sends "2" for a and adds a udid field, where the add and certify servants
		// send "1" and no udid.
		params.put("a", "2");
		params.put("auth", MyApplication.getInstance().getUser_2().getKey());
		params.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
		params.put("deviceid", PhoneHelper.getIMEI());
		params.put("userid", String.valueOf(Ah2User.getUserId()));
		params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("autoid", String.valueOf(mAutoid));

		// _sign is added after signing, so it is not part of the signed set.
		String signature = AHCommonSignUtil.getInstance().getPostSignature(params,
				PlatformAPI.getPlatformAPIKey());
		params.put("_sign", signature);
		return params;
	}

	@Override
	public BaseResult parseData(String data) throws Exception {
		BaseResult result = new BaseResult();
		JSONObject jroot = new JSONObject(data);
		result.returncode = jroot.getInt("returncode");
		result.message = jroot.getString("message");
		return result;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}
}
