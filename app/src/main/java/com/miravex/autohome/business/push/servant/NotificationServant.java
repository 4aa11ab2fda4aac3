/*
 * Reports whether notifications are allowed on this device, together with the push token and
 * device details. report builds a parameter list, signs it, turns it into a URL and sends it.
 * parseData returns the raw reply, and isAntiHijackEnable returns false for this request.
 */
package com.miravex.autohome.business.push.servant;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.push.util.PushUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotificationServant extends BaseServant<String> {
	private static final String TAG = "NotificationServant";

	/**
	 * Returns false so that the base servant's anti-hijack option reads as disabled for this
	 * request.
	 */
	@Override
	public boolean isAntiHijackEnable() {
		return false;
	}
	
	/**
	 * 上传通知栏设置状态
	*
	 * @param context 上下文
	 * @param deviceType 高新token类型
	 * @param deviceToken 高新token
	 * @param listener 回调
	 */
	public void report(Context context, String deviceType, String deviceToken,
					   final ResponseListener<String> listener) {
		// A null or empty deviceType or deviceToken is sent as an empty string, so both keys are
		// always present.
		List<NameValuePair> parameters = new LinkedList<NameValuePair>();

		// a, pm and v are put into the list directly, and the formatter below gets EParamInfo.NULL
		// instead of A_PM_V. Because they are in the list, these values are also part of the
		// signature input.
		parameters.add(new BasicNameValuePair("a", "2"));
		parameters.add(new BasicNameValuePair("pm", "2"));
		parameters.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
		parameters.add(new BasicNameValuePair("appId", "100010"));

		// 设备类型
		parameters.add(new BasicNameValuePair("deviceType", TextUtils.isEmpty(deviceType) ? "" : deviceType));
		// 注册手机标示
		parameters.add(new BasicNameValuePair("deviceToken", TextUtils.isEmpty(deviceToken) ? "" : deviceToken));
		// 手机型号
		parameters.add(new BasicNameValuePair("dnType", Build.MODEL));
		// 手机版本
		parameters.add(new BasicNameValuePair("sysVersion", Build.VERSION.RELEASE));
		// 软件名称
		parameters.add(new BasicNameValuePair("softName", "autohome"));
		// 软件版本号
		parameters.add(new BasicNameValuePair("softVersion", AHClientConfig.getInstance().getAhClientVersion()));
		// 唯一标示
		parameters.add(new BasicNameValuePair("deviceId", DeviceHelper.getIMEI()));
		// 是否允许通知
		parameters.add(new BasicNameValuePair("allowNotice", String.valueOf(PushUtil.getNotificationId(context))));
		// 公用参数设置
		parameters.add(new BasicNameValuePair("_appid", "push"));
		// The timestamp has to be added before the sign is computed so that it is in the signed
		// list.
		parameters.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
		// The sign is computed from the list as it stands, so it has to be the last entry; any
		// parameter added after this line would not be in its input.
		parameters.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(parameters)));

		URLFormatter formater = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, parameters, "https://comm.app.example/user/appnotice");
		String url = formater.getFormatUrl();

		this.getData(url, listener);
	}

	@Override
	public String parseData(String result) throws Exception {
		LogUtil.d(TAG, "接口返回  ： " + result);
		return result;
	}

}
