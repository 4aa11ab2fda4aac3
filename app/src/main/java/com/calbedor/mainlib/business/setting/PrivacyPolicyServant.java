/*
 * Fetches privacy-policy update info from the config service for a given version and turns the
 * JSON reply into a PrivacyPolicyEntity for the listener.
 */
package com.calbedor.mainlib.business.setting;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONObject;

public class PrivacyPolicyServant extends BaseServant<PrivacyPolicyEntity> {

    private static final String TAG = "PrivacyPolicyServant";

    public void requestUpdateInfo(String currentVersion, ResponseListener<PrivacyPolicyEntity> listener) {
        // The current version is appended unencoded as the version query parameter.
        String url = "https://config.service.example/baseservice/cust/configs?type=10004&version=" + currentVersion;
        getData(url, listener);
    }

    /**
     * Returns an entity even when returncode is missing or non-zero or parsing fails, with the
     * setters for absent keys not called. initnotify is true for any value other than "0".
     * Example: {"returncode":0,"result":{"newversion":"4","initnotify":"1"}} sets version "4" and
     * notify true, leaving URL and MD5 unset.
     */
    @Override
    public PrivacyPolicyEntity parseData(String result) throws Exception {
        PrivacyPolicyEntity entity = new PrivacyPolicyEntity();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("returncode")) {
                int code = jsonObject.getInt("returncode");
                if (0 == code) {
                    if (jsonObject.has("result")) {
                        JSONObject sub = jsonObject.getJSONObject("result");
                        if (sub.has("newversion")) {
                            entity.setUpdateVersion(sub.getString("newversion"));
                        }
                        if (sub.has("h5zip")) {
                            entity.setUpdateUrl(sub.getString("h5zip"));
                        }
                        if (sub.has("md5")) {
                            entity.setUpdateMd5(sub.getString("md5"));
                        }
                        if (sub.has("initnotify")) {
                            String initNotifyStr = sub.getString("initnotify");
                            entity.setInitNotify(!"0".equals(initNotifyStr));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
        return entity;
    }
}
