/*
 * Sends a red packet reply as form parameters. getRequestParams stores its arguments in public
 * fields and then calls getData, and getPostParams later reads those fields to build the body. A
 * second call on the same instance overwrites the fields.
 */
package com.calbedor.gcbcommon.servant;

import com.calbedor.gcbcommon.bean.BaseResponseBean;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 回复消息
 */
public class RedPacketReplyMessagePostServant extends BaseServant<BaseResponseBean> {
    public String roomId;
    public String messageId;
    public String redpacketId;
    public int sendType;
    public String carOwner;

    /**
     * The fields must be assigned before getData, because getPostParams reads them.
     */
    public void getRequestParams(String carOwner, String roomId, String redPacketId, String messageId, int sendType, ResponseListener<BaseResponseBean> listener) {
        this.roomId = roomId;
        this.messageId = messageId;
        this.redpacketId = redPacketId;
        this.carOwner = carOwner;
        this.sendType = sendType;
        getData("https://chat.service.example/c1/s1/api/finance/sendRedpacketReply", listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> paramsList = new LinkedList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("roomId", roomId));
        paramsList.add(new BasicNameValuePair("_appid", "YOUR_APP_ID"));
        // Sends the user token when logged in; otherwise sends an empty string.
        String uid = UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : "";
        paramsList.add(new BasicNameValuePair("uc_ticket", uid));
        paramsList.add(new BasicNameValuePair("redpacketId", redpacketId));
        paramsList.add(new BasicNameValuePair("msgId", messageId));
        paramsList.add(new BasicNameValuePair("appType", "1"));
        paramsList.add(new BasicNameValuePair("carowner", carOwner));
        paramsList.add(new BasicNameValuePair("sendType", String.valueOf(sendType)));
        // SignHelper turns the list into the map that is sent.
        return SignHelper.makePostParamsWithTimeStamp(paramsList);
    }


    @Override
    public BaseResponseBean parseData(String data) throws Exception {
        return new Gson().fromJson(data, BaseResponseBean.class);
    }

    @Override
    public int getMethod() {
        // Returned to BaseServant to choose the request method. RedPacketServicePostServant
        // returns the same value.
        return 1;
    }

}
