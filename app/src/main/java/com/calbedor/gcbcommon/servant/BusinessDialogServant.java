/*
 * Builds a signed GET URL for the business dialog config and parses the whole response body into a
 * BusinessDialogBean. getRequestParams gathers query parameters, signs them and calls getData,
 * which in BaseServant runs the request and then parseData.
 */
package com.calbedor.gcbcommon.servant;

import android.text.TextUtils;

import com.calbedor.gcbcommon.bean.BusinessDialogBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.util.TargetTypeToPositionUtil;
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
 * Description:业务方弹框
 */
public class BusinessDialogServant extends BaseServant<BusinessDialogBean> {
    public void getRequestParams(RedPacketConfigRequestBean redPacketConfigRequestBean, ResponseListener<BusinessDialogBean> listener) {

        if (redPacketConfigRequestBean == null) {
            return;
        }
        List<NameValuePair> paramsList = new LinkedList<NameValuePair>();
        // With a null bean or an empty position, nothing is sent and the listener is never called,
        // so BusinessDialogCore keeps mCurrentType set.
        String position = TargetTypeToPositionUtil.convert(redPacketConfigRequestBean.getTtype());
        if (TextUtils.isEmpty(position)) {
            return;
        }
        paramsList.add(new BasicNameValuePair("position", position));
        paramsList.add(new BasicNameValuePair("seriesid", redPacketConfigRequestBean.getSeriesid()));
        paramsList.add(new BasicNameValuePair("pm", "2"));
        paramsList.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        paramsList.add(new BasicNameValuePair("cityid", LocationHelper.getInstance().getSyncCity().getCityId()));
        // The encoded user id is sent only when logged in; otherwise the value is an empty string.
        String useridept = UserHelper.isLogin() ? PlatformEncryption.encode(String.valueOf(UserHelper.getUser().getUserId())) : "";
        paramsList.add(new BasicNameValuePair("useridept", useridept));
        User user = UserHelper.getUser();
        // With no user, auth is still sent, as an empty string.
        if (user != null) {
            String authVal = user.getUserToken();
            paramsList.add(new BasicNameValuePair("auth", authVal));
        } else {
            paramsList.add(new BasicNameValuePair("auth", ""));
        }
        paramsList.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
        // The signature is computed over every parameter added before it, including _timestamp, so
        // a parameter added after this line would not be signed.
        paramsList.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(paramsList)));
        String url = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, paramsList, "https://club.service.example/club_v9.6.0/club/getfluxconf")
                .getFormatUrl();
        getData(url, listener);

    }

    @Override
    public BusinessDialogBean parseData(String content) throws Exception {
        // The whole body maps to BusinessDialogBean, and callers read its result field.
        return new Gson().fromJson(content, BusinessDialogBean.class);
    }
}
