/*
 * Builds a realtime message and sends it straight away, with no local storage step. The
 * constructor stores the category, a copy of the caller's parameters and the start time, then
 * calls the base class's composeJsonObject with "realtime". containerJSONObject fills mObjectJSON
 * with the base device and app fields and adds the parameters under "topicdata". post sends the
 * upload JSON's text under this message's category through NetworkUtils.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.network.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeInfo extends BaseInfo{

  private HashMap<String, String> mParams;
  private String mCategory;

  public RealTimeInfo(Context context, String infoId, String category, HashMap<String, String> messParams, String startTime) {
    super(context, infoId);
    mCategory = category;
    mParams = new HashMap<>();
    // Copying means later changes to the caller's map don't reach this message; a null messParams
    // makes putAll throw NullPointerException.
    mParams.putAll(messParams);
    mStartTime = startTime;
    // Called last, so category, parameters and start time are already set when the base class
    // composes the message.
    composeJsonObject("realtime", "");
  }



  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean post() {
    boolean result = false;
    try {
      result = NetworkUtils.post(mContext, mUploadJSON.toString(), mCategory);
    } catch(Exception e) {
      UmsConstants.requestCount ++;
    }

    return result;
  }

  @Override
  protected void containerJSONObject() {
    try {
      composeBaseObject(true);
      mObjectJSON.put("topicdata", JSONUtil.MapToJSON(mParams));
    } catch (JSONException e) {
      LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
    }
  }

  @Override
  protected void composeBaseObject(boolean isValid) throws JSONException {
    mObjectJSON = new JSONObject();
    mObjectJSON.put("userid", mUserId);
    mObjectJSON.put("uvar", mUserVar);
    mObjectJSON.put("deviceid", mDeviceID);
    mObjectJSON.put("platform", mPlatform);
    mObjectJSON.put("os_version", mOsVersion);
    mObjectJSON.put("language", mLanguage);
    mObjectJSON.put("resolution", mResolution);
    mObjectJSON.put("devicename", mDeviceName);
    mObjectJSON.put("network", mNetwork);
    mObjectJSON.put("isjailbroken", mIsJailBroken);
    mObjectJSON.put("thirddeviceid", mThirdDeviceId);
    mObjectJSON.put("macaddress", mMacAddress);
    mObjectJSON.put("latitude", mLatitude);
    mObjectJSON.put("longitude", mLongitude);
    mObjectJSON.put("operator", mOperator);
    mObjectJSON.put("idfv", mIdfv);
    mObjectJSON.put("imsi", mImsi);
    mObjectJSON.put("local", mLocalZone);
    mObjectJSON.put("bluetooth", mBluetooth);
    mObjectJSON.put("chargestatus", mChargeStatus);
    mObjectJSON.put("electricity", mElectricity);
    mObjectJSON.put("landscape", mLandscape);
    mObjectJSON.put("headset", mHeadset);
    mObjectJSON.put("wifissid", mWifissid);
    mObjectJSON.put("wifibssid", mWifibssid);
    mObjectJSON.put("appkey", mAppKey);
    mObjectJSON.put("version", mVersion);
    mObjectJSON.put("channelid", mChannelId);
    mObjectJSON.put("notificationtype", mNotificationType);
    mObjectJSON.put("sdk_version", mSdkVersion);
    mObjectJSON.put("no", mMessNo);
    mObjectJSON.put("starttime", mStartTime);
    mObjectJSON.put("messageid", mInfoId);
    mObjectJSON.put("sessionid", mSessionId);
    mObjectJSON.put("baseexpanded", mBaseExpanded);
  }

  @Override
  public String getInfoType() {
    // Fixed type tag for this kind of message.
    return "nowInfo";
  }

  public String getCategory() {
    return mCategory;
  }

}
