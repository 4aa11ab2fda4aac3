/*
 * Builds and sends the user feedback form. getUpCommentData stores the typed text and starts a
 * BaseServant request against URLConstant.URL_FEED_BACK_POST. getPostParams then assembles the
 * form from this object's fixed field values plus values read at call time: network type, city,
 * channel, login token, client and OS versions and device id. The field list passes through
 * SignHelper before it is posted with UTF-8 encoding and method code 1.
 */
package com.calbedor.main.article.negative;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackServant extends BaseServant<NegativeResponse> {
	/**
	 * Only content is ever assigned in this class; every other field keeps the initial value shown
	 * here and is sent as it stands.
	 */
	private String chaInfo = "";
	private String phone = "";
	private String content;
	private String picinfo = "";
	private String picStr = "";
	private String crashCode = "179";
	private String cityID;
	private String serviceProvider = "";
	private String channel = "";
	private String pcpopclub = "";
	private String pm;
	private String v;
	private String sv;
	private String devicename = "";
	private String deviceid;
	private String pluginfo = "";
	private String UserAgent = "";
	private String nettype;
	private String savequesttion = "1";

	/**
	 * content is stored before getData runs because getPostParams reads it when it builds the
	 * form.
	 */
	public void getUpCommentData(String contents) {
		this.content = contents;
		getData(URLConstant.URL_FEED_BACK_POST, null);
	}

	/**
	 * Asks LocationHelper for the current city id with false as its flag. A null or empty answer
	 * becomes "0", so cityID is never sent blank.
	 */
	private String obtainCityId() {
		String cityId = LocationHelper.getInstance().getCurrentCityId(false);
		return TextUtils.isEmpty(cityId) ? "0" : cityId;
	}

	@Override
	public Map<String, String> getPostParams() {
		// A list rather than a map keeps the fields in this insertion order until SignHelper turns
		// them into the returned map.
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("savequesttion", savequesttion));
		postParams.add(new BasicNameValuePair("nettype", NetUtils.getNetWorkType() + ""));
		postParams.add(new BasicNameValuePair("chaInfo", chaInfo));
		postParams.add(new BasicNameValuePair("phone", phone));
		postParams.add(new BasicNameValuePair("content", content));
		postParams.add(new BasicNameValuePair("picinfo", picinfo));
		postParams.add(new BasicNameValuePair("picStr", picStr));
		postParams.add(new BasicNameValuePair("crashCode", crashCode));
		postParams.add(new BasicNameValuePair("cityID", obtainCityId()));
		postParams.add(new BasicNameValuePair("serviceProvider", serviceProvider));
		postParams.add(new BasicNameValuePair("channel", AHBaseApplication.getInstance().getUMSChannelValue()));
		// With no logged-in user, the pcpopclub field is left out of the form altogether rather
		// than sent empty.
		if (UserHelper.getUser() != null) {
			postParams.add(new BasicNameValuePair("pcpopclub", UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : ""));
		}
		postParams.add(new BasicNameValuePair("pm", "Android"));
		postParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
		postParams.add(new BasicNameValuePair("sv", DeviceHelper.getOSVersion()));
		postParams.add(new BasicNameValuePair("devicename", devicename));
		postParams.add(new BasicNameValuePair("deviceid",DeviceHelper.getIMEI()));
		postParams.add(new BasicNameValuePair("pluginfo", pluginfo));
		postParams.add(new BasicNameValuePair("UserAgent", UserAgent));
		return SignHelper.makePostParamsWithTimeStamp(postParams);

	}

	@Override
	public String getPostParamEncoding() {
		return "utf-8";
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

	@Override
	public NegativeResponse parseData(String data) throws ApiException {
		return null;
	}
}
