/*
 * Reads the server's current timestamp and returns it as text. getServerTimeStamp formats the URL
 * from an empty pair list and calls getData. parseData returns the timestamp string unchanged, or
 * "0" when returncode is nonzero or the JSON cannot be parsed, so "0" also stands for failure.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServerTimeStampServant extends BaseServant<String> {

    public void getServerTimeStamp(ResponseListener<String> responseListener) {
        List<NameValuePair> pairList = new LinkedList<NameValuePair>();
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V,
                pairList, "https://comm.app.carportal.example/comm_v1.0.0/mobile/timestamp.ashx");
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public String parseData(String jsonText) throws ApiException {
        LogUtil.d(TAG,"服务器时间戳 : " + jsonText);
        String timeStampString = "0";
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            int code = jsonObject.getInt("returncode");
            if (code == 0) {
                JSONObject result = jsonObject.getJSONObject("result");
                // timestamp is taken as a string and passed on without any numeric conversion or
                // range check.
                timeStampString = result.getString("timestamp");
            }
        } catch (JSONException e) {
            // A parse error is caught here, and the method goes on to return the "0" default.
            e.printStackTrace();
        }

        LogUtil.d(TAG, "服务器时间戳 " + "  :  " + timeStampString);
        return timeStampString;
    }

    public String getCachekey() {
        return TAG;
    }

    private static final String TAG = "GetServerTimeStampServant";
}
