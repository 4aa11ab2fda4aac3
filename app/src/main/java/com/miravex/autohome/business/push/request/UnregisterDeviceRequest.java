/*
 * Removes this device's push registration on the server. It sends the same identity fields as
 * registration except channel and city, adding userId only when it is non-zero. The reply is
 * parsed into a CommonResultEntity whose return code the caller must check. Only malformed JSON is
 * raised as ApiException.
 */
package com.miravex.autohome.business.push.request;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.AHDispenseRequest;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.net.RequestParams;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.GexinConfigData;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除注册请求
 */
public class UnregisterDeviceRequest extends AHDispenseRequest<CommonResultEntity> {

    /**
     * Zero means no user, and the userId parameter is then omitted, matching the rule in
     * RegisterDeviceRequest.
     */
    private int userId;
    private String mPushType;
    public UnregisterDeviceRequest(Context context, int userId, String mPushType,IApiDataListener mListener) {
        super(context, mListener);
        this.userId = userId;
        this.mPushType = mPushType;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams();
        List<NameValuePair> getParams = new LinkedList<NameValuePair>();
        getParams.add(new BasicNameValuePair("appId", "100010"));
        // 小米推送为 22，其余为 2
        String deviceType = "2";
        // Uses the same push-type mapping as registration, so a device is unregistered under the
        // device type it was registered with.
        if (!TextUtils.isEmpty(mPushType)
                && mPushType.equals("pushType_xiaomi")) {
           deviceType = "22";
        }
        getParams.add(new BasicNameValuePair("deviceType", deviceType));
        getParams.add(new BasicNameValuePair("deviceToken", GexinConfigData
                .getDeviceToken()));// 推送设备号
        getParams.add(new BasicNameValuePair("deviceName",
                GexinConfigData.DEVICE_NAME));// 设备名称
        getParams.add(new BasicNameValuePair("DeviceId", DeviceHelper
                .getIMEI()));
        if (userId != 0) {
            getParams
                    .add(new BasicNameValuePair("userId", String.valueOf(userId)));
        }
        LogUtil.d(TAG, "userId == " + userId);
        rqParams.setParams(getParams);
        rqParams.setUrl("https://push.app.example/user/unreg");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // Returns a fixed key, identical for every unregister call.
        return "UnregisterDeviceRequest";
    }
    
    static final String TAG = "UnregisterDeviceRequest";

    @Override
    public CommonResultEntity parseData(String jsonTxt)
            throws ApiException {
        CommonResultEntity entity = new CommonResultEntity();
        try {
            // Unlike RegisterDeviceRequest, there is no null check on jsonTxt before parsing.
            JSONObject obj = new JSONObject(jsonTxt);
            // A non-numeric returncode throws NumberFormatException, which the JSONException catch
            // does not wrap.
            int code = Integer.parseInt(obj.getString("returncode"));
            entity.setReturnCode(code);
            // On failure the server message is required; if it is absent, the request fails with
            // ApiException -20002 instead of returning the code.
            if(code != 0){
                entity.setMessage(obj.getString("message"));
            }
        } catch (JSONException exception) {
            throw new ApiException(-20002, "解析Json异常", exception);
        }
        // A non-zero return code is returned in the entity, not thrown.
        return entity;
    }

}
