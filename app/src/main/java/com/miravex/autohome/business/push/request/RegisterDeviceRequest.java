/*
 * Registers this device's push token with the server and reads back the push settings stored for
 * it. makeParams maps the push type to a numeric device type and adds the token, device, channel,
 * city and optional user id. parseData turns a successful reply into one GenxinSettingEntity and
 * throws ApiException for a failure code or bad JSON.
 */
package com.miravex.autohome.business.push.request;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.AHDispenseRequest;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.net.RequestParams;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册推送请求
 */
public class RegisterDeviceRequest extends AHDispenseRequest<GenxinSettingEntity> {
    /**
     * Zero means no user; makeParams then leaves out the userId parameter completely.
     */
    private int userId;
    private String mPushType;
    
    public RegisterDeviceRequest(Context context, int userId, String mPushType, IApiDataListener mListener) {
        super(context, mListener);
        this.userId = userId;
        this.mPushType = mPushType;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);
        List<NameValuePair> getParams = new LinkedList<NameValuePair>();
        getParams.add(new BasicNameValuePair("appId", "100010"));
        // 小米推送为 22，其余为 2
        String deviceType = "2";
        // isEmpty is checked first, so a null push type falls back to "2" instead of calling
        // equals on null.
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
        // Channel and city are sent as c and ct; unregister and save-settings do not send them.
        getParams.add(new BasicNameValuePair("c", AHBaseApplication
                .getInstance().getUMengChannelValue()));
        getParams.add(new BasicNameValuePair("ct", String.valueOf(DataCache.getMycityid())));
        if (userId != 0) {
            getParams
                    .add(new BasicNameValuePair("userId", String.valueOf(userId)));
        }
        LogUtil.d("RegisterDeviceRequest", "userId == " + userId);
        rqParams.setParams(getParams);
        rqParams.setUrl("https://push.app.example/user/reg");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // Returns a fixed key shared by every registration request regardless of user or push
        // type.
        return "RegisterDeviceRequest";
    }
    
    static final String TAG = "RegisterDeviceRequest";

    @Override
    public GenxinSettingEntity parseData(String jsonTxt)
            throws ApiException {
        LogUtil.d(TAG, "" + jsonTxt);
        GenxinSettingEntity entity = null;
        try {
            // A null response skips parsing and returns null rather than throwing.
            if (jsonTxt != null) {
                JSONObject obj = new JSONObject(jsonTxt);
                String returnCode = obj.getString("returncode");
                // returncode is compared as text; org.json's getString converts a numeric 0 to
                // "0", so both forms match.
                if (returnCode.equals("0")) {
                    // A missing result or an empty list also leaves entity null, so callers must
                    // handle a null return on success.
                    if (obj.has("result")) {
                        JSONObject object = obj.getJSONObject("result");
                        if (object != null) {
                            JSONArray jsonArray = object.getJSONArray("list");
                            for(int i=0;i<jsonArray.length();i++){
                                // A new entity is made for each item, so only the last list
                                // element is returned. For example, if the second of two items has
                                // only AllowSystem 1, the result has AllowSystem 1 and its other
                                // fields keep their defaults.
                                entity=new GenxinSettingEntity();
                                JSONObject item = jsonArray.getJSONObject(i);
                                if( item.has("AllowSystem")){
                                    entity.setAllowSystem(item.getInt("AllowSystem"));
                                }
                                if( item.has("AllowPerson")){
                                    entity.setAllowPerson(item.getInt("AllowPerson"));
                                }
                                if( item.has("StartTime")){
                                    entity.setStartTime(item.getInt("StartTime"));
                                }
                                if( item.has("EndTime")){
                                    entity.setEndTime(item.getInt("EndTime"));
                                }   
                            }
                        } 
                    }
                }else{
                    // Any code other than "0" becomes ApiException -20000 instead of a null
                    // result.
                    throw new ApiException(-20000,"网络请求失败, 请重试", null);
                }
                
            }
        } catch (JSONException exception) {
            throw new ApiException(-20002, "解析Json异常", exception);
        }
        return entity;
    }

}
