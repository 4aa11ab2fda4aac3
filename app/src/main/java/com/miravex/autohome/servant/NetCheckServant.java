/*
 * Fetches a list of URLs from a fixed endpoint. getNetCheckList passes the URL and listener to
 * BaseServant.getData, and parseData turns the JSON response body into the List<String> type this
 * servant is parameterized with.
 */
package com.miravex.autohome.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：网络监测工具
 *
 */
public class NetCheckServant extends BaseServant<List<String>> {

    public void getNetCheckList(ResponseListener<List<String>> mListener) {
        String url = "https://comm.app.vendor.example/comm_v1.0.0/mobile/v1/netcheck.ashx?a=1";
        getData(url, mListener);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<String> parseData(String responseStr) throws Exception {
        List<String> netcheckList = null;
        JSONObject chechNetJs = new JSONObject(responseStr);
        // Only a returncode of 0 is parsed; any other code returns null rather than an empty list.
        if (chechNetJs.getInt("returncode") == 0) {
            JSONObject resultJs = chechNetJs.getJSONObject("result");
            JSONArray urlJa = resultJs.getJSONArray("url");
            int len = urlJa.length();
            // The list is created only when the array has entries, so an empty url array also
            // returns null.
            if (len > 0) {
                netcheckList = new ArrayList<>();
            }
            for (int i = 0; i < len; i++) {
                // get(i).toString() accepts non-string entries too; a numeric entry becomes its
                // text form.
                String checkurl = urlJa.get(i).toString();
                netcheckList.add(checkurl);
            }
        }
        return netcheckList;
    }
}
