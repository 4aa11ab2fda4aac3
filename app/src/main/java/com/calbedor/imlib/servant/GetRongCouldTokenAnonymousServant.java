/*
 * Requests a visitor token that takes both a numeric userId and a deviceId. getToken adds both,
 * has IMBaseServant append the common fields and signature, and passes the formatted URL to
 * getData. parseData maps the JSON reply into NetModel<GetTokenModel> with Gson. Connection and
 * socket timeouts are both set to 60.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.GetTokenModel;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.util.GsonUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetRongCouldTokenAnonymousServant extends IMBaseServant<NetModel<GetTokenModel>> {

    public GetRongCouldTokenAnonymousServant() {
    }

    public void getToken(int userId, String deviceId, ResponseListener<NetModel<GetTokenModel>> listener) {
        List<NameValuePair> params = new LinkedList<>();
        // Only the int userId goes through String.valueOf; deviceId is added as given, so a null
        // stays null.
        params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        // Called after both request pairs, so the signature covers userId and deviceId.
        addCommonParamsAndSign(params);

        this.getData(new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://msg.api.example/api/custom/getRongcloudVisitorToken").getFormatUrl(), listener);
    }

    @Override
    public NetModel<GetTokenModel> parseData(String json) throws JSONException {
        // The anonymous subclass keeps the generic type, so the nested GetTokenModel is parsed.
        Type type = new TypeToken<NetModel<GetTokenModel>>() {
        }.getType();
        return (NetModel<GetTokenModel>) GsonUtil.parseJson(json, type);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public int getConnectionTimeOut() {
        return 60;
    }

    @Override
    public int getSocketTimeOut() {
        return 60;
    }
}
