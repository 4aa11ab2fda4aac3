/*
 * Posts the client version, URL-encoded user agent and device id to a fixed endpoint and passes
 * the reply's returncode to the listener as an Integer. getPostParams builds the body on each
 * request, and parseData turns any JSON failure into an ApiException.
 */
package com.miravex.autohome.servant;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.util.TuiaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TuiaUploadServant extends BaseServant<Integer> {
    private static final String TAG = "TuiaUploadServant";

    public void postTuiaUploadServant(final ResponseListener<Integer> listenerCallBack) {
        getData("https://mobile.app.example/speedgrow_v1.0.0/app_tuia/reciveapp", listenerCallBack);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Integer parseData(String data) throws ApiException {
        LogUtil.d(TAG, "data = " + data);
        try {
            JSONObject json = new JSONObject(data);
            // optInt returns 0 when returncode is missing or not numeric, so such a reply cannot
            // be told apart from a code of 0.
            return json.optInt("returncode");
        } catch (Exception e) {
            // Any parse failure is reported with the fixed code -20002 and the original exception
            // as cause.
            throw new ApiException(-20002, "解析Json异常", "解析Json异常", e);
        }
    }

    @Override
    public Map<String, String> getPostParams() {
        // LinkedHashMap keeps insertion order, so the body goes out as a, pm, v, ua, deviceid.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "2");
        params.put("pm", "2");
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        String ua;
        try {
            // The user agent is encoded as UTF-8; if the encoding throws, an empty ua is sent
            // rather than failing the request.
            ua = URLEncoder.encode(TuiaUtil.getUserAgent(AHBaseApplication.getContext()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ua = "";
        }
        params.put("ua", ua);
        params.put("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()));

        return params;
    }
}
