/*
 * Fetches startup settings and applies them to app-wide configuration while parsing; parseData
 * returns null on every path that does not throw. requestStartupSettings passes no listener, so
 * the reply is used only through the effects inside parseData. Settings are applied only when
 * returncode is 0 and both the result and settings nodes are present, and each setting key is
 * optional and handled on its own. The URL mapping arrives Base64 encoded and Triple DES encrypted
 * and is decrypted with a shared key before it becomes the reverse proxy list.
 */
package com.miravex.autohome.servant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.mainlib.business.compliance.ComplianceEnReqManager;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.net.AHNetConfigs;
import com.miravex.autohome.util.JsUpdateManager;
import com.miravex.autohome.util.MultiProcessSpUtils;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StaticStartupServant extends BaseServant {
    private static final String TAG = "StaticStartupServant";

    public void requestStartupSettings(Context context) {
        List list = new ArrayList<>();
        list.add(new BasicNameValuePair("platform", "2"));
        // The platform=2 pair is added to the URL by HotfixURLFormatter, and the null listener
        // means no caller is told the outcome.
        getData(HotfixURLFormatter.getEqualsListsReqURL2("https://comm.app.example/mobile_v9.13.5/mobile/newstartupconfig", list), null);
    }

    @Override
    public Object parseData(String data) throws Exception {
        JSONObject responseObject = new JSONObject(data);
        // A missing or nonzero returncode skips every setting and returns null.
        if (responseObject.has("returncode") && responseObject.getInt("returncode") == 0) {
            if (!responseObject.has("result")) {
                return null;
            }
            JSONObject resultObj = responseObject.getJSONObject("result");
            if (!resultObj.has("settings")) {
                return null;
            }
            JSONObject settingsObj = resultObj.getJSONObject("settings");
            if (settingsObj.has("httpdnsswitch")) {
                setHttpDNSSwitch(settingsObj.getInt("httpdnsswitch"));
            }
            if (settingsObj.has("urlmapping")) {
                setReverseProxyList(settingsObj.getString("urlmapping"));
            }
            if (settingsObj.has("x5urls")) {
                settingsObj.getJSONArray("x5urls");
            }
            if (settingsObj.has("shareurl")) {
                AHShare.setBaseShareUrl(settingsObj.getString("shareurl"));
            }
            // Called on each successful parse; absent keys arrive as version 0 and empty URL and
            // md5 strings, leaving the decision to JsUpdateManager.
            JsUpdateManager.getInstance().tryUpdateH5Js(settingsObj.optInt("h5jsversion"),
                    settingsObj.optString("h5jsurl"),
                    settingsObj.optString("h5jsmd5"));
            if (settingsObj.has("paramsecurity")) {
                // A paramsecurity value that is not an array makes getJSONArray throw out of
                // parseData, after the earlier settings in this method have already been applied.
                List<String> domainList = com.alibaba.fastjson.JSONObject.parseArray(settingsObj.getJSONArray("paramsecurity").toString(),
                        String.class);
                //初始化加密接入配置
                ComplianceEnReqManager.getInstance().initEnReqHosts(domainList);
            }

        }
        return null;
    }

    private void setHttpDNSSwitch(int httpDNSSwitch) {
        // The server switch is applied only while the HTTP DNS debug flag from MultiProcessSpUtils
        // is on; otherwise it is ignored.
        if (!MultiProcessSpUtils.getHttpDNSDebugEnable()) {
            return;
        }
        // Only 0 and 1 change the setting; any other value leaves the current HTTP DNS state
        // unchanged.
        switch (httpDNSSwitch) {
            case 0:
                AHNetConfigs.getInstance().setHttpDNSEnable(false);
                break;
            case 1:
                AHNetConfigs.getInstance().setHttpDNSEnable(true);
                break;
            default:
        }
    }

    private void setReverseProxyList(String urlMappingEncode) {
        // Decoded with flags value 8; an empty decode result stops here and keeps the current
        // proxy list.
        byte[] byteArray = Base64.decode(urlMappingEncode.getBytes(), 8);
        if (byteArray == null || byteArray.length == 0) {
            return;
        }
        // des3Decode returns null on any cipher failure, so a bad value also leaves the proxy list
        // untouched.
        byteArray = des3Decode(byteArray);
        if (byteArray == null || byteArray.length == 0) {
            return;
        }

        // The decrypted bytes are read with the platform's default charset.
        String urls = new String(byteArray);
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        // split
        String[] urlList = urls.split(",");
        // The plain text is split on commas with no trimming, so "a, b" gives the two entries "a"
        // and " b".
        AHNetConfigs.getInstance().setReverseProxys(urlList);
    }

    /**
     * ECB mode with PKCS5 padding and the key from EncryptionUtil.CRYPT_KEY; failures are logged
     * and turned into a null return.
     */
    private byte[] des3Decode(byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            SecretKeySpec spec = new SecretKeySpec(EncryptionUtil.CRYPT_KEY, "DESede");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
            return null;
        }
    }

    /**
     * Mirror of des3Decode that encrypts with a caller-supplied key; on failure it prints the
     * stack trace and returns null.
     */
    private static byte[] encode(byte[] key, byte[] plainText) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            SecretKeySpec spec = new SecretKeySpec(key, "DESede");
            cipher.init(Cipher.ENCRYPT_MODE, spec);
            return cipher.doFinal(plainText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
