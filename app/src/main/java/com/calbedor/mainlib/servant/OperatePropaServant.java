/*
 * Builds a GET request for page-card data and fetches it through the base class's getData; the
 * reply body comes back unchanged. The URL joins the fixed endpoint with a page tag, cid, client
 * version, the stored operator card state and any extra caller parameters. When the personalized
 * push setting is off, deviceid is sent as -1 and the caller's map gets userid -1 before its
 * entries are appended. setUrl must run before getData, so the base class fetches the URL just
 * built.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.settinginfo.AHSettingInfoUtil;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OperatePropaServant extends BaseServant<String> {

    private static final String TAG = "OperatePropaServant";
    private static final String URL_OPERATE = "http://mobile.app.carportal.example/platform/app-ops-product-api/pageCard/queryPageCardData";

    /**
     * Passes a null map, so no extra parameters are appended and no userid is written.
     */
    public void getOperatePropaConfigInfo(String pageId , String cid, ResponseListener<String> callback) {
        getOperatePropaConfigInfo(pageId,cid,null,callback);
    }


    public void getOperatePropaConfigInfo(String pageId, String cid, Map<String, String> param , ResponseListener<String> callback) {

        // Concatenating with "" turns whatever getOperatorCardState returns into the string sent
        // as "model".
        String subCardState = "" + SpHelper.getOperatorCardState();

        List<NameValuePair> list = new ArrayList<>();

        list.add(new BasicNameValuePair("pagetag",pageId));
        list.add(new BasicNameValuePair("pm", "2"));
        list.add(new BasicNameValuePair("a", "2"));
        String version = AHClientConfig.getInstance().getAhClientVersion();//APP的版本号
        list.add(new BasicNameValuePair("v", version));

        // With the push setting off, the caller's map is changed in place: its userid becomes
        // "-1", and that value is sent.
        if (!AHSettingInfoUtil.getInstance().getPersonalizedPushState()) {
            if (param != null) {
                param.put("userid", "-1");
            }
            list.add(new BasicNameValuePair("deviceid", "-1"));
        } else {
            // With the setting on and is818Event true, no deviceid parameter is added at all.
            if (!SdkUtil.is818Event()) {
                list.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
            }
        }

        list.add(new BasicNameValuePair("model", subCardState));
        list.add(new BasicNameValuePair("cid", cid));

        // Map entries are added after the fixed ones, so a key such as "cid" shows up twice in the
        // query.
        if (param != null && !param.isEmpty()) {
            Set<String> keySet = param.keySet();

            for (String keyStr : keySet) {
                // An entry that fails, for example one with a null key, is printed and skipped,
                // and the loop goes on.
                try {
                    list.add(new BasicNameValuePair(keyStr, param.get(keyStr)));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        String url = getEqualsListsReqURL(URL_OPERATE, list);
        setUrl(url);

        getData(callback);
    }


    /**
     * Joins the pairs as name=value after '?' without encoding. For example, [(a,1),(b,2)] gives
     * URL?a=1&b=2. An empty list leaves a bare trailing '?', and a null value is written as
     * "null".
     */
    public static String getEqualsListsReqURL(String REQUEST_URL, List<NameValuePair> params) {
        StringBuilder buffer = new StringBuilder();


        buffer.append(REQUEST_URL);

        buffer.append("?");
        NameValuePair pair = null;
        for (int i = 0; i < params.size(); i++) {
            pair = params.get(i);
            buffer.append(pair.getName()).append("=").append(pair.getValue());

            // Adds no '&' after the last pair.
            if (i != params.size() - 1) {
                buffer.append("&");
            }


        }

        return buffer.toString();
    }


    @Override
    public String parseData(String data) throws Exception {
        LogUtil.d(TAG, "运营宣传请求  :  " + data);
        return data;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
