/*
 * Base class for analytics records. The constructor takes a snapshot of user, device, network,
 * location, battery and app data, most of it from a shared cache map, and numbers the record from
 * a global counter. A subclass sets its own fields and then calls composeJsonObject. That method
 * builds the shared fields into mObjectJSON, lets the subclass add its own through
 * containerJSONObject, and wraps the result into mUploadJSON. post sends mUploadJSON, so composing
 * must come first: until then the field is null.
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.statisticsanalytics.common.CacheUtil;
import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;
import com.calbedor.statisticsanalytics.common.network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfo {
    /** 被然后继承出Activity,Click,App信息 实现 **/

    protected JSONObject mObjectJSON; // 对象JSON对象，区别于mUploadJSON
    protected String mObjectJSONString;
    protected JSONObject mUploadJSON; // 上传时所需要的JSON对象
    protected final Context mContext;

    protected String mUserId; // 当前用户标识
    protected String mUserVar; // 用于用户自定义标识，区别多用户
    protected String mDeviceID;
    protected String mPlatform;
    protected String mOsVersion;
    protected String mLanguage;
    protected String mResolution;
    protected String mDeviceName;
    protected String mNetwork;
    protected String mIsJailBroken;
    protected String mThirdDeviceId;
    protected String mMacAddress;
    protected String mLatitude;
    protected String mLongitude;
    protected String mOperator;
    protected String mIdfv;
    protected String mImsi;
    protected String mLocalZone;
    protected String mBluetooth;
    protected String mChargeStatus;
    protected String mElectricity;
    protected String mLandscape;
    protected String mHeadset;
    protected String mWifissid;
    protected String mWifibssid;
    protected String mAppKey;
    protected String mVersion;
    protected String mChannelId;

    protected String mNotificationType;
    protected String mSdkVersion;
    /**
     * String form of the global counter value taken at construction.
     */
    protected String mMessNo; // 信息编号，全局递增
    protected String mStartTime; // 启动时间/PageView时间
    protected String mInfoId; // 各个信息id
    protected String mSessionId; // SessionId值
    protected String mBaseExpanded;

    protected BaseInfo(final Context context, final String infoId) {
        mContext = context;
        mUserId = CommonUtil.getUserIdentifier(context); // 当前用户标识返回值
        mUserVar = CommonUtil.getUserVars(context); // 自定义标识返回值

        mDeviceID = UmsContents.baseInfoCache.get(UmsConstants.deviceid);
        mPlatform = UmsContents.baseInfoCache.get(UmsConstants.platform);
        mOsVersion = UmsContents.baseInfoCache.get(UmsConstants.os_version);
        mLanguage = UmsContents.baseInfoCache.get(UmsConstants.language);
        mResolution = UmsContents.baseInfoCache.get(UmsConstants.resolution);
        mDeviceName = UmsContents.baseInfoCache.get(UmsConstants.devicename);

        mNetwork = PhoneUtil.getNetworkTypeWIFI2G3G(context);
        mIsJailBroken = UmsContents.baseInfoCache.get(UmsConstants.isJailBroken);
        mThirdDeviceId = UmsContents.baseInfoCache.get(UmsConstants.thirddeviceid);
        mMacAddress = UmsContents.baseInfoCache.get(UmsConstants.mac_address);

        // Index 0 holds the latitude and index 1 the longitude.
        final String[] latAndLong = PhoneUtil.getLatAndLong();
        mLatitude = latAndLong[0];
        mLongitude = latAndLong[1];

        mOperator = UmsContents.baseInfoCache.get(UmsConstants.operator);
        mIdfv = UmsContents.baseInfoCache.get(UmsConstants.idfv);
        mImsi = UmsContents.baseInfoCache.get(UmsConstants.imsi);
        mLocalZone = UmsContents.baseInfoCache.get(UmsConstants.local);
        mBluetooth = UmsContents.baseInfoCache.get(UmsConstants.bluetooth);
        mChargeStatus = PhoneUtil.getBatteryStatus();
        mElectricity = PhoneUtil.getElecityPercent();
        mLandscape = UmsContents.baseInfoCache.get(UmsConstants.landscape);
        mHeadset = UmsContents.baseInfoCache.get(UmsConstants.headset);

        final String[] wifiID = PhoneUtil.getWifiID(context);
        mWifissid = wifiID[0];
        mWifibssid = wifiID[1];

        mAppKey = UmsContents.baseInfoCache.get(UmsConstants.appkey);
        mVersion = UmsContents.baseInfoCache.get(UmsConstants.version);
        mChannelId = UmsContents.baseInfoCache.get(UmsConstants.channelid);
        mNotificationType = "";
        mSdkVersion = "1.1.5";

        // Post-increment: a counter at 7 gives this record "7" and leaves the shared counter at 8.
        // Each new record therefore advances it by one.
        mMessNo = String.valueOf(UmsConstants.umsIncreNo++);
        // Subclasses overwrite this after super(); the value "0" counts as invalid in their
        // isValid.
        mStartTime = "0"; // 默认值
        mInfoId = infoId;
        mSessionId = CommonUtil.getSessionID(context); // 获取当前SessionId的值

        // putOpt skips a null value, so a null autoid yields "{}". Any exception also falls back
        // to "{}", which composeBaseObject can parse again.
        try {
            JSONObject expand = new JSONObject();
            expand.putOpt("autoid", CommonUtil.getAutoId(context));
            mBaseExpanded = expand.toString();
        } catch (Exception e) {
            mBaseExpanded = "{}";
        }
    }
	/**
	 * Returns the result of NetworkUtils.post. Any exception, including a null mUploadJSON, adds
	 * one to the shared request counter and returns false.
	 */
	public boolean post() {
		try {
			boolean isPostSuc = NetworkUtils.post(mContext,
					mUploadJSON.toString(), "");
			return isPostSuc;
		} catch (Exception e) {
			UmsConstants.requestCount++;
		}
		return false;
	}
    /**
     * 将信息存储到缓存
     */
    public boolean save() {
        // Returns true whatever the cache call does.
        CacheUtil.saveInfoToCache(mContext, this);
        return true;
    }

    /**
     * <p>
     * 基类初始化信息函数只需要传递两个参数
     * <p>
     * 第一个参数为事件id，为空时信息标记为无效
     * <p>
     * 第二个参数为上传JSON中信息数组的名称，为空时直接上传对象JSON
     * 
     * @param eventId
     * @param preType
     */
    protected void composeJsonObject(final String eventId, final String preType) {
        // Order matters. composeBaseObject creates a new mObjectJSON, containerJSONObject writes
        // into it, and composeUploadObject wraps the finished object. An exception in any step is
        // logged here and not rethrown.
        try {
            // 合成基本信息JSON数据
            composeBaseObject(!TextUtils.isEmpty(eventId));

            // 合成具体信息JSON数据
            containerJSONObject();

            // 组装信息上传JSON
            composeUploadObject(preType);

        } catch (Exception e) { // 捕获所有的异常
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
        }
    }

    protected void composeUploadObject(final String preType) throws JSONException {
        mUploadJSON = new JSONObject();

        if (TextUtils.isEmpty(preType)) {
            // The upload JSON becomes the same object as mObjectJSON, not a copy, so later changes
            // to one appear in the other.
            mUploadJSON = mObjectJSON;             // 无类型时数据为{}格式
        } else {
            // Shape of the result, for example with preType "eventInfo": {"appkey":…,
            // "uploadtime":…, "eventInfo":[{…record…}]}.
            mUploadJSON.put(UmsConstants.appkey, CommonUtil.getAppKey(mContext)); // 当前程序
            mUploadJSON.put(UmsConstants.uploadtime, TimeUtil.getPostFormatTime());
            final JSONArray objectArray = new JSONArray();
            objectArray.put(0, mObjectJSON);
            mUploadJSON.put(preType, objectArray);
        }
    }

    protected void composeBaseObject(final boolean isValid) throws JSONException {
        // A fresh object on each call, so composing again does not keep old keys.
        mObjectJSON = new JSONObject();

        // org.json's put with a null value removes the key, so any null field is left out of the
        // JSON, not written as null.
        mObjectJSON.put(UmsConstants.userid, mUserId); // 用户标识
        mObjectJSON.put(UmsConstants.uvar, mUserVar); // 用户自定义标识
        mObjectJSON.put(UmsConstants.deviceid, mDeviceID);
        mObjectJSON.put(UmsConstants.platform, mPlatform);
        mObjectJSON.put(UmsConstants.os_version, mOsVersion);
        mObjectJSON.put(UmsConstants.language, mLanguage);
        mObjectJSON.put(UmsConstants.resolution, mResolution);
        mObjectJSON.put(UmsConstants.devicename, mDeviceName);

        mObjectJSON.put(UmsConstants.network, mNetwork);
        mObjectJSON.put(UmsConstants.isJailBroken, mIsJailBroken);
        mObjectJSON.put(UmsConstants.thirddeviceid, mThirdDeviceId);
        mObjectJSON.put(UmsConstants.mac_address, mMacAddress);
        mObjectJSON.put(UmsConstants.latitude, mLatitude);
        mObjectJSON.put(UmsConstants.longitude, mLongitude);
        mObjectJSON.put(UmsConstants.operator, mOperator);
        mObjectJSON.put(UmsConstants.idfv, mIdfv);
        mObjectJSON.put(UmsConstants.imsi, mImsi);
        mObjectJSON.put(UmsConstants.local, mLocalZone);
        mObjectJSON.put(UmsConstants.bluetooth, mBluetooth);
        mObjectJSON.put(UmsConstants.chargestatus, mChargeStatus);
        mObjectJSON.put(UmsConstants.electricity, mElectricity);
        mObjectJSON.put(UmsConstants.landscape, mLandscape);
        mObjectJSON.put(UmsConstants.headset, mHeadset);
        mObjectJSON.put(UmsConstants.wifissid, mWifissid);
        mObjectJSON.put(UmsConstants.wifibssid, mWifibssid);

        mObjectJSON.put(UmsConstants.appkey, mAppKey);
        mObjectJSON.put(UmsConstants.version, mVersion);
        mObjectJSON.put(UmsConstants.channelid, mChannelId);
        mObjectJSON.put(UmsConstants.notificationtype, mNotificationType);
        mObjectJSON.put(UmsConstants.sdk_version, mSdkVersion);
        mObjectJSON.put(UmsConstants.no, mMessNo);
        mObjectJSON.put(UmsConstants.starttime, mStartTime);
        mObjectJSON.put(UmsConstants.messageid, mInfoId);
        mObjectJSON.put(UmsConstants.sessionid, mSessionId);
        // 增加有效性控制
        if (isValid) {
            // baseexpand is stored as a JSON string, not as a nested object.
            mObjectJSON.put(UmsConstants.baseexpand, mBaseExpanded);
        } else {
            // Adds the flag to a parsed copy. For example, {"autoid":"a"} becomes
            // {"autoid":"a","invalid":"1"}. If mBaseExpanded cannot be parsed, the JSONException
            // reaches composeJsonObject.
            final JSONObject baseJson = new JSONObject(mBaseExpanded);
            baseJson.put("invalid", "1");
            mObjectJSON.put(UmsConstants.baseexpand, baseJson.toString());
        }
    }

    /**
     * Returns the live object, not a copy.
     */
    public JSONObject getObjectJSON() {
        return mObjectJSON;
    }

    /**
     * Called during subclass construction after the shared fields are written; implementations add
     * their fields to mObjectJSON.
     */
    protected abstract void containerJSONObject();

    public abstract String getInfoType();

    /**
     * In the subclasses shown, this depends on the start time or is always true, not on the
     * event-id flag used in composeJsonObject.
     */
    public abstract boolean isValid();

}
