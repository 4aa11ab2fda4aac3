/*
 * Builds the form-field maps sent through IAnydoorNetApi, using the shared AnydoorInfoInternal
 * singleton and the login state held by LoginManager. The environment value chooses between two
 * gateway hosts and two RSA public keys. The signed builders take one timestamp, the fixed channel
 * id and an access ticket, and pass them with a subject string to RequestSigner, which produces
 * sdkAccessSign, sdkAccessK and sdkAccessT. They also add jtSafeKey and deviceId to the map.
 */
package com.pingan.anydoor.sdk.common.http.utils;

import android.text.TextUtils;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.utils.RequestSigner;
import com.pingan.anydoor.sdk.module.login.LoginManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HttpConstants {

	/**
	 * 获取固定主机头部地址
	 */
	public static String getFixedUrlHost()
	{
		// Only the exact string "prd" selects production; any other value, including null, selects
		// the staging host.
		if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
			return "gateway.example";
		} else {
			return "gateway-stg.example";
		}
	}


    /**
	 * 根据环境确定公钥
	 */
	public static String publicKey = getPublicKey();
    /**
	 * 端id
	 */
	public static String maamchanId = getMaamchanId();

    /**
     * just add device infos in Params, without useId
     */
    public static Map<String, String> getAnydoorInfoURLParams()
    {
        // Sends device fields only; userId, userUUID and clientNo are never added on this path.
        return getAnydoorInfoRequestParams(false, true);
    }

    public static Map<String, String> getAnydoorInfoRequestParams() {
        // This is the opposite mix: user fields only, with no device fields.
        return getAnydoorInfoRequestParams(true, false);
    }


    /**
     *
     * @param addUserId, 是否加用户ID
     */
    public static Map<String, String> getAnydoorInfoRequestParams(boolean addUserId) {
        // Device fields are always included here, and the flag decides only whether the user
        // fields are added too.
        return getAnydoorInfoRequestParams(addUserId, true);
    }

    /**
     * A field is added only when it has a value: userId and clientNo must be non-empty, and the
     * rest must be non-null, so missing data is left out rather than sent blank. For example, with
     * (true, false), userId "" and userUUID "u1", the map holds only userUUID=u1, plus clientNo if
     * one exists.
     */
    public static Map<String, String> getAnydoorInfoRequestParams(boolean addUserInfo, boolean addDeviceInfo) {
        Map<String, String> params = new HashMap<>();

        AnydoorInfoInternal anydoorInfoInternal = AnydoorInfoInternal.getInstance();
        if(anydoorInfoInternal != null) {
            if (addUserInfo && !TextUtils.isEmpty(anydoorInfoInternal.userId)) {
                params.put("userId", anydoorInfoInternal.userId);
            }
            if (addDeviceInfo) {
                if (anydoorInfoInternal.deviceId != null) {
                    params.put("deviceId", anydoorInfoInternal.deviceId);
                }
                if (anydoorInfoInternal.deviceType != null) {
                    params.put("deviceType", anydoorInfoInternal.deviceType);
                }
                if (anydoorInfoInternal.osVersion != null) {
                    params.put("osVersion", anydoorInfoInternal.osVersion);
                }
                if (anydoorInfoInternal.appId != null) {
                    params.put("appId", anydoorInfoInternal.appId);
                }
                if (anydoorInfoInternal.appVersion != null) {
                    params.put("appVersion", anydoorInfoInternal.appVersion);
                }
                if (anydoorInfoInternal.sdkVersion != null) {
                    params.put("sdkVersion", anydoorInfoInternal.sdkVersion);
                }
            }
            if (addUserInfo) {
                if (anydoorInfoInternal.userUUID != null) {
                    params.put("userUUID", anydoorInfoInternal.userUUID);
                }
            }
            // clientNo is read from LoginManager even when addUserInfo is false; it is added only
            // when addUserInfo is true.
            String clientNo = LoginManager.getInstance().getClientNo();
            if (addUserInfo && !TextUtils.isEmpty(clientNo)) {
                params.put("clientNo", clientNo);
            }
        }

        return params;
    }

    /**
     * 退出SDK获取相关信息
     */
    public static Map<String, String> getAnydoorLoginOutParams(String userId) {
        Map<String, String> params = new HashMap<>();
        AnydoorInfoInternal anydoorInfoInternal = AnydoorInfoInternal.getInstance();
        if(anydoorInfoInternal != null) {
            if(anydoorInfoInternal.deviceId != null){
                params.put("deviceId", anydoorInfoInternal.deviceId);
            }
        }
        //获取jtSafeKey
        try {
            // If Tools.getSpart throws, the key is sent as an empty string so the rest of the map
            // is still built.
            params.put("jtSafeKey", Tools.getSpart());
        } catch (Exception e) {
            params.put("jtSafeKey", "");
        }
        // Assumes getLoginInfo() returns an object; the current access ticket becomes part of the
        // signature.
        String accessTicket = LoginManager.getInstance().getLoginInfo().accessTicket;
        // The same millisecond timestamp goes into both the signature and the encrypted body, so
        // the two stay consistent within one request.
        String timeMillis = String.valueOf(new Date().getTime());
        String accessSign = RequestSigner.buildSignature(userId, maamchanId, accessTicket, timeMillis);
        params.put("sdkAccessSign", accessSign);
        // The user id is RSA-encrypted with the environment's public key and then Base64-encoded.
        String base64UserId = RequestSigner.rsaEncryptBase64(userId, publicKey);
        params.put("sdkAccessK", base64UserId);
        // The fourth argument is empty here, whereas getAnydoorLoginRebuildParams passes the user
        // id in that position.
        String mamTrans = RequestSigner.buildEncryptedRequestBody(userId, maamchanId, timeMillis, "");
        params.put("sdkAccessT", mamTrans);
        return params;
    }

    /**
	 * 判断sdk对接所需要的anydoor信息是否满足,
	 * 用户信息可能没有所以单独提取, 可能会存在空问题
	 * @return true or false.
	 */
	public static boolean hasRequiredAnydoorInfo() {
		AnydoorInfoInternal anydoorInfoInternal = AnydoorInfoInternal.getInstance();
		if(anydoorInfoInternal != null) {
			// All six device fields must be non-empty for this to be true; user fields are not
			// checked, because they may be absent.
			return !TextUtils.isEmpty(anydoorInfoInternal.deviceId) && !TextUtils.isEmpty(anydoorInfoInternal.deviceType) &&
					!TextUtils.isEmpty(anydoorInfoInternal.osVersion) && !TextUtils.isEmpty(anydoorInfoInternal.appId) &&
					!TextUtils.isEmpty(anydoorInfoInternal.appVersion) && !TextUtils.isEmpty(anydoorInfoInternal.sdkVersion);
		}
		return false;
	}
	
	/**
	 * Returns one of two Base64 key texts, chosen by the same "prd" test as getFixedUrlHost; the
	 * embedded newlines are part of the literal.
	 */
	private static String getPublicKey() {
		if("prd".equals(AnydoorInfoInternal.getInstance().environment)){
			return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhWjhaCK+Eir6S4hhfYMEzmCq+NPbID6M\n"
					+ "Y5t8c7jTpfjv5uEcPWxJ3ArZPCp7Z25D2i7TvxsH32y0JPJ/tH3MdktWbsg/cJZgpV1X+32a7q+H\n"
					+ "JweFqK0lFIPSdG0DYkDF7G/13QLSUxYxX6PVitXPTR2cG7+3ICIpwCWeNO/TmdaWLrMWoWAxL3Bb\n"
					+ "njpgvOZzqlmVxQUYVKKC1eN9NgoKdEJAQmcki+oJvcw4n/kC8IJpCq70nq+HWWwLedmIBtf5fuO0\n"
					+ "msO7JgS+jzoEihalRHeI7JWGhqkjCOMtqAW8J78fYFMWuQ+CnyH0/RijoCbUW7l4cx6Hbv/bpW2d\n"
					+ "Sc9obwIDAQAB";
		}else{
			return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxuvr9do7YUXEx5JlANFCDLo0yms3B75+\n"
    				+"AWJFZAk807QdIkF6iXe6crAxQkrQhwTv40OMxz8Ll2G28cOA5jEZX5pe6J6xkH6HgnhGy47KyoE/\n"
    				+"ZKY+AW/FyOnALTIp8fwb2GtmzdIeojtfJXPsuKgMTPoU+6TAX8COJPb+yDc8lLcv9rp9HIqs4gg3\n"
    				+"DPYTuUACgoC0UfG8L1z0dEOaseaBEfgTnNjMrsmoPukZ2Fpav4bpIoosthAIsGR+OeLjQwBgGrFJ\n"
    				+"JLA4yrWBnGJPKtzVTQ3QIkOlYahpYCcXfVDlUclh79LLgwbvL7L3qiH+Jmt7x64hQqaOS1ApGoOo\n"
    				+"/E8yEwIDAQAB";
		}
		
	}
	
	
	/**
	 * 用户登录状态异常重构请求参数
	 */
	public static Map<String,String> getAnydoorLoginRebuildParams(String params,String accessTicket, String userId){
		// Unlike the other signed builders, this one takes the access ticket from its caller
		// instead of LoginManager, and uses the params string as the value that is signed and
		// encrypted. The userId is passed only as the last argument to the encrypted body.
		Map<String,String> resultParams= new HashMap();
		String timeMillis = String.valueOf(new Date().getTime());
		String base64UserIdString = RequestSigner.rsaEncryptBase64(params, publicKey);
		String mamTrans = RequestSigner.buildEncryptedRequestBody(params, maamchanId, timeMillis, userId);
		
		String accessSign = RequestSigner.buildSignature(params, maamchanId, accessTicket, timeMillis);
		resultParams.put("sdkAccessSign", accessSign);
		resultParams.put("sdkAccessK",base64UserIdString);
		resultParams.put("sdkAccessT", mamTrans);
		//获取jtSafeKey
		try{
			resultParams.put("jtSafeKey", Tools.getSpart());
		}catch (Exception e){
			resultParams.put("jtSafeKey", "");
		}
		
		AnydoorInfoInternal anydoorInfoInternal = AnydoorInfoInternal.getInstance();
		// deviceId is put without a null check, unlike in getAnydoorInfoRequestParams, so the map
		// can hold a null value here.
		resultParams.put("deviceId", anydoorInfoInternal.deviceId);
		return resultParams;
	}
	
	/**
	 * 端id
	 */
	private static String getMaamchanId() {
	
		// A fixed channel id; it feeds every signature and encrypted body built in this class.
		String maamchanId = "YOUR_CHANNEL_ID";
		return maamchanId;
	}

	/**
	 * 获取插件用户信息请求参数
	 * @param userId
	 * @param pluginParam
	 */
	public static Map<String,String> getgetYztUserInfoForPluginParams(String userId, String pluginParam){
		// Builds the same set of signed fields as getAnydoorLoginOutParams, with the ticket read
		// from the current login info. The only difference is that deviceId is added at the end
		// without a null check.
		Map<String,String> resultParams= new HashMap();
		String timeMillis = String.valueOf(new Date().getTime());
		String base64UserIdString = RequestSigner.rsaEncryptBase64(userId, publicKey);

		String accessTicket = LoginManager.getInstance().getLoginInfo().accessTicket;

		String accessSign = RequestSigner.buildSignature(userId, maamchanId, accessTicket, timeMillis);
		String mamTrans = RequestSigner.buildEncryptedRequestBody(userId, maamchanId, timeMillis, "");
		resultParams.put("sdkAccessSign", accessSign);
		resultParams.put("sdkAccessK",base64UserIdString);
		resultParams.put("sdkAccessT", mamTrans);
		//获取jtSafeKey
		try{
			resultParams.put("jtSafeKey", Tools.getSpart());
		}catch (Exception e){
			resultParams.put("jtSafeKey", "");
		}

		AnydoorInfoInternal anydoorInfoInternal = AnydoorInfoInternal.getInstance();
		resultParams.put("deviceId", anydoorInfoInternal.deviceId);
		return resultParams;
	}
}
