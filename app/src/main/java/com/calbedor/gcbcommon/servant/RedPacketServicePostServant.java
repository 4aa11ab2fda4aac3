/*
 * Claims a red packet. The id and context are stored first, and getPostParams builds the body from
 * them, adding the device id.
 */
package com.calbedor.gcbcommon.servant;

import android.content.Context;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.gcbcommon.bean.RedPacketBean;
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

public class RedPacketServicePostServant extends BaseServant<RedPacketBean> {

    private String mRedPacketID;
    private Context mContext;

    /**
     * The context is kept because getPostParams reads the device id from it.
     */
    public void getRequestParams(Context context, String redPacketID, ResponseListener<RedPacketBean> listener) {
        mContext = context;
        mRedPacketID = redPacketID;
        getData("https://chat.service.example/c1/s1/api/finance/receiveRedpacket", listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> paramsList = new LinkedList<>();
        paramsList.add(new BasicNameValuePair("_appid", "YOUR_APP_ID"));
        // Checks only for a user, not isLogin, and sends an empty ticket when there is none.
        if (UserHelper.getUser() != null) {
            paramsList.add(new BasicNameValuePair("uc_ticket", UserHelper.getUser().getUserToken()));
        } else {
            paramsList.add(new BasicNameValuePair("uc_ticket", ""));
        }
        paramsList.add(new BasicNameValuePair("appType", "1"));
        paramsList.add(new BasicNameValuePair("redpacketId", mRedPacketID));
        // Reads the device id from the context stored in getRequestParams.
        paramsList.add(new BasicNameValuePair("imei", AHDeviceUtils.getDeviceId(mContext)));
        return SignHelper.makePostParamsWithTimeStamp(paramsList);
    }

    @Override
    public RedPacketBean parseData(String data) throws Exception {
        return new Gson().fromJson(data, RedPacketBean.class);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
