/*
 * Single shared entry point for two platform requests: a user certification-status fetch that
 * returns its result, and a listener-based fetch of the propaganda configuration for a city.
 */
package com.miravex.autohome.business.platform.common.dataService;

import android.content.Context;

import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.platform.common.bean.CertStatusBean;
import com.miravex.autohome.business.platform.common.bean.OperatePropaBean;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonRequestManager {

	private CommonRequestManager() {
	}

	public static CommonRequestManager getInstance() {
		return CommonRequestManagerSinglon.mInstance;
	}

	/**
	 * Holder class: mInstance is built when the holder is first loaded, on the first getInstance
	 * call. JVM class initialisation creates it only once, even across threads.
	 */
	private static class CommonRequestManagerSinglon {
		public static CommonRequestManager mInstance = new CommonRequestManager();
	}

	/**
	 * 通过请求接口获取用户的认证状态
	 */
	public CertStatusBean getUserCertStatus(Context mContext, String auth, int userid) throws ApiException {
		CertStatusRequest mCertStatusRequest = new CertStatusRequest(mContext, userid, auth);
		// getData returns the parsed bean directly to the caller, and any ApiException from the
		// request passes straight up.
		CertStatusBean mCertStatusBean = mCertStatusRequest.getData(false, false);
		return mCertStatusBean;
	}

	// 获取推广配置信息
	public void getOperatePropaConfigInfo(Context mContext, String cityId, ResponseListener<OperatePropaBean> mListener) {
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("pm", "2"));
		mParams.add(new BasicNameValuePair("a", "2"));
		mParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
		mParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));
		mParams.add(new BasicNameValuePair("cityid", cityId));
		// The parameters are joined onto the base URL from getOperateFirstStr. The result reaches
		// the caller through mListener, not through a return value.
		String mUrl = URLFormatter.getEqualsListsReqURL(getOperateFirstStr(), mParams);
		OperatePropaServant mOperatePropaServant = new OperatePropaServant();
		mOperatePropaServant.setUrl(mUrl);
		mOperatePropaServant.getData(mListener);
	}

	private String getOperateFirstStr() {
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("https://platform.carportal.example/api/");
		sbuilder.append("opt/propaganda");
		return sbuilder.toString();
	}
}
