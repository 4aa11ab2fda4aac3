/*
 * Requests the list of login app keys from the URL that AHOenKeyLogin supplies and turns the JSON
 * reply into a OneKeyLoginMYEntity. getRequestParams builds a signed query from app, version,
 * device, channel and environment values, then hands the URL and listener to the inherited
 * getData. parseData is the parser the base class calls with the response body.
 */
package com.calbedor.onekeylogin.servant;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.onekeylogin.AHOenKeyLogin;
import com.calbedor.onekeylogin.OneKeyLoginMYEntity;
import com.calbedor.onekeylogin.bean.LoginKeyBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OneKeyLoginGetMYNewServant extends BaseServant<OneKeyLoginMYEntity> {



    /**
     * The channel value is sent as its decimal string, for example 3 becomes "3".
     */
    public void getRequestParams(int channel, ResponseListener<OneKeyLoginMYEntity> responseListener) {
        List params = new LinkedList<>();

        params.add(new BasicNameValuePair("pm", "2"));
		params.add(new BasicNameValuePair("a", AHOenKeyLogin.getInstance().getApp() ));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()) ));
        params.add(new BasicNameValuePair("channel", String.valueOf(channel)));
        params.add(new BasicNameValuePair("env", AHOenKeyLogin.getInstance().getEnv() ));
		// The timestamp must go into the list before signing so that the signature covers it.
		String timeStamp = TimeStampHelper.getTimeStamp();
		params.add(new BasicNameValuePair("_timestamp", timeStamp));
		// The signature is computed over every parameter added so far. _sign is therefore appended
		// last and is not part of its own input, and any parameter added after this line would not
		// be covered.
		String sign = SignHelper.getInterfaceSign(params);
		params.add(new BasicNameValuePair("_sign", sign));
        getData(URLFormatter.getEqualsListsReqURL2(AHOenKeyLogin.getInstance().getLoginKeyUrl(), params), responseListener);
    }


    @Override
    public OneKeyLoginMYEntity parseData(String data) throws Exception {
        // Logs the whole raw response body at debug level.
        LogUtil.d("OneKeyLoginGetMYNewServant", " data " + data );
        OneKeyLoginMYEntity oneKeyLoginGetMYEntity = new OneKeyLoginMYEntity();
        ArrayList<LoginKeyBean> listLoginKeyBeans = new ArrayList<>();
        try {
            JSONObject da = new JSONObject(data);
            // A returncode other than 0, or a missing result or appkeys key, leaves the list
            // empty, and an empty list is still stored below.
            if (da.getInt("returncode") == 0) {
                if (da.has("result")) {
                    JSONObject result = da.getJSONObject("result");
                    if (result.has("appkeys")) {
                        JSONArray appkeys = result.getJSONArray("appkeys");
                        for (int i = 0; i < appkeys.length(); i++) {
                            // The cast assumes every array element is an object; a non-object
                            // element throws a ClassCastException, which the catch below absorbs.
                            JSONObject appkeysObject = (JSONObject) appkeys.get(i);
                            LoginKeyBean loginKeyBean = new LoginKeyBean();
                            loginKeyBean.setAppid(appkeysObject.getString("appid"));
                            loginKeyBean.setAppkey(appkeysObject.getString("appkey"));
                            // getInt also accepts a numeric string such as "2", but throws if the
                            // key is missing or the value is not numeric.
                            loginKeyBean.setChannelcode(appkeysObject.getInt("channelcode"));
                            loginKeyBean.setChanneldesc(appkeysObject.getString("channeldesc"));

                            listLoginKeyBeans.add(loginKeyBean);
                        }
                    }
                }
            }
            // This line is reached only if nothing above threw. For example, if the second of
            // three entries lacks "appkey", the exception skips this call, and the returned entity
            // never receives the list, not even the first entry.
            oneKeyLoginGetMYEntity.setAppkeys(listLoginKeyBeans);
        } catch (Exception e) {
        }

        return oneKeyLoginGetMYEntity;
    }
}
