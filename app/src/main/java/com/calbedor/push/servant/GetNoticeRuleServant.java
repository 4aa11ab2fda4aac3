/*
 * Requests the notice rule for a user and device from a fixed HTTPS endpoint and caches the raw
 * "result" text in shared preferences under the key the guide dialogs read. getNoticeRule builds
 * the query and passes it to getData, and the reply comes back through parseData, which stores the
 * data instead of returning it.
 */
package com.calbedor.push.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.push.bean.BaseEntity;
import com.calbedor.push.util.SharedPreferencesUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetNoticeRuleServant extends AbsBaseServant<BaseEntity> {

    @Override
    public BaseEntity parseData(String jsonData) throws Exception {
        LogUtil.i("LocalPushManager", "data = " + jsonData);
        if (!TextUtils.isEmpty(jsonData)) {
            JSONObject json = new JSONObject(jsonData);
            int code = getReturnCode(json);
            if (code == 0) {
                String resultStr = json.optString("result", "");
                SharedPreferencesUtil.putString("request_result_for_guide_user_key", resultStr);
            }
        }
        return null;
    }

    /**
     *  本地推送 初始化时调接口时需要使用一个字段
     * @param userid 用户ID
     */
    public void getNoticeRule(int userid, ResponseListener listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        params.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        URLFormatter url = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.A_PM_V, params,"https://activity.vendor.example/ugapi/api/guide/getNoticeRule");
        this.setMethod(0);
        this.setUrl(url.getFormatUrl());
        LogUtil.i("LocalPushManager", "url = " + this.getUrl());
        getData(this.getUrl(), listener);
    }
}
