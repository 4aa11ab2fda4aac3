/*
 * Sends a report of a given type and content for a user and a device. reporting rebuilds the
 * params field, signs it, and calls getData with the bare URL. getPostParams then exposes that
 * same signed list as a map, so the parameters travel outside the URL. parseData maps the reply to
 * a raw NetModel.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.util.GsonUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GlobalReportingServant extends IMBaseServant<NetModel> {


    /**
     * Shared between reporting and getPostParams; each reporting call replaces it, so
     * getPostParams returns the list from the most recent call.
     */
    private List<NameValuePair> params = new LinkedList<>();

    public GlobalReportingServant() {
    }

    public void reporting(String userId, String deviceId, String type, String content, ResponseListener<NetModel> listener) {
        params = new LinkedList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("content", content));
        addCommonParamsAndSign(params);
        // No URLFormatter is used here, unlike the other servants; the parameters reach the
        // request only through getPostParams.
        this.getData("https://msg.api.example/api/custom/globalReporting", listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return SignHelper.convertNameValuePairToMap(params);
    }

    @Override
    public NetModel parseData(String json) throws JSONException {
        // A raw NetModel is parsed, so no typed payload is built from the reply.
        Type type = new TypeToken<NetModel>() {
        }.getType();
        return (NetModel) GsonUtil.parseJson(json, type);
    }

    @Override
    public int getMethod() {
        // Returns 1, where the servants that put their parameters in the URL return 0.
        return 1;
    }

}
