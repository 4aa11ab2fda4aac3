/*
 * Turns an operations-ad response into an OperatePropaBean for the networking base class.
 * parseData copies returncode and message, defaulting to 0 and an empty string. It then reads the
 * ad fields from the "result" object, where missing msgid, showcount and location become -1.
 */
package com.miravex.autohome.business.platform.common.dataService;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.platform.common.bean.OperatePropaBean;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.common.util.LogUtil;

import org.json.JSONObject;

/**
 * 运营广告
 */

public class OperatePropaServant extends AHBaseServant<OperatePropaBean> {
	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public OperatePropaBean parseData(String data) throws Exception {
		LogUtil.d("OperatePropaServant", "运营宣传请求  :  " + data);
		JSONObject mJsonObject = new JSONObject(data);
		OperatePropaBean mOperatePropaBean = new OperatePropaBean();
		int returncode = mJsonObject.optInt("returncode");
		String message = mJsonObject.optString("message");
		mOperatePropaBean.returncode = returncode;
		mOperatePropaBean.message = message;
		// msgid: 运营宣传秀msgid
		// showcount: 运营宣传数量
		// location: 广告位置
		// picurl: 图片地址
		// showtype: 展现形式
		// targeturl: 点击后打开地址
		JSONObject resultObj = mJsonObject.optJSONObject("result");
		mOperatePropaBean.setMsgid(resultObj.optInt("msgid", -1));
		mOperatePropaBean.setShowcount(resultObj.optInt("showcount", -1));
		mOperatePropaBean.setLocation(resultObj.optInt("location", -1));
		mOperatePropaBean.setPicurl(resultObj.optString("picurl"));
		// Unlike the other fields, showtype is required: getInt throws JSONException when it is
		// missing, and that exception propagates out of parseData.
		mOperatePropaBean.setShowType(resultObj.getInt("showtype"));
		mOperatePropaBean.setTargeturl(resultObj.optString("targeturl"));
		return mOperatePropaBean;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}

}
