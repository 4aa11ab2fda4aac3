/*
 * Fetches one page of sale listings from the dealer spec endpoint and turns the JSON reply into a
 * SaleInfoEntity. The constructor only stores the filter, paging and location values. makeParams
 * turns them into form parameters and sets the URL, and parseData fills the entity's sale list
 * with one spec entry per car, each holding its dealer. SaleRequestManager.getSaleList builds one
 * instance per call and asks it for data through getData with its cache flags.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.bean.SaleInfoEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleRequest extends AHDispenseRequest<SaleInfoEntity>{
    private String provinceId;
    private String cityId;
    private String orderId;
    private String brandId;
    private String seriesId;
    /**
     * Sent as "sp"; the name is kept as spelled, so any rename must touch both the constructor and
     * makeParams.
     */
    private String sepcId;
    private int levelId;
    private int priceMinId;
    private int priceMaxId;
    private int pageindex;
    private int pagesize;
    private double lon;
    private double lat;

    /**
     * Coordinates come in as lat then lon, and makeParams sends lon before lat. Callers must pass
     * latitude first whatever order the request lists them in.
     */
    public SaleRequest(Context context, String provinceId, String cityId, String orderId, String brandId, String seriesId, String sepcId,
            int levelId, int priceMinId, int priceMaxId, int pageindex, int pagesize,double lat,double lon,IApiDataListener mListener)
    {
        super(context,mListener);

        this.provinceId = provinceId;
        this.cityId = cityId;
        this.orderId = orderId;
        this.brandId = brandId;
        this.seriesId = seriesId;
        this.sepcId = sepcId;
        this.levelId = levelId;
        this.priceMinId = priceMinId;
        this.priceMaxId = priceMaxId;
        this.lat = lat;
        this.lon = lon;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
    }
    
    @Override
    public SaleInfoEntity parseData(String jsonTxt) throws ApiException {
        SaleInfoEntity saleInfoEntity=new SaleInfoEntity();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // Any nonzero returncode skips parsing, so the caller gets an empty SaleInfoEntity
            // rather than an exception.
            int returncode = root.getInt("returncode");
            if (returncode == 0)
            {
                JSONObject result = root.getJSONObject("result");
                JSONArray carArray = result.getJSONArray("carlist");
                // Total and pageCount come from the result object's rowcount and pagecount, not
                // from the length of carlist. For example, rowcount 45 with pagesize 20 can still
                // deliver only 20 cars in this page.
                saleInfoEntity.getSaleList().Total=result.getInt("rowcount");
                saleInfoEntity.getSaleList().pageCount=result.getInt("pagecount");
                
                // Each element must carry every key read with getString or getInt. A single
                // missing key throws JSONException, and the whole page fails instead of skipping
                // that car.
                for (int i = 0; i < carArray.length(); i++) {
                    SaleSpecEntity saleSeriesEntity = new SaleSpecEntity();
                    JSONObject carObject=carArray.getJSONObject(i);
                    saleSeriesEntity.setSpecId(carObject.getString("specid"));
                    saleSeriesEntity.setName(carObject.getString("specname"));
                    saleSeriesEntity.setPicUrl(carObject.getString("specpic"));
                    saleSeriesEntity.setSuggestPrice(carObject.getString("fctprice"));
                    saleSeriesEntity.setDealerPrice(carObject.getString("dealerprice"));
                    saleSeriesEntity.setSeriesId(carObject.getString("seriesid"));
                    saleSeriesEntity.setSeriesName(carObject.getString("seriesname"));
                    saleSeriesEntity.setInventoryState(carObject.getInt("inventorystate"));
                    saleSeriesEntity.setArticleId(carObject.getString("articleid"));
                    saleSeriesEntity.setArticleType(carObject.getString("articletype"));
                    // orderrange is optional; when absent the setter is never called, so the
                    // entity keeps whatever default it has.
                    if (carObject.has("orderrange")) {
                        saleSeriesEntity.setOrderrange(carObject.getString("orderrange"));
                    }
                    JSONObject dealerObject=carObject.getJSONObject("dealer");
                    SaleDealerEntity dealerEntity=new SaleDealerEntity();
                    dealerEntity.setDealerId(dealerObject.getString("id"));
                    dealerEntity.setName(dealerObject.getString("name"));
                    dealerEntity.setShortName(dealerObject.getString("shortname"));
                    dealerEntity.setCity(dealerObject.getString("city"));
                    dealerEntity.setAddress(dealerObject.getString("address"));
                    dealerEntity.setPhone(dealerObject.getString("phone"));
                    dealerEntity.setPhoneWithDash(dealerObject.getString("phonestyled"));
                    dealerEntity.setLat(dealerObject.getString("lat"));
                    dealerEntity.setLon(dealerObject.getString("lon"));
                    dealerEntity.setMojorBrand(dealerObject.getString("major"));
                    // distance is optional, read only when the server includes it.
                    if (dealerObject.has("distance")) {
                        dealerEntity.setDistance(dealerObject.getString("distance"));
                    }
                    boolean isAuth=false;
                    // Only the value 1 sets the flag; 0, 2 or any other number leaves it false.
                    // The key itself is required.
                    if (dealerObject.getInt("isauth")==1) {
                        isAuth=true;
                    }
                    dealerEntity.setAuth(isAuth);
                    boolean is24hr=false;
                    if (dealerObject.getInt("is24hour")==1) {
                        is24hr=true;
                    }
                    
                    dealerEntity.setIs24hr(is24hr);
                    // When teltext is absent the plain phone value is used as the display text, so
                    // the text is filled whenever phone is present.
                    if (dealerObject.has("teltext")) {
                        dealerEntity.setTeltext(dealerObject.getString("teltext"));
                    }else {
                        dealerEntity.setTeltext(dealerObject.getString("phone"));
                    }
                    saleSeriesEntity.setDealer(dealerEntity);
                    saleInfoEntity.getSaleList().resourceList.add(saleSeriesEntity);
                }
                
                
            }
        } catch (JSONException e) {
            // Every JSON failure, from bad text to a missing required key or a wrong type, is
            // rethrown as ApiException code -20002 with the original as cause.
            e.printStackTrace();
            throw new ApiException(-20002,
                    "解析Json异常",e);

        }
        
        return saleInfoEntity;
    }

    @Override
    public RequestParams makeParams() throws ApiException  {
        // The list below holds 13 pairs, and all are sent on every request. Null string ids are
        // passed on as null values.
        RequestParams rqParams=new RequestParams(8);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("pi", provinceId));
        postParams.add(new BasicNameValuePair("c", cityId));
        postParams.add(new BasicNameValuePair("o", orderId));
        postParams.add(new BasicNameValuePair("b", brandId));
        postParams.add(new BasicNameValuePair("ss", seriesId));
        postParams.add(new BasicNameValuePair("sp", sepcId));
        // pageindex and pagesize go out as "p" and "s". The numbers are sent as given, with no
        // check on range.
        postParams.add(new BasicNameValuePair("p", String.valueOf(pageindex)));
        postParams.add(new BasicNameValuePair("s", String.valueOf(pagesize)));
        postParams.add(new BasicNameValuePair("l", String.valueOf(levelId)));
        postParams.add(new BasicNameValuePair("minp", String.valueOf(priceMinId)));
        postParams.add(new BasicNameValuePair("maxp", String.valueOf(priceMaxId)));
        postParams.add(new BasicNameValuePair("lon", String.valueOf(lon)));
        postParams.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        rqParams.setParams(postParams);
        // The endpoint is built from the API_URL240 base plus the fixed path.
        rqParams.setUrl(UrlConstant.API_URL240+"/dealer/pdspecs");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        
        // The key is a fixed string, the same for every instance whatever its filters, page or
        // coordinates.
        return "SaleRequest";
    }

}
