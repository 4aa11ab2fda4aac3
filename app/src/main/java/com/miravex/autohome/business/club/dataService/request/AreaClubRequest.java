/*
 * Supplies the area club list as a map from first letter to clubs, backed by a local cache stored
 * under the tag. With readCache set, getData parses the cached JSON, or a built-in default list
 * when nothing usable is cached; otherwise it defers to the base class. parseData groups the clubs
 * and stores the raw JSON back in the cache when it is newer. The static localtime holds the
 * timestamp last read from the cache, and makeParams sends it as the st parameter.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.StringHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaClubRequest extends AHDispenseRequest<Map<String, List<ClubEntity>>> {
    private boolean addcache;
    /**
     * Serves as the cache key for search, delete and add as well as for getCachekey.
     */
    private String Tag = "AreaClubRequest";
    /**
     * Static, so one value is shared by every instance; it is refreshed from the cache in getData
     * and makeParams and compared with each parsed response's timestamp.
     */
    private static long localtime = 0;

    public AreaClubRequest(Context context, IApiDataListener mListener) {
        super(context, mListener);
    }

    @Override
    public Map<String, List<ClubEntity>> getData(boolean readCache, boolean addCache) throws ApiException {
        Map<String, List<ClubEntity>> map;
        this.addcache = addCache;
        if (readCache) {
            HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
            // Index 1 of the search result holds the cached JSON and index 2 its stored timestamp,
            // as written by add in parseData.
            String[] data = httpCacheDb.search(Tag);
            if (data[2] != null) {
                localtime = StringHelper.getLong(data[2], 0);
            }
            // With no cached text, or text equal to the tag itself, this falls back to the
            // built-in list.
            if (data[1] == null || data[1].equals(Tag)) {
            	String initValue = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"rowcount\":0,\"timestamp\":635063914300953573,\"list\":[{\"bbsid\":100001,\"bbsname\":\"安徽\",\"bbstype\":\"a\",\"firstletter\":\"A\"},{\"bbsid\":100034,\"bbsname\":\"澳门\",\"bbstype\":\"a\",\"firstletter\":\"A\"},{\"bbsid\":100002,\"bbsname\":\"北京\",\"bbstype\":\"a\",\"firstletter\":\"B\"},{\"bbsid\":100003,\"bbsname\":\"重庆\",\"bbstype\":\"a\",\"firstletter\":\"C\"},{\"bbsid\":100004,\"bbsname\":\"福建\",\"bbstype\":\"a\",\"firstletter\":\"F\"},{\"bbsid\":100005,\"bbsname\":\"甘肃\",\"bbstype\":\"a\",\"firstletter\":\"G\"},{\"bbsid\":100006,\"bbsname\":\"广东\",\"bbstype\":\"a\",\"firstletter\":\"G\"},{\"bbsid\":100007,\"bbsname\":\"广西\",\"bbstype\":\"a\",\"firstletter\":\"G\"},{\"bbsid\":100008,\"bbsname\":\"贵州\",\"bbstype\":\"a\",\"firstletter\":\"G\"},{\"bbsid\":100009,\"bbsname\":\"海南\",\"bbstype\":\"a\",\"firstletter\":\"H\"},{\"bbsid\":100010,\"bbsname\":\"河北\",\"bbstype\":\"a\",\"firstletter\":\"H\"},{\"bbsid\":100011,\"bbsname\":\"黑龙江\",\"bbstype\":\"a\",\"firstletter\":\"H\"},{\"bbsid\":100012,\"bbsname\":\"河南\",\"bbstype\":\"a\",\"firstletter\":\"H\"},{\"bbsid\":100013,\"bbsname\":\"湖北\",\"bbstype\":\"a\",\"firstletter\":\"H\"},{\"bbsid\":100014,\"bbsname\":\"湖南\",\"bbstype\":\"a\",\"firstletter\":\"H\"},{\"bbsid\":100099,\"bbsname\":\"海外\",\"bbstype\":\"a\",\"firstletter\":\"H\"},{\"bbsid\":100016,\"bbsname\":\"江苏\",\"bbstype\":\"a\",\"firstletter\":\"J\"},{\"bbsid\":100017,\"bbsname\":\"江西\",\"bbstype\":\"a\",\"firstletter\":\"J\"},{\"bbsid\":100018,\"bbsname\":\"吉林\",\"bbstype\":\"a\",\"firstletter\":\"J\"},{\"bbsid\":100019,\"bbsname\":\"辽宁\",\"bbstype\":\"a\",\"firstletter\":\"L\"},{\"bbsid\":100020,\"bbsname\":\"宁夏\",\"bbstype\":\"a\",\"firstletter\":\"N\"},{\"bbsid\":100015,\"bbsname\":\"内蒙古\",\"bbstype\":\"a\",\"firstletter\":\"N\"},{\"bbsid\":100021,\"bbsname\":\"青海\",\"bbstype\":\"a\",\"firstletter\":\"Q\"},{\"bbsid\":100022,\"bbsname\":\"山西\",\"bbstype\":\"a\",\"firstletter\":\"S\"},{\"bbsid\":100023,\"bbsname\":\"山东\",\"bbstype\":\"a\",\"firstletter\":\"S\"},{\"bbsid\":100024,\"bbsname\":\"上海\",\"bbstype\":\"a\",\"firstletter\":\"S\"},{\"bbsid\":100025,\"bbsname\":\"四川\",\"bbstype\":\"a\",\"firstletter\":\"S\"},{\"bbsid\":100031,\"bbsname\":\"陕西\",\"bbstype\":\"a\",\"firstletter\":\"S\"},{\"bbsid\":100032,\"bbsname\":\"台湾\",\"bbstype\":\"a\",\"firstletter\":\"T\"},{\"bbsid\":100026,\"bbsname\":\"天津\",\"bbstype\":\"a\",\"firstletter\":\"T\"},{\"bbsid\":100027,\"bbsname\":\"西藏\",\"bbstype\":\"a\",\"firstletter\":\"X\"},{\"bbsid\":100028,\"bbsname\":\"新疆\",\"bbstype\":\"a\",\"firstletter\":\"X\"},{\"bbsid\":100033,\"bbsname\":\"香港\",\"bbstype\":\"a\",\"firstletter\":\"X\"},{\"bbsid\":100029,\"bbsname\":\"云南\",\"bbstype\":\"a\",\"firstletter\":\"Y\"},{\"bbsid\":100030,\"bbsname\":\"浙江\",\"bbstype\":\"a\",\"firstletter\":\"Z\"}]}}";
            	// Forcing addcache makes parseData store the default list; its timestamp is
            	// greater than a localtime of 0, so a first run with an empty cache writes it.
            	this.addcache = true;
                map = parseData(initValue);
            } else {
                map = parseData(data[1]);
            }
        } else {
            // addcache was stored first so that any parseData call made during this fetch sees the
            // caller's flag.
            map = super.getData(readCache, addCache);
        }
        return map;
    }

    @Override
    public Map<String, List<ClubEntity>> parseData(String jsonTxt) throws ApiException {
        // LinkedHashMap keeps letters in the order they first appear in the response.
        Map<String, List<ClubEntity>> carMap = new LinkedHashMap<String, List<ClubEntity>>();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // A non-zero returncode or a missing result leaves the map empty and the cache
            // untouched.
            if (root.getString("returncode").equals("0")) {
                if (root.has("result")) {
                    JSONArray jsonArray = root.getJSONObject("result").getJSONArray("list");
                    long time = root.getJSONObject("result").getLong("timestamp");
                    String firstLetter = "";
                    List<ClubEntity> items = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ClubEntity club = new ClubEntity();
                        club.setBbsId(object.getInt("bbsid"));
                        club.setBbsType(object.getString("bbstype"));
                        club.setBbsName(object.getString("bbsname"));
                        club.setFirstLetter(object.getString("firstletter"));
                        // Grouping only compares with the previous entry, so the list must already
                        // be ordered by letter; e.g. A, A, B yields two groups, while A, B, A
                        // would replace the first A group with a new one holding only the last
                        // club.
                        if (club.getFirstLetter().equals(firstLetter)) {
                            items.add(club);
                        } else {
                            firstLetter = club.getFirstLetter();
                            items = new ArrayList<ClubEntity>();
                            items.add(club);
                            carMap.put(firstLetter, items);
                        }
                    }
                    // The cache is rewritten only when at least one club was parsed, the response
                    // timestamp is newer than localtime and caching was requested; the old entry
                    // is deleted before the new one is added.
                    if (carMap != null && carMap.size() > 0 && time > localtime && addcache) {
                        HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                        httpCacheDb.delete(Tag);
                        httpCacheDb.add(Tag, jsonTxt, time + "");
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON reaches the caller as ApiException code -20002 rather than an empty
            // map.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return carMap;
    }

    @Override
    public RequestParams makeParams() {
        RequestParams rqParams = new RequestParams(8);
        HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
        // The stored timestamp is read again here so a request built on a fresh instance still
        // sends the latest cached value as st.
        String[] data = httpCacheDb.search(Tag);
        if (data[2] != null) {
            localtime = StringHelper.getLong(data[2], 0);
        }
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        BasicNameValuePair st = new BasicNameValuePair("st", localtime + "");
        urlParams.add(st);

        rqParams.setParams(urlParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/club/clubsarea");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return Tag;
    }
}
