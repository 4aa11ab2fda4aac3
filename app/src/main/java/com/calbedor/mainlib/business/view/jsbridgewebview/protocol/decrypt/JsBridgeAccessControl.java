/*
 * Checks whether JavaScript running in a bridge web view may call a given native method, based on
 * an access token. decryptAccessToken splits the token into segments, RSA-decrypts the first
 * segment into key=value fields and AES-decrypts the second into method lists. It then checks the
 * token's host against the page URL, its app ID against the caller's key, and its expiry. A token
 * that passes is cached, and checkPermission consults it for each call. checkHost drops the cache
 * when the page host changes, so decryptAccessToken must run after navigation before non-exempt
 * calls can succeed.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt;

import android.text.TextUtils;

import com.calbedor.mainlib.business.view.jsbridgewebview.BaseJSBridgeWebView;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsBridgeAccessControl {
    /**
     * Token key of the callable method list.
     */
    public static final String JS_FUN = "c";
    /**
     * Token key of the private method list.
     */
    public static final String JS_PRIVATE_FUN = "p";
    /**
     * The time stamp.
     */
    public static final String TIME_STAMP = "t";
    /**
     * The website.
     */
    public static final String HOST = "h";
    /**
     * Application ID.
     */
    public static final String APP_ID = "a";
    /**
     * The AES key.
     */
    public static final String KEY = "k";
    /**
     * RSA public key used to decrypt the token header.
     */
    public static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB";
    public static final String TOKEN_EXPIRED = "TOKEN过期";
    public static final String APPID_DOES_NOT_MATCH = "APPID不匹配";
    public static final String HOST_MISMATCH = "域名不匹配";
    public static final String METHOD_NOT_AUTHORIZED = "方法未授权";
    public static final int TOKEN_EXPIRED_CODE = 301;
    public static final int APPID_DOES_NOT_MATCH_CODE = 302;
    public static final int HOST_MISMATCH_CODE = 303;
    public static final int METHOD_NOT_AUTHORIZED_CODE = 300;
    /**
     * Static, so it is shared by every instance; when false, checkPermission allows every call
     * without looking at any token.
     */
    public static boolean IsCheckJsBridgeAccessControl = true;
    boolean isAuthenticationPassed = false;
    boolean isPermissionPassed = false;
    TokenInfo cacheTokenInfo;
    BaseJSBridgeWebView mBaseJSBridgeWebView;
    /**
     * Stays 0 on success, when checkHost clears the cache, and when decryption throws; otherwise
     * it holds the last check that failed.
     */
    private int failureCode = 0;

    public JsBridgeAccessControl(BaseJSBridgeWebView coreWebView) {
        this.mBaseJSBridgeWebView = coreWebView;
    }

    /**
     * Empty arguments return with no change to state. A cached token whose host still matches the
     * current page is kept without decrypting the new one.
     */
    public void decryptAccessToken(String token, String privateKey) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(privateKey)) {
            return;
        }
        if (checkHost()) {
            return;
        }
        try {
            // Cleared first, so a token that fails any later check leaves the bridge
            // unauthenticated.
            isAuthenticationPassed = false;
            TokenInfo tokenInfo = new TokenInfo(token).decrypt(token);
            if (tokenInfo != null) {
                String url = mBaseJSBridgeWebView.getUrl();
                // getHost yields an empty string for URLs it cannot parse, which then fails this
                // comparison.
                if (TextUtils.isEmpty(url) || !tokenInfo.getHost().equals(getHost(url))) {
                    this.failureCode = HOST_MISMATCH_CODE;
                    return;
                }
                if (tokenInfo.getAppid().equals(privateKey)) {
                    // getTimeStamp is in milliseconds (see decrypt), so the token is valid while
                    // the current time is at or before it.
                    if (System.currentTimeMillis()>tokenInfo.getTimeStamp()){
                        this.failureCode = TOKEN_EXPIRED_CODE;
                    }else {
                        cacheTokenInfo = tokenInfo;
                        isAuthenticationPassed = true;
                        this.failureCode = 0;
                    }
                }else
                {
                    this.failureCode = APPID_DOES_NOT_MATCH_CODE;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when a cached token exists and its host equals the current page host. On a
     * mismatch it clears the cache, the pass flag and the failure code, then returns false.
     */
    public boolean checkHost() {
        if (cacheTokenInfo != null) {
            String url = mBaseJSBridgeWebView.getUrl();
            if (TextUtils.isEmpty(url) || (!cacheTokenInfo.getHost().equals(getHost(url)))) {
                cacheTokenInfo = null;
                isAuthenticationPassed=false;
                this.failureCode = 0;
            }else {
                return true;
            }
        }
        return false;
    }

    private  static String getHost(String url) {
        String simpleHttpRegRule = "http://";
        String simpleHttpsRegRule = "https://";
        String urlHost="";
        if (!(url.startsWith(simpleHttpRegRule) || url.startsWith(simpleHttpsRegRule))){
            url = simpleHttpRegRule+url;
        }
        try {
            urlHost = new URI(url).getHost();
        }catch (Exception ignored){
        }
        if (urlHost == null || urlHost.endsWith(".html") || urlHost.endsWith(".htm")) {
            urlHost = "";
        }
        return urlHost;
    }

    /**
     * Whether the host is the domain itself or one of its subdomains.
     */
    private static boolean isDomainOrSubdomain(String host, String domain) {
        // The leading dot stops look-alikes: "a.b.com" matches "b.com", but "xb.com" does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Two device and user info methods are allowed on two fixed domains and their subdomains. Any
     * other call needs an authenticated token whose host equals the URL's host and whose method
     * list contains fun.
     */
    public boolean checkPermission(String url, String fun) {
        if (!IsCheckJsBridgeAccessControl) {
            return true;
        }
        try {
            String host = getHost(url);
            if (!TextUtils.isEmpty(fun) && !TextUtils.isEmpty(host) &&
                    ("getdeviceinfo".equals(fun) || "getuserinfo".equals(fun)) && (isDomainOrSubdomain(host, "carportal.example") || isDomainOrSubdomain(host, "usedcars.example"))) {
                return true;
            }

        } catch (Exception e) {
            // An exception in the exemption check falls through to the token check instead of
            // allowing the call.
            e.printStackTrace();
        }

        if (isAuthenticationPassed && !TextUtils.isEmpty(url) && cacheTokenInfo.getHost().equals(getHost(url))) {
            // privateMethods holds the names from both lists of the token's second segment.
            for (String p : cacheTokenInfo.getPrivateMethods()) {
                if (p.equals(fun)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public int getFailureCode() {
        return failureCode;
    }

    private class TokenInfo {
        String token;

        public TokenInfo(String token) {
            this.token = token;
        }

        private List<Segment> segmentList;
        private String appid;
        private String host;
        /**
         * Holds milliseconds, converted from the token's minutes in decrypt.
         */
        private Long timeStamp;
        private String aesKey;

        private ArrayList<String> privateMethods;

        public String getAppid() {
            return appid;
        }

        public String getHost() {
            return host;
        }

        public Long getTimeStamp() {
            return timeStamp;
        }

        public ArrayList<String> getPrivateMethods() {
            return privateMethods;
        }

        /**
         * Needs at least two segments: the first is RSA-encrypted header fields and the second is
         * AES-encrypted method lists.
         */
        public TokenInfo decrypt(String jsonString) {
            try {
                privateMethods = new ArrayList<>();
                segmentList = SegmentProtocol.parse(jsonString);
                if (segmentList != null && segmentList.size() > 1) {
                    if (!TextUtils.isEmpty(segmentList.get(0).value)) {
                        byte[] decrypt = RSAUtil.decryptByPublicKey(Base64Util.decode(segmentList.get(0).value), JsBridgeAccessControl.RSA_PUBLIC_KEY);
                        String Data = new String(decrypt);
                        // The header reads as "a=..;t=..;h=..;k=.."; unknown keys are ignored, and
                        // a value is cut at any second '='.
                        String[] param = Data.split(";");
                        for (String p : param) {
                            String[] k = p.split("=");
                            if (JsBridgeAccessControl.APP_ID.equals(k[0])) {
                                appid = k[1];
                            }
                            if (JsBridgeAccessControl.TIME_STAMP.equals(k[0])) {
                                // The token counts minutes: t=1000 becomes 1000*1000*60 =
                                // 60,000,000 ms.
                                timeStamp = Long.valueOf(k[1]) * 1000 * 60;
                            }
                            if (JsBridgeAccessControl.HOST.equals(k[0])) {
                                host = k[1];
                            }
                            if (JsBridgeAccessControl.KEY.equals(k[0])) {
                                aesKey = k[1];
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(segmentList.get(1).value)) {
                        // Uses the key read from the first segment, so the header must be parsed
                        // before this line.
                        String aes = AESUtil.decode(aesKey, segmentList.get(1).value);
                        // Only the first two ';' parts are read. Each has the form "name=m1,m2",
                        // the name is ignored, and both lists are appended: "c=a,b;p=x" gives [a,
                        // b, x].
                        String[] aesParam = aes.split(";");
                        if (aesParam[0].split("=").length > 1) {
                            Collections.addAll(privateMethods, aesParam[0].split("=")[1].split(","));
                        }
                        if (aesParam[1].split("=").length > 1) {
                            Collections.addAll(privateMethods, aesParam[1].split("=")[1].split(","));
                        }
                    }
                    // A header missing the app ID, host, AES key or timestamp makes the token
                    // invalid.
                    if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(host) || TextUtils.isEmpty(aesKey) || timeStamp == 0) {
                        return null;
                    }
                    return this;
                }
            } catch (Exception ignored) {
            }
            // Reached when there are fewer than two segments or any step throws.
            return null;
        }
    }
}
