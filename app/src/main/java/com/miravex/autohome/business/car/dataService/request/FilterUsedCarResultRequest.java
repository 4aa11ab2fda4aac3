/*
 * Builds and parses one page of the used-car search. The constructor stores the filter values,
 * makeParams turns them into named parameters for the used-car search URL, and parseData turns the
 * JSON reply into a FilterUsedCarResultEntity with a list of listing entries. getData always asks
 * the base class to read its cache, and the cache key it reports is null.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.FilterUsedCarResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterUsedCarResultRequest extends AHDispenseRequest<FilterUsedCarResultEntity> {

    private int level;

    private int provinceId;
    private int cityId;

    private int minPrice;
    private int maxPrice;
    /**
     * Only the upper bounds for mileage and car age are stored; makeParams sends the lower bounds
     * as 0.
     */
    private int maxMileage;
    private int maxCarAge;

    private int brandId;
    private int seriesId;
    private int specId;

    private int sourceType;

    private int pageIndex;
    private int pageSize;

    private int order;

    /**
     * The arguments are positional ints, and CarRequestManager passes them in this same order.
     */
    public FilterUsedCarResultRequest(Context context, IApiDataListener mListener, int level, int provinceId,
            int cityId, int minPrice, int maxPrice, int minMileage, int maxMileage, int minCarAge, int maxCarAge,
            int brandId, int seriesId, int specId, int sourceType, int pageIndex, int pageSize, int order) {
        super(context, mListener);
        this.level = level;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.maxMileage = maxMileage;
        this.maxCarAge = maxCarAge;
        this.brandId = brandId;
        this.seriesId = seriesId;
        this.specId = specId;
        this.sourceType = sourceType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.order = order;
    }

    /**
     * Whatever the caller passes for readCache, the base getData is called with true. addCache is
     * passed through unchanged.
     */
    @Override
    public FilterUsedCarResultEntity getData(boolean readCache, boolean addCache)
            throws ApiException {
        return super.getData(true, addCache);
    }

    @Override
    public RequestParams makeParams() throws ApiException {

        RequestParams reqParams = new RequestParams(8);
        // The URL is built on each call from the used-car API base plus a fixed path.
        String URL_FILTER_USED_CAR_RESULT = UrlConstant.API_URL240_USED_CAR + "/2sc/2scs";
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        // Every filter is sent even when it is 0, each under the short key the server expects. The
        // ints are turned into their decimal text.
        params.add(new BasicNameValuePair("pid", provinceId + ""));
        params.add(new BasicNameValuePair("c", cityId + ""));
        params.add(new BasicNameValuePair("b", brandId + ""));
        params.add(new BasicNameValuePair("ss", seriesId + ""));
        params.add(new BasicNameValuePair("sp", specId + ""));
        params.add(new BasicNameValuePair("l", level + ""));
        params.add(new BasicNameValuePair("o", order + ""));

        // A zero price bound is sent as "0". Any other value, negatives included, is sent as its
        // decimal text.
        if (minPrice == 0) {
            params.add(new BasicNameValuePair("minp", "0"));
        } else {
            params.add(new BasicNameValuePair("minp", minPrice + ""));
        }

        if (maxPrice == 0) {
            params.add(new BasicNameValuePair("maxp", "0"));
        } else {
            params.add(new BasicNameValuePair("maxp", maxPrice + ""));
        }

        // The mileage and age lower bounds go out as the literal 0, so only the upper bounds
        // change from one request to the next.
        params.add(new BasicNameValuePair("minm", "0"));
        params.add(new BasicNameValuePair("maxm", maxMileage + ""));
        params.add(new BasicNameValuePair("mina", "0"));
        params.add(new BasicNameValuePair("maxa", maxCarAge + ""));
        params.add(new BasicNameValuePair("f", sourceType + ""));

        // Paging goes last: p is the page index and s is the page size, both sent as given.
        params.add(new BasicNameValuePair("p", pageIndex + ""));
        params.add(new BasicNameValuePair("s", pageSize + ""));

        reqParams.setParams(params);
        reqParams.setUrl(URL_FILTER_USED_CAR_RESULT);
        return reqParams;
    }

    @Override
    public String getCachekey() {
        return null;
    }

    @Override
    public FilterUsedCarResultEntity parseData(String jsonTxt) throws ApiException {

        try {
            FilterUsedCarResultEntity resultEntity = new FilterUsedCarResultEntity();
            List<UsedCarSeriesEntity> list = new ArrayList<UsedCarSeriesEntity>();
            JSONObject root = new JSONObject(jsonTxt);
            // returncode is read as an int. If the key is missing or not a number, the
            // JSONException becomes the ApiException below.
            int returnCode = root.getInt("returncode");
            resultEntity.setReturncode(returnCode);
            if (returnCode == 0) {
                JSONObject result = root.getJSONObject("result");
                // rowcount is stored as the reply gives it; it is not derived from how many
                // entries the list holds.
                resultEntity.setSeriesCount(result.getInt("rowcount"));
                JSONArray seriesArray = result.getJSONArray("list");
                for (int i = 0; i < seriesArray.length(); i++) {
                    UsedCarSeriesEntity seriesEntity = new UsedCarSeriesEntity();
                    JSONObject seriesJson = seriesArray.getJSONObject(i);
                    seriesEntity.setId(seriesJson.getInt("id"));
                    // Each entry gets this request's seriesId, not a value from the JSON. When no
                    // series filter was set, that value is 0.
                    seriesEntity.setSeriesId(seriesId);
                    seriesEntity.setName(seriesJson.getString("name"));
                    seriesEntity.setImgUrl(seriesJson.getString("imgurl"));
                    seriesEntity.setPrice(seriesJson.getString("price"));
                    seriesEntity.setSource(seriesJson.getString("source"));
                    seriesEntity.setBuyTime(seriesJson.getString("buytime"));
                    seriesEntity.setDealAddr(seriesJson.getString("dealaddr"));
                    seriesEntity.setMileage(seriesJson.getString("mileage"));
                    list.add(seriesEntity);
                }

                resultEntity.setList(list);
            } else {
                // On a non-zero returncode, only the message is read, and the entity's list is
                // left unset.
                resultEntity.setMessage(root.getString("message"));
            }

            return resultEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            // The stack trace is printed, then the failure is reported as code -20002, the same
            // code HotSeriesRequest uses when JSON parsing fails.
            throw new ApiException(-20002, "解析Json异常");
        }

    }

}
