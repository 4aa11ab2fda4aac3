/*
 * Builds a real-time record that carries a category and a map of topic parameters, and is sent
 * through NetworkUtils under that category. The constructor copies the parameters, sets the start
 * time and calls composeJsonObject with "realtime". containerJSONObject fills mObjectJSON through
 * this class's own composeBaseObject, which writes a flat list of device, app and session fields,
 * and then adds the parameters under "topicdata".
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;

import com.calbedor.ums.common.JSONUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.network.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeInfo extends BaseInfo {

  private String mCategory;

  private HashMap<String, String> mParams;

  public RealTimeInfo(Context context, String messageId, String category,
                      HashMap<String, String> params, String startTime) {
    super(context, messageId);
    mCategory = category;
    // Copied into a new map, so later changes to the caller's map do not reach this record; params
    // must be non-null.
    mParams = new HashMap<String, String>();
    mParams.putAll(params);
    // Set before composeJsonObject is called, so any JSON built from that call sees the start
    // time, which composeBaseObject writes as "starttime".
    mStartTime = startTime;
    composeJsonObject("realtime", "");
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean post() {
    // Returns false when sending throws; the failure adds one to UmsConstants.requestCount and is
    // neither logged nor rethrown.
    boolean ret = false;
    try {
      ret = NetworkUtils.post(mContext, mUploadJSON.toString(), mCategory);
    } catch (Exception e) {
      UmsConstants.requestCount++;
    }
    return ret;
  }

  @Override
  protected void containerJSONObject() {
    try {
      // Must come first: composeBaseObject replaces mObjectJSON with a new object, so anything put
      // into it earlier would be lost.
      composeBaseObject(true);
      mObjectJSON.put("topicdata", JSONUtil.MapToJSON(mParams));
    } catch (JSONException e) {
      LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj",
              "JSONException: " + e.getMessage(), e);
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
    return "nowInfo";
  }

  public String getCategory() {
    return mCategory;
  }
}
