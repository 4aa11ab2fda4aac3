/*
 * Sends a chat room message by POST. sendMessage stores token, channelId, chatroomId, msgType,
 * msgContent and marker with the common signed pairs in the params field, then calls getData on
 * the chat room send endpoint. getPostParams turns that field into the body map, and parseData
 * reads the reply as a NetModel whose payload is a ChatRoomMessage.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.system.ChatRoomMessage;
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
 * 发送聊天室消息接口
 */
public class SendChatRoomMessageServant extends IMBaseServant<NetModel<ChatRoomMessage>> {
    public SendChatRoomMessageServant() {
        params = new LinkedList<>();
    }

    /**
     * sendMessage replaces this list on each call, and getPostParams converts the current list.
     */
    private List<NameValuePair> params;
    public void sendMessage(String token, long channelId, String chatRoomId, String msgType, String msgContent,
                            String marker, ResponseListener<NetModel<ChatRoomMessage>> listener) {
        params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("channelId", String.valueOf(channelId)));
        params.add(new BasicNameValuePair("chatroomId", chatRoomId));
        params.add(new BasicNameValuePair("msgType", msgType));
        params.add(new BasicNameValuePair("msgContent", msgContent));
        // Unlike the user, group and periodical senders, this one adds no isPersisted flag, so the
        // request carries six pairs before the common ones.
        params.add(new BasicNameValuePair("marker", marker));
        addCommonParamsAndSign(params);
        getData(UrlConstant.SEND_MESSAGE_CHATROOM, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return SignHelper.convertNameValuePairToMap(params);
    }

    @Override
    public NetModel<ChatRoomMessage> parseData(String json) throws JSONException {
        return (NetModel<ChatRoomMessage>) GsonUtil.parseJson(json, new TypeToken<NetModel<ChatRoomMessage>>() {
        }.getType());
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
