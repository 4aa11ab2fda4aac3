/*
 * Sets up the shared AHLogSystem reporter with user, location, app version, channel and device
 * details, and forwards network diagnostic results to it as error logs. init is the step that
 * hands these identifying values to AHLogSystem, and the upload methods only pass a payload.
 * hasConnectivity is the check that PingHandler runs before it starts a diagnostic. All three
 * upload methods use category 140000, and each uses its own type code (140001 ping, 140002 trace,
 * 140003 request), which is how the reports can be told apart.
 */
package com.miravex.autohome.command;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.logsystem.AHLogSystem;

import java.util.Map;

/**
 * 网络诊断信息上报
 * 
 */
public class NewCommandUtils {

    /**
     * 次数
     */
    public static final int PING_TIMES = 5;

    /**
     * APP_ID
     */
    private static final String APP_ID = "YOUR_APP_ID";

    private static final String TAG = "NewCommandUtils";

	public final static void init(Context context) throws Exception {
		// userId stays 0 when getUser returns null, so a session with no user reports "0".
		User user = UserHelper.getUser();
		int userId = 0;
		if (user != null) {
			userId = user.getUserId();
		}
		String provinceId = LocationHelper.getInstance().getCurrentProvinceId();
		// A null or empty province id falls back to "0", and the same applies to the city id
		// below, so the logger never gets a blank location.
		if (TextUtils.isEmpty(provinceId)) {
			provinceId = "0";
		}
		String cityId = LocationHelper.getInstance().getCurrentCityId();
		if (TextUtils.isEmpty(cityId)) {
			cityId = "0";
		}
		int sdkVersion = Build.VERSION.SDK_INT;
		String version = "";
		// A failed package lookup leaves version empty rather than aborting init, so uVersion then
		// ends with "version ".
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			version = "";
		}
		// For example, SDK 30 with versionName "1.2" gives "Android 30 AutohomeMain5.2.0 version
		// 1.2".
		String uVersion = String.format("Android %d AutohomeMain5.2.0 version %s", sdkVersion, version);
		String channel = MyApplication.getInstance().getUMengChannelValue();
		String mobileDeviceUuid = AHDeviceUtils.getDeviceId(MyApplication.getInstance().getApplicationContext());
		AHLogSystem.getInstance().init(context.getApplicationContext(),
		// 渠道号
				channel,
				// 版本
				uVersion,
				// 设备id(app_deviceid)
				mobileDeviceUuid,
				// 当前自动获取的省份信息ID
				provinceId,
				// 当前自动获取的城市信息ID
				cityId,
				// 当前用户ID
				String.valueOf(userId),
				2,
				// 错误日志上传的地址
				"https://applog.example/app/1_0/analyze/trace",
				// APPID
				APP_ID);
		// The report URL is set again after init, with the same address that was passed to init
		// above.
		AHLogSystem.getInstance().setReportUrl("https://applog.example/app/1_0/analyze/trace");
	}

    /**
     * 判断网络是否连接
     * 
     * @param context
     * @return
     */
    public static final boolean hasConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so both that case and a
        // network that is not yet connected count as offline.
        return null != info && info.isConnected();
    }

	public static final void uploadPingMessage(Context context, String serviceName, String temp) {
		LogUtil.i(TAG, "ping log:" + temp);
		// The service name fills both url and host, the header, response and body slots stay
		// empty, and the ping output becomes the error message.
		AHLogSystem.reportErrorLog(serviceName, serviceName, null, 0, null, null, 140000, 140001, temp, "");
	}

	public static final void uploadTracerouteMessage(Context context, String serviceName, String temp) {
		LogUtil.i(TAG, "trace log:" + temp);
		AHLogSystem.reportErrorLog(serviceName, serviceName, null, 0, null, null, 140000, 140002, temp, "");
	}

	/**
	 * errorMsg is sent as both the request body and the error message, together with the response
	 * headers that were received.
	 */
	public static final void uploadRequestMessage(Context context, String serviceName, String errorMsg, String errorType, String errorCode, Map<String, String> header) {
		AHLogSystem.reportErrorLog(serviceName, serviceName, null, 0, header, errorMsg, 140000, 140003, errorMsg, "");
	}

}
