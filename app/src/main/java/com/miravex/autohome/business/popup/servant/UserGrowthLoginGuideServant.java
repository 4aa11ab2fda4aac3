/*
 * Fetches the growth alert configuration and reads the old-user and new-user schemes, plus two
 * time strings, into an OperateUserLoginGuideBean. getUserGrowthLoginGuideConfig formats the query
 * with URLFormatter, sets method 0 and the URL on the base class, then passes getUrl() into
 * getData. parseData falls back to the base class parsing when the reply has no usable result.
 */
package com.miravex.autohome.business.popup.servant;

import android.util.Log;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.bean.OperateUserLoginGuideBean;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *  描述：运营用户成长
 */
public class UserGrowthLoginGuideServant  extends BaseServant<OperateUserLoginGuideBean> {

    public void getUserGrowthLoginGuideConfig(ResponseListener<OperateUserLoginGuideBean> listener) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        AHBaseApplication application=AHBaseApplication.getInstance();
        urlParams.add(new BasicNameValuePair("pm", "2"));
        urlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
        urlParams.add(new BasicNameValuePair("cid", LocationHelper.getInstance().getCurrentCityId()));
        urlParams.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(application)));
        // The user id becomes text by concatenation with an empty string.
        urlParams.add(new BasicNameValuePair("userid", UmsAnalytics.getUserId() + ""));
        String url = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, urlParams,
                "https://growth.api.example/grow/api/app_alert/getAppAlertConf")
                .getFormatUrl();
        // setMethod and setUrl run before getData, which is handed getUrl() rather than the local
        // url.
        setMethod(0);
        setUrl(url);
        getData(getUrl(), listener);
    }

    @Override
    public OperateUserLoginGuideBean parseData(String data) throws Exception {
        // A body that is not JSON throws here, before the fallback is reached.
        JSONObject everyUsedJson = new JSONObject(data);
        Log.d("GKTEST23", "data==" + data);
        // optInt gives 0 when returncode is missing, so a reply without it is treated as success.
        if (everyUsedJson.optInt("returncode") == 0) {
            JSONObject userObjone = everyUsedJson.optJSONObject("result");
            if (userObjone != null) {
                OperateUserLoginGuideBean operateUserLoginGuideBean = new OperateUserLoginGuideBean();
                // Each field falls back to an empty string when its key is absent.
                operateUserLoginGuideBean.oldscheme = userObjone.optString("olduserscheme");
                operateUserLoginGuideBean.newscheme = userObjone.optString("newuserscheme");
                operateUserLoginGuideBean.adddate = userObjone.optString("adddate");
                operateUserLoginGuideBean.systemtime = userObjone.optString("systemtime");
                return operateUserLoginGuideBean;
            }
        }
        // Any other case, such as returncode 1 or no result object, defers to
        // BaseServant.parseData, and its result is returned as is.
        return super.parseData(data);
    }
}
