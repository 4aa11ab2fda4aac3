/*
 * Builds a signed GET URL for one red packet's details and parses the whole body into a
 * RedPacketInfoResponseBean.
 */
package com.calbedor.gcbcommon.servant;

import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 红包详细信息
 */
public class RedPacketInfoServant extends BaseServant<RedPacketInfoResponseBean> {
    /**
     * There is no null check; redPacketId is sent as given.
     */
    public void getRequestParams(String redPacketId, int size, ResponseListener<RedPacketInfoResponseBean> listener) {

        List<NameValuePair> paramsList = new LinkedList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("redpacketid", redPacketId));
        // Fixed at 3, independent of size, which is sent as usize.
        paramsList.add(new BasicNameValuePair("quickmsgsize", "3"));
        paramsList.add(new BasicNameValuePair("pm", "2"));
        paramsList.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));

        User user = UserHelper.getUser();
        if (user != null) {
            String authVal = user.getUserToken();
            paramsList.add(new BasicNameValuePair("auth", authVal));
        } else {
            paramsList.add(new BasicNameValuePair("auth", ""));
        }
        String useridept = UserHelper.isLogin() ? PlatformEncryption.encode(String.valueOf(UserHelper.getUser().getUserId())) : "";
        paramsList.add(new BasicNameValuePair("useridept", useridept));
        paramsList.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
        // The signature covers the parameters so far. apptype and usize are appended after it and
        // are not signed.
        paramsList.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(paramsList)));
        paramsList.add(new BasicNameValuePair("apptype", String.valueOf(1)));
        paramsList.add(new BasicNameValuePair("usize", String.valueOf(size)));
        String url = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, paramsList, "https://club.service.example/circle_v9.2.0/circle/bonusinfo")
                .getFormatUrl();
        getData(url, listener);

    }

    @Override
    public RedPacketInfoResponseBean parseData(String content) throws Exception {
        // Unlike RedPacketConfigServant, the whole body maps to the bean with no envelope step.
        return new Gson().fromJson(content, RedPacketInfoResponseBean.class);
    }
}
