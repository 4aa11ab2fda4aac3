/*
 * Fetches a list of ABTestEntity records. request builds the query fields, turns them into
 * name/value pairs and a URL through FloatServantHelper, and passes that URL to
 * BaseServant.getData. The reply body comes back through parseData, which unwraps the JSON
 * envelope into the list handed to the listener. test sends one request and only logs the outcome.
 */
package com.miravex.autohome.debug.floatview.servant;

import com.calbedor.common.ahfloat.entity.ABTestEntity;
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

public class FloatABTestListServant extends BaseServant<List<ABTestEntity>> {

    /**
     * 正式地址
     */
    private static final String RELEASE_URL = "https://ab.service.example/abapi/authorizedtest/list";

    public void request(ResponseListener<List<ABTestEntity>> ls) {
        getData(FloatServantHelper.getFormatUrl(RELEASE_URL, FloatServantHelper.genUrlParams(createRequestMap())), ls);
    }

    /**
     * These are the same fixed fields the other list servants send. auth becomes an empty string
     * when no user is signed in, and the text "null" if the user's token is null, because
     * String.valueOf takes the Object overload here.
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
    public List<ABTestEntity> parseData(String response) throws Exception {
        JSONObject obj = new JSONObject(response);
        // A missing returncode defaults to -1, so it is handled like any other non-zero code:
        // parseData returns null rather than throwing.
        int retCode = obj.optInt("returncode", -1);
        if (retCode != 0) {
            return null;
        }
        JSONObject resultObj = obj.optJSONObject("result");
        String abListStr = resultObj.optString("ablist");
        LogUtils.d("parse ablist: " + abListStr);
        Gson gson = new Gson();
        // ablist is read as text, since optString also turns a nested array into its JSON text.
        // Gson then decodes it into the generic list type captured by the TypeToken.
        return gson.fromJson(abListStr, new TypeToken<List<ABTestEntity>>() {
        }.getType());
    }

    public static void test() {
        LogUtils.d("==========Float.test");
        (new FloatABTestListServant()).request(new ResponseListener<List<ABTestEntity>>() {
            @Override
            public void onReceiveData(List<ABTestEntity> result, EDataFrom dataFrom, Object requestTag) {
                LogUtils.d("onReceiveData: " + result);
            }

            @Override
            public void onFailure(AHError ex, Object reason) {
                LogUtils.w("onFailure: " + ex.errorMsg);
                super.onFailure(ex, reason);
            }
        });
    }
}
