/*
 * Keeps locally cached configuration lists in step with the server. requestConfig reads the stored
 * timestamp of each of fourteen config keys (type 1) from AppConfigDb and sends them as one
 * "types" parameter, with no listener. The response comes back through the parseData override,
 * which walks the returned metalist and writes a list into AppConfigManager's cache only when the
 * server timestamp is newer than the local one. The work is done as a side effect on that cache,
 * and the String result carries nothing.
 */
package com.miravex.autohome.business.push.servant;

import com.calbedor.mainlib.business.db.AppConfigDb;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.AppConfigManager;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigServant extends BaseServant<String> {
    private final String TAG = ConfigServant.class.getSimpleName();
    /**
     * Holds the key-to-timestamp map used by getTypeParams; the initial empty map is replaced on
     * every call.
     */
    private Map<String, Long> paramsMap = new HashMap<String, Long>();
    /**
     * appconfdb supplies the timestamps that are sent, while mAppConfigManager supplies the
     * timestamps they are compared against and holds the cache that is written; both are used with
     * type 1.
     */
    private AppConfigDb appconfdb;
    protected AppConfigManager mAppConfigManager;

    public ConfigServant() {
        appconfdb = AppConfigDb.getInstance();
        mAppConfigManager = AppConfigManager.getInstance();
    }

    /**
     * Any exception, including one raised while reading timestamps, is printed and swallowed, so
     * callers get no sign of failure.
     */
    public void requestConfig() {
        try {
            List<NameValuePair> parameters = new LinkedList<NameValuePair>();
            parameters.add(new BasicNameValuePair("types", getTypeParams()));
            LogUtil.d(TAG, "requestConfig");
            URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, parameters, "https://comm.app.example/mobile_v7.6.0/mobile/metadata.ashx");
            String url = urlFormatter.getFormatUrl();
            // No listener is passed, so the cache updates made in parseData are the only outcome
            // of this request.
            super.getData(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拼接各配置项的本地时间戳，格式 key|timestamp，逗号分隔
    private String getTypeParams() {
        StringBuilder typeBuilder = new StringBuilder();
        // A key missing from the stored map is sent as 0, so on an empty store every entry goes
        // out as key|0.
        paramsMap = appconfdb.getTimestamp(1);
        // Example: with only newstype stored at 1500, the string starts
        // "newstype|1500,seriesnews|0," and ends "speccompare|0".
        typeBuilder.append("newstype|").append((paramsMap.get("newstype") == null ? 0 : paramsMap.get("newstype"))).append(",");
        typeBuilder.append("seriesnews|").append((paramsMap.get("seriesnews") == null ? 0 : paramsMap.get("seriesnews"))).append(",");
        typeBuilder.append("piccategory|").append((paramsMap.get("piccategory") == null ? 0 : paramsMap.get("piccategory"))).append(",");
        typeBuilder.append("level|").append((paramsMap.get("level") == null ? 0 : paramsMap.get("level"))).append(",");
        typeBuilder.append("country|").append((paramsMap.get("country") == null ? 0 : paramsMap.get("country"))).append(",");
        typeBuilder.append("price|").append((paramsMap.get("price") == null ? 0 : paramsMap.get("price"))).append(",");
        typeBuilder.append("videotype|").append((paramsMap.get("videotype") == null ? 0 : paramsMap.get("videotype"))).append(",");
        typeBuilder.append("jingxuan|").append((paramsMap.get("jingxuan") == null ? 0 : paramsMap.get("jingxuan"))).append(",");

        typeBuilder.append("findorder|").append((paramsMap.get("findorder") == null ? 0 : paramsMap.get("findorder"))).append(",");
        typeBuilder.append("dealerscope|").append((paramsMap.get("dealerscope") == null ? 0 : paramsMap.get("dealerscope"))).append(",");
        typeBuilder.append("spectestdetail|").append((paramsMap.get("spectestdetail") == null ? 0 : paramsMap.get("spectestdetail"))).append(",");

        typeBuilder.append("seriesclubfilter|").append((paramsMap.get("seriesclubfilter") == null ? 0 : paramsMap.get("seriesclubfilter"))).append(",");
        typeBuilder.append("buyorder|").append((paramsMap.get("buyorder") == null ? 0 : paramsMap.get("buyorder"))).append(",");
        // The last entry appends an empty string instead of a comma, so the list has no trailing
        // separator.
        typeBuilder.append("speccompare|").append((paramsMap.get("speccompare") == null ? 0 : paramsMap.get("speccompare"))).append("");
        return typeBuilder.toString();
    }

    @Override
    public String parseData(String result) throws Exception {
        LogUtil.d(TAG, result + "");
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws JSONException if returncode is absent, and that becomes the
            // ApiException below. A non-zero code skips all parsing and falls through to return an
            // empty string.
            int returncode = jsonObject.getInt("returncode");
            if (returncode == 0) {
                final String keyList = "metalist";
                // A missing result object is tolerated. Once it is present, a missing metalist,
                // key, timestamp or list throws and stops the loop, leaving any earlier entries
                // already cached.
                if (jsonObject.has("result")) {
                    JSONObject jsonResult = jsonObject.getJSONObject("result");
                    JSONArray metalistArray = jsonResult.getJSONArray(keyList);
                    for (int i = 0; i < metalistArray.length(); i++) {
                        JSONObject metaJsonObject = metalistArray.getJSONObject(i);
                        String key = metaJsonObject.getString("key");
                        long timestamp = metaJsonObject.getLong("timestamp");
                        if (key != null) {
                            int type = 1;
                            final String mapKey = key;
                            // The local timestamp is read with type 1, the same type used for the
                            // timestamps sent in the request.
                            long localTimestamp = mAppConfigManager.getCacheConfigTimestamp(mapKey, type);
                            LogUtil.i("navinit", "net key:" + key + " type:" + type + " timestamp:" + timestamp + " localTimestamp:" + localTimestamp);
                            //如果线上时间戳大于本地才更新，不然就不更新
                            if (timestamp > localTimestamp) {
                                // Example: a server timestamp of 1600 against a local 1500 stores
                                // the list, but 1500 against 1500 keeps the old cache. An empty
                                // list is never stored, so the cache keeps its previous list and
                                // timestamp.
                                JSONArray listArray = metaJsonObject.getJSONArray("list");
                                if (listArray != null && listArray.length() > 0) {
                                    String listStr = metaJsonObject.getJSONArray("list").toString();
                                    // The list is cached as its JSON text together with the server
                                    // timestamp.
                                    mAppConfigManager.addCache(mapKey, listStr, timestamp, type);
                                    LogUtil.e("navinit", "net key:" + key + " type:" + type + " timestamp:" + timestamp + " localTimestamp:" + localTimestamp);
                                }
                            }
                        }
                    }
                }

                return "";
            }
        } catch (JSONException e) {
            // Only JSON errors are wrapped, as ApiException code -20002; any other exception
            // propagates as thrown.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return "";
    }
}
