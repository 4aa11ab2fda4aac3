/*
 * Recalls a sent message by POST to one of three endpoints, chosen by conversation type.
 * recallMessage fills the params field with token, msgId, channelId and marker plus the common
 * signed pairs, picks the URL and calls getData. getPostParams turns the same field into the body
 * map, and parseData reads the reply as a NetModel.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.core.ConversationType;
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
 * 撤回消息接口
 */

public class RecallMessageServant extends IMBaseServant<NetModel> {

    public RecallMessageServant() {
        params = new LinkedList<>();
    }

    /**
     * Written by recallMessage and read by getPostParams, so the body is the list from the latest
     * recallMessage call.
     */
    private List<NameValuePair> params;

    /**
     * 撤回消息
     *
     * @param conversationType	会话类型
     * @param token	自己的认证
     * @param channelId	渠道号
     * @param msgId	要撤回的消息 id
     * @param marker	标记
     * @param listener	接口回调
     */
    public void recallMessage(ConversationType conversationType, String token, long channelId,
                              String msgId, String marker, ResponseListener<NetModel> listener) {
        String url = "";
        params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("msgId", msgId));
        params.add(new BasicNameValuePair("channelId", String.valueOf(channelId)));
        params.add(new BasicNameValuePair("marker", marker));
        // The parameter list is finished before the endpoint is chosen, so the same pairs are sent
        // for every conversation type.
        addCommonParamsAndSign(params);
        // PRIVATE maps to the user recall endpoint, GROUP to the group one and PERIODICAL to the
        // periodical one.
        if (conversationType == ConversationType.PRIVATE) {
            url = UrlConstant.RECALL_USER_MESSAGE;
        } else if (conversationType == ConversationType.GROUP) {
            url = UrlConstant.RECALL_GROUP_MESSAGE;
        } else if (conversationType == ConversationType.PERIODICAL) {
            url = UrlConstant.RECALL_PERIODICAL_MESSAGE;
        }
        getData(url, listener);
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
