/*
 * Requests the permission configuration from the config service, sending fixed query values and
 * the client version. It parses the response's result object into a PermissionGroup and hands that
 * to BusinessPermissionModel, which caches it in memory and persists its JSON. The response
 * listener only logs success or the error code.
 */
package com.calbedor.mainlib.common.permission.model;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BPrmsnServant extends BaseServant<Void> {

    private static String PERMISSION_CONFIG_URL = "https://config.app.example/baseservice/plugin/config";

    /*
    * 请求pad端的权限配置
    * */
    public void fetchPadConfig(){
        setMethod(0);
        // URLFormatter joins these pairs with the base address to build the request URL.
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("a","2"));
        valuePairs.add(new BasicNameValuePair("pm","2"));
        valuePairs.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        String url = URLFormatter.getEqualsListsReqURL2(PERMISSION_CONFIG_URL, valuePairs);
        getData(url, new ResponseListener() {
            @Override
            public void onReceiveData(Object data, EDataFrom eDataFrom, Object requestTag) {
                LogUtil.v("EPrmsn", "BPrmsnServant success");
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                LogUtil.d("EPrmsn", "receive config error：" + error.errorcode);
            }
        });
    }

    @Override
    public Void parseData(String data) throws Exception {
        LogUtil.d("EPrmsn", "receive config：" + data);
        // A response without a result object throws JSONException out of this method. When
        // PermissionGroup.parse returns null, setPermissionGroupData ignores it, so the earlier
        // configuration stays in effect.
        JSONObject jo = new JSONObject(data);
        JSONObject configJO = jo.getJSONObject("result");
        PermissionGroup perssionGroup = PermissionGroup.parse(configJO);
        if (perssionGroup != null){
            perssionGroup.jsonData = configJO.toString();
        }
        BusinessPermissionModel.setPermissionGroupData(perssionGroup);
        return null;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

}
