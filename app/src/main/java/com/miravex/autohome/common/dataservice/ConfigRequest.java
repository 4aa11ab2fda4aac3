/*
 * Fetches app configuration metadata: the request sends the locally stored timestamp for each of
 * fourteen fixed keys, and the reply handler caches only those key lists whose server timestamp is
 * newer. makeParams calls getTypeParams, which loads the stored timestamps into paramsMap, and
 * parseData later compares against that same map, so makeParams must run first on the same
 * instance. Otherwise every key is compared against 0. parseData returns an empty string, and its
 * useful result is what it writes to AppConfigManager.
 */
package com.miravex.autohome.common.dataservice;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.AppConfigManager;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest extends AHDispenseRequest<String>{
    private AppConfigDb appconfdb = AppConfigDb.getInstance();
    private AppConfigManager mAppConfigManager = AppConfigManager.getInstance();
    /**
     * Holds the timestamps read in getTypeParams. It starts empty, so before that call every
     * lookup falls back to 0.
     */
    private Map<String,Long> paramsMap = new HashMap<String,Long>();
    
    public ConfigRequest(Context context, IApiDataListener mListener) {
        super(context, mListener);
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams params = new RequestParams(1);
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        // All keys and their timestamps travel together in the single "types" query parameter.
        urlParams.add(new BasicNameValuePair("types",getTypeParams()));
        params.setParams(urlParams);
        params.setUrl(new StringBuilder(String.valueOf(UrlConstant.API_URL240)).append("/mobile/metadata.ashx").toString());
        return params;
    }
    
    /**
     * Builds comma-separated "key|timestamp" pairs and, as a side effect, replaces paramsMap. For
     * example, if only newstype is stored as 42, the result is
     * "newstype|42,seriesnews|0,...,speccompare|0".
     */
    private String getTypeParams(){
        StringBuilder sb= new StringBuilder();
        paramsMap=appconfdb.getTimestamp(1);
        // A key with no stored timestamp is sent as 0, the same default parseData uses when
        // comparing.
        sb.append("newstype|"+(paramsMap.get("newstype")!=null?paramsMap.get("newstype"):0)+",");
        sb.append("seriesnews|"+(paramsMap.get("seriesnews")!=null?paramsMap.get("seriesnews"):0)+",");
        sb.append("piccategory|"+(paramsMap.get("piccategory")!=null?paramsMap.get("piccategory"):0)+",");
        sb.append("level|"+(paramsMap.get("level")!=null?paramsMap.get("level"):0)+",");
        sb.append("country|"+(paramsMap.get("country")!=null?paramsMap.get("country"):0)+",");
        sb.append("price|"+(paramsMap.get("price")!=null?paramsMap.get("price"):0)+",");
        sb.append("videotype|"+(paramsMap.get("videotype")!=null?paramsMap.get("videotype"):0)+",");
        sb.append("jingxuan|"+(paramsMap.get("jingxuan")!=null?paramsMap.get("jingxuan"):0)+",");
        sb.append("findorder|"+(paramsMap.get("findorder")!=null?paramsMap.get("findorder"):0)+",");
        sb.append("dealerscope|"+(paramsMap.get("dealerscope")!=null?paramsMap.get("dealerscope"):0)+",");
        sb.append("spectestdetail|"+(paramsMap.get("spectestdetail")!=null?paramsMap.get("spectestdetail"):0)+",");
        sb.append("seriesclubfilter|"+(paramsMap.get("seriesclubfilter")!=null?paramsMap.get("seriesclubfilter"):0)+",");
        sb.append("buyorder|"+(paramsMap.get("buyorder")!=null?paramsMap.get("buyorder"):0)+",");
        // The last pair has no trailing comma, so the string has no empty final entry.
        sb.append("speccompare|"+(paramsMap.get("speccompare")!=null?paramsMap.get("speccompare"):0));
        return sb.toString();
    }

    @Override
    public String getCachekey() {
        return "";
    }

    @Override
    public String parseData(String jsonTxt) throws ApiException {
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // A missing returncode throws JSONException, which becomes ApiException below. A
            // nonzero code stores nothing and still returns "".
            int returnCode = root.getInt("returncode");
            if (returnCode== 0) {
                if (root.has("result")) {
                    // When result is present, it must contain a metalist array, or parsing fails
                    // as a whole.
                    JSONArray metaArray=root.getJSONObject("result").getJSONArray("metalist");
                    for(int i=0;i<metaArray.length();i++){
                        JSONObject obj=metaArray.getJSONObject(i);
                        String key=obj.getString("key");
                        long timestamp=obj.getLong("timestamp");
                        // A key the server sends that was not in the request has no stored value
                        // and compares against 0.
                        long jsttimestamp=paramsMap.get(key)!=null?paramsMap.get(key):0;
                        // The comparison is strict: with a stored value of 42, a server timestamp
                        // of 42 is skipped and 43 is cached.
                        if(timestamp>jsttimestamp){
                            // An empty list is skipped even when its timestamp is newer, so
                            // nothing is written for that key.
                            if(obj.getJSONArray("list").length()>0){
                                String json=obj.getJSONArray("list").toString();
                                // Stores the list as JSON text together with the server timestamp.
                                // The trailing 1 matches the 1 passed to getTimestamp.
                                mAppConfigManager.addCache(key, json, timestamp,1);
                            }
                        }
                    }
                }
            }
        }catch (JSONException e) {
            // A malformed entry stops the loop at that entry, and entries cached before it stay
            // cached.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return "";
    }    
}
