/*
 * Fetches the violation-query city configuration, passing the timestamp of the caller's cached
 * copy. getCityConfigData stores that timestamp and starts the request, and getPostParams sends it
 * among signed user and device fields. parseData returns a two-element array: the whole reply text
 * and the new ctimestamp when returncode is 0, otherwise the default {"", "0"}.
 */
package com.miravex.autohome.business.platform.violation.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取城市信息
 */
public class VioCityConfigServant extends BaseServent<String[]> {

    //ctimestamp : 客户端之前更新版本
    private String ctimestamp;


    /**
     * 获取最新城市配置信息
     * @param ctimestamp 客户端之前缓存的城市信息更新时间
     * @param responseListener 回调
     */
    public void getCityConfigData(String ctimestamp,
                    ResponseListener<String[]> responseListener) {

        // Stored for getPostParams, which reads it when the request is built.
        this.ctimestamp = ctimestamp;
        setMethod(1);
        setRetryPolicyEnable(false);
        getData("https://platform.app.example/api/violateQuery/getCityConfigInfo", responseListener, PlatformHttpQueue.getQueue());
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("pm", "2");
        params.put("a", "2");
        String auth = MyApplication.getInstance().getUser_2().getKey();
        auth = auth == null ? "" : auth;
        params.put("auth", auth);
        params.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
        params.put("deviceid", PhoneHelper.getIMEI());
        params.put("userid", String.valueOf(Ah2User.getUserId()));
        params.put("ctimestamp", ctimestamp);
        // _timestamp and net are added before signing, so both are covered by _sign.
        params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("net", PhoneHelper.getNetType(MyApplication.getContext()));
        String signature = AHCommonSignUtil.getInstance().getPostSignature(params, PlatformAPI.getPlatformAPIKey());
        params.put("_sign", signature);
        return params;
    }

    @Override
    public String[] parseData(String jsonText) throws Exception {
        // Index 0 holds the raw reply text and index 1 the server timestamp; a nonzero returncode
        // leaves the defaults "" and "0".
        String[] result = {"", "0"};
        JSONObject root = new JSONObject(jsonText);
        int returnCode = root.getInt("returncode");
        // The result object is required even when returncode is nonzero; a missing one throws.
        JSONObject resultNode = root.getJSONObject("result");
        if(returnCode==0) {
            //返回最新数据
            result[0] = jsonText;
            result[1] = resultNode.getString("ctimestamp");
        }
        return result;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new DebugServantDataChecker();
    }
}
