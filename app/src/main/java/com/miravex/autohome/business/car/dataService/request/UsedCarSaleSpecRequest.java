/*
 * Fetches the used-car specs of one series and returns them grouped by group name in a
 * LinkedHashMap. A synthetic all-specs entry is always inserted first, under a single-space key.
 * Every spec, synthetic or parsed, is tagged with the brand and series ids given at construction,
 * because the reply itself does not carry them. Only the series id is sent to the server.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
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

public class UsedCarSaleSpecRequest extends
        AHDispenseRequest<Map<String, List<QuickIndexBaseEntity>>> {

    /**
     * Never sent to the server; it is only copied onto each spec as its base id.
     */
    private String brandId;
    private String seriesId;

    public UsedCarSaleSpecRequest(Context context, String brandId, String seriesId, IApiDataListener mListener) {
        super(context, mListener);
        this.brandId = brandId;
        this.seriesId = seriesId;
    }

    @Override
    public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonTxt)
            throws ApiException {
        Map<String, List<QuickIndexBaseEntity>> specMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        SpecEntity allSpec = new SpecEntity();
        // The first group, keyed by a single space, holds one synthetic entry with id -1000 and
        // the all-specs name. It therefore comes before every server group in iteration order.
        allSpec.setId(-1000);
        allSpec.setName("全部车型");
        allSpec.setBaseId(brandId);
        allSpec.setBaseName(seriesId);
        ArrayList<QuickIndexBaseEntity> tempList = new ArrayList<QuickIndexBaseEntity>();
        tempList.add(allSpec);
        specMap.put(" ", tempList);
        try {
            // The return code is not checked; a reply without result or list throws JSONException
            // and fails the call.
            JSONObject root = new JSONObject(jsonTxt);
            JSONObject result = root.getJSONObject("result");
            JSONArray list = result.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject listObject = list.getJSONObject(i);
                JSONArray specArray = listObject.getJSONArray("speclist");
                List<QuickIndexBaseEntity> specList = new ArrayList<QuickIndexBaseEntity>();
                for (int j = 0; j < specArray.length(); j++) {
                    JSONObject specObject = specArray.getJSONObject(j);
                    SpecEntity specEntity = new SpecEntity();
                    specEntity.setId(specObject.getInt("id"));
                    specEntity.setName(specObject.getString("name"));
                    specEntity.setPrice(specObject.getString("price"));
                    specEntity.setDescription(specObject.getString("description"));
                    specEntity.setStructure(specObject.getString("structure"));
                    // paramisshow is optional: "1" sets the flag true, "0" sets it false, and any
                    // other number leaves the entity's default. Integer.parseInt is applied to the
                    // text, so a non-numeric value throws NumberFormatException, which the
                    // JSONException catch below does not handle.
                    if (specObject.has("paramisshow")) {
                        if (1 == Integer.parseInt(specObject.getString("paramisshow"))) {
                            specEntity.setParamIsShow(true);
                        } else if (Integer.parseInt(specObject.getString("paramisshow")) == 0) {
                            specEntity.setParamIsShow(false);
                        }
                    }

                    // specid 中没有基类id
                    specEntity.setBaseId(brandId);
                    specEntity.setBaseName(seriesId);
                    specList.add(specEntity);
                }
                // Groups with an empty name go under the fixed other-group label. Two groups with
                // the same key, including two with empty names, merge: the later list replaces the
                // earlier one and keeps the first one's position.
                specMap.put(TextUtils.isEmpty(listObject.getString("name")) ? "其他" : listObject.getString("name"),
                        specList);
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return specMap;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        // Only the series id is posted, under "ss".
        postParams.add(new BasicNameValuePair("ss", seriesId));
        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240_USED_CAR + "/2sc/2scspec");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return "UsedCarSaleSpecRequest";
    }
}
