/*
 * Deletes one car by its id. del stores the carid and starts the request, and getPostParams later
 * reads it into a signed form along with user and device fields. The data checker passes only
 * returncode 0, and parseData copies returncode and message into a BaseResult. Non-zero codes get
 * a readable message through VioErrCodeMap with a default "delete car failed" text.
 */
package com.miravex.autohome.business.platform.violation.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.business.platform.violation.util.VioErrCodeMap;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除车辆
 */
public class VioDelCarServant extends BaseServent<BaseResult> {

    /**
     * Set by del and read only by getPostParams, so del must run before the params are built.
     */
    private int carid;

    public void del(int carid,
                           ResponseListener<BaseResult> responseListener) {
        this.carid = carid;
        setMethod(1);
        setRetryPolicyEnable(false);
        getData("https://platform.app.example/api/violateQuery/deleteQueryCar", responseListener, PlatformHttpQueue.getQueue());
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
        params.put("carid", String.valueOf(carid));
        // _timestamp and net go in before signing so they are covered by _sign, which is added
        // last.
        params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("net", PhoneHelper.getNetType(MyApplication.getContext()));
        String signature = AHCommonSignUtil.getInstance().getPostSignature(params, PlatformAPI.getPlatformAPIKey());
        params.put("_sign", signature);
        // Params are logged after signing, with the login key masked.
        printParamLog(params, "https://platform.app.example/api/violateQuery/deleteQueryCar");
        return params;
    }

    /**
     * Only auth is masked here; this request carries no password field.
     */
    private void printParamLog(Map<String, String> params, String URL) {
        LogUtil.d("POST URL:"+URL);
        LogUtil.d("POST DATA:");
        if(params!=null) {
            for(String key : params.keySet()) {
                String value = params.get(key);
                // 不输出登录凭证
                if ("auth".equals(key)) {
                    value = "***";
                }
                LogUtil.d("platform", new StringBuilder(key).append("=").append(value)
                        .toString());
            }
        }
    }

    @Override
    public BaseResult parseData(String jsonText) throws Exception {

        // Only returncode and message are read; unlike the add request, no result object is
        // required.
        BaseResult result = new BaseResult();

        JSONObject root = new JSONObject(jsonText);
        int returnCode = root.getInt("returncode");
        result.returncode = returnCode;
        result.message = root.getString("message");
        return result;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    if(!obj.has("returncode")) {
                        LogUtil.e("platform", "VioDelCarServant, checkData:"+data);
                        return new CheckerResult(false, -1, "data has no 'returncode' param!");
                    }
                    int returncode = obj.getInt("returncode");
                    if(!obj.has("message")) {
                        LogUtil.e("platform", "VioDelCarServant, checkData:"+data);
                        return new CheckerResult(false, -1, "data has no 'message' param!");
                    }
                    String message = obj.getString("message");

                    // On success the server's message is dropped and an empty one is returned.
                    if(returncode==0) {
                        return new CheckerResult(true, 0, "");
                    }
                    LogUtil.e("platform", "VioDelCarServant, checkData:"+data);
                    // Other codes keep their value, and VioErrCodeMap turns them into a message,
                    // with "delete car failed" as the default text.
                    message = VioErrCodeMap.getMsg(returncode, "删除车辆失败", message);
                    return new CheckerResult(false, returncode, message);
                } catch (JSONException e) {
                    // Malformed JSON fails the check with code -1 and the exception's message.
                    return new CheckerResult(false, -1, e.getMessage());
                }
            }
        };
    }
}
