/*
 * Requests an IM token for a signed-in user, identified by a numeric userId and a uc_ticket.
 * getToken adds both to a parameter list, has IMBaseServant append the common fields and
 * signature, and passes the formatted URL to getData with the listener. parseData maps the JSON
 * reply into NetModel<GetTokenModel> with Gson.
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

public class GetAutoHomeTokenServant extends IMBaseServant<NetModel<GetTokenModel>> {


    public GetAutoHomeTokenServant() {
    }

    public void getToken(int userId, String uc_ticket, ResponseListener<NetModel<GetTokenModel>> listener) {
        List<NameValuePair> params = new LinkedList<>();
        // The int id is sent as decimal text; for example, 1024 becomes "1024".
        params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        // Signing runs last so that userId and uc_ticket are covered by _sign.
        addCommonParamsAndSign(params);

        this.getData(new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://msg.api.example/api/custom/getImToken").getFormatUrl(), listener);
    }

    @Override
    public NetModel<GetTokenModel> parseData(String json) throws JSONException {
        // The TypeToken keeps the full generic type, so the payload is parsed as GetTokenModel.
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
