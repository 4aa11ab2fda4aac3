/*
 * Rewrites outgoing page URLs and ad request parameters according to two A/B test variables and
 * the user's personalization settings. A process-wide singleton keeps a host list, loaded from
 * SpHelper on creation and replaced and saved by initEnReqHosts as one '&'-joined string. enReq
 * leaves a URL untouched unless three things hold: the test variant is set and not A, personalized
 * content is off, and the host is listed. In that case it encrypts the query with perscont=0
 * appended and sends it as chert with mode=1. enAdReq adds a2 and a3 flags and, under its own test
 * gate, moves location and device fields into one AES-encrypted e value when either ad setting is
 * off.
 */
package com.calbedor.mainlib.business.compliance;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertlib.common.sdk.util.AdAESCipher;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.utils.settinginfo.AHSettingInfoUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ComplianceEnReqManager {

    /**
     * Key under which the host list is stored in SpHelper.
     */
    private static String COMPLIANCE_EN_REQ_HOSTS = "COMPLIANCE_EN_REQ_HOSTS";

    private static String TAG = "ComplianceEnReqManager";

    /**
     * Created eagerly when the class loads, so the constructor's SpHelper read happens then.
     */
    private static ComplianceEnReqManager sComplianceEnReqManager = new ComplianceEnReqManager();

    /**
     * Hosts whose URLs enReq rewrites, matched by exact equality against URI.getHost().
     */
    private List<String> mEnReqHosts = new ArrayList<>();

    /**
     * Restores the list saved by initEnReqHosts by splitting on '&'. An empty or missing value
     * leaves the list empty, and any failure is only logged.
     */
    private ComplianceEnReqManager() {
        try {
            String hosts = SpHelper.getString(COMPLIANCE_EN_REQ_HOSTS);
            if (TextUtils.isEmpty(hosts)) {
                return;
            }
            mEnReqHosts.addAll(Arrays.asList(hosts.split("&")));
        } catch (Throwable e) {
            LogUtil.e(TAG, null, e);
        }
    }

    public static ComplianceEnReqManager getInstance() {
        return sComplianceEnReqManager;
    }

    /**
     * Replaces the list and saves it joined with '&', dropping the trailing separator: [a.com,
     * b.com] is stored as a.com&b.com, and an empty list saves an empty string. A null list throws
     * after clear(), so the list ends up empty and nothing is saved.
     */
    public void initEnReqHosts(List<String> hosts) {
        LogUtil.i(TAG, "###initEnReqHosts###");
        LogUtil.i(TAG, "hosts:" + hosts);
        try {
            mEnReqHosts.clear();
            mEnReqHosts.addAll(hosts);
            StringBuilder sb = new StringBuilder();
            for (String host : hosts) {
                sb.append(host);
                sb.append("&");
            }
            int len = sb.length();
            if (len > 0) {
                sb.deleteCharAt(len - 1);
            }
            SpHelper.commitString(COMPLIANCE_EN_REQ_HOSTS, String.valueOf(sb));
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    public String enReq(String url) {
        LogUtil.i(TAG, "####enReq###");
        LogUtil.i(TAG, "org url:" + url);
        try {
            String p = AHABTesting.get().getTestVersionWithVariable("10195_COMPLIANCE_EN_REQ");
            LogUtil.i(TAG, "###10195_COMPLIANCE_EN_REQ:" + p);
            // An empty or "A" variant passes the URL through unchanged.
            if (TextUtils.isEmpty(p) || "A".equals(p)) {
                LogUtil.i(TAG, "new url:" + url);
                return url;
            }

            //判断用户授权个性化内容推荐
            boolean personStatus = AHSettingInfoUtil.getInstance().getPersonalizedPushState();
            if (personStatus) {
                LogUtil.i(TAG, "new url:" + url);
                return url;
            }
            // A malformed URL throws here; the catch below logs it and the original URL is
            // returned.
            URI uri = new URI(url);
            if (!mEnReqHosts.contains(uri.getHost())) {
                LogUtil.i(TAG, "new url:" + url);
                return url;
            }
            String params = uri.getRawQuery();
            if (!TextUtils.isEmpty(params)) {
                //保证数据不被二次加密
                if (params.contains("chert=") && params.contains("mode=1")) {
                    LogUtil.i(TAG, "new url:" + url);
                    return url;
                }
            }
            //params不为空,perscont=0
            String en_params;
            // The raw query x=1 becomes x=1&perscont=0 before encoding; with no query, only
            // perscont=0 is encoded.
            if (!TextUtils.isEmpty(params)) {
                en_params = params + "&perscont=0";
            } else {
                en_params = "perscont=0";
            }
            en_params = PlatformEncryption.encode(en_params);
            // Everything from the first '?' onward is replaced by the encoded query, so path?x=1
            // becomes path?chert=<encoded>&mode=1.
            int index = url.indexOf("?");
            String new_url = index >= 0 ? url.substring(0, index) : url;
            new_url = new_url + "?chert=" + en_params + "&mode=1";
            LogUtil.i(TAG, "new url:" + new_url);
            return new_url;
        } catch (Throwable e) {
            LogUtil.e(TAG, null, e);
        }
        return url;
    }

    public HashMap<String, String> enAdReq(HashMap<String, String> params) {
        LogUtil.i(TAG, "####enAdReq###");
        LogUtil.i(TAG, "org request params:" + params);
        try {
            String p = AHABTesting.get().getTestVersionWithVariable("10195_COMPLIANCE_EN_AD_REQ");
            LogUtil.i(TAG, "###10195_COMPLIANCE_EN_AD_REQ:" + p);
            // With an empty or "A" variant, only the a2 and a3 flags are added, and they mirror
            // the partner and system ad settings as "1" or "0".
            if (TextUtils.isEmpty(p) || "A".equals(p)) {
                params.put("a2", AHSettingInfoUtil.getInstance().getPartnerAdState() ? "1" : "0");
                params.put("a3", AHSettingInfoUtil.getInstance().getSystemAdState() ? "1" : "0");
                LogUtil.i(TAG, "new request params:" + params);
                return params;
            }
            // When both ad settings are on, no fields are encrypted.
            if (AHSettingInfoUtil.getInstance().getPartnerAdState() && AHSettingInfoUtil.getInstance().getSystemAdState()) {
                params.put("a2", AHSettingInfoUtil.getInstance().getPartnerAdState() ? "1" : "0");
                params.put("a3", AHSettingInfoUtil.getInstance().getSystemAdState() ? "1" : "0");
                LogUtil.i(TAG, "new request params:" + params);
                return params;
            }
            // Each present field is appended as key=value and removed from the map, so it travels
            // only inside e; city=10 and lat=1 give city=10&lat=1.
            StringBuilder sb = new StringBuilder();
            if (params.containsKey("city")) {
                sb.append("city").append("=").append(params.get("city"));
                params.remove("city");
            }
            if (params.containsKey("province")) {
                sb.append("&").append("province").append("=").append(params.get("province"));
                params.remove("province");
            }
            if (params.containsKey("lat")) {
                sb.append("&").append("lat").append("=").append(params.get("lat"));
                params.remove("lat");
            }
            if (params.containsKey("lng")) {
                sb.append("&").append("lng").append("=").append(params.get("lng"));
                params.remove("lng");
            }
            if (params.containsKey("deviceid")) {
                sb.append("&").append("deviceid").append("=").append(params.get("deviceid"));
                params.remove("deviceid");
            }
            if (params.containsKey("gps_city")) {
                sb.append("&").append("gps_city").append("=").append(params.get("gps_city"));
                params.remove("gps_city");
            }
            String original = sb.toString();
            String encrypt = AdAESCipher.aesEncryptString(original);
            params.put("e", encrypt);
            params.put("a2", AHSettingInfoUtil.getInstance().getPartnerAdState() ? "1" : "0");
            params.put("a3", AHSettingInfoUtil.getInstance().getSystemAdState() ? "1" : "0");
            LogUtil.i(TAG, "new request params:" + params);
            return params;
        } catch (Throwable e) {
            // On failure the same map is returned, possibly with fields already removed and no e
            // value.
            LogUtil.e(TAG, null, e);
        }
        return params;
    }
}
