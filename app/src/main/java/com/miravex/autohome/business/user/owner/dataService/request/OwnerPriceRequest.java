/*
 * Loads the signed-in user's list of car price entries. makeParams reads the auth key from the
 * application's current user when the request is built, and parseData maps the JSON reply into a
 * PriceResultEntity, using parsePrice for each list element. Missing result or list fields yield
 * an empty list instead of an error. Successful replies can be cached under a fixed key, which
 * getCachekey also returns, so the entry is the same whichever user is signed in.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.PriceResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerPriceRequest extends AHDispenseRequest<PriceResultEntity> {

    private final String url="/User/getusercarpricelist.ashx";
    private boolean addCache;

    public OwnerPriceRequest(Context context, boolean addCache) {
        super(context, null);
        this.addCache = addCache;
    }

    @Override
    public PriceResultEntity parseData(String jsonTxt) throws ApiException {
        PriceResultEntity priceResultEntity=new PriceResultEntity();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            int returncode=root.getInt("returncode");
            priceResultEntity.setReturncode(returncode);
            priceResultEntity.setMessage(root.getString("message"));
            // A nonzero code returns only the code and message; no list is set and the cache is
            // left untouched.
            if(returncode==0){
                List<PriceResultEntity.PriceEntity> priceEntities=new ArrayList<PriceResultEntity.PriceEntity>();
                JSONObject result= root.optJSONObject("result");
                // If result or list is absent, list stays null and the loop adds nothing, so an
                // empty list is still set.
                JSONArray list= result==null ? null : result.optJSONArray("list");
                for(int i=0;list!=null && i<list.length();i++){
                    priceEntities.add(parsePrice(list.optJSONObject(i)));
                }
                priceResultEntity.setmKoubeiEntities(priceEntities);
                if (addCache) {
                    final HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                    // Delete then add leaves one cached row with the raw reply under this fixed
                    // key.
                    httpCacheDb.delete("OwnerPriceRequest");
                    httpCacheDb.add("OwnerPriceRequest", jsonTxt, "");
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002,"\u89e3\u6790Json\u5f02\u5e38",e);
        }
        return priceResultEntity;
    }

    /**
     * Missing fields default to 0 or an empty string through optInt and optString. Only the id,
     * series, spec and post time are read here.
     */
    private PriceResultEntity.PriceEntity parsePrice(JSONObject json){
        PriceResultEntity.PriceEntity koubeiEntity=new PriceResultEntity.PriceEntity();
        koubeiEntity.setCarpriceid(json.optInt("carpriceid"));
        koubeiEntity.setSeriesid(json.optInt("seriesid"));
        koubeiEntity.setSpecId(json.optInt("specId"));
        koubeiEntity.setSeriesname(json.optString("seriesname"));
        koubeiEntity.setSpecname(json.optString("specname"));
        koubeiEntity.setPosttime(json.optString("posttime"));
        return koubeiEntity;
    }

    @Override
    public RequestParams makeParams() throws ApiException {

        RequestParams rqParams = new RequestParams(1);

        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        // The auth key is fetched from MyApplication each time makeParams runs rather than stored
        // by the constructor, so it reflects whoever is signed in when the request is built.
        postParams.add(new BasicNameValuePair("auth", MyApplication.getInstance().getUser_2().getKey()));

        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240 + url);
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // This key does not vary by user, matching the key parseData writes under.
        return "OwnerPriceRequest";
    }

}
