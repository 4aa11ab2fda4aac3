/*
 * Requests a token for a signed-in user from its fixed endpoint, sending the numeric userId and
 * the uc_ticket. After IMBaseServant appends the common fields and signature, the formatted URL
 * and the listener go to getData. parseData converts the reply into NetModel<GetTokenModel> with
 * Gson. The connection and socket timeouts are both 60.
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

public class GetRongCouldTokenServant extends IMBaseServant<NetModel<GetTokenModel>> {
    public GetRongCouldTokenServant() {
    }

    public void getToken(int userId, String uc_ticket, ResponseListener<NetModel<GetTokenModel>> listener) {
        List<NameValuePair> params = new LinkedList<>();
        // The int userId is converted to decimal text; for example, 7 becomes "7".
        params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        // Adding any pair after this call would leave that pair outside the signature.
        addCommonParamsAndSign(params);

        this.getData(new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://msg.api.example/api/custom/getRongcloudToken").getFormatUrl(), listener);
    }

    @Override
    public NetModel<GetTokenModel> parseData(String json) throws JSONException {
        // The TypeToken keeps the NetModel<GetTokenModel> type argument, which Gson needs to build
        // the payload.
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
