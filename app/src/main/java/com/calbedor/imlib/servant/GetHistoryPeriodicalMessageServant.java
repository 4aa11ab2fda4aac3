/*
 * Fetches one page of message history for a periodical id. The token, periodicalId, a
 * firstMsgTimestamp anchor and a page size are added, then signed by IMBaseServant, and the
 * resulting URL goes to getData with the listener. parseData turns the reply into
 * GetPeriodicalMessageModel with Gson. No timeouts are overridden, so BaseServant's own values
 * apply.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.GetPeriodicalMessageModel;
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

public class GetHistoryPeriodicalMessageServant extends IMBaseServant<GetPeriodicalMessageModel> {
    public GetHistoryPeriodicalMessageServant() {
    }

    public void getHistoryMessage(String token, String periodicalId, long firstMsgTimestamp, int size, ResponseListener<GetPeriodicalMessageModel> listener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        // periodicalId is passed as given; unlike the numeric values, it is not run through
        // String.valueOf.
        params.add(new BasicNameValuePair("periodicalId", periodicalId));
        // Example: firstMsgTimestamp 1700000000000 is sent as that exact decimal string, with no
        // conversion of its unit.
        params.add(new BasicNameValuePair("firstMsgTimestamp", String.valueOf(firstMsgTimestamp)));
        params.add(new BasicNameValuePair("size", String.valueOf(size)));
        // Must follow every request pair, because _sign is computed over the list at this point.
        addCommonParamsAndSign(params);

        this.getData(new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://msg.api.example/api/periodical/tokenGetHistoryMessage").getFormatUrl(), listener);
    }

    @Override
    public GetPeriodicalMessageModel parseData(String json) throws JSONException {
        // The reply maps onto a non-generic model, so the token just names
        // GetPeriodicalMessageModel.
        Type type = new TypeToken<GetPeriodicalMessageModel>() {
        }.getType();
        return (GetPeriodicalMessageModel) GsonUtil.parseJson(json, type);
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
