/*
 * Uploads a norm entry (type, name and a path array) for one experiment. request stores the fields
 * in mParams and calls BaseServant.getData with the bare URL, and the fields are handed to the
 * base class through getPostParams rather than through the query string. parseData returns the
 * reply's message text whether or not the call succeeded, and logs an error on a non-zero code.
 */
package com.miravex.autohome.debug.floatview.servant;

import com.calbedor.common.ahfloat.entity.PathInfoEntity;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FloatUploadNormServant extends BaseServant<String> {

    /**
     * 正式地址
     */
    private static final String RELEASE_URL = "https://ab.service.example/abapi/createtestnorm";

    /**
     * request writes this field and getPostParams reads it, so a second request on the same
     * instance replaces the fields of the first.
     */
    private Map<String, String> mParams;

    public void request(String abid, String normType, String normName, List<PathInfoEntity> pathList, ResponseListener<String> ls) {
        // mParams is filled before getData is called, so getPostParams already returns this
        // request's fields.
        mParams = createRequestMap(abid, normType, normName, pathList);
        getData(RELEASE_URL, ls);
    }

    private Map<String, String> createRequestMap(String abid, String normType, String normName, List<PathInfoEntity> pathList) {
        Map<String, String> param = new HashMap<>();
        param.put("a", "2");
        param.put("pm", "2");
        param.put("v", AHClientConfig.getInstance().getAhClientVersion());
        param.put("auth", String.valueOf(FloatServantHelper.getUserToken()));
        param.put("abid", abid);
        param.put("normtype", normType);
        param.put("normname", normName);
        // The whole path list is serialised to one JSON string and sent as a single field; test
        // passes null here.
        param.put("patharray", JsonUtils.object2Json(pathList));

        return param;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String parseData(String response)
            throws Exception {
        LogUtils.d("parseData: " + response);
        JSONObject obj = new JSONObject(response);
        int retCode = obj.optInt("returncode", -1);
        if (retCode != 0) {
            LogUtils.e("UploadNorm Error" + obj.optString("message"));
        }
        // The caller receives message on success and failure alike, or an empty string if it is
        // absent, so a non-zero returncode shows up only in the log.
        return obj.optString("message");
    }

    @Override
    public Map<String, String> getPostParams() {
        return this.mParams;
    }

    public static void test() {
        LogUtils.d("==========FloatUploadNormServant.test");
        (new FloatUploadNormServant()).request("abid-test001", "1", "test1", null, new ResponseListener<String>() {

            @Override
            public void onReceiveData(String result, EDataFrom dataFrom, Object requestTag) {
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
