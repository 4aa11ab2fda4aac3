/*
 * Builds a signed GET URL for the red packet config and unwraps the response in two steps.
 * parseData first reads the body as BaseResponseBean, then parses its result part into a
 * RedPacketConfigResponseBean.
 */
package com.calbedor.gcbcommon.servant;

import com.calbedor.gcbcommon.bean.BaseResponseBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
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
 * Description: 红包配置
 */
public class RedPacketConfigServant extends BaseServant<RedPacketConfigResponseBean> {

    /**
     * size is sent as usize. A null bean sends nothing and leaves the listener uncalled.
     */
    public void getRequestParams(RedPacketConfigRequestBean redPacketConfigRequestBean, int size, ResponseListener<RedPacketConfigResponseBean> listener) {

        if (redPacketConfigRequestBean == null) {
            return;
        }
        List<NameValuePair> paramsList = new LinkedList<NameValuePair>();

        paramsList.add(new BasicNameValuePair("tid", redPacketConfigRequestBean.getTid()));
        paramsList.add(new BasicNameValuePair("ttype", redPacketConfigRequestBean.getTtype()));
        paramsList.add(new BasicNameValuePair("seriesid", redPacketConfigRequestBean.getSeriesid()));
        paramsList.add(new BasicNameValuePair("pm", "2"));
        paramsList.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        paramsList.add(new BasicNameValuePair("cityid", LocationHelper.getInstance().getSyncCity().getCityId()));

        User user = UserHelper.getUser();
        if (user != null) {
            String authVal = user.getUserToken();
            paramsList.add(new BasicNameValuePair("auth", authVal));
        } else {
            paramsList.add(new BasicNameValuePair("auth", ""));
        }
        // The encoded user id is sent when logged in; otherwise the value is empty.
        String useridept = UserHelper.isLogin() ? PlatformEncryption.encode(String.valueOf(UserHelper.getUser().getUserId())) : "";
        paramsList.add(new BasicNameValuePair("useridept", useridept));
        paramsList.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
        // _sign covers only the parameters above it. apptype and usize are appended afterwards, so
        // they fall outside the signature.
        paramsList.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(paramsList)));
        paramsList.add(new BasicNameValuePair("apptype", String.valueOf(1)));
        paramsList.add(new BasicNameValuePair("usize", String.valueOf(size)));
        String url = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, paramsList, "https://club.service.example/circle_v9.2.0/circle/bonusconfig")
                .getFormatUrl();

        getData(url, listener);

    }

    @Override
    public RedPacketConfigResponseBean parseData(String content) throws Exception {
        BaseResponseBean baseResponseBean = new Gson().fromJson(content, BaseResponseBean.class);
        // The envelope is parsed first, and its result is then parsed a second time into the
        // config type.
        return new Gson().fromJson(baseResponseBean.getResult(), RedPacketConfigResponseBean.class);

    }
}
