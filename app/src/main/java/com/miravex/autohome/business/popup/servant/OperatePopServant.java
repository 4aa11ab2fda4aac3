/*
 * Queries page card data for one page tag, and parseData returns the raw reply text unchanged,
 * leaving all JSON handling to the caller. quaryOperateInfo assembles the query from its
 * arguments, the stored card state and the client version. It chooses which identity values to
 * send from the personalized push setting. Before setUrl and getData, it may rewrite the finished
 * URL through OperateBusinessModule.enReqCustom, depending on an A/B test variant.
 */
package com.miravex.autohome.business.popup.servant;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.settinginfo.AHSettingInfoUtil;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.OperateBusinessModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OperatePopServant extends BaseServant<String> {

    private static final String TAG = "OperatePopServant";

    public void quaryOperateInfo(String pageTagValue, String channelID, String userID, String city
            , ResponseListener<String> responseListener) {
        // The stored card state is sent as the model parameter, turned into text by string
        // concatenation.
        String operateCardState = SpHelper.getOperatorCardState() + "";
        List<NameValuePair> urlParams = new ArrayList<>();
        urlParams.add(new BasicNameValuePair("pagetag", pageTagValue));
        urlParams.add(new BasicNameValuePair("pm", "2"));
        urlParams.add(new BasicNameValuePair("a", "2"));
        urlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));

        boolean personalizedPush = AHSettingInfoUtil.getInstance().getPersonalizedPushState();
        // With personalized push off, deviceid and userid are both sent as -1 instead of real
        // values.
        if (!personalizedPush) {
            urlParams.add(new BasicNameValuePair("deviceid", "-1"));
            urlParams.add(new BasicNameValuePair("userid", "-1"));
        } else {
            // With it on, both are sent only when SdkUtil.is818Event() is false. Otherwise neither
            // key appears in the query.
            if(!SdkUtil.is818Event()){
                urlParams.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
                urlParams.add(new BasicNameValuePair("userid", userID));
            }
        }
        urlParams.add(new BasicNameValuePair("model", operateCardState));
        urlParams.add(new BasicNameValuePair("cid", channelID));
        urlParams.add(new BasicNameValuePair("scid", city));


        final String _url = "https://cards.api.example/platform/app-ops-product-api/pageCard/queryPageCardData";

        // The URL is built in full first, because the A/B branch below transforms the whole
        // string.
        String url = OperatePopServant.getEqualsListsReqURL(_url, urlParams);
        final String testVersion = AHABTesting.get().getTestVersionWithVariable("DISCOVERY_MOBILE_ANDROID_EN_REQ");
        // Rewriting happens only for a nonempty variant other than A. An empty or missing variant
        // and variant A keep the plain URL, while a variant such as B passes it through
        // enReqCustom.
        if (!TextUtils.isEmpty(testVersion) && !"A".equals(testVersion)) {
            url = OperateBusinessModule.enReqCustom(url);
        }
        setUrl(url);
        getData(responseListener);
    }

    /**
     * Joins pairs as name=value separated by &, in list order and unchanged. A null value, such as
     * a null userID, is appended as the text null.
     */
    public static String getEqualsListsReqURL(String url, List<NameValuePair> nvps) {
        StringBuilder url2 = new StringBuilder();
        url2.append(url).append("?");
        for (int i = 0; i < nvps.size(); i++) {
            NameValuePair nvp = nvps.get(i);
            url2.append(nvp.getName()).append("=").append(nvp.getValue());
            if (i != (nvps.size() - 1)) {
                url2.append("&");
            }
        }
        return url2.toString();
    }

    @Override
    public String parseData(String data) throws Exception {
        LogUtil.d(TAG, "运营宣传请求  :  " + data);
        // Returns the body as received, and no returncode check is made here.
        return data;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
