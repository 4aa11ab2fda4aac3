/*
 * Uploads the user's push notification settings for this device. makeParams sends the device token
 * and identity, an optional user id and the four values from SettingParamsEntity. parseData
 * converts the reply into a CommonResultEntity carrying the return code and, on failure, the
 * server message. A failure reply is returned as data, and only malformed JSON raises
 * ApiException.
 */
package com.miravex.autohome.business.push.request;

import android.content.Context;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.AHDispenseRequest;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.net.RequestParams;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.miravex.autohome.business.push.bean.SettingParamsEntity;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存设置推送消息到服务器请求 
 */
public class SaveSettingRequest extends AHDispenseRequest<CommonResultEntity> {
    private int userId;
    /**
     * Must be non-null when makeParams runs, because its four getters are read there.
     */
    private SettingParamsEntity settingEntity;
    
    public SaveSettingRequest(Context context, int userId, SettingParamsEntity settingEntity,IApiDataListener mListener) {
        super(context, mListener);
        this.userId = userId;
        this.settingEntity = settingEntity;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        // Uses the no-argument RequestParams constructor, while ConfigRequest and
        // RegisterDeviceRequest pass 1.
        RequestParams rqParams = new RequestParams();
        List<NameValuePair> getParams = new LinkedList<NameValuePair>();
        getParams.add(new BasicNameValuePair("appId", "100010"));
        // deviceType is always "2" here and the push type is not considered, unlike register and
        // unregister.
        getParams.add(new BasicNameValuePair("deviceType", "2"));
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
        // Each setting is sent as its decimal string; a null settingEntity makes makeParams throw
        // NullPointerException.
        getParams
        .add(new BasicNameValuePair("AllowSystem", String.valueOf(settingEntity.getAllowSystem())));
        getParams
        .add(new BasicNameValuePair("AllowPerson", String.valueOf(settingEntity.getAllowPerson())));
        getParams
        .add(new BasicNameValuePair("StartTime", String.valueOf(settingEntity.getStartTime())));
        getParams
        .add(new BasicNameValuePair("EndTime", String.valueOf(settingEntity.getEndTime())));
        
        rqParams.setParams(getParams);
        rqParams.setUrl("https://push.app.example/user/clientsetting/save");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return "SaveSettingRequest";
    }
    
    final static String TAG = "SaveSettingRequest";
    @Override
    public CommonResultEntity parseData(String jsonTxt)
            throws ApiException {
        LogUtil.d(TAG, "" + jsonTxt);
        CommonResultEntity entity = new CommonResultEntity();
        try{
            JSONObject object = new JSONObject(jsonTxt);
            // returncode is read as text and then parsed; a non-numeric value throws
            // NumberFormatException, which is not a JSONException and so escapes the catch below.
            int code = Integer.parseInt(object.getString("returncode"));
            entity.setReturnCode(code);
            // message is read only on failure; a failure reply that lacks it becomes ApiException
            // -20002.
            if(code != 0){
                entity.setMessage(object.getString("message"));
            }
        } catch (JSONException exception) {
            throw new ApiException(-20002, "解析Json异常", exception);
        }
        // Callers must check the return code, since a server-side failure comes back here as a
        // normal result.
        return entity;
    }

}
