/*
 * Sends a message to a periodical by POST. sendMessage fills the params field with token,
 * periodicalId, msgType, msgContent, channelId, marker and an isPersisted flag, adds the common
 * signed pairs and calls getData on the periodical send endpoint. getPostParams converts the same
 * field into the body map, and parseData reads the reply as a NetModel with a PeriodicalMessage
 * payload.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.core.MessageFactory;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.system.PeriodicalMessage;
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
 * 发送公众号消息接口
 */
public class SendPeriodicalMessageServant extends IMBaseServant<NetModel<PeriodicalMessage>> {
    public SendPeriodicalMessageServant() {
        params = new LinkedList<>();
    }

    /**
     * Replaced on each sendMessage call and read by getPostParams. Before any call it holds the
     * constructor's empty list.
     */
    private List<NameValuePair> params;

    public void sendMessage(String token, long channelId, String periodicalID, String msgType, String msgContent,
                            String marker, ResponseListener<NetModel<PeriodicalMessage>> listener) {
        params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        // The argument is named periodicalID, but it is sent under the key periodicalId.
        params.add(new BasicNameValuePair("periodicalId", periodicalID));
        params.add(new BasicNameValuePair("msgType", msgType));
        params.add(new BasicNameValuePair("msgContent", msgContent));
        params.add(new BasicNameValuePair("channelId", String.valueOf(channelId)));
        params.add(new BasicNameValuePair("marker", marker));
        // The flag is "1" when MessageFactory.isSaveDB returns true for msgType, and "0"
        // otherwise.
        params.add(new BasicNameValuePair("isPersisted", MessageFactory.isSaveDB(msgType) ? "1" : "0"));
        addCommonParamsAndSign(params);
        getData(UrlConstant.SEND_PERIODICAL_MESSAGE, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return SignHelper.convertNameValuePairToMap(params);
    }

    @Override
    public NetModel<PeriodicalMessage> parseData(String json) throws JSONException {
        return (NetModel<PeriodicalMessage>) GsonUtil.parseJson(json, new TypeToken<NetModel<PeriodicalMessage>>() {
        }.getType());
    }


    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
