/*
 * Asks the car API whether the AR feature is switched on and stores the answer. getARSwitch sends
 * app, version, channel and device details as query parameters without a listener. parseData
 * extracts result.arswitch, falls back to "1", and always saves the value through
 * ARUtil.setARSwitch before returning it.
 */
package com.calbedor.mainlib.servant;

import android.text.TextUtils;

import com.calbedor.advertlib.common.net.URLParamFormater;
import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.ARUtil;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ARSwitchServant extends BaseServant<String> {


    public static final String CAR_API_URL = "https://cars.app.example/cars_v9.1.0/cars";

    /**
     * Fire-and-forget: getData gets a null listener, so no caller is told of the result.
     */
    public void getARSwitch() {

        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appid", "2");
        mParams.put("platform", "2");
        mParams.put("version", AHClientConfig.getInstance().getAhClientVersion());
        mParams.put("channel", AHBaseApplication.getInstance().getUMSChannelValue());
        // The idfa parameter is always sent as "0".
        mParams.put("idfa", "0");
        mParams.put("deviceid", DeviceHelper.getIMEI());
        mParams.put("devicebrand", AdvertDeviceHelper.getDeviceBrand());
        mParams.put("devicemodel", AdvertDeviceHelper.getDeviceModel());
        mParams.put("osver", AdvertDeviceHelper.getOS_VER());

        URLParamFormater formater = new URLParamFormater(CAR_API_URL + "/arswitch.ashx", mParams);
        String url = formater.toString();

        getData(url, null);

    }

    @Override
    public String parseData(String json) {
        //解析失败或缺少字段时默认为 "1"
        String ar = "1";

        // The second check skips input that is only whitespace, which would otherwise fail to
        // parse.
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(json.trim())) {
            try {
                JSONObject jobj = new JSONObject(json);
                JSONObject jobj2 = jobj.has("result")
                        ? jobj.getJSONObject("result")
                        : null;

                if (jobj2 != null) {
                    ar = jobj2.has("arswitch") ? jobj2.getString("arswitch") : ar;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ARUtil.setARSwitch(ar);

        return ar;
    }

}
