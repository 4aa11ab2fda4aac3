/*
 * Requests the app id and app key records for one login channel and turns the JSON reply into an
 * OneKeyLoginMYEntity. getRequestParams builds a query list of fixed flags, client version, device
 * id and channel code, then stamps the list with a timestamp and signs it. It hands the formatted
 * URL plus the caller's listener to getData. parseData reads the reply text and fills the entity's
 * appkeys list from result.appkeys.
 */
package com.calbedor.onekeylogin;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.onekeylogin.bean.LoginKeyBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**  * 描述:获取一键登录渠道的 appid/appkey  */
public class OneKeyLoginGetMYNewServant extends BaseServant<OneKeyLoginMYEntity> {

    /**
     * The channelcode is sent as-is in the channel parameter, so it selects whose credentials come
     * back; env is always sent as 0.
     */
    public void getRequestParams(int channelcode, ResponseListener<OneKeyLoginMYEntity> requestCallback) {
        // get参数
        List<NameValuePair> paramsList = new LinkedList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("pm", "2"));
        paramsList.add(new BasicNameValuePair("a", "2"));
        paramsList.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        paramsList.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext())));
        paramsList.add(new BasicNameValuePair("channel", String.valueOf(channelcode)));
        paramsList.add(new BasicNameValuePair("env", String.valueOf(0)));


        String nsTimeStamp = TimeStampHelper.getTimeStamp();
        paramsList.add(new BasicNameValuePair("_timestamp", nsTimeStamp));

        // The sign is taken over every parameter added so far, timestamp included; _sign is
        // appended only afterwards so it is not part of its own input, and any parameter added
        // after this line would go unsigned.
        String interfaceSign = SignHelper.getInterfaceSign(paramsList);
        paramsList.add(new BasicNameValuePair("_sign", interfaceSign));

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, paramsList, "https://api.host.example/usereg_v7.4.0/onelogin/channelloginkey");
        getData(urlFormatter.getFormatUrl(), requestCallback);
    }


    @Override
    public OneKeyLoginMYEntity parseData(String data) throws Exception {
        LogUtil.d("OneKeyLoginGetMYNewServant"," data received");
        OneKeyLoginMYEntity bean = new OneKeyLoginMYEntity();
        ArrayList<LoginKeyBean> appKeys = new ArrayList<LoginKeyBean>();
        try {
        JSONObject obj = new JSONObject(data);
        int returncode = obj.getInt("returncode");
        // A nonzero returncode, or a reply lacking result or appkeys, still reaches setAppkeys
        // with an empty list.
        if (returncode == 0) {
            if (obj.has("result")) {
                JSONObject result = obj.getJSONObject("result");
                if (result.has("appkeys")) {
                    JSONArray list = result.getJSONArray("appkeys");
                    for (int i = 0; i < list.length(); i++) {
                        // A non-object element or any missing field throws here and jumps to the
                        // catch, skipping setAppkeys so the entries read so far are dropped.
                        JSONObject jsonObject = (JSONObject) list.get(i);
                        LoginKeyBean appKey = new LoginKeyBean();
                        appKey.setAppid(jsonObject.getString("appid"));
                        appKey.setAppkey(jsonObject.getString("appkey"));
                        appKey.setChannelcode(jsonObject.getInt("channelcode"));
                        appKey.setChanneldesc(jsonObject.getString("channeldesc"));
                        appKeys.add(appKey);
                    }
                }
            }
        }
        bean.setAppkeys(appKeys);
    } catch (Exception e) {
        // 解析失败时返回不含 appkeys 的实体
    }
        return bean;
    }
}
