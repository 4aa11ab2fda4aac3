/*
 * Sends a delivery receipt for a message pushed through Meizu. receive combines the token and
 * message id from the caller with user, city, network and device details, builds the URL with
 * URLFormatter, and sends it through BaseServant.getData. parseData logs the reply and returns it
 * unchanged.
 */
package com.miravex.autohome.business.push.servant;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.AntiHiJackHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeiZuReceiveServant extends BaseServant<String> {
	/**
	 * AppId, CategoryId, DeviceType and Result are fixed values here, unlike PushCountServant,
	 * where the device type and result come from the caller; only deviceToken and oid vary per
	 * call. listener may be null, which is what MeiZuPushReceivePostTask passes.
	 */
	public void receive(String deviceToken, String oid, final ResponseListener<String> listener) {
		//参数列表
		List<NameValuePair> parameters = new LinkedList<NameValuePair>();
		parameters.add(new BasicNameValuePair("AppId", "100010"));//app ID
		parameters.add(new BasicNameValuePair("CategoryId", "1"));//分类 ID
		parameters.add(new BasicNameValuePair("OID", oid));//消息 Id
		parameters.add(new BasicNameValuePair("DeviceType", "52"));//设备类型
		parameters.add(new BasicNameValuePair("DeviceToken", deviceToken));//消息 token
		parameters.add(new BasicNameValuePair("Result", "9"));//返回的手机结果代码
		parameters.add(new BasicNameValuePair("Version", AHClientConfig.getInstance().getAhClientVersion()));// app version
		parameters.add(new BasicNameValuePair("Channel", AHBaseApplication.getInstance().getUMSChannelValue()));//渠道名
		// The user id is taken from UmsAnalytics and sent as its decimal string, whereas
		// PushCountServant sends an encoded euserId with an auth token.
		parameters.add(new BasicNameValuePair("UserId", String.valueOf(UmsAnalytics.getUserId())));//用户ID
		parameters.add(new BasicNameValuePair("CityId", String.valueOf(DataCache.getMycityid())));//城市ID
		// Any network other than Wi-Fi is sent as the single label "2G/3G".
		parameters.add(new BasicNameValuePair("Network", (NetUtil.isWifi() ? "WIFI" : "2G/3G")));//网络 （WIFI/2G/3G）
		parameters.add(new BasicNameValuePair("NetProvider", AntiHiJackHelper.getNetWorkProvider()));//供应商
		parameters.add(new BasicNameValuePair("DeviceId", DeviceHelper.getIMEI()));//唯一标示
		parameters.add(new BasicNameValuePair("DeviceModel", DeviceHelper.getDeviceMode()));//设备型号
		parameters.add(new BasicNameValuePair("OSVersion", DeviceHelper.getOSVersion()));//操作系统版本（4.4.2）

		//得到集成所以的配置参数的url参数格式
		URLFormatter formater = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, parameters, "https://push.app.example/receipt/meizu");
		String url = formater.getFormatUrl();

		this.getData(url, listener);
	}

	@Override
	public String parseData(String result) throws Exception {
		LogUtil.d("MeiZuReceiveServant", "接口返回  ： " + result);
		// The body is returned unparsed, so a listener receives the raw server text.
		return result;
	}

}
