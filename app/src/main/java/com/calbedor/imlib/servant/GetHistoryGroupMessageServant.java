/*
 * Fetches one page of a group's message history. The token, groupId, a firstMsgTimestamp anchor
 * and a page size go into signed query parameters, and getData sends the request to the listener.
 * parseData maps the reply into GetGroupMessageModel with Gson. This class has no timeout
 * overrides, so BaseServant's values apply.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.GetGroupMessageModel;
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

/**
 * Differs from the other history servants only in the groupId key, the endpoint and the result
 * model.
 */
public class GetHistoryGroupMessageServant extends IMBaseServant<GetGroupMessageModel> {
    public GetHistoryGroupMessageServant() {
    }

    public void getHistoryMessage(String token, String groupId, long firstMsgTimestamp, int size, ResponseListener<GetGroupMessageModel> listener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupId", groupId));
        // The long timestamp and int size are sent as decimal text; a size of 20 becomes "20".
        params.add(new BasicNameValuePair("firstMsgTimestamp", String.valueOf(firstMsgTimestamp)));
        params.add(new BasicNameValuePair("size", String.valueOf(size)));
        // Runs after the four request pairs, so the signature covers them together with the common
        // fields.
        addCommonParamsAndSign(params);

        this.getData(new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://msg.api.example/api/group/tokenGetHistoryMessage").getFormatUrl(), listener);
    }

    @Override
    public GetGroupMessageModel parseData(String json) throws JSONException {
        // A plain type token is enough here, because GetGroupMessageModel is not generic.
        Type type = new TypeToken<GetGroupMessageModel>() {
        }.getType();
        return (GetGroupMessageModel) GsonUtil.parseJson(json, type);
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
