/*
 * Requests an IM token for a visitor identified only by a device id. getToken builds the query
 * parameters and has IMBaseServant append the common fields and signature. It then formats them
 * into the URL and passes that URL and the listener to getData. parseData uses Gson to turn the
 * JSON reply into NetModel<GetTokenModel>.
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

public class GetAutoHomeTokenAnonymousServant extends IMBaseServant<NetModel<GetTokenModel>> {
    public GetAutoHomeTokenAnonymousServant() {
    }

    public void getToken(String deviceId, ResponseListener<NetModel<GetTokenModel>> listener) {
        List<NameValuePair> params = new LinkedList<>();
        // String.valueOf turns a null deviceId into the text "null" instead of a null value.
        params.add(new BasicNameValuePair("deviceId", String.valueOf(deviceId)));
        // This must come after every request parameter, because the signature is computed over the
        // list as it stands at this call.
        addCommonParamsAndSign(params);

        this.getData(new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://msg.api.example/api/custom/getImVisitorToken").getFormatUrl(), listener);
    }

    @Override
    public NetModel<GetTokenModel> parseData(String json) throws JSONException {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a nested
        // GetTokenModel rather than a raw map.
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
