/*
 * Leaves a chat room by POST and mirrors the join request. quitChatRoom stores token, chatroomId
 * and channelId with the common signed pairs in the params field, and getData sends them to the
 * quit endpoint. getPostParams turns that field into the body map, and parseData reads the reply
 * as a plain NetModel.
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
 * 退出聊天室接口
 */
public class QuitChatRoomServant extends IMBaseServant<NetModel> {
    public QuitChatRoomServant() {
        params = new LinkedList<>();
    }

    /**
     * Rebuilt on every quitChatRoom call. getPostParams converts the list built last, or the
     * constructor's empty list if quitChatRoom has not been called.
     */
    private List<NameValuePair> params;

    public void quitChatRoom(String token, String chatRoomId, long channelId, ResponseListener<NetModel> listener) {
        params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("chatroomId", chatRoomId));
        params.add(new BasicNameValuePair("channelId", String.valueOf(channelId)));
        addCommonParamsAndSign(params);
        getData(UrlConstant.QUIT_CHATROOM, listener);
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
