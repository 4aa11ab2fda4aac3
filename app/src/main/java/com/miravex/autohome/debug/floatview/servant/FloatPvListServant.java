/*
 * Fetches the PvEntity name list, built the same way as the other list servants. Fixed query
 * fields become URL parameters through FloatServantHelper, BaseServant.getData issues the call,
 * and parseData turns the reply's result.pvlist text into a list for the listener. test only logs
 * what comes back.
 */
package com.miravex.autohome.debug.floatview.servant;

import com.calbedor.common.ahfloat.entity.PvEntity;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FloatPvListServant extends BaseServant<List<PvEntity>> {


    /**
     * 正式地址
     */
    private static final String RELEASE_URL = "https://public.service.example/common/pv/namelist";

    public void request(ResponseListener<List<PvEntity>> ls) {
        getData(FloatServantHelper.getFormatUrl(RELEASE_URL, FloatServantHelper.genUrlParams(createRequestMap())), ls);
    }

    /**
     * The query carries just the shared fields a, pm, v, appkey and auth; auth is an empty string
     * when no user is signed in.
     */
    private Map<String, String> createRequestMap() {
        Map<String, String> param = new HashMap<>();
        param.put("a", "2");
        param.put("pm", "2");
        param.put("v", AHClientConfig.getInstance().getAhClientVersion());
        param.put("appkey", "APP_KEY_PLACEHOLDER");
        param.put("auth", String.valueOf(FloatServantHelper.getUserToken()));

        return param;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<PvEntity> parseData(String response) throws Exception {
        JSONObject obj = new JSONObject(response);
        // returncode is read with optInt and a -1 default, so a reply without it, or with any
        // non-zero code, yields null rather than a list.
        int retCode = obj.optInt("returncode", -1);
        if (retCode != 0) {
            return null;
        }
        JSONObject resultObj = obj.optJSONObject("result");
        String pvListStr = resultObj.optString("pvlist");
        LogUtils.d("parse pvlist: " + pvListStr);

        Gson gson = new Gson();
        // pvlist arrives as text inside result and is decoded by Gson. The TypeToken makes Gson
        // build PvEntity elements instead of generic maps.
        return gson.fromJson(pvListStr, new TypeToken<List<PvEntity>>() {
        }.getType());
    }

    public static void test() {
        LogUtils.d("==========Float.test");
        (new FloatPvListServant()).request(new ResponseListener<List<PvEntity>>() {
            @Override
            public void onReceiveData(List<PvEntity> result, EDataFrom dataFrom, Object requestTag) {
                LogUtils.d("onReceiveData: " + result);
            }

            @Override
            public void onFailure(AHError ex, Object reason) {
                LogUtils.w("onFailure: " + ex.errorMsg);
                // The failure is still passed to the base listener after the warning is logged.
                super.onFailure(ex, reason);
            }
        });
    }
}
