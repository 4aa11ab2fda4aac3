package com.calbedor.abtest;

import com.calbedor.abtest.entity.TestItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches the test list with a plain GET on a background thread, when the app hands in no client
 * of its own. The answer is {"returncode":0,"resultlist":[{"variable":..,"version":..}]}.
 */
public class ABNetworkClientDefault implements IABNetworkClient {

    private static final int TIMEOUT = 10 * 1000;

    @Override
    public void getABTestApi(final String url, final Map<String, String> params, final ApiListener listener) {
        ABAsyncTaskExecutor.getInstance().addTask(new ABAsyncTask() {
            @Override
            protected void doTask() {
                ArrayList<TestItem> items = request(url, params);
                if (listener == null) {
                    return;
                }
                if (items != null) {
                    listener.success(items);
                } else {
                    listener.failure();
                }
            }
        });
    }

    private ArrayList<TestItem> request(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder full = new StringBuilder(url);
            if (params != null && !params.isEmpty()) {
                full.append(url.indexOf('?') < 0 ? '?' : '&');
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!first) {
                        full.append('&');
                    }
                    first = false;
                    full.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(full.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return parse(out.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.e("ABNetworkClientDefault request failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static ArrayList<TestItem> parse(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        if (object.optInt("returncode", -1) != 0) {
            ABLogReporter.getInstance().reportAHSystemLog(140124,
                    object.optInt("returncode", -1) + "&" + object.optString("message"));
            return null;
        }
        ArrayList<TestItem> items = new ArrayList<TestItem>();
        JSONArray list = object.optJSONArray("resultlist");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                items.add(new TestItem(item.optString("variable"), item.optString("version")));
            }
        }
        return items;
    }
}
