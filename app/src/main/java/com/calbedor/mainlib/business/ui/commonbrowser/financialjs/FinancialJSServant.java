/*
 * Asks a config service whether a newer version of a script exists, sending the version the caller
 * has. parseData turns the reply into a FinancialJSEntity carrying the new version, its download
 * URL and its MD5. A bad or failed reply gives an entity with none of these set rather than an
 * error.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.financialjs;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONObject;

public class FinancialJSServant extends BaseServant<FinancialJSEntity> {

    private static final String TAG = "FinancialJSServant";

    public void requestFinancialJS(String curVersion, ResponseListener<FinancialJSEntity> responseListener) {
        // The current version is appended to the query string exactly as given.
        getData("https://api.example/baseservice/cust/configs?type=10005&version=" + curVersion, responseListener);
    }

    @Override
    public FinancialJSEntity parseData(String jsonStr) throws Exception {
        // Returned as it stands when returncode is missing or not 0, or when result is missing.
        FinancialJSEntity entity = new FinancialJSEntity();
        try {
            JSONObject json = new JSONObject(jsonStr);
            if(!json.has("returncode")){
                return entity;
            }

            if(json.getInt("returncode") != 0){
                return entity;
            }

            if(!json.has("result")){
                return entity;
            }

            JSONObject result = json.getJSONObject("result");

            // Each of the three values is copied only if its key is present, so a reply holding
            // only newversion sets just the version.
            if(result.has("newversion")){
                entity.setUpdateVersion(result.getString("newversion"));
            }

            if(result.has("url")){
                entity.setUpdateUrl(result.getString("url"));
            }

            if(result.has("md5")){
                entity.setUpdateMd5(result.getString("md5"));
            }

        } catch (Exception e) {
            // Parse errors are logged and not thrown. Whatever was set before the failure is still
            // returned.
            LogUtil.e(TAG, null, e);
        }
        return entity;
    }
}
