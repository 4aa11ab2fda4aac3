/*
 * Fetches the ABTestPathEntity paths for one experiment id. request logs the id, builds the query
 * fields including abid, and formats them into the URL through FloatServantHelper. It then starts
 * BaseServant.getData, and parseData unwraps the JSON reply into the list that reaches the
 * listener. test sends one request with a fixed id and logs the result.
 */
package com.miravex.autohome.debug.floatview.servant;

import com.calbedor.common.ahfloat.entity.ABTestPathEntity;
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

public class FloatABTestPathListServant extends BaseServant<List<ABTestPathEntity>> {

    /**
     * 正式地址
     */
    private static final String RELEASE_URL = "https://ab.service.example/abapi/testpathlist";

    /**
     * 请求分车ab实验的路径信息。
     */
    public void request(String abid, ResponseListener<List<ABTestPathEntity>> ls) {
        LogUtils.d("FloatABTestPathListServant, abid" + abid);
        getData(FloatServantHelper.getFormatUrl(RELEASE_URL, FloatServantHelper.genUrlParams(createRequestMap(abid))), ls);
    }

    /**
     * abid is stored as given, so a null abid becomes a null value in the map and is passed on to
     * genUrlParams unchanged.
     */
    private Map<String, String> createRequestMap(String abid) {
        Map<String, String> param = new HashMap<>();
        param.put("a", "2");
        param.put("pm", "2");
        param.put("v", AHClientConfig.getInstance().getAhClientVersion());
        param.put("appkey", "APP_KEY_PLACEHOLDER");
        param.put("auth", String.valueOf(FloatServantHelper.getUserToken()));
        param.put("abid", abid);

        return param;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<ABTestPathEntity> parseData(String response) throws Exception {
        JSONObject obj = new JSONObject(response);
        // Any returncode other than 0, including the -1 used when the field is absent, gives null
        // instead of an exception. Malformed JSON still throws from the JSONObject constructor.
        int retCode = obj.optInt("returncode", -1);
        if (retCode != 0) {
            return null;
        }
        JSONObject resultObj = obj.optJSONObject("result");
        String pathListStr = resultObj.optString("pathlist");
        LogUtils.d("parse pathlist: " + pathListStr);
        Gson gson = new Gson();
        // pathlist is read as text and parsed again with Gson. The anonymous TypeToken subclass
        // keeps the List<ABTestPathEntity> element type that erasure would otherwise drop.
        return gson.fromJson(pathListStr, new TypeToken<List<ABTestPathEntity>>() {
        }.getType());
    }

    public static void test() {
        (new FloatABTestPathListServant()).request("testAbid-001", new ResponseListener<List<ABTestPathEntity>>() {
            @Override
            public void onReceiveData(List<ABTestPathEntity> result, EDataFrom dataFrom, Object requestTag) {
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
