/*
 * Supplies the identifiers and settings that the analytics code attaches to its records: user
 * data, channel, app key, app and SDK version, session id and several device ids. Most getters and
 * binders pass straight through to SharedPrefUtil. The device ids and the MAC address are looked
 * up once and then kept in static fields on UmsConstants, so later calls skip the lookup. Session
 * handling compares the stored save time with UmsConstants.continueSessionMillis, and
 * generateSessionID stores both a new hashed id and the current time, which starts the next
 * timeout window. isValidDeviceID screens candidate hardware ids with shape rules and a fixed list
 * before getAutoId will accept them.
 */
package com.calbedor.statisticsanalytics.common;

import com.calbedor.ums.common.AutoShare;
import com.calbedor.ums.common.MD5Utility;
import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.calbedor.business.permission.AHPermission;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共函数工具类
 *
 */
public class CommonUtil {
    /**
     * Filled once by the static block and checked with contains, so only exact, case-sensitive
     * string matches are rejected.
     */
    private static final ArrayList<String> mBlackList = new ArrayList<String>();
    static {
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
     * 获取UserIdentifer
     * 
     *
     */
    public static String getUserIdentifier(Context invokeContext) {
        // Pass-through to SharedPrefUtil; the get and bind methods down to getOutRefUrl's binder
        // work the same way for their own keys.
        return SharedPrefUtil.getUserIdentifier(invokeContext);
    }

    /**
     * 绑定用户身份
     * 
     *
     */
    public static String bindUserIdentifier(Context invokeContext, String sUserIdentifier) {
        return SharedPrefUtil.putUserIdentifer(invokeContext, sUserIdentifier);
    }

    /**
     * 获取用户属性
     * 
     *
     */
    public static String getUserVars(Context invokeContext) {
        return SharedPrefUtil.getUserVars(invokeContext);
    }

    /**
     * 保存用户属性
     * 
     *
     */
    public static String bindUserVars(Context invokeContext, String sUserVars) {
        return SharedPrefUtil.putUserVars(invokeContext, sUserVars);
    }

    /**
     * 获取外链URL
     * 
     *
     */
    public static String getOutRefUrl(Context invokeContext) {
        return SharedPrefUtil.getOutRefUrl(invokeContext);
    }

    /**
     * 绑定外链URL
     * 
     *
     */
    public static String bindOutRefUrl(Context invokeContext, String sOutRefUrl) {
        return SharedPrefUtil.putOutRefUrl(invokeContext, sOutRefUrl);
    }

    /**
     * 获取 sessionId
     * 
     *
     * @return
     */
    public static String getSessionID(Context context) {
        // Returns the stored id, or generates and stores one when none is saved; if generation
        // throws ParseException, the error is logged and "" is returned.
        String sessionID = "";
        sessionID = SharedPrefUtil.getSessionId(context);
        if ("".equals(sessionID)) {
            LogUtil.printLog("UMS_CommonUtil_getSessoinID", "没有获取到sessionid,重新获取！");
            try {
                sessionID = generateSessionID(context);
            } catch (ParseException e) {
                LogUtil.printError("UMS_CommonUtil_getSessoinID", "ParseException: "+e.getMessage(), e);
            }
        }
        return sessionID;
    }

    /**
     * 判断是否是新会话(检测时间，未超时不更新sessionId)
     * 
     * @param context
     * @return
     */
    public static boolean isNewSession(Context context) {
        // Only checks the window and never changes the id; with no saved time the default 0 makes
        // the gap huge, so the first call ever returns true.
        long currentTime = System.currentTimeMillis();
        long sessionSaveTime = SharedPrefUtil.getSessionSaveTime(context, 0);
        if (currentTime - sessionSaveTime >= UmsConstants.continueSessionMillis) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是新会话(检测时间，如果超时，生成新的sessionId)
     * 
     * @param context
     * @return
     */
    public static boolean isNewSessionAndCreateID(Context context) {
        long currentTime = System.currentTimeMillis();
        long sessionSaveTime = SharedPrefUtil.getSessionSaveTime(context, 0);
        // Same window test as isNewSession, but on timeout it resets the per-session sequence
        // number to 1 and stores a fresh id; it returns false both inside the window and on
        // ParseException.
        if (currentTime - sessionSaveTime >= UmsConstants.continueSessionMillis) {
            try {
                UmsConstants.umsIncreNo = 1;
                LogUtil.printLog("UMS_UmsAgent_isNewSessionAndCreateID", "need to generate new session");
                String sessionId = generateSessionID(context);
                LogUtil.printLog("UMS_CommonUtil_isNewSessionAndCreateID", 
                        "sessionId: "+sessionId+" currentTime: "+currentTime+" sessionSaveTime: "+sessionSaveTime);
                return true;
            } catch (ParseException e) {
                LogUtil.printError("UMS_CommonUtil_isNewSessionAndCreateID", "ParseException: "+e.getMessage(), e);
                return false;
            }
        }
        return false;
    }

    /**
     * 创建新会话的CreateId info的Sequence号置一
     * 
     * @param context
     */
    public static boolean createNewSessionID(Context context){
    	// Unconditional version of the timeout branch above: it always resets the sequence number
    	// and replaces the session id.
    	try {
            UmsConstants.umsIncreNo = 1;
            String sessionId = generateSessionID(context);
            LogUtil.printLog("UMS_CommonUtil_createNewSessionID", 
                    "sessionId: "+sessionId);
            return true;
        } catch (ParseException e) {
            LogUtil.printError("UMS_CommonUtil_createNewSessionID", "ParseException: "+e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 获取autoid
     * 
     *
     */
    public static String getAutoId(Context invokeContext) {
        // Tries sources in a fixed order and tags the result with the source: 1_ IMEI, 2_ IMSI, 3_
        // Android ID, 4_ value read through AutoShare. The first accepted value is cached in
        // UmsConstants.autoshareAutoId, so the lookup runs once per process.
        if (invokeContext == null)
            return "";
        String sAutoId = UmsConstants.autoshareAutoId;
        // Tests the local copy and the static field, which hold the same value here; a null or
        // empty cache falls through to the lookup.
        if (sAutoId != null && !"".equals(UmsConstants.autoshareAutoId))
            return sAutoId;
        try {
            String sIMEI = PhoneUtil.getIMEI(invokeContext);
            // When SharedPrefUtil's black flag is set, isValidDeviceID rejects all three hardware
            // ids, so only the AutoShare branch can produce an id.
            if (isValidDeviceID(invokeContext, sIMEI)) {
                sAutoId = "1_" + sIMEI;
                UmsConstants.autoshareAutoId = sAutoId;
                return sAutoId;
            }
            String sImsi = PhoneUtil.getIMSI(invokeContext);
            if (isValidDeviceID(invokeContext, sImsi)) {
                sAutoId = "2_" + sImsi;
                UmsConstants.autoshareAutoId = sAutoId;
                return sAutoId;
            }
            
            String sAndroidId = PhoneUtil.getAndroidId(invokeContext);
            if(isValidDeviceID(invokeContext, sAndroidId)) {
                sAutoId = "3_" + sAndroidId;
                UmsConstants.autoshareAutoId = sAutoId;
                return sAutoId;
            }
            //读取autoid
            if(AHPermission.hasPermissions(invokeContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // The 4_ prefix is added to whatever readDeviceId returns, with no isValidDeviceID
                // check on it.
                sAutoId = AutoShare.readDeviceId();
                sAutoId = "4_" + sAutoId;
                UmsConstants.autoshareAutoId = sAutoId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without the storage permissions, or after an exception, this returns the starting cached
        // value, which may be null or "".
        return sAutoId;
    }
    
    /**
     * 
     * 功能描述：获取设备 ID
     * 
     * @return
     */
    public static String getDeviceID(Context invokeContext) {
        // Fully qualified because that class has the same simple name as this one.
        return com.calbedor.ums.common.CommonUtil.getDeviceID(invokeContext);
    }

    /**
     * 获取subdeviceid
     * 
     *
     */
    public static String getSubDeviceId(Context invokeContext) {
        // Lookup order is the static cache, then SharedPrefUtil, then AutoShare, and only then a
        // new random id. Each found value is copied back into the stores it was missing from, so
        // the id survives a wipe of either store.
        if (invokeContext == null)
            return "";
        String sSubDeviceId = UmsConstants.autoshareSubDeviceId;
        if (sSubDeviceId != null && !"".equals(sSubDeviceId))
            return sSubDeviceId;
        sSubDeviceId = SharedPrefUtil.getSubDeviceId(invokeContext);
        if ("".equals(sSubDeviceId)){
            //读取subdeviceid
            sSubDeviceId = AutoShare.readSubDeviceId();
            if ("".equals(sSubDeviceId)) {
                sSubDeviceId = generateRandomSubDeviceID();
                // A newly generated id is written to AutoShare before it is saved to preferences,
                // so both stores hold the same value.
                AutoShare.writeSubDeviceId(invokeContext, sSubDeviceId);
            }
            SharedPrefUtil.putSubDeviceId(invokeContext, sSubDeviceId);
            UmsConstants.autoshareSubDeviceId = sSubDeviceId;
            return sSubDeviceId;
        }
        // The id came from preferences; rewrite the AutoShare copy only if that copy is empty.
        if("".equals(AutoShare.readSubDeviceId())) {
            AutoShare.writeSubDeviceId(invokeContext, sSubDeviceId);
        }
        UmsConstants.autoshareSubDeviceId = sSubDeviceId;
        return sSubDeviceId;
    }

    /**
     * 获取第三方ID, 用于其它SDK的deviceid
     * 
     */
    public static String getThirdDeviceId(Context invokContext) {
        String sAndroidId = "";
        try {
            // Unlike getAutoId, this reads the Android ID directly, with no blacklist or validity
            // check and no caching.
            sAndroidId = Settings.Secure
                    .getString(invokContext.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        // Longer values are cut to their first 32 characters; null from the lookup or an exception
        // yields "".
        if(sAndroidId!=null && sAndroidId.length()>32){
            sAndroidId = sAndroidId.substring(0,32);
        }
        if (sAndroidId == null) {
            sAndroidId = "";
        }
        return sAndroidId;
    }
    
    /**
     * 获取mac地址
     * 
     *
     */
    public static String getLocalMacAddress(Context invokeContext) {
        String sLocalMac = "";
        // An empty cached address triggers a lookup, so an empty lookup result is retried on the
        // next call.
        if ("".equals(UmsConstants.sMacAddress)) {
            sLocalMac = PhoneUtil.getLocalMacAddress(invokeContext);
            UmsConstants.sMacAddress = sLocalMac;
        } else {
            sLocalMac = UmsConstants.sMacAddress;
        }
        return sLocalMac;
    }

    /**
     * 保存当前时间
     * 
     *
     */
    public static void saveSessionTime(Context invokeContext, long value) {
        // Writes the timestamp that isNewSession and isNewSessionAndCreateID measure the timeout
        // from.
        SharedPrefUtil.putSessionSaveTime(invokeContext, value);
    }

    /**
     * 获取appkey
     * 
     *
     */
    public static String getAppKey(Context invokeContext) {
        if (invokeContext == null)
            return "";
        String sAppKey = "";
        try {
            // The key comes from the app's manifest metadata through PackageUtil; a null result or
            // an exception both give "".
            sAppKey = PackageUtil.getAppKeyFromMeta(invokeContext);
            if(sAppKey != null) return sAppKey;
        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_getAppKey", "Exception: "+e.getMessage(), e);
        }
        return "";
    }



    /**
     * 获取渠道号
     * 
     *
     */
    public static String getChannelId(Context invokeContext) {
        if (invokeContext == null)
            return "";
        String sChannelId = "";
        try {
            sChannelId = SharedPrefUtil.getChannelId(invokeContext);

            // A stored channel of "0" counts as unset, so the manifest channel is used; e.g.
            // stored "0" with manifest "abc" returns "abc".
            if (sChannelId == null || "0".equals(sChannelId)) {
                sChannelId = PackageUtil.getChannelIdFromMeta(invokeContext);
                return sChannelId != null ? sChannelId : "";
            }
            return sChannelId;
        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_getChannelId", "Exception: "+e.getMessage(), e);
        }
        return "";
    }

    /**
     * 保存渠道号
     * 
     *
     */
    public static String bindChannelId(Context invokeContext, String sChannelId) {
        // Whatever is stored here takes precedence over the manifest value in getChannelId unless
        // it is "0".
        return SharedPrefUtil.putChannelId(invokeContext, sChannelId);
    }

    /**
     * 获取应用版本号
     * 
     *
     */
    public static String getAppVersion(Context invokeContext) {
        // A null context gives "" instead of reaching PackageUtil.
        if (invokeContext == null)
            return "";
        return PackageUtil.getAppVersion(invokeContext);
    }

    /**
     * 判断设备码是否有效
     * 
     *
     */
    public static boolean isValidDeviceID(Context invokeContext, String sDeviceID) {
        // Rules are applied in order and the first match rejects the id: null, fewer than 6
        // characters, a case-insensitive "undefine" prefix or exact "unknown", then an all-zero or
        // all-one value, then the fixed list, then the stored black flag.
        if (sDeviceID == null) {
            return false;
        }
        if (sDeviceID.length() < 6) {
            return false;
        }
        String sLower = sDeviceID.toLowerCase(Locale.getDefault());
        if (sLower.startsWith("undefine")) {
            return false;
        }
        if (sLower.equals("unknown")) {
            return false;
        }
        // With the anchors, find acts as a whole-string match on three or more zeros; e.g.
        // "000000" is rejected, while "000100" passes this test.
        String regexZero = "^0[0]+0$";
        Pattern pzero = Pattern.compile(regexZero);
        Matcher mzero = pzero.matcher(sDeviceID);
        if (mzero.find()) {
            return false;
        }
        String regexOne = "^1[1]+1$";
        Pattern pone = Pattern.compile(regexOne);
        Matcher mone = pone.matcher(sDeviceID);
        if (mone.find()) {
            return false;
        }
        if (mBlackList.contains(sDeviceID)) {
            return false;
        }
        // This flag rejects every id regardless of its value; it is the only use of the context
        // parameter.
        if (SharedPrefUtil.getIsBlack(invokeContext)) {
            return false;
        }
        return true;
    }

    /**
     * 产生信息唯一标识
     * 
     *
     */
    public static String generateInfoId() {
        // Joins a random UUID and nanoTime and turns hyphens into underscores, giving a shape like
        // 8_4_4_4_12 hex groups then _<nanos>; the literal "UUID" is returned only if that throws.
        String sInfoId = "UUID";
        try {
            sInfoId = UUID.randomUUID().toString() + "_"
                    + String.valueOf(System.nanoTime());
            sInfoId = sInfoId.replace("-", "_");
        } catch (Exception e) {
        }
        return sInfoId;
    }

    /**
     * create random deviceId
     * 
     *
     */
    private static String generateRandomDeviceID() {
        String sDeviceID = "UUID";
        try {
            sDeviceID = UUID.randomUUID().toString();
            sDeviceID = sDeviceID.replace("-", "_");
            LogUtil.printLog("UMS_CommonUtil_generateRandomDeviceID", 
                    "new deviceId: "+sDeviceID);
        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_generateRandomDeviceID", "UUID Exception: "+e.getMessage(), e);
            sDeviceID = "UUID";
        }
        return sDeviceID;
    }
    
    //generate new subdeviceid
    //format: md5(UUID_millis_nanotime)
    private static String generateRandomSubDeviceID() {
        // Hashes UUID, wall-clock millis and nanoTime with md5Appkey; the replace runs on the hash
        // output, and the literal "UUID" is kept only if the UUID step or the hashing throws.
        String sSubDeviceID = "UUID";
        try {
            sSubDeviceID = UUID.randomUUID().toString() + "_"+ System.currentTimeMillis();
            try {
                sSubDeviceID += "_"+String.valueOf(System.nanoTime());
            } catch (Exception ex) {
                sSubDeviceID += "_nano";
            }
            sSubDeviceID = MD5Utility.md5Appkey(sSubDeviceID);
            sSubDeviceID = sSubDeviceID.replace("-", "_");
            LogUtil.printLog("UMS_CommonUtil_generateRandomSubDeviceID", "new subdeviceId: "+sSubDeviceID);
        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_generateRandomSubDeviceID", "UUID Exception: "+e.getMessage(), e);
            sSubDeviceID = "UUID";
        }
        return sSubDeviceID;
    }

    /**
     * 生成 sessionId
     * 
     *
     * @return
     * @throws ParseException
     */
    private static String generateSessionID(Context context)
            throws ParseException {
        // An empty or null device id becomes the text "null", so the hash input always has three
        // underscore-separated parts.
        String deviceId = getDeviceID(context);
        if (deviceId == null || "".equals(deviceId)){
            deviceId = "null";
        }

        String sessionId = deviceId
                + "_"
                + TimeUtil.getSessionFormatTime() + "_"
                + String.valueOf(System.nanoTime());
        //take md5
        sessionId = MD5Utility.md5Appkey(sessionId);
                
        // Storing the id and the current time together restarts the session window that
        // isNewSession measures.
        SharedPrefUtil.putSessionId(context, sessionId);
        saveSessionTime(context, System.currentTimeMillis());
        LogUtil.printLog("UMS_CommonUtil_generateSession", 
                "new session id: "+sessionId);
        return sessionId;
    }
    
    /**
     * 获取sdk版本
     * 
     */
    public static String getSdkVersion(Context invokeContext){
        if (invokeContext == null)
            return "";
        // A non-null context always gets the same fixed version string, and a null context gets
        // "".
        return  "1.1.5";
    }
    

}
