/*
 * Gathers the identity, session and configuration values the analytics SDK attaches to its events.
 * It keeps most of them in static fields, in UmsConstants and in SharedPrefUtil storage, and also
 * in AutoShare files when external-storage permission is held. Each identifier getter looks in
 * memory first, then in its stored copies, and only generates a new value when all are empty,
 * writing the result back so later calls and restarts see the same value. Session checks compare
 * the stored session save time with UmsConstants.continueSessionMillis, and once that gap is
 * reached they regenerate the session id and reset the sequence counters. Server configuration is
 * fetched at most once per UmsConstants.REQ_SERVER_INTERVAL seconds and applied only when its
 * version is newer than the local one.
 */
package com.calbedor.ums.common;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.checker.DoubleChecker;
import com.calbedor.ums.common.network.NetworkTask;
import com.calbedor.ums.common.network.NetworkUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 内容描述：ums_sdk的通用工具类
 */ 
public class CommonUtil {

	public static String TAG = "CommonUtil";

	public static String APP_TYPE = "03";
	/**
	 * In-memory session id; empty means getSessionID must load or create it, and
	 * isNewSessionAndUpdataSessionId and isNewSessionAndCreateID overwrite it whenever they start
	 * a new session.
	 */
	public static String sessionId = "";
	/**
	 * In-memory result of getUUID, already carrying its "u_" or "d_" prefix; empty means it is
	 * rebuilt on the next call.
	 */
	public static String mUUID = "";

	// 无效设备号黑名单
	private static final ArrayList<String> mBlackList = new ArrayList<String>();
	static {
		// isValidDeviceID matches entries exactly and case-sensitively. An id found here is
		// treated as invalid, so the device-id code falls back to a random id.
		mBlackList.add("000000000000000");
		mBlackList.add("004999010640000");
		mBlackList.add("0000000000000000");
		mBlackList.add("812345678912345");
		mBlackList.add("Unknown");
		mBlackList.add("867731020001006");
		mBlackList.add("352005048247251");
		mBlackList.add("865407010000009");
		mBlackList.add("012345678912345");
		mBlackList.add("353627050361057");
		mBlackList.add("357507050008880");
		mBlackList.add("352315050191630");
		mBlackList.add("123456789012345");
		mBlackList.add("00000000");
		mBlackList.add("352558067456393");
		mBlackList.add("863777020094057");
		mBlackList.add("352558067456419");
		mBlackList.add("00000000000000");
		mBlackList.add("352558067456401");
		mBlackList.add("358688000000158");
		mBlackList.add("353627051096033");
		mBlackList.add("861622010000056");
		mBlackList.add("354778061279637");
		mBlackList.add("352558067456427");
		mBlackList.add("355167055711954");
		mBlackList.add("352273017386340");
		mBlackList.add("353627055435880");
		mBlackList.add("352315050216080");
		mBlackList.add("865372022646761");
		mBlackList.add("352061064911049");
		mBlackList.add("865813028725372");
		mBlackList.add("001068000000006");
		mBlackList.add("352315050357868");
		mBlackList.add("352067066335442");
		mBlackList.add("865372020031966");
		mBlackList.add("353627051174319");
		mBlackList.add("353627055435898");
		mBlackList.add("864595022088078");
		mBlackList.add("353627051217803");
		mBlackList.add("353627051156357");
		mBlackList.add("865372020520273");
		mBlackList.add("865372022653536");
		mBlackList.add("353627051217423");
		mBlackList.add("354273050379242");
		mBlackList.add("353627055419983");
		mBlackList.add("353627055419637");
		mBlackList.add("353627055437761");
		mBlackList.add("352315050235916");
		mBlackList.add("353627055433836");
		mBlackList.add("353627051222183");
		mBlackList.add("358688000000151");
		mBlackList.add("355899063508911");
		mBlackList.add("353627055419876");
		mBlackList.add("355383062328456");
		mBlackList.add("353627051225921");
		mBlackList.add("865372025155067");
		mBlackList.add("352315050812714");
		mBlackList.add("353627055433844");
		mBlackList.add("351662061220564");
		mBlackList.add("353627055419934");
		mBlackList.add("865982020024033");
		mBlackList.add("353627053034495");
		mBlackList.add("357138050105888");
		mBlackList.add("864375025916751");
		mBlackList.add("353627051893637");
		mBlackList.add("865703020518927");
		mBlackList.add("353163056681595");
		mBlackList.add("353883051168153");
		mBlackList.add("862909029309704");
		mBlackList.add("359092055234490");
		mBlackList.add("353627051932617");
		mBlackList.add("865854021098235");
		mBlackList.add("352315051641088");
		mBlackList.add("353627055435922");
		mBlackList.add("352315051014088");
		mBlackList.add("352315050635289");
		mBlackList.add("864394026895435");
		mBlackList.add("863388027165419");
		mBlackList.add("352248063574106");
		mBlackList.add("A00000402C49B8");
		mBlackList.add("353627051897091");
		mBlackList.add("357507050099996");
		mBlackList.add("352090060256190");
		mBlackList.add("866328020021885");
		mBlackList.add("353627051895004");
		mBlackList.add("352315050651278");
		mBlackList.add("865317026243438");
		mBlackList.add("865316023019551");
		mBlackList.add("865372025384527");
		mBlackList.add("865372020996374");
		mBlackList.add("865372025414522");
		mBlackList.add("358843052047793");
		mBlackList.add("865372029900054");
		mBlackList.add("358021057835955");
		mBlackList.add("352315052315294");
		mBlackList.add("352315051613491");
		mBlackList.add("353627055435955");
		mBlackList.add("352315052232713");
		mBlackList.add("865372025395564");
		mBlackList.add("352621061968787");
		mBlackList.add("352315052230758");
		mBlackList.add("863990021234537");
		mBlackList.add("355195000000017");
		mBlackList.add("352343051617957");
		mBlackList.add("355799051011425");
		mBlackList.add("866333020886089");
		mBlackList.add("862594020568480");
		mBlackList.add("865198020249914");
		mBlackList.add("865291027243806");
		mBlackList.add("355167056141425");
		mBlackList.add("865982020088491");
	}

	/**
	 * 功能简述: 获取UserIdentifer方法
	 * 
	 * @param context
	 * @return userIdentifier 获取本地保存的用户id
	 */
	public static String getUserIdentifier(Context context) {

		return SharedPrefUtil.getUserIdentifier(context);
	}

	/**
	 * 功能简述: 绑定UserIdentifer方法
	 * 
	 * @param context
	 * @return userIdentifier 存储用户id
	 */
	public static String bindUserIdentifier(Context context,
			String userIdentifier) {

		return SharedPrefUtil.putUserIdentifer(context, userIdentifier);
	}

	/**
	 * 功能简述: 获取UserVars方法
	 * 
	 * @param context
	 * @return userVars 获取本地保存的用户变量
	 */
	public static String getUserVars(Context context) {

		return SharedPrefUtil.getUserVars(context);
	}

	/**
	 * 功能简述: 设置UserVars方法
	 * 
	 * @param context
	 * @return userVars 存储用户变量
	 */
	public static String bindUserVars(Context context, String userVars) {

		return SharedPrefUtil.putUserVars(context, userVars);
	}

	/**
	 * 获取outsideurl
	 * 
	 * @param context
	 * @return
	 */
	public static String getOutRefUrl(Context context) {

		return SharedPrefUtil.getOutRefUrl(context);
	}

	/**
	 * 存储outsideurl
	 * 
	 * @param context
	 * @param outRefUrl
	 * @return
	 */
	public static String bindOutRefUrl(Context context, String outRefUrl) {

		return SharedPrefUtil.putOutRefUrl(context, outRefUrl);
	}

	/**
	 * Stores the id of the campaign that brought the user; the stored value, "0" while none.
	 */
	public static String bindAutoPlanId(Context context, String planId) {
		// Shares the "UMS_Auto_ID" store with getOaId; getAutoPlanId reads the same key back, so
		// passing an empty planId makes the return value "0".
		SharedPrefUtil.putValue(context, "UMS_Auto_ID", "UMS_AUTO_PLAN_ID", planId);
		return getAutoPlanId(context);
	}

	public static String getAutoPlanId(Context context) {
		String planId = SharedPrefUtil.getValue(context, "UMS_Auto_ID", "UMS_AUTO_PLAN_ID");
		return TextUtils.isEmpty(planId) ? "0" : planId;
	}

	/**
	 * The OAID UmsAgent.initMdidSdk stored, or "" while none is known.
	 */
	public static String getOaId(Context context) {
		return SharedPrefUtil.getValue(context, "UMS_Auto_ID", "UMS_OAID");
	}

	/**
	 * 获取UUID
	 * 
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		// A null context yields "" and leaves mUUID untouched, so a later call with a real context
		// still resolves it.
		if (context == null) {

			return "";
		}

		// 优先使用内存缓存
		if (mUUID == null || "".equals(mUUID)) {
			mUUID = SharedPrefUtil.getUUID(context);
			LogUtil.printLog("UMS_CommonUtil", "SharedPrefUtil 获取到的UUID=" + mUUID);

			// 第三方uuid
			if (!TextUtils.isEmpty(mUUID) && mUUID.length() != 36) {
				mUUID = "u_" + CommonUtil.mUUID;
			} else {
				// UUID如果没取到就用设备ID
				mUUID = "d_" + getDeviceID(context);
			}
		}

		return mUUID;
	}

	/**
	 * 获取sessionId，内存中没有时检测session是否过期，并从本地读取或重新生成
	 */
	public static String getSessionID(Context context) {
		LogUtil.printLog("123", "getSessionID----");
		// Once set, the cached id is returned without any time check; only the two session-check
		// methods below replace it in memory.
		if (TextUtils.isEmpty(sessionId)) {
			LogUtil.printLog("123", "TextUtils.isEmpty(sessionId)");
			// Runs the expiry check first, so an expired stored session is replaced and persisted
			// by generateSessionID before it is read back on the next line.
			isNewSessionAndUpdataSessionId(context);
			sessionId = SharedPrefUtil.getSessionId(context);
			LogUtil.printLog("123", "sessionId =" + sessionId);
			// Storage can still be empty here only when generation threw or the stored id was
			// missing, so a fresh id is generated and persisted.
			if (TextUtils.isEmpty(sessionId)) {
				LogUtil.printLog("UMS_CommonUtil_getSessoinID",
						"没有获取到sessionid,重新获取！");
				try {
					sessionId = generateSessionID(context);
				} catch (ParseException e) {
					LogUtil.printError("UMS_CommonUtil_getSessoinID",
							"ParseException: " + e.getMessage(), e);
				}
			} else {
				// 恢复本地保存的会话序号
				long sessionNumber = SharedPrefUtil.getSessionNumber(context, 1);
				UmsConstants.umsIncreNo = sessionNumber;
				UmsConstants.sessionIdNo = sessionNumber;
			}
		}

		return sessionId;
	}

	/**
	 * 内容描述：检测session是否过期，过期则更新sessionId
	 * 
	 */
	public static void isNewSessionAndUpdataSessionId(Context context) {

		long currentTime = System.currentTimeMillis();
		// A missing save time reads as 0, so on a first run the difference equals the whole epoch
		// time and a new session is always started.
		long sessionSaveTime = SharedPrefUtil.getSessionSaveTime(context, 0);

		// Example: with continueSessionMillis of 30000, a save time of 100000 and a current time
		// of 130000, the difference is exactly 30000, which counts as expired because the
		// comparison is >=.
		if (currentTime - sessionSaveTime >= UmsConstants.continueSessionMillis) {
			// 生成新的sessionId，同时更新保存时间
			try {
				// Both counters return to 1 before the id is generated, so the new session starts
				// numbering from the beginning.
				UmsConstants.umsIncreNo = 1;
				UmsConstants.sessionIdNo = 1;
				LogUtil.printLog("123", "need to generate new session");
				sessionId = generateSessionID(context);
				LogUtil.printLog("123", "sessionId: " + sessionId
						+ " currentTime: " + currentTime + " sessionSaveTime: "
						+ sessionSaveTime);
			} catch (ParseException e) {
				LogUtil.printError("123", "ParseException: " + e.getMessage(), e);
			}
		}
	}
    /**
     * 内容描述：检测是否需要上报客户端数据
     *
     */
    public static boolean isNeedPostClientData(Context context) {
        long currentTime = System.currentTimeMillis();
        // Uses its own save time, written by saveClientTime, but the same continueSessionMillis
        // threshold as sessions; a missing time reads as 0 and so always asks for a post.
        long clientSaveTime = SharedPrefUtil.getClientSaveTime(context, 0);
        boolean isContinueSession = false;
        if (currentTime - clientSaveTime >= UmsConstants.continueSessionMillis) {
            isContinueSession = true;
            LogUtil.printLog("UMS_UmsAgent_isNeedPostClientData", "need to post client data");
        }

        return isContinueSession;
    }

	/**
	 * 内容描述：检测session，如果过期就生成新的sessionid
	 * 
	 */
	public static boolean isNewSessionAndCreateID(Context context) {

		// Same check as isNewSessionAndUpdataSessionId, but it also reports whether a new session
		// was started. It returns false both for a live session and when generation throws.
		boolean isContinueSession = false;
		long currentTime = System.currentTimeMillis();
		long sessionSaveTime = SharedPrefUtil.getSessionSaveTime(context, 0);

		if (currentTime - sessionSaveTime >= (UmsConstants.continueSessionMillis)) {
			try {
				UmsConstants.umsIncreNo = 1;
				UmsConstants.sessionIdNo = 1;
				LogUtil.printLog("UMS_UmsAgent_isNewSessionAndCreateID",
						"need to generate new session");
				sessionId = generateSessionID(context);
				LogUtil.printLog("UMS_CommonUtil_isNewSessionAndCreateID",
						"sessionId: " + sessionId + " currentTime: "
								+ currentTime + " sessionSaveTime: "
								+ sessionSaveTime);
				// Set only after generation succeeds, so a ParseException leaves the result false.
				isContinueSession = true;
			} catch (ParseException e) {
				LogUtil.printError("UMS_CommonUtil_isNewSessionAndCreateID",
						"ParseException: " + e.getMessage(), e);
			}
		}

		return isContinueSession;
	}

	/**
	 * 功能简述: 获取Autoid
	 * 
	 * @param context
	 * @return AUTO_ID 依次从内存、SD卡、SharedPreference读取，都没有时根据AndroidId生成；
	 *         无外部存储权限时只返回内存中的值
	 */
	public static String getAutoId(Context context) {
		LogUtil.printLog("UMS_CommonUtil_getAutoId", "");

		// Starts as the memory value, which is what the method returns when storage permission is
		// missing. That value is always empty in that branch, because a non-empty one returns
		// earlier.
		String autoshareAutoid = UmsConstants.autoshareAutoId;
		if (context == null) {

			return "";
		}

		// Lookup order is memory, external file, SharedPreferences, then a new id. Each hit is
		// copied into the stores that lack it and into UmsConstants.autoshareAutoId.
		if (!TextUtils.isEmpty(UmsConstants.autoshareAutoId)) {

			return UmsConstants.autoshareAutoId;
		} else {
			// 判断是否有外部存储权限
			if (DoubleChecker.hasPermission(context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				// 从SD卡中获取AutoId
				autoshareAutoid = AutoShare.readAUTOID();

				LogUtil.printLog("UMS_CommonUtil_getAutoId",
						"get autoid from SDcard: " + autoshareAutoid);
				if (TextUtils.isEmpty(autoshareAutoid)) {
					LogUtil.printLog("UMS_CommonUtil_getAutoId",
							"get autoid from SDcard is empty ");
					autoshareAutoid = SharedPrefUtil.getAutoId(context);
					if (TextUtils.isEmpty(autoshareAutoid)) {
						// A new id goes to both the external file and SharedPreferences, so either
						// store can restore it later.
						autoshareAutoid = generateAUTOIDByAndroidId(context);
						LogUtil.printLog("UMS_CommonUtil_getAutoId",
								"generateAUTOID:" + autoshareAutoid);
						AutoShare.writeAUTOID(context, autoshareAutoid);
						SharedPrefUtil.putAutoId(context, autoshareAutoid);
						LogUtil.printLog("UMS_CommonUtil_getAutoId",
								"put autoid to SDCard !");
						LogUtil.printLog("UMS_CommonUtil_getAutoId",
								"put autoid to sharedpreference!");
						UmsConstants.autoshareAutoId = autoshareAutoid;
					} else {
						LogUtil.printLog("UMS_CommonUtil_getAutoId",
								"get autoid from SharedPrefUtil :"
										+ autoshareAutoid);
						// SharedPreferences had the id but the file did not, so only the file is
						// filled in.
						AutoShare.writeAUTOID(context, autoshareAutoid);
						LogUtil.printLog("UMS_CommonUtil_getAutoId",
								"put autoid to SDCard !");
						UmsConstants.autoshareAutoId = autoshareAutoid;
					}
				} else {
					LogUtil.printLog("UMS_CommonUtil_getAutoId",
							"put autoid to sharedpreference!");
					// The file had the id, so SharedPreferences is overwritten with it; the file
					// value wins over any different value stored there.
					SharedPrefUtil.putAutoId(context, autoshareAutoid);
					UmsConstants.autoshareAutoId = autoshareAutoid;
				}
			} else {
				LogUtil.printLog("UMS_CommonUtil_getAutoId",
						"没有外部存储权限，则autoid为空");
			}
		}

		return autoshareAutoid;
	}

	public static String getAndroidId(Context context) {
		// ANDROID_ID may be null or empty; both become "".
		String strAndroidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(strAndroidId)) {
			strAndroidId = "";
		} else {
			LogUtil.printLog(TAG, "ANDROID_ID :" + strAndroidId);
		}

		return strAndroidId;

	}

	public static String getBRAND() {
		String strBrand = android.os.Build.BRAND;
		if (TextUtils.isEmpty(strBrand)) {
			strBrand = "";
		} else {
			LogUtil.printLog(TAG, "getBRAND :" + strBrand);
		}

		return strBrand;

	}

	public static String getMODEL() {
		String strModel = android.os.Build.MODEL;
		if (TextUtils.isEmpty(strModel)) {
			strModel = "";
		} else {
			LogUtil.printLog(TAG, "model :" + strModel);
		}
		
		return strModel;
	}

	/**
	 * 功能简述: 生成AUTOID 优先用安卓Id作为生成autoid的关键值：MD5(ANDROID_ID_BRAND_MODEL)
	 * 没有安卓Id时：MD5(随机id+当前时间)，并将末三位替换为"bdp"
	 * 
	 * @param context
	 * @return
	 */
	public static String generateAUTOIDByAndroidId(Context context) {
		LogUtil.printLog(TAG, "generateAUTOIDByAndroidId--------------");
		String AUTOID = "";
		String AndroidId = getAndroidId(context);
		if (!TextUtils.isEmpty(AndroidId)) {
			// The result is repeatable for a device: the same ANDROID_ID, brand and model always
			// hash to the same id, so it can be rebuilt after storage is cleared.
			String autoValue = AndroidId + "_" + getBRAND() + "_" + getMODEL();
			LogUtil.printLog(TAG, "autoValue:" + autoValue);

			AUTOID = MD5Utility.md5Appkey(autoValue);
			LogUtil.printLog(TAG, "autoId:" + AUTOID);
		} else {// 随机id_当前时间
			// Without ANDROID_ID the id depends on a random UUID and the current time, so it
			// differs on every call and only storage keeps it stable.
			String deviceidString = generateRandomDeviceID();
			if (!TextUtils.isEmpty(deviceidString)) {
				String autoValue = deviceidString + TimeUtil.getStandardTime();
				LogUtil.printLog(TAG, "autoValue:" + autoValue);

				AUTOID = MD5Utility.md5Appkey(autoValue);
				LogUtil.printLog(TAG, "autoId:" + AUTOID);

				String endThreeStr = AUTOID.substring(AUTOID.length() - 3,
						AUTOID.length());
				LogUtil.printLog(TAG, "endThreeStr:" + endThreeStr);
				// The last three characters of the hash are replaced by "bdp", which marks ids
				// built from random input rather than ANDROID_ID. This step needs a hash of at
				// least three characters.
				AUTOID = AUTOID.substring(0, AUTOID.length() - 3) + "bdp";
				LogUtil.printLog(TAG, "autoId:" + AUTOID);
			}
		}

		return AUTOID;
	}

	/**
	 * 功能简述: 生成AUTOID 优先用imei作为生成autoid的关键值 imei+当前时间
	 * 其余的情况：mac地址+当前时间，都没有时用随机id+当前时间，再进行md5加密
	 * 
	 * @param context
	 * @return
	 */
	private static String generateAUTOID(Context context) {
		LogUtil.printLog("UMS_CommonUtil_generateAUTOID", "");
		String AUTOID = "";
		String strIMEI  = PhoneUtil.getIMEI(context);
		// Tries the IMEI first, then the cached MAC address, then a random UUID. Each seed is
		// joined with the current standard time before hashing, so the result is not repeatable.
		if (isValidDeviceID(context, strIMEI)) {// 1.imei_当前时间
			String autoValue = strIMEI + TimeUtil.getStandardTime();
			LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoValue:"
					+ autoValue);

			AUTOID = MD5Utility.md5Appkey(autoValue);
			LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoId:" + AUTOID);
		} else {
			String mac = getLocalMacAddress(context);
			if (!TextUtils.isEmpty(mac)) {// 2.mac地址_当前时间
				String autoValue = mac + TimeUtil.getStandardTime();
				LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoValue:"
						+ autoValue);

				AUTOID = MD5Utility.md5Appkey(autoValue);
				LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoId:" + AUTOID);
                return AUTOID;
			} else {
				// 3.没有获取到，就随机生成一个唯一id
				String deviceidString = generateRandomDeviceID();
				if (!TextUtils.isEmpty(deviceidString)) {
					String autoValue = deviceidString
							+ TimeUtil.getStandardTime();
					LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoValue:"
							+ autoValue);
					AUTOID = MD5Utility.md5Appkey(autoValue);
					LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoId:"
							+ AUTOID);
                    return AUTOID;
				}
			}
		}

		// Reached after the IMEI branch, or with "" when every source was empty.
		return AUTOID;
	}
	/**
	 * 功能简述: 获取deviceid 依次从内存缓存、SharedPreference、SD卡、cookie读取，
	 * 都没有时使用手机设备号，设备号无效则随机生成一个唯一id
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceID");
		if (context == null) {

			return "";
		}

		String strIMEI_Base64 = "";
		// The memory cache wins. Every branch below that settles on an id stores it in
		// UmsConstants.autoshareDeviceid, so later calls stop here.
		if (!TextUtils.isEmpty(UmsConstants.autoshareDeviceid)) {
			strIMEI_Base64 = UmsConstants.autoshareDeviceid;
			LogUtil.printLog("UMS_CommonUtil_getDeviceID",
					"use memary cache deviceid :" + strIMEI_Base64);
			return strIMEI_Base64;
		}

		// 读取SharedPreference缓存
		strIMEI_Base64 = SharedPrefUtil.getDeviceId(context);

		if (TextUtils.isEmpty(strIMEI_Base64)) {
			LogUtil.printLog("UMS_CommonUtil_getDeviceID",
					"getDeviceid from SharedPrefUtil is null");

			// With storage permission the search continues with the external file, then the
			// webview cookie, then the phone's device id, and finally a random UUID.
			if (DoubleChecker.hasPermission(context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				// 本地Preference为空，尝试获取外部存储的deviceid
				strIMEI_Base64 = AutoShare.readDeviceId();
				if (TextUtils.isEmpty(strIMEI_Base64)) {
					LogUtil.printLog("UMS_CommonUtil_getDeviceID",
							"getDeviceid from SDcard is null");
					strIMEI_Base64 = getDeviceidFromCookie();
					if (TextUtils.isEmpty(strIMEI_Base64)) {
						LogUtil.printLog("UMS_CommonUtil_getDeviceID",
								"getDeviceid from cookie is null");
						// 获取真实的设备id，注意可能存在设备车联网SIM卡以及WIFI版本等无IMEI的问题
						String strIMEI = PhoneUtil.getDeviceId(context);
						// 验证deviceid有效性
						if (isValidDeviceID(context, strIMEI)) {
							strIMEI_Base64 = strIMEI;
							LogUtil.printLog("UMS_CommonUtil_getDeviceID",
									"getDeviceId by phone: " + strIMEI_Base64);
							UmsConstants.autoshareDeviceid = strIMEI_Base64;
							// 同时写在本地和SD卡中
							cacheRawDeviceId(context, strIMEI_Base64);
							return strIMEI_Base64;
						} else {
							LogUtil.printLog("UMS_CommonUtil_getDeviceID",
									"getDeviceid by phone is null");
							// The random fallback comes from generateRandomDeviceID, so the id is
							// a UUID with underscores in place of dashes.
							strIMEI_Base64 = generateRandomDeviceID();
							// 同时写在本地和SD卡中
							cacheRawDeviceId(context, strIMEI_Base64);
						}
					}
					//通过cookie或者 generateRandomDeviceID均同步写入SP和SD的操作
					//这里做统一处理
					cacheRawDeviceId(context, strIMEI_Base64);
					UmsConstants.autoshareDeviceid = strIMEI_Base64;
					postCookieDeviceInfo(context, strIMEI_Base64);
				} else {
					LogUtil.printLog("UMS_CommonUtil_getDeviceID",
							"getDeviceid from SDcard is :" + strIMEI_Base64);
					// SP中为空，但SD中不为空，所以补全一下SP即可
					SharedPrefUtil.putDeviceId(context, strIMEI_Base64);
					UmsConstants.autoshareDeviceid = strIMEI_Base64;
				}
			} else {
				// 无外部存储权限，尝试从cookie获取deviceid
				LogUtil.printLog("UMS_CommonUtil_getDeviceID", "no Permission get SDcard !! getDeviceid from cookie");
				// Without storage permission only the cookie, the phone id and a random id are
				// tried, and the external file is not read.
				strIMEI_Base64 = getDeviceidFromCookie();
				if (TextUtils.isEmpty(strIMEI_Base64)) {
					LogUtil.printLog("UMS_CommonUtil_getDeviceID", "no Permission get SDcard !! getDeviceid from cookie is null ");
					String strIMEI = PhoneUtil.getDeviceId(context);
					// 验证deviceid有效性
					if (isValidDeviceID(context, strIMEI)) {
						strIMEI_Base64 = strIMEI;
						LogUtil.printLog("UMS_CommonUtil_getDeviceID",
								"deviceId by phone: " + strIMEI_Base64);
						UmsConstants.autoshareDeviceid = strIMEI_Base64;
						cacheRawDeviceId(context, strIMEI_Base64);
					} else {
						LogUtil.printLog("UMS_CommonUtil_getDeviceID", "no Permission get SDcard !! getDeviceid by phone is null");
						strIMEI_Base64 = generateRandomDeviceID();
						// Unlike the permission branch, a random id here is written only to
						// SharedPreferences and is not reported through postCookieDeviceInfo.
						SharedPrefUtil.putDeviceId(context, strIMEI_Base64);
						UmsConstants.autoshareDeviceid = strIMEI_Base64;
					}
				} else {
					LogUtil.printLog("UMS_CommonUtil_getDeviceID","no Permission get SDcard !! getDeviceid from cookie:" + strIMEI_Base64);
					// SP中为空，但cookie中不为空，所以补写SP
					SharedPrefUtil.putDeviceId(context, strIMEI_Base64);
					UmsConstants.autoshareDeviceid = strIMEI_Base64;
					// A cookie id is reported so the server can link it with this app's data.
					postCookieDeviceInfo(context,strIMEI_Base64);
				}
			}
		} else {
			LogUtil.printLog("UMS_CommonUtil_getDeviceID",
					"getDeviceid from SharedPrefUtil is :" + strIMEI_Base64);

			// 有外部存储权限的情况下，需要补全SD卡的ID
			if (DoubleChecker.hasPermission(context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				// Fills in the external file only when it is empty; a different value already in
				// the file is not overwritten here.
				String devid = AutoShare.readDeviceId();
				if (TextUtils.isEmpty(devid)) {
					AutoShare.writeDeviceId(context, strIMEI_Base64);
				}
			}

			UmsConstants.autoshareDeviceid = strIMEI_Base64;
		}

		return strIMEI_Base64;
	}


	/**
	 *
	 * @param context
	 * @param deviceId 设备id
	 * 功能描述:  cookie绑定的deviceid上报到ums, 用于和cookie数据做关联
	 */
	private static void postCookieDeviceInfo(Context context, String deviceId){
		HashMap<String, String> dataArgv = new HashMap<String, String>();
		// The event carries a single "cookie_deviceid" entry and is posted through
		// UmsAgent.postEvent like any other event.
		dataArgv.put("cookie_deviceid", deviceId);
		UmsAgent.postEvent(context,"ums_cookie_device_id_relationship_special",
				"ums_cookie_device_id_relationship", null, dataArgv);
	}

	/**
	 * 从cookie中获取app_deviceid
	 * @return
	 */
	public static String getDeviceidFromCookie() {
		LogUtil.printLog("UMS_CommonUtil_getDeviceIDFromCookie", "~~~");
		String cookieDeviceId = "";
		try {
			// Cookies are read only above JELLY_BEAN_MR2; older releases always get "".
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				String cookie = CookieManager.getInstance().getCookie(".carportal.example");
				if (!TextUtils.isEmpty(cookie)) {
					LogUtil.printLog("UMS_CommonUtil_getDeviceIDFromCookie", "cookie: " + cookie);
					// Cookie pairs are split on ";" and the first pair whose text contains
					// "app_deviceid" anywhere wins. The text between its first and second "=" is
					// returned, so " app_deviceid=abc" gives "abc".
					String[] cookieList = cookie.split(";");
					for (String aCookieList : cookieList) {
						// 格式 app_deviceid=xxx
						if (aCookieList.contains("app_deviceid")) {
							cookieDeviceId = aCookieList.split("=")[1];
							LogUtil.printLog("UMS_CommonUtil_getDeviceIDFromCookie", "cookieDeviceId: " + cookieDeviceId);
							return cookieDeviceId;
						}
					}
				}else {
					LogUtil.printLog("UMS_CommonUtil_getDeviceIDFromCookie", "获取到的cookie为空");
				}
			}
		} catch (Exception e) {
			// A matching pair with no "=" makes split("=")[1] throw; the exception lands here and
			// the method returns "".
			e.printStackTrace();
		}
		return cookieDeviceId;
	}

	/**
	 * 模拟设置cookie
	 */
	public static void setCookie() {
		CookieManager cookieManager= CookieManager.getInstance();
		String cookieString = "ahpau=1;__ah_uuid=CA788FBA-ADBD-484F-AA49-A7BD9D777721; fvlid=1532685886526hxRsy51Cg6; jpvareaid=3265255; newsinfo={\\\"appid\\\":2,\\\"pm\\\":2,\\\"version\\\":\\\"9.3.5\\\",\\\"smallpicmodule\\\":0,\\\"nightmodule\\\":0,\\\"fountsize\\\":0,\\\"screenwidth\\\":360, \\\"deviceid\\\":\\\"A0000000000001\\\",\\\"au\\\":\\\"AUTH_TOKEN_PLACEHOLDER\\\",\\\"network\\\":\\\"4G\\\",\\\"netprovider\\\":\\\"-1\\\",\\\"imsi\\\":\\\"460000000000000\\\",\\\"lng\\\":\\\"0.000000\\\",\\\"lat\\\":\\\"0.000000\\\"}\\\"; tuanpvareaid=3523181; ref=0%7C0%7C0%7C0%7C2019-01-26+16%3A05%3A46.156%7C2018-07-27+18%3A04%3A48.442; ahrlid=1548489892054WkbpyVDDvM-1548489976108; seriesid=; ahuuid=12AC9D5D-C156-433E-B55B-76BDD7BE194D; Mapplink=1; sessionid=9c260845-990d-712d-852a-974a845eb271; uarea=530400; app_cityid=530400; sessionVisit=04a0235d-336d-e1c4-aaaf-c1ef779424e9; isFromRN=1; isFromApp=1; app_sign=APP_SIGN_PLACEHOLDER; sessionip=203.0.113.10; sessionuid=9c260845-990d-712d-852a-974a845eb271; app_issetupwx=true; sessionlogin=; pcpopclub=AUTH_TOKEN_PLACEHOLDER; app_ver=9.3.5; app_userid=10000001; app_cityid_new=530400; app_key=auto_android; app_provinceid=530000; area=530199; app_devicename=OPPO+R11; app_deviceid=A0000000000001; app_sysver=7.1.1; app_platform=android; pluginfo=com.calbedor.plugin.violation_270|com.calbedor.plugin.usergrowth_935|com.calbedor.plugin.uchuang_935|com.calbedor.plugin.sevenstepsbuycar_20|com.calbedor.plugin.setting_200|com.calbedor.plugin.search_935|com.calbedor.plugin.quality_195|com.calbedor.plugin.price_295|com.calbedor.plugin.live_380|com.calbedor.plugin.koubei_435|com.calbedor.plugin.interesting_930|com.calbedor.plugin.imgocr_290|com.calbedor.plugin.garage_345|com.calbedor.plugin.carscontrast_935|com.calbedor.plugin.carfriend_195|com.calbedor.plugin.attention_935|com.calbedor.plugin.assistant_935|com.calbedor.plugin.ask_385|com.calbedor.main.me_440|com.calbedor.main.discovery_355|com.calbedor.main.club_455|com.calbedor.main.car_935|com.calbedor.main.article_935|com.calbedor.plugin.tour_937|com.calbedor.plugin.artool_931\"";
		// Each ";"-separated pair of the fixed string, including an app_deviceid pair, is set one
		// at a time on the cookie domain that getDeviceidFromCookie reads. Every pair after the
		// first keeps its leading space.
		String[] cookieStrList = cookieString.split(";");
		for (String aCookieList : cookieStrList) {
			cookieManager.setCookie(".carportal.example", aCookieList);
			LogUtil.printLog("UMS_CommonUtil_setCookie", "setCookie:" + aCookieList);
		}
	}

	public static void cacheRawDeviceId(Context context,String strIMEI_Base64){
		LogUtil.printLog("UMS_CommonUtil_cacheRawDeviceId", "缓存的deviceid=" + strIMEI_Base64);
		// 对SharedPreference缓存和SD卡进行补充，同时写入
		String spDeviceId = SharedPrefUtil.getDeviceId(context);
		// strIMEI_Base64 must be non-null, because equals is called on it.
		if (!strIMEI_Base64.equals(spDeviceId)) {
			SharedPrefUtil.putDeviceId(context, strIMEI_Base64);
		}

		// Only write permission is checked here, while getDeviceID checks read and write
		// permission together.
		if (DoubleChecker
				.hasPermission(context,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// 有外部读写权限
			LogUtil.printLog("UMS_CommonUtil_getDeviceID", "有外部读写权限");
			String filedeviceId = AutoShare.readDeviceId();
			if (!strIMEI_Base64.equals(filedeviceId)) {
				AutoShare.writeDeviceId(context, strIMEI_Base64);
			}
		} else {
			LogUtil.printLog("UMS_CommonUtil_getDeviceID", "无外部读写权限");
		}
	}


	/*
	 * 获取subDeviceId，依次从内存、SharedPreference、SD卡读取，都没有时随机生成
	 */
	public static String getSubDeviceId(Context context) {
		if (context == null) {

			return "";
		}

		// Order is memory, SharedPreferences, external file, then a new id; unlike getDeviceID, no
		// storage permission is checked before the file is accessed.
		String subdeviceId = UmsConstants.autoshareSubDeviceId;
		// 优先使用缓存
		if (subdeviceId == null
				|| "".equals(subdeviceId)) {
			subdeviceId = SharedPrefUtil.getSubDeviceId(context);
			if ("".equals(subdeviceId)) {
				// SP中没有，从SD卡读取
				subdeviceId = AutoShare.readSubDeviceId();
				if ("".equals(subdeviceId)) {
					// 外部SD卡中也获取不到，所以自己造一个，然后写入SD卡
					subdeviceId = generateRandomSubDeviceID();
					AutoShare.writeSubDeviceId(context, subdeviceId);
				}
				// 写入SP中，并更新内存缓存
				SharedPrefUtil.putSubDeviceId(context, subdeviceId);
				UmsConstants.autoshareSubDeviceId = subdeviceId;
			} else {
				// 从SP可以获取到，下面就要对SD卡中的ID进行验证：
				String subdevId = AutoShare.readSubDeviceId();
				if ("".equals(subdevId)) {
					// 说明SD卡中是空的，就直接赋值
					AutoShare.writeSubDeviceId(context, subdeviceId);
				}
				UmsConstants.autoshareSubDeviceId = subdeviceId;
			}
		}

		return subdeviceId;
	}

	/**
	 * 功能简述: 获取第三方设备id Android id 取前32位
	 * 
	 * @param context
	 * @return
	 */
	public static String getThirdDeviceId(Context context) {

		String androidId = "";

		try {
			androidId = android.provider.Settings.Secure.getString(
					context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}

		// 安卓id 前32位
		if (androidId != null && androidId.length() > 32) {
			androidId = androidId.substring(0, 32);
		}

		if (androidId == null) {
			androidId = "";
		}

		return androidId;
	}

	/**
	 * 功能简述: 获取本地macAddress，获取后缓存在静态变量中
	 * @param context
	 * @return mac地址
	 */
	public static String getLocalMacAddress(Context context) {
		String macaddress = "";
		// Only "" triggers a lookup. An empty result from PhoneUtil is retried on the next call,
		// while a non-empty one is reused for the rest of the process.
		if ("".equals(UmsConstants.sMacAddress)) {
			macaddress = PhoneUtil.getLocalMacAddress(context);
			UmsConstants.sMacAddress = macaddress;
		} else {
			macaddress = UmsConstants.sMacAddress;
		}

		return macaddress;
	}

	/**
	 * 功能简述: 添加当前会话session的保存时间
	 * 
	 * @param time
	 */
	public static void saveSessionTime(Context context, long time) {
		// This stored time is what the expiry checks compare against; generateSessionID calls this
		// method with the current time.
		SharedPrefUtil.putSessionSaveTime(context, time);
	}
    /**
     * 功能简述: 添加当前会话clientData的保存时间
     * @param time
     */
	public static void saveClientTime(Context context, long time) {
        // Read back by isNeedPostClientData to decide whether client data is due again.
        SharedPrefUtil.putClientSaveTime(context, time);
    }

	/**
	 * 函数简述: 获取MetaData中的Appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {

		if (context == null) {

			return "";
		}

		try {
			// A null appkey, or any exception from the metadata lookup, gives "".
			String appkey = PackageUtil.getAppKeyFromMeta(context);
			if (appkey != null) {
				return appkey;
			}
		} catch (Exception e) {

			LogUtil.printError("UMS_CommonUtil_getAppKey",
					"Exception: " + e.getMessage(), e);
		}

		return "";
	}

	/**
	 * 函数简述: 获取渠道Id，本地没有绑定时从metadata获取
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelId(Context context) {

		if (context == null) {

			return "";
		}

		String strChannel = "";
		try {
			strChannel = SharedPrefUtil.getChannelId(context);
			// A stored channel of null or "0" counts as unbound and falls back to the manifest
			// metadata. Any other stored value, including "", is returned directly.
			if (strChannel == null || "0".equals(strChannel)) {
				strChannel = PackageUtil.getChannelIdFromMeta(context);
				if (strChannel != null) {

					return strChannel;
				}
			} else {

				return strChannel;
			}
		} catch (Exception e) {

			LogUtil.printError("UMS_CommonUtil_getChannelId",
					"Exception: " + e.getMessage(), e);
		}

		return "";
	}

	/**
	 * 函数简述: 存储渠道Id
	 * 
	 * @param context
	 * @param channelId
	 * @return
	 */
	public static String bindChannelId(Context context, String channelId) {

		return SharedPrefUtil.putChannelId(context, channelId);
	}

	/**
	 * 函数简述: 获取sdk版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getSdkVersion(Context context) {

		if (context == null) {

			return "";
		}
		// Returns a fixed SDK version string; only a null context gives "".
		return "6.7.24";
	}

	/**
	 * 函数简述: 获取本APP的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {

		if (context == null) {

			return "";
		}
		return PackageUtil.getAppVersion(context);
	}

	/**
	 * 函数简述: 验证deviceid有效性 长度不少于6，且不是undefine、unknown、全0、全1、黑名单中的id
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isValidDeviceID(Context context, String deviceID) {

		boolean isValid = false;
		// 排除全0或全1的id

		if (deviceID != null && deviceID.length() >= 6) {
			// The "undefine" prefix and "unknown" checks ignore case; the patterns and the
			// blacklist below compare the original string.
			String deviceIDCompare = deviceID.toLowerCase(Locale.getDefault());
			if (!deviceIDCompare.startsWith("undefine")
					&& !deviceIDCompare.equals("unknown")) {

				// Matches an id made only of zeros, at least three of them; with the length check
				// this rejects "000000", while "000001" passes.
				String strPattern1 = "^0[0]+0$";
				Pattern patter1 = Pattern.compile(strPattern1);
				Matcher match = patter1.matcher(deviceID);
				if (!match.find()) {

					// Same rule for ids made only of ones, so "1111111" is rejected.
					String strPattern2 = "^1[1]+1$";
					Pattern patter2 = Pattern.compile(strPattern2);
					Matcher match2 = patter2.matcher(deviceID);
					if (!match2.find()) {

						// A stored black flag from SharedPrefUtil.getIsBlack makes every id
						// invalid, whatever its value.
						if (!mBlackList.contains(deviceID)
								&& !SharedPrefUtil.getIsBlack(context)) {
							isValid = true;
						}
					}

				}
			}
		}

		return isValid;
	}

	/**
	 * 内容描述：生成唯一标识id，UUID+"_"+纳秒值，"-"替换为"_"
	 * 
	 * @return
	 */
	public static String generateInfoId() {

		// "UUID" is the result if UUID creation throws.
		String strInfoId = "UUID";
		try {
			UUID uuid = UUID.randomUUID();
			// The replace covers the whole string, so a negative nanoTime also has its minus sign
			// turned into "_".
			strInfoId = (uuid.toString() + "_" + String.valueOf(System
					.nanoTime())).replace("-", "_");
		} catch (Exception e) {
		}

		return strInfoId;
	}

	/**
	 * 内容描述：随机生成唯一deviceId（UUID）
	 * 
	 * @return
	 */
	private static String generateRandomDeviceID() {

		String strInfoId = "";
		try {
			UUID uuid = UUID.randomUUID();
			// A plain random UUID with dashes turned into underscores; "UUID" is returned if
			// creation throws, the same fallback generateInfoId uses.
			strInfoId = uuid.toString().replace("-", "_");
			LogUtil.printLog("UMS_CommonUtil_generateRandomDeviceID",
					"new deviceId: " + strInfoId);
		} catch (Exception e) {
			LogUtil.printError("UMS_CommonUtil_generateRandomDeviceID",
					"UUID Exception: " + e.getMessage(), e);
			strInfoId = "UUID";
		}

		return strInfoId;
	}

	/**
	 * 内容描述：随机生成唯一subdeviceId
	 * uuid+当前时间戳+nano,进行MD5加密
	 * 
	 * @return
	 */
	private static String generateRandomSubDeviceID() {

		try {
			UUID uuid = UUID.randomUUID();
			// The seed joins a random UUID, wall-clock milliseconds and nanoTime before hashing
			// with MD5Utility.md5Appkey; "UUID" is returned if anything throws.
			String strInfoId = uuid.toString() + "_"
					+ System.currentTimeMillis();
			try {
				strInfoId = strInfoId + "_" + String.valueOf(System.nanoTime());
			} catch (Exception exeNano) {

				strInfoId = strInfoId + "_nano";
			}

			strInfoId = MD5Utility.md5Appkey(strInfoId).replace("-", "_");
			LogUtil.printLog("UMS_CommonUtil_generateRandomSubDeviceID",
					"new subdeviceId: " + strInfoId);

			return strInfoId;
		} catch (Exception e) {
			LogUtil.printError("UMS_CommonUtil_generateRandomSubDeviceID",
					"UUID Exception: " + e.getMessage(), e);

			return "UUID";
		}
	}

	/**
	 * 内容描述：生成SessionID，参数是deviceid_格式化时间_System.nanoTime()，进行MD5加密
	 * 
	 * @return
	 * @throws ParseException
	 */
	private static String generateSessionID(Context context)
			throws ParseException {

		// getDeviceID may itself create, store and report a device id, so the first session on a
		// fresh install also settles the device id.
		String deviceid = getDeviceID(context);
		if (deviceid == null || "".equals(deviceid)) {
			// An empty device id is replaced by the literal text "null", so the hash input keeps
			// its three-part shape.
			deviceid = "null";
		}
		String localDate = TimeUtil.getSessionFormatTime();
		String randomStr = String.valueOf(System.nanoTime());

		// For example, device id "abc" gives "abc_" + formatted time + "_" + nanoTime. The
		// nanoTime part makes two ids generated within the same formatted time differ.
		String sessionid = MD5Utility.md5Appkey(deviceid + "_" + localDate
				+ "_" + randomStr);

		// 保存本地sharepreference,以便于重启时读取
		SharedPrefUtil.putSessionId(context, sessionid);
		// 将session的时间保存在本地sharepreference
		saveSessionTime(context, System.currentTimeMillis());
		LogUtil.printLog("123", "new session id: " + sessionid);

		return sessionid;
	}

	/**
	 * 功能简述: 初始化本地配置信息
	 */
	public static void initLocalConfig(Context context) {
		try {
			int localConfVersion = SharedPrefUtil
					.getServerManagerConfigVersion(context);
			LogUtil.printLog("UMS_CommonUtil_initLocalConfig",
					"localConfVersion=" + localConfVersion);
			// Only a positive stored version means server configuration was saved earlier;
			// otherwise the values already in UmsConstants and UmsAgent stay.
			if (localConfVersion > 0) {
				UmsConstants.LOCAL_CONFIG_VERSION = localConfVersion;
				String realTime = SharedPrefUtil
						.getServerManagerConfigRealTime(context);
				Long requestInterval = SharedPrefUtil
						.getServerManagerConfigRequestInterval(context);
				Long locationRefreshInterval = SharedPrefUtil
						.getServerManagerLocationRequestInterval(context);
				LogUtil.printLog("UMS_CommonUtil_initLocalConfig",
						"localrealTime=" + realTime + "localReqInterval="
								+ requestInterval);
				// Real-time mode is only ever switched on here, never off.
				if (!TextUtils.isEmpty(realTime) && "1".equals(realTime)) {
					UmsConstants.LOCAL_REAL_TIME.set(true);
				}
				// Stored intervals of 0 or less leave the current values. The stored location
				// interval is already in milliseconds, because updateLocalConfig multiplies by
				// 1000 before storing it.
				if (requestInterval > 0) {
					UmsConstants.REQ_SERVER_INTERVAL = requestInterval;
				}

				if (locationRefreshInterval > 0) {
					UmsAgent.REFRESH_BASE_INFO_INTERVAL = locationRefreshInterval;
				}
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_CommonUtil_initLocalConfig", e.getMessage());
		}
	}

	/**
	 * 功能简述: 根据服务端更新本地配置信息
	 */
	public static void updateLocalConfig(Context context, String response) {
		try {
			// Expects JSON with a "code" string. Bad JSON, a missing key or a non-numeric code
			// throws, and the exception is only logged.
			JSONObject resultObj = new JSONObject(response);
			int code = Integer.parseInt(resultObj.getString("code"));
			LogUtil.printLog("UMS_CommonUtil_onSuccess", "服务端返回的code="
					+ code);
			if (code == 1) {
				JSONObject dataObj = resultObj.getJSONObject("data");
				if (dataObj != null) {
					int config_ver = Integer.parseInt(dataObj
							.getString("config_version"));
					LogUtil.printLog("UMS_CommonUtil_onSuccess",
							"服务端返回的版本号=" + config_ver);
					// 如果服务端版本号较新，则重新读取信息，更新本地缓存
					if (config_ver > UmsConstants.LOCAL_CONFIG_VERSION) {
						LogUtil.printLog("UMS_CommonUtil_onSuccess", "更新本地缓存");
						// The new version is stored before the remaining fields are read. If a
						// later key is missing, the exception stops the update with the version
						// already advanced.
						UmsConstants.LOCAL_CONFIG_VERSION = config_ver;
						SharedPrefUtil.putServerManagerConfigVersion(
								context, config_ver);
						String realTime = dataObj.getString("real_time");
						String reqInterval = dataObj
								.getString("request_interval");
						String location_interval = dataObj
								.getString("location_interval");

						// Only "1" switches real-time mode on; any other value leaves both the
						// current flag and the stored value unchanged.
						if (!TextUtils.isEmpty(realTime)
								&& "1".equals(realTime)) {
							LogUtil.printLog("UMS_CommonUtil_onSuccess",
									"realTime=" + realTime);
							UmsConstants.LOCAL_REAL_TIME.set(true);
							SharedPrefUtil
									.putServerManagerConfigRealTime(context,
											realTime);
						}
						// request_interval is kept in seconds, matching the seconds-based
						// comparison in getServerData; a non-numeric value throws and ends the
						// update.
						if (!TextUtils.isEmpty(reqInterval)
								&& Long.parseLong(reqInterval) > 0) {
							LogUtil.printLog("UMS_CommonUtil_onSuccess",
									"requestInterval=" + reqInterval);
							UmsConstants.REQ_SERVER_INTERVAL = Long
									.parseLong(reqInterval);
							SharedPrefUtil
									.putServerManagerConfigRequestInterval(
											context,
											Long.parseLong(reqInterval));
						}
						if (!TextUtils.isEmpty(location_interval)
								&& Long.parseLong(location_interval) > 0) {
							LogUtil.printLog("UMS_CommonUtil_onSuccess",
									"locationInterval=" + location_interval);
							// location_interval arrives in seconds and is kept in milliseconds, so
							// "60" becomes 60000.
							UmsAgent.REFRESH_BASE_INFO_INTERVAL = Long
									.parseLong(location_interval) * 1000;
							SharedPrefUtil
									.putServerManagerLocationRequestInterval(
											context,
											Long.parseLong(location_interval) * 1000);
						}
					}
				}
			} else {
				LogUtil.printLog("UMS_CommonUtil_onSuccess", "服务端返回的code="
						+ code + "--message=" + resultObj.getString("message"));
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_CommonUtil_getServerData", e.getMessage());
		}
	}

	/**
	 * 功能简述: 请求服务端数据
	 * 
	 * @param dataType
	 * @param dataCagegory
	 * @param dataArgv
	 * @param listener
	 */
	public static void getServerData(final Context context, String dataType,
			String dataCagegory, HashMap<String, String> dataArgv,
			NetworkTask.ResponceLintener listener) {
		LogUtil.printLog("UMS_CommonUtil_getServerData", "dataType=" + dataType);
		// Only the config request type is throttled; every other type goes straight to
		// NetworkUtils with the caller's listener.
		if (UmsConstants.CJ_SERVER_TYPE.equals(dataType)) {
			// Time is in seconds. With the last request at 1000 and an interval of 300, a time of
			// 1400 gives 400 > 300 and sends a request, while 1300 gives exactly 300 and is
			// skipped.
			long time = System.currentTimeMillis() / 1000;
			long lastRequestTime = SharedPrefUtil
					.getLastRequestConfigTime(context);
			LogUtil.printLog("UMS_CommonUtil_getServerData", "time="
					+ (time - lastRequestTime));
			if ((time - lastRequestTime) > UmsConstants.REQ_SERVER_INTERVAL) {
				LogUtil.printLog("UMS_CommonUtil_getServerData",
						"need request server!");
				// The caller's listener is not used in this branch; the response goes to
				// updateLocalConfig instead.
				NetworkUtils.getServerdata(context, dataType, dataCagegory,
						dataArgv, new NetworkTask.ResponceLintener() {
							@Override
							public void onSuccess(String type, String category,
                                                  String response) {
								LogUtil.printLog("UMS_CommonUtil_getServerData", "请求成功");
								updateLocalConfig(context, response);
							}

							@Override
							public void onError(String errorCode,
                                                String errorMsg) {
								LogUtil.printError(
										"UMS_CommonUtil_getServerData", "请求失败："
												+ errorCode + ":::" + errorMsg);
							}
						});
				// The request time is saved as soon as the request is dispatched, not on success,
				// so a failed request still waits a full interval before the next one.
				SharedPrefUtil.putLastRequestConcigTime(context, time);
			}
		} else {
			NetworkUtils.getServerdata(context, dataType, dataCagegory,
					dataArgv, listener);
		}
	}

	public static String getCurrentTimeZone() {
		// Returns the ID of the device's default time zone as TimeZone reports it.
		TimeZone tz = TimeZone.getDefault();
		String strTz = tz.getID();
		return strTz;
	}

	/**
	 * 功能简述: 对缓存的基本信息进行检查
	 */
	public static void checkLocation() {
		LogUtil.printLog("UMS_CommonUtil_checkLocation", "checkLocation=");
		try {
			// A missing or "0" latitude triggers a fresh location read; any exception here is
			// printed and ignored.
			if (TextUtils.isEmpty(UmsContents.baseInfoCache.get("bdlat"))
					|| "0".equals(UmsContents.baseInfoCache.get("bdlat"))) {
				LogUtil.printLog("UMS_CommonUtil_checkLocation",
						"checkLocation=lat为0");
				getLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能简述: 定位获取位置信息
	 */
	public static void getLocation() {
		LogUtil.printLog("UMS_CommonUtil_checkLocation", "checkLocation=");
		JSONObject location = null;
		try {
			// Copies six fields from the listener's JSON. A missing field throws after the earlier
			// fields were already written, leaving the cache partly updated.
			location = UmsContents.locationListener.getLocation();
			UmsContents.baseInfoCache
					.put("bdlat", location.getString("bdlat"));
			UmsContents.baseInfoCache
					.put("bdlot", location.getString("bdlot"));
			UmsContents.baseInfoCache.put("province_id",
					location.getString("province_id"));
			UmsContents.baseInfoCache.put("city_id",
					location.getString("city_id"));
			UmsContents.baseInfoCache.put("district_id",
					location.getString("district_id"));
			UmsContents.baseInfoCache.put("address",
					location.getString("address"));
			LogUtil.printLog("UMS_Agent",
					"getLocation  baseInfo="
							+ UmsContents.baseInfoCache.toString());
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 功能简述: 反作弊码值生成
	 * 
	 * @return
	 */
	public static String generateAntiFakeValue(String deviceid,
			String startTime) {
		LogUtil.printLog("generateAntiFakeValue", "deviceid=" + deviceid
				+ "startTime=" + startTime);
		// timeStamp2Date is called with a null format, so the date text depends on that method's
		// default handling.
		String date = TimeUtil.timeStamp2Date(startTime, null);
		LogUtil.printLog("generateAntiFakeValue", "date=" + date);
		// The same device id and start time always give the same hash, for example
		// MD5Utility.md5Appkey of "abc_" followed by the date text.
		String initValue = deviceid + "_" + date;
		LogUtil.printLog("generateAntiFakeValue", "initValue=" + initValue);
		String fake = MD5Utility
				.md5Appkey(initValue);
		LogUtil.printLog("generateAntiFakeValue", "fake=" + fake);
		return fake;
	}

}
