/*
 * Uploads a log text for a user and device by POST. report stores userId, deviceId and content
 * plus the common signed pairs in the params field, then calls getData on the log endpoint.
 * getPostParams converts that field to the request body map, and parseData reads the reply as a
 * plain NetModel.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.util.GsonUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 上报日志接口
 */
public class LogReportingServant extends IMBaseServant<NetModel> {

    public LogReportingServant() {
        params = new LinkedList<>();
    }

    /**
     * Replaced by each report call and read by getPostParams. A read before any report call sees
     * the empty list made in the constructor.
     */
    private List<NameValuePair> params;

    public void report(int autoId, String deviceId, String content, ResponseListener<NetModel> listener) {
        params = new LinkedList<>();
        params.add(new BasicNameValuePair("userId", String.valueOf(autoId)));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("content", content));
        addCommonParamsAndSign(params);
        getData(UrlConstant.LOG_REPORTING, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return SignHelper.convertNameValuePairToMap(params);
    }

    @Override
    public NetModel parseData(String json) throws JSONException {
        return (NetModel) GsonUtil.parseJson(json, new TypeToken<NetModel>() {
        }.getType());
    }


    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
