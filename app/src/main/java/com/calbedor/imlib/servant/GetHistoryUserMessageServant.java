/*
 * Fetches one page of one-to-one message history for a userId given as a string. After the token,
 * userId, firstMsgTimestamp and size, IMBaseServant appends the common fields and the signature.
 * The formatted URL goes to getData, and parseData maps the reply into GetUserMessageModel with
 * Gson. BaseServant's timeouts are used unchanged.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.GetUserMessageModel;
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

public class GetHistoryUserMessageServant extends IMBaseServant<GetUserMessageModel> {
    public GetHistoryUserMessageServant() {
    }

    public void getHistoryMessage(String token, String userId, long firstMsgTimestamp, int size, ResponseListener<GetUserMessageModel> listener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        // Here userId is a String, unlike the int userId in the token servants, so it is sent
        // exactly as given.
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("firstMsgTimestamp", String.valueOf(firstMsgTimestamp)));
        // The page size is sent as text; for example, 50 becomes "50".
        params.add(new BasicNameValuePair("size", String.valueOf(size)));
        // Signing comes after the request pairs so that _sign covers all of them.
        addCommonParamsAndSign(params);
        this.getData(new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://msg.api.example/api/user/tokenGetHistoryMessage").getFormatUrl(), listener);

    }

    @Override
    public GetUserMessageModel parseData(String json) throws JSONException {
        // The TypeToken names a non-generic model, so Gson fills GetUserMessageModel directly.
        Type type = new TypeToken<GetUserMessageModel>() {
        }.getType();
        return (GetUserMessageModel) GsonUtil.parseJson(json, type);
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
