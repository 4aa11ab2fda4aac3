/*
 * Requests the hot-brand list from the dealer hot-brands endpoint and turns each entry of
 * result.list into a QuickIndexBaseEntity holding id, icon and name. makeParams supplies the URL
 * with an empty parameter list. getCachekey returns "FindCarHotBrandsRequest", the same key
 * parseData writes under when addCache is set.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindCarHotBrandsRequest extends
        AHDispenseRequest<List<QuickIndexBaseEntity>> {

    /**
     * When true, a parsed response with at least one brand replaces the stored copy in
     * HttpCacheDb.
     */
    private boolean addCache;

    public FindCarHotBrandsRequest(Context context, boolean addCache,
            IApiDataListener mListener) {
        super(context, mListener);
        this.addCache = addCache;
    }

    /**
     * Returns an empty list rather than null when returncode is non-zero, when result or list is
     * missing, or when list is empty. None of those cases touches the cache.
     */
    @Override
    public List<QuickIndexBaseEntity> parseData(String jsonTxt)
            throws ApiException {
        QuickIndexBaseEntity quickIndexBaseEntity;
        List<QuickIndexBaseEntity> hotBrandsList = new ArrayList<QuickIndexBaseEntity>();
        try {
            JSONObject json = new JSONObject(jsonTxt);
            int returncode = json.getInt("returncode");
            if (0 == returncode && json.has("result")) {
                JSONObject mResult = json
                        .getJSONObject("result");
                if (mResult.has("list")) {
                    JSONArray brandArray = mResult
                            .optJSONArray("list");
                    JSONObject jsonOject;
                    if (brandArray != null && brandArray.length() > 0) {
                        for (int i = 0; i < brandArray.length(); i++) {
                            // Each element must be a JSON object for this cast to succeed.
                            jsonOject = (JSONObject) brandArray.get(i);
                            quickIndexBaseEntity = new QuickIndexBaseEntity();
                            // optString turns a numeric id such as 33 into "33", and a missing
                            // field becomes "".
                            quickIndexBaseEntity.setBaseId(jsonOject
                                    .optString("id"));
                            quickIndexBaseEntity.setBaseIcon(jsonOject
                                    .optString("img"));
                            quickIndexBaseEntity.setBaseName(jsonOject
                                    .optString("name"));
                            hotBrandsList.add(quickIndexBaseEntity);
                        }
                        if (addCache) {
                            HttpCacheDb httpCacheDb = HttpCacheDb
                                    .getInstance();
                            // Deleting before adding leaves one row for the key, holding the whole
                            // raw response with an empty third argument.
                            httpCacheDb.delete("FindCarHotBrandsRequest");
                            httpCacheDb.add("FindCarHotBrandsRequest", jsonTxt, "");
                        }
                        return hotBrandsList;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON reaches the caller as ApiException code -20002 with the parse error
            // attached.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return hotBrandsList;
    }

    @Override
    public RequestParams makeParams() {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        // 设置url参数
        rqParams.setParams(postParams);
        // No parameters are added to the list, so only the URL identifies the request.
        rqParams.setUrl(UrlConstant.API_URL240 + "/dealer/hotbrands");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return "FindCarHotBrandsRequest";
    }
}
