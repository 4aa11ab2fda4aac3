/*
 * Sends a user's feedback text as a POST request built on BaseServant. getUpCommentData stores the
 * text in content and starts the request with a URL carrying savequesttion=1, a numeric network
 * code from AHNetUtils and an empty chaInfo. getPostParams then reads content together with
 * location, user, client and device values and hands the list to SignHelper, which produces the
 * final parameter map. content must therefore be set before getPostParams runs.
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

public class AHFeedbackServant extends BaseServant<AHNegativeResponse> {
    private String phone, content, picinfo, picStr, crashCode, cityID, channel, pcpopclub, pm, v, sv, devicename, deviceid, pluginfo, UserAgent, serviceProvider;
    private String savequesttion, chaInfo, nettype;

    public void getUpCommentData(String msg) {
        content = msg;
        // nettype is the integer from AHNetUtils.getNetWorkType, for example 5 on Wi-Fi, or 0 when
        // the network label is not one it recognises.
        String url = AHURLConstant.URL_FEED_BACK_POST + "?savequesttion=1&nettype=" + AHNetUtils.getNetWorkType() + "&chaInfo=";
        getData(url, null);
    }


    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPostParamEncoding() {
        return "utf-8";
    }

    @Override
    public AHNegativeResponse parseData(String data) throws ApiException {
        return null;
    }

    private String obtainCityId() {
        String cityId = LocationHelper.getInstance().getCurrentCityId(false);
        // Falls back to "0" when no current city id is available, so cityID is never sent empty.
        if (TextUtils.isEmpty(cityId)) {
            cityId = "0";
        }
        return cityId;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("phone", ""));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("picinfo", ""));
        params.add(new BasicNameValuePair("picStr", ""));
        params.add(new BasicNameValuePair("crashCode", "179"));
        params.add(new BasicNameValuePair("cityID", obtainCityId()));

        params.add(new BasicNameValuePair("serviceProvider", ""));
        params.add(new BasicNameValuePair("channel", AHBaseApplication.getInstance().getUMSChannelValue()));
        // pcpopclub is added only for a logged-in user, so requests without a user leave the key
        // out rather than sending it empty.
        if (null != UserHelper.getUser()) {
            params.add(new BasicNameValuePair("pcpopclub", (null != UserHelper.getUser()) ? UserHelper.getUser().getUserToken() : ""));
        }
        params.add(new BasicNameValuePair("pm", "Android"));
        // v版本
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // sv 系统版本
        params.add(new BasicNameValuePair("sv", DeviceHelper.getOSVersion()));
        params.add(new BasicNameValuePair("devicename", ""));
        params.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        params.add(new BasicNameValuePair("pluginfo", ""));
        // ua 都为空
        params.add(new BasicNameValuePair("UserAgent", ""));
        // SignHelper.makePostParamsWithTimeStamp converts the pair list into the map returned to
        // BaseServant.
        return SignHelper.makePostParamsWithTimeStamp(params);
    }
}
