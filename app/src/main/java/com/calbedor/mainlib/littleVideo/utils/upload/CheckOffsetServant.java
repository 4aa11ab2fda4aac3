/*
 * Asks the upload server, through its resume-check path, what offset it holds for a media file.
 * request puts the media id, user id, token and md5 into a formatted URL, stores it and hands this
 * object to the shared request bridge with the caller's listener. parseData turns the JSON reply
 * into the map the listener receives.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.os.Build;

import com.calbedor.lvsupportlib.LvSupportConfig;
import com.calbedor.lvsupportlib.interfaces.LvRequestParams;
import com.calbedor.lvsupportlib.interfaces.ResponseListener;
import com.calbedor.mainlib.littleVideo.utils.URLFormatter;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class CheckOffsetServant extends LvRequestParams<HashMap<String, Object>> {
    /**
     * Copy of the formatted URL, read by CheckOffsetServantRetry.getThirdUrl.
     */
    public String thirdUrl;

    public void request(String uploadurl, String mediaid, String userId, String token, String md5
            , ResponseListener<HashMap<String, Object>> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mediaid", mediaid));
        params.add(new BasicNameValuePair("userid", userId));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("md5", md5));
        // The fixed path is appended straight to uploadurl, so uploadurl must be the bare server
        // base.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, uploadurl + "/api/media/resume/check");

        thirdUrl = formatter.getFormatUrl();
        AHVideoLog.d("VideoPublisher", "VideoUploadPositionServant:" + thirdUrl);

        // url must be set before the bridge call, because this object itself is what gets passed
        // to the bridge.
        this.url = formatter.getFormatUrl();
        LvSupportConfig.getInstance().getRequestBridge().request(this, listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String,String> headers = new HashMap<String, String>();
        // Built fresh on every call from the OS release and the configured client version.
        headers.put("User-Agent", "Android " + Build.VERSION.RELEASE + " autohome " + LvSupportConfig.getInstance().getClientVersion() + " Android");
        return headers;
    }

    @Override
    public HashMap<String, Object> parseData(String data) throws Exception {
        AHVideoLog.d("VideoPublisher", "VideoUploadPositionServant:" + data);

        HashMap<String, Object> obj = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(data);
        // getInt throws when returncode is missing or not numeric, so such a reply fails to parse.
        // A non-zero code returns an empty map, so listeners must check for the returncode key.
        // With code 0, missing result fields fall back to 0 and false through optInt and
        // optBoolean.
        if (jsonObject.getInt("returncode") == 0) {
            JSONObject r = jsonObject.getJSONObject("result");
            obj.put("returncode", 0);
            obj.put("offset", r.optInt("offset"));
            obj.put("finished", r.optBoolean("finished"));
            obj.put("canupload", r.optBoolean("canupload"));
        }
        return obj;
    }

    /**
     * 获取完整的请求地址
     */
    public String getRequestUrl(){
        // These three getters return fields inherited from LvRequestParams; nothing in this class
        // assigns them.
        return realReqUrl;
    }
    /**
     * 获取请求发起的时间
     */
    public long getRequestStartTime(){
        return reqStartTime;
    }
    /**
     * 获取响应数据
     */
    public String getResponseData(){
        return responseData;
    }


    @Override
    public boolean isReverseProxyEnable() {
        // Both overrides answer false for every request of this type.
        return false;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }
}
