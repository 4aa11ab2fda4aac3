/*
 * Asks the server whether H5 addresses should use HTTPS, and turns the reply into a Boolean. The
 * request carries the single parameter pm=2, and parseData reads only the first entry of the
 * result array.
 */
package com.miravex.autohome.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5UseHttpsServant extends BaseServant<Boolean> {
    private static final String TAG = "H5UseHttpsServant";

    /**
     * The listener receives the Boolean that parseData produces.
     */
    public void getH5UseHttps(ResponseListener<Boolean> listener) {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("pm", "2"));

        String requestURL = URLFormatter.getLineListsReqURL("https://comm.app.motorhub.example/comm_v1.0.0/comm/https", nameValuePairList);
        getData(requestURL, listener);
    }

    @Override
    public Boolean parseData(String jsonTxt) throws Exception {
        if (TextUtils.isEmpty(jsonTxt)) {
            return false;
        }

        try {
            JSONObject resultObj = new JSONObject(jsonTxt);
            int returnCode = resultObj.getInt("returncode");
            if (returnCode != 0) {
                return false;
            }
            // An empty result array makes get(0) throw a JSONException, which is logged and ends
            // in false.
            JSONArray list = resultObj.getJSONArray("result");
            JSONObject item = (JSONObject) list.get(0);
            String key = item.getString("key");
            if (!TextUtils.isEmpty(key) && "all".equals(key)) {
                String value = item.getString("value");
                // 0：地址走http（默认） 1：地址走https
                if ("0".equals(value)) {
                    return false;
                } else if ("1".equals(value)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
        }

        return false;
    }
}
