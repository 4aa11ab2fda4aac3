/*
 * Saves this device's push-notification preferences to the push service. makeParams combines the
 * device identity (push device token, device name and the value of PhoneHelper.getIMEI()), an
 * optional user id and four values from the SettingParamsEntity into the parameter list for the
 * push URL. It uses the no-argument RequestParams constructor and sets no app key, timestamp or
 * signing. parseData logs the raw reply and returns a CommonResultEntity with the return code and,
 * on failure, the message.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.SettingParamsEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存推送设置
 */

public class SaveSettingRequest extends AHDispenseRequest<CommonResultEntity> {

    /**
     * Zero stands for no user, and such requests omit the userId field.
     */
    private int userId;


	/**
	 * Source of AllowSystem, AllowPerson, StartTime and EndTime. It must be non-null by the time
	 * makeParams runs, or the getter calls throw.
	 */
	private SettingParamsEntity settingEntity;

    
    public SaveSettingRequest(Context context, int userId ,SettingParamsEntity paramsEntity,IApiDataListener mListener) {
        super(context, mListener);
        this.userId = userId;
        settingEntity =paramsEntity;
    }
    

    @Override
    public RequestParams makeParams() throws ApiException {
       RequestParams rqParams = new RequestParams();
       
        List<NameValuePair> getParams = new LinkedList<NameValuePair>();
        getParams.add(new BasicNameValuePair("appId", "YOUR_PUSH_APP_ID"));
        getParams.add(new BasicNameValuePair("deviceType", "2"));
        getParams.add(new BasicNameValuePair("deviceToken", GexinData.getDeviceToken()));
        getParams.add(new BasicNameValuePair("deviceName", GexinData.DEVICE_NAME));
        getParams.add(new BasicNameValuePair("DeviceId",PhoneHelper.getIMEI()));
        
        if (userId != 0) {
            /**用户ID 可选参数，传递过来就不为空**/
            getParams.add(new BasicNameValuePair("userId", userId + ""));
        }
    
        // Each setting is sent as its string form through +"", whatever type its getter returns.
        getParams.add(new BasicNameValuePair("AllowSystem", settingEntity.getAllowSystem()+""));
        getParams.add(new BasicNameValuePair("AllowPerson", settingEntity.getAllowPerson()+""));
        getParams.add(new BasicNameValuePair("StartTime", settingEntity.getStartTime()+""));
        getParams.add(new BasicNameValuePair("EndTime", settingEntity.getEndTime()+""));
        
        rqParams.setParams(getParams);

        rqParams.setUrl("http://push.app.carsite.example/user/clientsetting/save");
       return rqParams;
    }

    /**
     * A fixed key, shared by every user and setting combination.
     */
    public String getCachekey() {
        return "SaveSettingRequest";
    }

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws ApiException {
        
    	// The raw reply is logged before parsing, and the ""+ prefix keeps the log call from
    	// receiving null.
    	LogUtil.d("SaveSettingRequest", ""+jsonTxt);
        
    	CommonResultEntity entity = new CommonResultEntity();

        try {
            // Unlike the other parsers here, jsonTxt is passed without a "" prefix.
            JSONObject root = new JSONObject(jsonTxt);

            int returncode = Integer
                    .parseInt(root.getString("returncode"));
            entity.setReturnCode(returncode);

            if (returncode != 0) {
                entity.setMessage(root.getString("message"));
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return entity;
    }

}
