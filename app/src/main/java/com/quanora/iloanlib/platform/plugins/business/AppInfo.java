/*
 * Exposes app details to the hosting web page as a plugin named "AppInfo": each method gathers
 * values from local utilities, puts them into a JSONObject and passes its string form to callJS
 * with the page-supplied callback name. The three methods report the app version, the login
 * source, and a stored malicious-app count together with the network type.
 */
package com.quanora.iloanlib.platform.plugins.business;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessBasePlugin;
import com.quanora.iloanlib.platform.utils.AESUtils;
import com.quanora.iloanlib.platform.utils.CommonUtil;
import com.quanora.iloanlib.platform.utils.DeviceInfoUtils;
import com.quanora.iloanlib.platform.utils.FindMalicAppInfoWork;
import com.quanora.iloanlib.platform.utils.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AppInfo extends BusinessBasePlugin {

    public AppInfo(BaseWebActivity activity) {
        super(activity);
    }

    @Override
    public String getPluginName() {
        return "AppInfo";
    }

    /**
     * 获取应用版本号
     *
     * @param callBack 回调，返回 versionNum
     */
    public void getVersionInfo(final String callBack) {
        // If building the JSON throws, the exception is only printed and the callback is never
        // invoked.
        String versionNum = CommonUtil.getVersion(mWebPage.getActivity());
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("versionNum", versionNum);
            mWebPage.getWebView().callJS(callBack, jsobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void getSourceInfo(final String callBack) {
        try {
            String source = LoginManager.getInstance().getSource();
            JSONObject jObject = new JSONObject();
            // sourceType is always the fixed string "SDK"; only source comes from LoginManager.
            jObject.put("sourceType", "SDK");
            jObject.put("source", source);
            mWebPage.getWebView().callJS(callBack, jObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getmaliciousAppCnt(final String callBack) {
        JSONObject jObject = new JSONObject();
        try {
            String connectionType = DeviceInfoUtils.getNetworkType(activity);
            // Reads the stored count with "0" as default and decrypts it; an empty or null
            // decryption result falls back to "0".
            String maliceCount = (String) SharedPreferencesUtil.getValue(activity,
                    FindMalicAppInfoWork.UPLOAD_MALICE_INFO, FindMalicAppInfoWork.UPLOAD_NUMBER, "0");
            maliceCount = AESUtils.decrypt(maliceCount);
            if (TextUtils.isEmpty(maliceCount)) {
                maliceCount = "0";
            }
            jObject.put("maliciousAppCnt", maliceCount);
            jObject.put("connectionType", connectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the page is always called back, even after a JSONException, with
            // whatever keys were added before it.
            mWebPage.getWebView().callJS(callBack, jObject.toString());
        }
    }
}
