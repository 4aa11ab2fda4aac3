/*
 * Fetches the pop rule configuration with a GET request and turns the response into
 * PopControlParams. fetchPopRulesConfig builds the query from fixed values plus the client version
 * and the current city id. It logs each outcome and forwards it to the caller's listener, so a
 * null listener gets only the logging. parseData parses a raw body as JSON, hands the result to
 * PopControlParams.updateParams and returns its string form.
 */
package com.calbedor.mainlib.common.panel;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PopRulesServant extends BaseServant<String> {

    private static String PERMISSION_CONFIG_URL = "https://api.example/platform/app-ops-product-api/pageCard/queryPageCardData";

    public void fetchPopRulesConfig(final ResponseListener<String> listener) {
        // GET
        setMethod(0);
        // URLFormatter appends these pairs to the URL; the city id is read from LocationHelper
        // when the request is built.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("a", "2"));
        list.add(new BasicNameValuePair("pm", "2"));
        list.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        list.add(new BasicNameValuePair("pagetag", "pop_rule"));
        list.add(new BasicNameValuePair("model", "1"));
        list.add(new BasicNameValuePair("cid", LocationHelper.getInstance().getSyncCity(false).getCityId()));
        getData(URLFormatter.getEqualsListsReqURL2(PERMISSION_CONFIG_URL, list), new ResponseListener<String>() {
            @Override
            public void onReceiveData(String result, EDataFrom from, Object tag) {
                LogUtil.v("PopLogTag", "PopRulesServant success");
                if (listener != null) {
                    listener.onReceiveData(result, from, tag);

                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                LogUtil.d("PopLogTag", "receive config error：" + error.errorcode);
                if (listener != null) {
                    listener.onFailure(error, tag);
                }
            }
        });
    }

    @Override
    public String parseData(String data) throws Exception {
        LogUtil.d("PopLogTag", "receive config：" + data);
        // new JSONObject throws JSONException for a malformed body, which parseData declares. A
        // null result returns the fixed fallback text instead of a string form.
        PopControlParams params = PopControlParams.parse(new JSONObject(data));
        PopControlParams.updateParams(params);
        return params != null ? params.toString() : "数据异常";
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

}
