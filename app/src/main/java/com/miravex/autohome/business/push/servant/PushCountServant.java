/*
 * Uploads a push statistics record for one message. getPushCount combines the caller's message id,
 * device type, token and result code with app, channel, user, city, network and device details. It
 * adds a URL-encoded schema only for result "10" and sends the formatted URL through
 * BaseServant.getData. The reply is logged and returned raw, and isAntiHijackEnable returns false
 * for this request.
 */
package com.miravex.autohome.business.push.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.AntiHiJackHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushCountServant extends BaseServant<String> {
    private final String TAG = PushCountServant.class.getSimpleName();

    //上传统计信息
    public void getPushCount(final String deviceType, String deviceToken, String oid, final String result, String schema, final ResponseListener<String> listener) {
        //参数列表
        List<NameValuePair> parameters = new LinkedList<NameValuePair>();

        // AppId is fixed. deviceType, deviceToken, oid and result go into the pairs straight from
        // the caller, without any checks.
        parameters.add(new BasicNameValuePair("AppId", "100010"));//app ID
        parameters.add(new BasicNameValuePair("OID", oid));//消息 Id
        parameters.add(new BasicNameValuePair("DeviceType", deviceType));//设备类型
        parameters.add(new BasicNameValuePair("DeviceToken", deviceToken));//消息 token
        parameters.add(new BasicNameValuePair("Result", result));//返回的手机结果代码
        parameters.add(new BasicNameValuePair("Version", AHClientConfig.getInstance().getAhClientVersion()));
        parameters.add(new BasicNameValuePair("Channel", AHBaseApplication.getInstance().getUMSChannelValue()));//更新渠道
        // A logged-in user sends an id encoded by PlatformEncryption plus the user token. With no
        // user, euserId and auth are still sent as empty strings, so the request always carries
        // both keys.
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


        parameters.add(new BasicNameValuePair("CityId", String.valueOf(DataCache.getMycityid())));//城市ID
        parameters.add(new BasicNameValuePair("Network", (NetUtil.isWifi() ? "WIFI" : "2G/3G")));//网络 （WIFI/2G/3G）
        parameters.add(new BasicNameValuePair("NetProvider", AntiHiJackHelper.getNetWorkProvider()));//供应商
        parameters.add(new BasicNameValuePair("DeviceId", DeviceHelper.getIMEI()));//唯一标示
        parameters.add(new BasicNameValuePair("DeviceModel", DeviceHelper.getDeviceMode()));//设备型号
        parameters.add(new BasicNameValuePair("OSVersion", DeviceHelper.getOSVersion()));//操作系统版本（4.4.2）
        parameters.add(new BasicNameValuePair("inapp", "0"));
        // Only result "10" carries a schema; for any other result the schema argument is ignored
        // even when given.
        if ("10".equals(result)) {
            try {
                // The schema is URL-encoded as UTF-8 before going into the list, so for example "a
                // b" becomes "a+b". If encoding throws, the trace is printed and the request goes
                // out without Schema.
                parameters.add(new BasicNameValuePair("Schema", URLEncoder.encode(schema, "utf-8")));//UTF-8 编码后的 Schema
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        //得到集成所以的配置参数的url参数格式
        URLFormatter formater = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, parameters, "https://comm.app.example/history/postmessage");
        String url = formater.getFormatUrl();

        // listener may be null, which is what PushCountRequestTask passes.
        this.getData(url, listener);
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public String parseData(String response) throws Exception {
        LogUtil.d(TAG, "接口返回  ： " + response);
        return response;
    }
}
