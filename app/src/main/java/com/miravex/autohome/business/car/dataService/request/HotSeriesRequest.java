/*
 * Fetches hot-selling series for a models value, grouped by level. makeParams posts st to the hot
 * sale series URL. parseData builds an insertion-ordered map from each level name to the list of
 * series entries for that level. The result is null when the reply fails or has no result, and an
 * empty map when result is empty.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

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

public class HotSeriesRequest extends AHDispenseRequest<Map<String, List<QuickIndexBaseEntity>>> {

    private int mModels;

    public HotSeriesRequest(Context context, int models) {
        super(context, null);
        mModels = models;
    }

    @Override
    public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonTxt) throws ApiException {
        // null stays the result when returncode is not "0" or the reply has no result key.
        Map<String, List<QuickIndexBaseEntity>> carMap = null;
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // returncode is compared as text, so a numeric 0 in the reply also matches "0".
            if (!root.getString("returncode").equals("0")) {
                return carMap;
            }
            if (!root.has("result")) {
                return carMap;
            }
            // From here on the result is a map, possibly empty. A LinkedHashMap keeps the levels
            // in the order the reply lists them.
            carMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();

            JSONObject bodyObject = root.getJSONObject("result");
            if (bodyObject.length() == 0) {
                return carMap;
            }

            // result is looked up again here; it is the same object as bodyObject.
            JSONArray list = root.getJSONObject("result").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                List<QuickIndexBaseEntity> items = new ArrayList<QuickIndexBaseEntity>();
                JSONObject brandObject = list.getJSONObject(i);
                JSONArray jsonArray = brandObject.getJSONArray("hotseries");
                // The level name becomes the map key. A repeated name replaces the earlier list,
                // because put overwrites the existing entry.
                String letter = brandObject.getString("levelname");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    SeriesEntity series = new SeriesEntity();
                    // Positions are 1-based within each level: the first series in a level gets 1,
                    // the third gets 3.
                    series.setPosition(j+1);
                    series.setSeriesId(object.getInt("seriesid"));
                    series.setName(object.getString("seriesname"));
                    series.setImgUrl(object.getString("img"));
                    series.setPricebetween(object.getString("price"));
                    series.setOrdercount(object.getInt("ordercount"));
                    items.add(series);
                }
                carMap.put(letter, items);
            }
            return carMap;
        } catch (JSONException e) {
            // Unlike the used-car request, this keeps the JSONException as the cause of the
            // ApiException.
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        // The models value is sent under st as its decimal text, for example 2 becomes "2".
        postParams.add(new BasicNameValuePair("st", new StringBuilder(String.valueOf(mModels)).toString()));
        rqParams.setParams(postParams);
        rqParams.setUrl(new StringBuilder(String.valueOf(UrlConstant.API_URL240)).append("/Dealer/hotsaleseries")
                .toString());
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // The key is fixed and does not include mModels, so every models value reports this same
        // key.
        return "HotSeriesRequest";
    }

}
