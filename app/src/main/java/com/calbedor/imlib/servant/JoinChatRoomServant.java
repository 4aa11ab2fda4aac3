/*
 * Joins a chat room with a POST request. joinChatRoom fills the params field with token,
 * chatroomId and channelId plus the common signed pairs, then calls getData on the join endpoint.
 * getPostParams later turns that same field into the form map, and parseData reads the reply as a
 * plain NetModel.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.NetModel;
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
 * 加入聊天室接口
 */
public class JoinChatRoomServant extends IMBaseServant<NetModel> {
    public JoinChatRoomServant() {
        params = new LinkedList<>();
    }

    /**
     * Shared by two methods: joinChatRoom replaces it on each call, and getPostParams reads
     * whatever list is current. The constructor's empty list covers a read before any join call.
     */
    private List<NameValuePair> params;
    public void joinChatRoom(String token, String chatRoomId, long channelId, ResponseListener<NetModel> listener) {
        params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("chatroomId", chatRoomId));
        params.add(new BasicNameValuePair("channelId", String.valueOf(channelId)));
        addCommonParamsAndSign(params);
        getData(UrlConstant.JOIN_CHATROOM, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return SignHelper.convertNameValuePairToMap(params);
    }

    @Override
    public NetModel parseData(String json) throws JSONException {
        return (NetModel) GsonUtil.parseJson(json, new TypeToken<NetModel>() {
        }.getType());
    }


    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
