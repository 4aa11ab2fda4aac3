/*
 * Sends a one-to-one message by POST. sendMessage fills the params field with token, channelId,
 * the recipient userId, msgType, msgContent, marker and an isPersisted flag, adds the common
 * signed pairs and calls getData on the user send endpoint. getPostParams converts the same field
 * into the body map, and parseData reads the reply as a NetModel with a UserMessage payload.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.core.MessageFactory;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.system.UserMessage;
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
 * 发送单聊消息接口
 */
public class SendSingleMessageServant extends IMBaseServant<NetModel<UserMessage>> {

    public SendSingleMessageServant() {
        params = new LinkedList<>();
    }

    /**
     * Replaced on each sendMessage call and read by getPostParams. Before any call it holds the
     * constructor's empty list.
     */
    private List<NameValuePair> params;
    public void sendMessage(String token, long channelId, String userId, String msgType, String msgContent,
                            String marker, ResponseListener<NetModel<UserMessage>> listener) {
        params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("channelId", String.valueOf(channelId)));
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("msgType", msgType));
        params.add(new BasicNameValuePair("msgContent", msgContent));
        params.add(new BasicNameValuePair("marker", marker));
        // The flag is "1" when MessageFactory.isSaveDB accepts msgType, and "0" otherwise.
        params.add(new BasicNameValuePair("isPersisted", MessageFactory.isSaveDB(msgType) ? "1" : "0"));
        addCommonParamsAndSign(params);
        getData(UrlConstant.SEND_MESSAGE_USER, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return SignHelper.convertNameValuePairToMap(params);
    }

    @Override
    public NetModel<UserMessage> parseData(String json) throws JSONException {
        // The TypeToken keeps UserMessage as the payload type, so Gson can fill the nested
        // message.
        return (NetModel<UserMessage>) GsonUtil.parseJson(json, new TypeToken<NetModel<UserMessage>>() {
        }.getType());
    }


    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
