/*
 * Sets whether a conversation notifies or stays silent, by POST. setAcceptState turns the
 * conversation type into a text name and the notification status into a number. It stores these
 * with token, conversationId and the common signed pairs in the params field, then calls getData.
 * getPostParams converts that field into the body map, and parseData reads the reply as a
 * NetModel.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.message.Conversation;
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
 * 设置免打扰接口
 */
public class SetAcceptStateServant extends IMBaseServant<NetModel> {

    public SetAcceptStateServant() {
        params = new LinkedList<>();
    }

    /**
     * Replaced by each setAcceptState call and read by getPostParams.
     */
    private List<NameValuePair> params;
    public void setAcceptState(String token, ConversationType conversationType, String conversationId,
                               Conversation.NotificationStatus acceptState, ResponseListener<NetModel> listener) {
        // Defaults to 1, so any status other than DO_NOT_DISTURB is sent as 1.
        int status = 1;
        params = new LinkedList<>();
        String type = "";
        // The names sent to the server differ from the enum names; for example, PRIVATE is sent as
        // "user".
        if (conversationType == ConversationType.PRIVATE) {
            type = "user";
        } else if (conversationType == ConversationType.GROUP) {
            type = "group";
        } else if (conversationType == ConversationType.PERIODICAL) {
            type = "periodical";
        }
        if (acceptState == Conversation.NotificationStatus.DO_NOT_DISTURB) {
            // 免打扰
            status = 2;
        } else if (acceptState == Conversation.NotificationStatus.NOTIFY) {
            // 接收消息并通知
            status = 1;
        }
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("conversationType", type));
        params.add(new BasicNameValuePair("conversationId", conversationId));
        // Example: GROUP with DO_NOT_DISTURB sends conversationType=group and acceptState=2.
        params.add(new BasicNameValuePair("acceptState", String.valueOf(status)));
        addCommonParamsAndSign(params);
        getData(UrlConstant.SET_ACCEPT_STATE, listener);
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
