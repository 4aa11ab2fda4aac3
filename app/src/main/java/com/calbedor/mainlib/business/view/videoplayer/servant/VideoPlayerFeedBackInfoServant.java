/*
 * Sends a player error report to a feedback endpoint and turns the JSON reply into a short status
 * string. postFeedBackInfo stores the report values in fields and then starts the request.
 * getPostParams reads those fields when the base class builds the request body, so they must be
 * set before getData. Each call overwrites the previous report's values.
 */
package com.calbedor.mainlib.business.view.videoplayer.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class VideoPlayerFeedBackInfoServant extends BaseServant<String> {
    private String mVideoEncodingType;
    private int mIsShowError;
    private String mUserDefine;
    private int mIshardwareacc;
    private String mErrortype;

    /**
     *
     * @param videoEncodingType 判断视频是H264还是H265码
     * @param isShowError   是否提示错误告警 1是 0否
     * @param userDefine     反馈的码流
     * @param ishardwareacc  是否硬件加速 1是 0否
     * @param errortype      异常类型
     */
    public void postFeedBackInfo(ResponseListener<String> listener, String videoEncodingType, int isShowError, String userDefine, int ishardwareacc, String errortype) {
        this.mVideoEncodingType = videoEncodingType;
        this.mIsShowError = isShowError;
        this.mUserDefine = userDefine;
        this.mIshardwareacc = ishardwareacc;
        this.mErrortype = errortype;
        getData("https://comm.app.example/comm_v1.0.0/comm/playerFeedback", listener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        // TreeMap keeps the parameters in alphabetical key order, whatever the order of the put
        // calls.
        Map<String, String> params = new TreeMap<>();
        params.put("pm", "2");
        params.put("a", "2");
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("devicename", DeviceHelper.getDeviceMode());
        params.put("videoencodingtype", mVideoEncodingType);
        params.put("isshowerror", mIsShowError + "");
        params.put("ishardwareacc", mIshardwareacc + "");
        // Concatenating with an empty string turns a null error type into the text "null" rather
        // than a null value.
        params.put("errortype", mErrortype + "");
        params.put("deviceid", DeviceHelper.getIMEI());
        params.put("userdefine", mUserDefine);

        return params;
    }

    @Override
    public String parseData(String content) throws Exception {
        JSONObject object = new JSONObject(content);
        // A missing or non-numeric returncode reads as -1 and counts as failure. A returncode of 0
        // gives "success"; anything else gives the server's message, or an empty string. Malformed
        // JSON throws from the JSONObject constructor.
        int returncode = object.optInt("returncode", -1);
        if (0 == returncode) {
            return "success";
        } else {
            return object.optString("message", "");
        }
    }
}
