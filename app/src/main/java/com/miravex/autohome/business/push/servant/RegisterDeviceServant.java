/*
 * Registers this device's push token with the server and reads back the push settings.
 * registerDevice maps the push type to a device type, picks the token source by push type, and
 * adds device, channel, city, push-setting and user details. It then signs the list and sends it.
 * parseData hands the reply to PushUtil.parsePushSettingData, so listeners receive a
 * GenxinSettingEntity, and isAntiHijackEnable returns false for this request.
 */
package com.miravex.autohome.business.push.servant;

import android.os.Build;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.miravex.autohome.business.push.util.PushUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterDeviceServant extends BaseServant<GenxinSettingEntity> {
    private final String TAG = RegisterDeviceServant.class.getSimpleName();

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    /**
     * 注册设备信息
     *
     * @param userId      用户id，仅用于日志
     * @param pushType    推送类型
     * @param listener    监听
     */
    public void registerDevice(final int userId, String pushType, final ResponseListener<GenxinSettingEntity> listener) {
       // a, pm and v are added to the list directly, and the formatter below gets EParamInfo.NULL,
       // as in NotificationServant, so these values are also in the signed set.
       List<NameValuePair> parameters = new LinkedList<NameValuePair>();

        parameters.add(new BasicNameValuePair("a", "2"));
        parameters.add(new BasicNameValuePair("pm", "2"));
        parameters.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        parameters.add(new BasicNameValuePair("appId", "100010"));
        // The device type sent is derived from pushType by PushUtil.getPushPVId and is reused in
        // the log line below.
        final String deviceType = PushUtil.getPushPVId(pushType);
        parameters.add(new BasicNameValuePair("deviceType", deviceType));

        final String deviceToken;
        // For "pushType_autohome" the token is the app's own device id from AHDeviceUtils; any
        // other push type reads the token stored for that type in GexinConfigData.
        if ("pushType_autohome".equals(pushType)) {
            deviceToken = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
        } else {
            deviceToken = GexinConfigData.getDeviceToken(pushType);
        }
        parameters.add(new BasicNameValuePair("deviceToken", deviceToken));
        parameters.add(new BasicNameValuePair("dnType", Build.MODEL));
        parameters.add(new BasicNameValuePair("sysVersion", Build.VERSION.RELEASE));
        parameters.add(new BasicNameValuePair("softName", "autohome"));
        parameters.add(new BasicNameValuePair("softVersion", AHClientConfig.getInstance().getAhClientVersion()));
        parameters.add(new BasicNameValuePair("DeviceId", DeviceHelper.getIMEI()));
        // The channel here comes from getUMengChannelValue, while the receipt servants send
        // getUMSChannelValue.
        parameters.add(new BasicNameValuePair("c", AHBaseApplication.getInstance().getUMengChannelValue()));
        parameters.add(new BasicNameValuePair("ct", String.valueOf(DataCache.getMycityid())));
        // sys and user are sent only when a local push setting exists. With none, both keys are
        // left out entirely, unlike euserId and auth, which are always present.
        GenxinSettingEntity pushSetting = PushUtil.getPushSetting();
        if (pushSetting != null) {
            parameters.add(new BasicNameValuePair("sys", String.valueOf(pushSetting.getAllowSystem())));
            parameters.add(new BasicNameValuePair("user", String.valueOf(pushSetting.getAllowPerson())));
        }

        User user = UserHelper.getUser();
        if (user != null) {
            String euser = String.valueOf(user.getUserId());
            String auth = user.getUserToken();
            parameters.add(new BasicNameValuePair("euserId", PlatformEncryption.encode(euser)));
            parameters.add(new BasicNameValuePair("auth", auth));
        } else {
            parameters.add(new BasicNameValuePair("euserId", ""));
            parameters.add(new BasicNameValuePair("auth", ""));
        }
        // brand is added only when MIUIUtils.isBrand() is true, using the device type stored in
        // GexinConfigData.
        if (MIUIUtils.isBrand()) {
            parameters.add(new BasicNameValuePair("brand", GexinConfigData.getDeviceType()));
        }
        // 公用参数设置
        parameters.add(new BasicNameValuePair("_appid", "push"));
        parameters.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
        // The sign is computed from the list at this point, so it must be added last; a parameter
        // appended after it would not be part of the sign input.
        parameters.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(parameters)));

        // userId appears only in this log line; the user actually sent comes from UserHelper.
        LogUtil.d("GexinServiceimpl", "registerDevice userId: " + userId + " deviceType:" + deviceType + " deviceToken:" + deviceToken);
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, parameters, "https://comm.app.example/user/reg");

        String url = urlFormatter.getFormatUrl();
        //get调用
        super.getData(url, listener);
    }

    @Override
    public GenxinSettingEntity parseData(String result) throws Exception {
        LogUtil.d(TAG, result + "");
        // The listener gets whatever PushUtil.parsePushSettingData builds from the body.
        return PushUtil.parsePushSettingData(result);
    }
}
