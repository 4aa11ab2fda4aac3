/*
 * Fetches the spec list of a series and groups it into a map from group name to SpecEntity items.
 * getRequestParams stores the brand id, the spec id and the all-specs flag in fields, then
 * requests a dash-style URL built by URLFormatter. parseData reads those fields back, so
 * getRequestParams has to run first on the same instance.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.business.view.branddrawer.bean.SpecEntity;
import com.calbedor.mainlib.common.constant.UrlConstant;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;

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

@Deprecated
public class InSaleSpecServant extends BaseServant<Map<String, List<QuickIndexBaseEntity>>> {

    private String brandId;
    private String seriesId;
    /**
     * Boxed Boolean that stays null until getRequestParams runs; parseData unboxes it and would
     * throw NullPointerException before then.
     */
    private Boolean isAllSpec;

    public InSaleSpecServant() {
    }

    public void getRequestParams(String brandid, String cid, String carspecid, boolean ballspec, ResponseListener<Map<String, List<QuickIndexBaseEntity>>> responseListener) {
        brandId = brandid;
        // seriesId takes carspecid, which is also sent as "ss"; cid is sent as "t".
        seriesId = carspecid;
        isAllSpec = ballspec;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("t", cid));
        params.add(new BasicNameValuePair("ss", carspecid));
        URLFormatter formater = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM,
                params, UrlConstant.API_URL_CARS_CARS.concat("/cars/specslist"));
        String url = formater.getFormatUrl();
        getData(url, responseListener);
    }

    @Override
    public Map<String, List<QuickIndexBaseEntity>> parseData(String responseStr) throws JSONException {
        // LinkedHashMap keeps insertion order, so the optional " " entry comes first and the
        // groups follow in response order; a repeated group name replaces the earlier list but
        // keeps its position.
        Map<String, List<QuickIndexBaseEntity>> map = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        // Puts one synthetic entry with id -1000, named for all models, under the key " ",
        // carrying the same brand and series ids as the real entries.
        if (isAllSpec) {
            SpecEntity spec = new SpecEntity();
            spec.setId(-1000);
            spec.setName("全部车型");
            spec.setBaseId(brandId);
            spec.setBaseName(seriesId);
            List<QuickIndexBaseEntity> listall = new ArrayList<QuickIndexBaseEntity>();
            listall.add(spec);
            map.put(" ", listall);
        }
        // getJSONObject, getJSONArray, getInt and getString throw JSONException on a missing key,
        // so one spec without id, name, price, description or structure fails the whole parse.
        JSONObject jsonObjectResult = new JSONObject(responseStr).getJSONObject("result");
        JSONArray arrayList = jsonObjectResult.getJSONArray("list");
        for (int i = 0; i < arrayList.length(); i++) {
            JSONObject jsonObject = arrayList.getJSONObject(i);
            JSONArray arrayType = jsonObject.getJSONArray("speclist");
            List<QuickIndexBaseEntity> specEntities = new ArrayList<QuickIndexBaseEntity>();
            for (int j = 0; j < arrayType.length(); j++) {
                JSONObject jsonTp = arrayType.getJSONObject(j);
                SpecEntity spec = new SpecEntity();
                spec.setId(jsonTp.getInt("id"));
                spec.setName(jsonTp.getString("name"));
                spec.setPrice(jsonTp.getString("price"));
                spec.setDescription(jsonTp.getString("description"));
                spec.setStructure(jsonTp.getString("structure"));
                if (jsonTp.has("paramisshow")) {
                    // "1" sets true and "0" sets false; any other number leaves the entity's
                    // default, and a non-numeric value throws NumberFormatException.
                    if (1 == Integer.parseInt(jsonTp.getString("paramisshow")))
                        spec.setParamIsShow(true);
                    else if (0 == Integer.parseInt(jsonTp.getString("paramisshow")))
                        spec.setParamIsShow(false);
                }
                spec.setBaseId(brandId);
                spec.setBaseName(seriesId);
                specEntities.add(spec);
            }
            map.put(jsonObject.getString("name"), specEntities);
        }
        return map;
    }

    public String getCachekey() {
        return "SpecRequest";
    }
}
