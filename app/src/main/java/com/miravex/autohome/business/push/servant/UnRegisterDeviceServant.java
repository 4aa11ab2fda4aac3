/*
 * Sends an unregister request for this device on one push channel and parses the reply into a
 * CommonResultEntity. unRegisterDevice takes the channel's device type and token from pushType and
 * adds device details and the logged-in user's encoded id and token, which are empty when logged
 * out. It then signs the list and hands the URL to BaseServant.getData, and parseData converts the
 * response body.
 */
package com.miravex.autohome.business.push.servant;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.push.util.PushUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnRegisterDeviceServant extends BaseServant<CommonResultEntity> {
    private final String TAG = UnRegisterDeviceServant.class.getSimpleName();

    /**
     * 取消注册
     *
     * @param userId
     */
    public void unRegisterDevice(int userId, String pushType, ResponseListener<CommonResultEntity> responseListener) {
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new BasicNameValuePair("a", "2"));
        list.add(new BasicNameValuePair("pm", "2"));
        list.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        list.add(new BasicNameValuePair("appId", "100010"));
        // Both deviceType and deviceToken depend on pushType, so this one servant handles every
        // channel.
        String deviceType = PushUtil.getPushPVId(pushType);
        list.add(new BasicNameValuePair("deviceType", deviceType));
        String deviceToken;
        // For the channel tested here, the token is the device id from AHDeviceUtils. Any other
        // pushType reads the token that GexinConfigData holds for it.
        if ("pushType_autohome".equals(pushType)) {
            deviceToken = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
        } else {
            deviceToken = GexinConfigData.getDeviceToken(pushType);
        }
        list.add(new BasicNameValuePair("deviceToken", deviceToken));
        list.add(new BasicNameValuePair("dnType", android.os.Build.MODEL));
        list.add(new BasicNameValuePair("sysVersion", android.os.Build.VERSION.RELEASE));
        list.add(new BasicNameValuePair("softName", "autohome"));
        list.add(new BasicNameValuePair("softVersion", AHClientConfig.getInstance().getAhClientVersion()));
        list.add(new BasicNameValuePair("DeviceId", DeviceHelper.getIMEI()));
        User user = UserHelper.getUser();
        // Logged-out users still send empty euserId and auth values, which keeps the signed key
        // set unchanged.
        if (user != null) {
            String uid = String.valueOf(user.getUserId());
            String upsw = user.getUserToken();
            list.add(new BasicNameValuePair("euserId", PlatformEncryption.encode(uid)));
            list.add(new BasicNameValuePair("auth", upsw));
        } else {
            list.add(new BasicNameValuePair("euserId", ""));
            list.add(new BasicNameValuePair("auth", ""));
        }
        list.add(new BasicNameValuePair("_appid", "push"));
        list.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
        // _sign is computed over every parameter added before it, so it must stay last.
        list.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(list)));
        String url = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, list, "https://gateway.example/user/unreg").getFormatUrl();
        // userId is used only in this log line and is not sent with the request.
        LogUtil.d("GexinServiceimpl", "unRegisterDevice userId: " + userId + " deviceType:" + deviceType + " deviceToken:" + deviceToken);
        getData(url, responseListener);
    }

    @Override
    public CommonResultEntity parseData(String data) throws Exception {
        LogUtil.d(TAG, "" + data);
        CommonResultEntity commonResultEntity = new CommonResultEntity();
        try {
            JSONObject json = new JSONObject(data);
            // A returncode of 0 means success; for any other code, message must exist, or parsing
            // fails with ApiException -20002. A NumberFormatException from a non-numeric
            // returncode passes through uncaught.
            int returnCode = Integer.parseInt(json.getString("returncode"));
            commonResultEntity.setReturnCode(returnCode);
            if (returnCode != 0) {
                commonResultEntity.setMessage(json.getString("message"));
            }

        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return commonResultEntity;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }
}
