/*
 * Searches car series by keyword. makeParams builds the request from the keyword, fixed app and
 * platform fields, the client version and the device id, and points it at the series search URL.
 * parseData turns the JSON reply into a list result: paging totals and series entries are read
 * only when returncode is 0 and a result object is present, and any JSON error becomes an
 * ApiException.
 */
package com.miravex.autohome.business;

import android.content.Context;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系搜索请求
 */
public class SaleSearchRequest extends AHDispenseRequest<ListDataResult<SeriesEntity>> {
    /**
     * Sent unchanged as the kw parameter.
     */
    private String keyword;

    public SaleSearchRequest(Context context, String keyword, IApiDataListener mListener) {
        super(context, mListener);
        this.keyword = keyword;
    }

    @Override
    public ListDataResult<SeriesEntity> parseData(String jsonText) throws ApiException {
        ListDataResult<SeriesEntity> ret = new ListDataResult<SeriesEntity>();

        JSONObject root;
        // returncode and message are required at the root, and every field of each list entry is
        // required too; one missing field throws and fails the whole parse. Only rowcount and
        // pagecount are optional.
        try {
            root = new JSONObject(jsonText);
            ret.success = root.getInt("returncode");
            ret.message = root.getString("message");

            // A nonzero returncode returns with just success and message set and no entries added.
            if (ret.success == 0 && root.has("result")) {
                JSONObject result = root.getJSONObject("result");

                if (result.has("rowcount")) {
                    ret.Total = result.getInt("rowcount");
                }

                if (result.has("pagecount")) {
                    ret.pageCount = result.getInt("pagecount");
                }

                // Once result is present, list must be there as well.
                JSONArray carArray = result.getJSONArray("list");

                for (int i = 0; i < carArray.length(); i++) {
                    JSONObject object = carArray.getJSONObject(i);

                    SeriesEntity series = new SeriesEntity();
                    series.setSeriesId(object.getInt("id"));
                    series.setFactoryName(object.getString("fctname"));
                    series.setName(object.getString("name"));
                    series.setBrandName(object.getString("brandname"));
                    series.setImgUrl(object.getString("imgurl"));
                    series.setLevel(object.getString("level"));
                    series.setPricebetween(object.getString("pricebetween"));
                    series.setSeriesImgNumber(object.getInt("imgnum"));
                    ret.resourceList.add(series);
                }
            }
        } catch (JSONException e) {
            // The JSONException is kept as the cause.
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return ret;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("kw", keyword));
        postParams.add(new BasicNameValuePair("app", "2"));
        postParams.add(new BasicNameValuePair("platform", "2"));
        postParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
        postParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));
        rqParams.setParams(postParams);
        // The URL is the API_URL240 base followed by the series search path.
        rqParams.setUrl(UrlConstant.API_URL240 + "/sou/series.ashx");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // The same key is returned whatever the keyword is.
        return "SeriesSearchRequest";
    }
}
