package com.calbedor.mainlib.business.ui.commonbrowser.request;

import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.calbedor.mainlib.common.constant.UrlConstant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置浏览器的黑白名单：{"returncode":0,"message":"","result":{"whitelist":[...],"blacklist":[...]}}
 */
public class BlackWhitleListServant extends BaseServant<BlackWhitleListEntity> {

    private static final String URL = UrlConstant.API_URL240 + "/mobile/whitebacksheet-pm2.json";

    public void getRequestParams(ResponseListener<BlackWhitleListEntity> listener) {
        setMethod(0);
        getData(URL, listener);
    }

    @Override
    public BlackWhitleListEntity parseData(String data) throws ApiException {
        try {
            JSONObject object = new JSONObject(data);
            BlackWhitleListEntity entity = new BlackWhitleListEntity();
            entity.setReturnCode(object.getInt("returncode"));
            entity.setMessage(object.optString("message"));
            if (entity.getReturnCode() == 0) {
                JSONObject result = object.getJSONObject("result");
                entity.setWhitleList(toList(result.getJSONArray("whitelist")));
                entity.setBlackList(toList(result.getJSONArray("blacklist")));
            }
            return entity;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }

    private static List<String> toList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
