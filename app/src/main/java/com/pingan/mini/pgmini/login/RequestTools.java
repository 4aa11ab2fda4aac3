/*
 * Helpers that build the pieces of a JSON request to the mini-program store service and shape
 * results for callers. getAnydoorInfoRequestParams gathers device, host-app and timing fields into
 * a map. getRequestData turns such a map into JSON text, and getRequestBody wraps any string under
 * a "reqData" key. getHeadersMap adds the token and signature from LoginInfoManager. The base URL
 * is chosen by isStgEnvironment, while the public key is chosen by the config's environment field,
 * so the two can be switched independently.
 */
package com.pingan.mini.pgmini.login;

import com.pingan.mini.common.crypto.HashUtils;
import com.pingan.mini.common.device.DeviceInfo;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RequestTools {
    private static final String TAG = "RequestTools";
    public static final String URL_BASE_PRD = "https://mina-core.example/mina-store";
    public static final String URL_BASE_STG = "https://mina-core-stg1.example/mina-store";
    public static final String RESPONSE_KEY_CODE = "responseCode";
    public static final String RESPONSE_KEY_DATA = "data";
    public static final String RESPONSE_KEY_Msg = "responseMsg";

    /** API调用成功 */
    public static final int ERROR_CODE_SUCCESS = 0;
    /** API调用失败 */
    public static final int ERROR_CODE_CALL_FAILED = 10002;
    /** 未登录 */
    public static final int ERROR_CODE_NO_LOGIN = 10004;

    public static String getRequestBody(String reqData) {
        JSONObject reqParams = new JSONObject();
        try {
            // If put throws, the exception is only logged and the empty object "{}" is still
            // returned.
            reqParams.put("reqData", reqData);
        } catch (Exception e) {
            Logger.log(TAG, "getRequestBody error" + e.toString());
        }
        return reqParams.toString();
    }

    public static String getRequestData(Map<String, String> params) {
        try {
            // Any failure here is logged and yields "" rather than null, so callers always get a
            // string.
            JSONObject reqParams = new JSONObject(params);
            return reqParams.toString();
        } catch (Exception e) {
            Logger.log(TAG, "getRequestData error" + e.toString());
        }
        return "";
    }

    /**
     * @param path 接口名
     * @return 服务器请求接口地址
     */
    public static String getRequestUrl(String path) {
        // The path is appended unchanged with no separator, so it must carry its own leading
        // slash: "/login" gives URL_BASE_PRD + "/login" outside staging.
        if (path == null) return "";
        if (PAMiniConfigManager.getInstance().isStgEnvironment()) {
            return URL_BASE_STG + path;
        } else {
            return URL_BASE_PRD + path;
        }
    }

    public static Map<String, String> getHeadersMap(String signData, boolean needAccessToken) {
        Map<String, String> map = new HashMap<>(4);
        map.put("Content-Type", "application/json");
        // The signature header is added on every call, but the access token header only when
        // requested, so the map holds two or three entries.
        if (needAccessToken) {
            map.put("X-MINA-ACCESS-TOKEN", LoginInfoManager.getInstance().getAccessToken());
        }
        map.put("X-MINA-SIGN", LoginInfoManager.getInstance().getSign(signData));
        return map;
    }

    public static String getPublicKey() {
        PAMiniConfig config = PAMiniConfigManager.getInstance().getMiniConfig();
        String publicKey;
        // Only the exact value "prd" picks the first key; any other environment string, such as
        // "stg", falls through to the second.
        if (config.environment.equals("prd")) {
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiTn2AjBJ7VA0T53zTo9++Hw3E9pTA0h4sae2kYk6/J6nYoa0PhL/1+uyWfn1QDtqqguAf35zbSdXkIIjNLxO/K8MFJyTydZNnnObnXMtPwsaxQwjdx2vYxfz7+hgNDQ6ZiV2hZ/KKCYMLkD9w+sRPpV8UNTqkZ2imzR+4NrTTFRjfbHJ/X2I+cHjw0UtNSNhZ2ONZsbE9rqbGwVVXJCgPHF4UZQjE39ltMEE+Flel2KsXWTtuw2nKK4jlxqX1HttJU3iIKszBQw9dDrESPCC1WA3bYYT4qMIrQUVtmP4H+tPVAaCZAZ6k6+axFCoou1cJi0MI9b3GgsKEHKrMoqcEQIDAQAB";
        } else {
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp8CUgu19KNm0XlBiFWs1lCGA+nIDSKFb/o+UfjDJLbduM32O7OWaraFRmHpp/BiSbX6ipDLaJ5sTQCjNP2X2417YOppnFo/kosXgamtO45WiTbJUEKHwi933AaOtcbQCzo3A8K5s0ZXU71NwzU4wbrSF4zbml06txiI2DEbIFey8UqW2WBeG1SYe2QITpHBoAwd7A6IV0jFWIFAP6LGhA0UFWf0avMraYAYwh5N6C++r458hXV2clPrnh9of2cIoj5xVZ+uj81BQhVwk2DpwyHOzxUlmeo6n87P6r69+nElFXIpz6BhlIydlNfSyT4Ky2BFzx4eNEpP/t0qWTFBbsQIDAQAB";
        }
        return publicKey;
    }

    public static String getYztAppid() {
        PAMiniConfig config = PAMiniConfigManager.getInstance().getMiniConfig();
        // A missing config yields "" instead of throwing, unlike getPublicKey, which reads config
        // without a check.
        if (config != null) {
            return config.yztAppId;
        } else {
            return "";
        }
    }

    public static JSONObject wrapResultJO(int errCode, String msg, String data) {
        JSONObject resultJO = new JSONObject();
        try {
            // putOpt leaves out an entry whose value is null, so a null msg or data produces no
            // "msg" or "data" key rather than a JSON null.
            resultJO.putOpt("errCode", errCode);
            resultJO.putOpt("msg", msg);
            resultJO.putOpt("data", data);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return resultJO;

    }

    public static Map<String , String> getAnydoorInfoRequestParams(String openId) {
        // Delegates with addChannelId false, so the resulting map has no "channelId" entry.
        return  getAnydoorInfoRequestParams(openId, false);
    }

    public static String getHostIP() {
        String ipString = null;

        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    // IPv6 addresses are skipped, so only IPv4 addresses can be returned.
                    if (ia instanceof Inet6Address) {
                        continue;
                    }
                    if ("127.0.0.1".equals(ia.getHostAddress())) {
                        continue;
                    }
                    ipString = ia.getHostAddress();
                    // The break leaves only the inner loop, so a later interface's address
                    // overwrites an earlier one. The result is the first non-loopback IPv4 address
                    // of the last interface that has one, or null if none is found.
                    break;
                }
            }
        } catch (Exception e) {
            Logger.log("getHostIP", "getHostIP="+e.toString());
        }
        return ipString;
    }

    public static Map<String , String> getAnydoorInfoRequestParams(String openId, boolean addChannelId) {
        Map<String, String> map = new HashMap<>();
        //设备id
        map.put("deviceId", PAMiniConfigManager.getInstance().getDeviceId());
        //设备Ip
        map.put("deviceIp", getHostIP());

        //设备类型
        map.put("deviceType","A");
        //log id
        map.put("logId", getLogId(openId));

        //发起请求的时间戳,毫秒数
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));

        // "channelId" is included only for callers that pass true.
        if (addChannelId) {
            map.put("channelId", PAMiniConfigManager.getInstance().getChannelId());
        }

        //宿主app ID
        map.put("hostAppId", PAMiniConfigManager.getInstance().getMiniConfig().appId);
        //宿主app版本
        map.put("hostAppVersion", PAMiniConfigManager.getInstance().getAppVersion());
        //平台类型 platform Android、iOS
        map.put("platform","Android");
        //设备操作系统版本
        map.put("platformVersion", DeviceInfo.getPlatformVersion());
        //版本号
        map.put("reVersion","1.6.0.20200716133537");

        // deviceIp may be null when getHostIP finds no address. The timestamp is read separately
        // from the one inside logId, so the two values can differ.
        return map;
    }

    /**
     * Joins the openId hash, the openId and the current milliseconds with no separator before
     * encoding. For example, hash "H", openId "u1" and time 1000 give "Hu11000".
     */
    private static String getLogId(String openId) {
        return HashUtils.encode(String.format(Locale.getDefault(), "%s%s%d",
                LoginInfoManager.getInstance().getOpenIDHash(openId), openId, System.currentTimeMillis()));
    }
}
