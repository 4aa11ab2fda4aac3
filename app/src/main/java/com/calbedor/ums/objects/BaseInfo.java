/*
 * Builds the common header that every analytics record carries. The constructor takes a snapshot
 * of user, device, app and session values, most of them read from the shared baseInfoCache that
 * BaseInfoTask and RefreshBaseInfoTask fill, plus a per-record counter, a session number and a
 * JSON "base expand" string. A subclass supplies containerJSONObject and calls composeJsonObject.
 * That call builds mObjectJSON from the snapshot, lets the subclass add its content, then wraps
 * the result into mUploadJSON. post sends mUploadJSON, which stays null until composeJsonObject
 * has run; the resulting exception is caught and post returns false.
 */
package com.calbedor.ums.objects;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.common.network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * base info for other info
 *
 */
public abstract class BaseInfo {

    /**
     * Record built fresh by composeBaseObject on each compose and then extended by the subclass
     * hook.
     */
    protected JSONObject mObjectJSON;
    protected String mObjectJSONString;
    /**
     * Upload body: either the same object as mObjectJSON or a wrapper holding it in a one-element
     * array.
     */
    protected JSONObject mUploadJSON;
    protected final Context mContext;
    protected String mUserId;//userid
    protected String mUserVar;//uservar
    protected String mDeviceID;//deviceid

    protected String mPlatform;//platform
    protected String mOsVersion;//os_version
    protected String mLanguage;//language
    protected String mResolution;//resolution
    protected String mDeviceName;//devicename

    protected String mNetwork;//network
    protected String mIsJailBroken;//jailborken
    protected String mThirdDeviceId;//thirddeviceid
    protected String mMacAddress;//macaddress

    protected String mLatitude;//latitude for location
    protected String mLongitude;//longitude for location
    protected String mOperator;//operator

    protected String mIdfv;//idfv
    protected String mImsi;//imsi
    protected String mLocalZone;//local for timezone

    protected String mBluetooth;
    protected String mChargeStatus;//chargestatus
    protected String mElectricity;//electricity
    protected String mLandscape;//landscape
    protected String mHeadset;//headset

    protected String mWifissid;//wifi ssid
    protected String mWifibssid;//wifi bssid

    protected String mAppKey;
    protected String mVersion;
    protected String mChannelId;
    protected String mNotificationType;//notificationtype = ""
    protected String mSdkVersion;
    protected String mSessionId;//sessionid

    /**
     * Per-record sequence number taken from the static counter UmsConstants.umsIncreNo.
     */
    protected String mMessNo;//messno
    /**
     * Set to "0" by the constructor, and it feeds faketime and antifake in composeBaseObject.
     */
    protected String mStartTime;//starttime
    protected String mInfoId;//messageid
    /**
     * JSON text built in the constructor; composeBaseObject parses it and writes it back with
     * faketime and antifake added.
     */
    protected String mBaseExpanded;

    /**
     * For the records that take a fresh message id.
     */
    protected BaseInfo(final Context context) {
        this(context, CommonUtil.generateInfoId());
    }

    /**
     * Takes the snapshot once, so later changes to the cache or the counters do not alter this
     * record. Values absent from baseInfoCache, for example before BaseInfoTask has run, stay
     * unset here.
     */
    protected BaseInfo(final Context context,final String infoId) {
        mContext = context;

        mUserId = CommonUtil.getUserIdentifier(context);
        mUserVar = CommonUtil.getUserVars(context);
        mDeviceID = CommonUtil.getDeviceID(context);

        //cache unchange base info
        mPlatform = UmsContents.baseInfoCache.get(UmsConstants.platform);
        mOsVersion = UmsContents.baseInfoCache.get(UmsConstants.os_version);
        mLanguage = UmsContents.baseInfoCache.get(UmsConstants.language);
        mResolution = UmsContents.baseInfoCache.get(UmsConstants.resolution);
        mDeviceName = UmsContents.baseInfoCache.get(UmsConstants.devicename);
        // The network type is read live for each record rather than from the cache, because it can
        // change between records.
        mNetwork = PhoneUtil.getNetworkTypeWIFI2G3G(context);
        mIsJailBroken = UmsContents.baseInfoCache.get(UmsConstants.isJailBroken);
        mThirdDeviceId = UmsContents.baseInfoCache.get(UmsConstants.thirddeviceid);
        mMacAddress = UmsContents.baseInfoCache.get(UmsConstants.mac_address);

        // Only elements 0 and 1 of the returned array are used, as latitude and longitude.
        // BaseInfoTask sets the static pair to 0.0.
        String[] latAndLong = PhoneUtil.getLatAndLong();
        mLatitude = latAndLong[0];
        mLongitude = latAndLong[1];

        mOperator = UmsContents.baseInfoCache.get(UmsConstants.operator);
        mIdfv = UmsContents.baseInfoCache.get(UmsConstants.idfv);
        mImsi = UmsContents.baseInfoCache.get(UmsConstants.imsi);
        mLocalZone = UmsContents.baseInfoCache.get(UmsConstants.local);
        mBluetooth = UmsContents.baseInfoCache.get(UmsConstants.bluetooth);

        //refresh now base info
        mChargeStatus = PhoneUtil.getBatteryStatus();
        // Charge status and level come from PhoneUtil at construction time. Both base info tasks
        // push the latest battery broadcast into PhoneUtil through its setters.
        mElectricity = PhoneUtil.getElecityPercent();
        mLandscape = UmsContents.baseInfoCache.get(UmsConstants.landscape);
        mHeadset = UmsContents.baseInfoCache.get(UmsConstants.headset);

        //wifi info is left empty
        mWifissid = "";
        mWifibssid = "";

        //known value
        mAppKey = UmsContents.baseInfoCache.get(UmsConstants.appkey);
        mVersion = UmsContents.baseInfoCache.get(UmsConstants.version);
        mChannelId = UmsContents.baseInfoCache.get(UmsConstants.channelid);
        mNotificationType = "";
        // Hard-coded rather than read from the cache, although BaseInfoTask caches the same value
        // under sdk_version.
        mSdkVersion = "8.5.24";
        mSessionId = CommonUtil.getSessionID(context);

        //increment value
        mMessNo = String.valueOf(UmsConstants.umsIncreNo ++);
        mStartTime = "0";

        this.mInfoId = infoId;
        // Any failure while building the expansion falls back to "{}", so composeBaseObject can
        // still parse mBaseExpanded.
        try {
            JSONObject object = new JSONObject();
            // putOpt leaves out the autoid key when the value is null, while put would throw on a
            // null value.
            object.putOpt("autoid", CommonUtil.getAutoId(context));
            object.put("uuid", CommonUtil.getUUID(mContext));
            object.put("bdlat", "0");
            object.put("bdlot", "0");
            object.put("province_id", "0");
            object.put("city_id", "0");
            object.put("district_id", "0");
            object.put("address", "0");
            Log.e("123", "UmsConstants.umsIncreNo = "+UmsConstants.sessionIdNo);
            // The record takes the current number and the incremented value is persisted. Counter
            // 3 gives "3" here and stores 4, so numbering resumes after this record.
            object.put("session_id_number",String.valueOf(UmsConstants.sessionIdNo++));
            SharedPrefUtil.putSessionNumber(context, UmsConstants.sessionIdNo);
            object.put("autoplanid",CommonUtil.getAutoPlanId(context));
            String oaId =  "";
            // When the gray flag is "0", oaid is sent as an empty string and CommonUtil is not
            // asked for it.
            if("0".equals(UmsAgent.grayFlag)){
                oaId = "";
            }else{
                oaId = CommonUtil.getOaId(mContext);
            }
            object.put("oaid",oaId);
            object.put("aaid","");
            object.put("vaid","");
            Log.e("123", "oaid = "+oaId);
            mBaseExpanded = object.toString();
        } catch (Exception e) {
            mBaseExpanded = "{}";
        }
    }

    /**
     * post info: post request to do it
     * @return result of the post, false on exception
     */
    public boolean post() {
        // Returns whatever NetworkUtils.post reports for the serialized upload body.
        try {
            String postParam = mUploadJSON.toString();
            return NetworkUtils.post(mContext , postParam , "");
        } catch (Exception e) {
            // Failures thrown before or during the send, including a null mUploadJSON, are counted
            // in the shared requestCount.
            UmsConstants.requestCount++;
            return false;
        }
    }

    /**
     * Returns true whether or not the cache write stored anything.
     */
    public boolean save() {
        CacheUtil.saveInfoToCache(mContext,this);
        return true;
    }

    /**
     * begin compose all info to a json object
     * 1.content to a JSONObject,and others values is common base info
     * 2.upload JSONObject = content json object + others base info
     */
    protected void composeJsonObject(final String baseExpanded,final String jsonArrayKey) {
        // baseExpanded is only tested for emptiness; its text is not used. Non-empty selects the
        // page-view branch of composeBaseObject. The subclass hook runs after mObjectJSON exists
        // and before it is wrapped, so whatever the hook puts into mObjectJSON reaches the upload.
        // A JSON error is only logged and can leave mUploadJSON from an earlier compose or null.
        try {
            //compose header object
            composeBaseObject(!TextUtils.isEmpty(baseExpanded));

            containerJSONObject();

            //total data
            composeUploadObject(jsonArrayKey);
        } catch (Exception e) {
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
        }
    }

    /**
     * Empty key: mUploadJSON becomes the record itself. Otherwise it becomes {appkey, uploadtime,
     * key: [record]}, with the app key read fresh from CommonUtil rather than from mAppKey.
     */
    protected void composeUploadObject(final String jsonArrayKey) throws JSONException {
        mUploadJSON = new JSONObject();
        if(TextUtils.isEmpty(jsonArrayKey)) {
            mUploadJSON = mObjectJSON;
        }else{
            mUploadJSON.put(UmsConstants.appkey, CommonUtil.getAppKey(mContext));
            mUploadJSON.put(UmsConstants.uploadtime, TimeUtil.getPostFormatTime());
            JSONArray array = new JSONArray();
            array.put(0, mObjectJSON);
            mUploadJSON.put(jsonArrayKey, array);
        }
    }

    /**
     * compose base info object
     */
    protected void composeBaseObject(final boolean isPv) throws JSONException {
        // Copies every snapshot field into a new object, so calling it again discards anything the
        // subclass added earlier.
        mObjectJSON = new JSONObject();
        //user and device info
        mObjectJSON.put(UmsConstants.userid, mUserId);
        mObjectJSON.put(UmsConstants.uvar, mUserVar);
        mObjectJSON.put(UmsConstants.deviceid, mDeviceID);

        mObjectJSON.put(UmsConstants.platform, mPlatform);
        mObjectJSON.put(UmsConstants.os_version, mOsVersion);
        mObjectJSON.put(UmsConstants.language, mLanguage);
        mObjectJSON.put(UmsConstants.resolution, mResolution);
        mObjectJSON.put(UmsConstants.devicename, mDeviceName);

        //network, extract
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

        //app and base info
        mObjectJSON.put(UmsConstants.appkey, mAppKey);
        mObjectJSON.put(UmsConstants.version, mVersion);
        mObjectJSON.put(UmsConstants.channelid, mChannelId);
        mObjectJSON.put(UmsConstants.notificationtype, mNotificationType);//notificationtype
        mObjectJSON.put(UmsConstants.sdk_version, mSdkVersion);
        mObjectJSON.put(UmsConstants.no, mMessNo);
        mObjectJSON.put(UmsConstants.starttime, mStartTime);
        mObjectJSON.put(UmsConstants.messageid, mInfoId);

        //add sessionid
        mObjectJSON.put(UmsConstants.sessionid,mSessionId);

        // Both branches add faketime and antifake to the stored mBaseExpanded. Calling again
        // overwrites those keys instead of duplicating them.
        if(isPv) {
            //base expand add faketime and antifake
            JSONObject expandObject = new JSONObject(mBaseExpanded);
            expandObject.put("faketime", mStartTime);
            expandObject.put("antifake", CommonUtil.generateAntiFakeValue(mDeviceID, mStartTime));
            mBaseExpanded = expandObject.toString();
            mObjectJSON.put(UmsConstants.baseexpand,expandObject.toString());
        }else{
            JSONObject expandObject = new JSONObject(mBaseExpanded);
            expandObject.put("faketime", mStartTime);
            expandObject.put("antifake", CommonUtil.generateAntiFakeValue(mDeviceID, mStartTime));
            mBaseExpanded = expandObject.toString();
            // invalid is added only after mBaseExpanded has been saved, so only the emitted copy
            // carries "invalid":"1".
            expandObject.put("invalid","1");
            mObjectJSON.put(UmsConstants.baseexpand,expandObject.toString());
        }
    }

    /**
     * Subclass hook, called between header and upload composition.
     */
    protected abstract void containerJSONObject();

    public abstract String getInfoType();

    /**
     * The record before any wrapping; null until composeJsonObject has run.
     */
    public JSONObject getObjectJSON() {
        return mObjectJSON;
    }

    /**
     * What post() sends.
     */
    public JSONObject getJSONObject() {
        return mUploadJSON;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    /**
     * Computed on each call rather than taken from the snapshot.
     */
    public String getSubDeviceId() {
        return CommonUtil.getSubDeviceId(mContext);
    }

    public String getThirdDeviceId() {
        return mThirdDeviceId;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public String getInfoId() {
        return mInfoId;
    }

    public abstract boolean isValid();
}
