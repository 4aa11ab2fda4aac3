/*
 * Builds the client-data record. The constructor stores the start time and composes the record
 * under the "clientdata" id. containerJSONObject adds an "sdcard" entry to the base-expansion
 * JSON. post sends the upload JSON directly through NetworkUtils and counts failures in
 * UmsConstants.requestCount.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.network.NetworkUtils;

import org.json.JSONObject;

public class ClientDataInfo extends BaseInfo {


    public ClientDataInfo(Context context, String infoId, String starttime) {
        super(context, infoId);
        mStartTime = starttime;
        composeJsonObject("clientdata", "clientData");
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean post() {
        boolean result = false;
        // 直接发送到服务器
        String url = "";
        try {
            result = NetworkUtils.post(mContext, mUploadJSON.toString(), url);
        } catch (Exception e) {

            result = false;
            // Only a thrown exception is counted here; a false return from NetworkUtils.post
            // leaves the counter unchanged.
            UmsConstants.requestCount++;
        }
        return result;
    }


    @Override
    protected void containerJSONObject() {
        try {

            JSONObject json = new JSONObject(mBaseExpanded);
            // The check result is stored as text through string concatenation, and the whole
            // object is put back as a string rather than as a nested JSON object.
            json.put("sdcard", PhoneUtil.ExistSDCard() + "");
            mObjectJSON.put(UmsConstants.baseexpand, json.toString());
            LogUtil.printLog("UMS_Agent", "ClientDataInfo " + "containerJSONObject mBaseExpanded: " + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getInfoType() {
        return "clientData";
    }

}
