/*
 * Fetches forum (club) name suggestions for a keyword and turns the JSON reply into SeriesEntity
 * objects. makeParams builds the query for the club words endpoint from fixed app, platform and
 * entry values, the client version and the constructor's keyword. parseData reads returncode and,
 * only when it is 0 and result is present, copies id, name and bbstype from each element of
 * result.wordslist. getCachekey returns an empty string for this request.
 */
package com.miravex.autohome.business;

import android.content.Context;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.AHClientConfig;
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

public class SearchClubRequest extends AHDispenseRequest<List<SeriesEntity>> {
    private String key = "";

    public SearchClubRequest(Context context, IApiDataListener mListener,
            String key) {
        super(context, mListener);
        this.key = key;
    }

    @Override
    public List<SeriesEntity> parseData(String jsonTxt) throws ApiException {

        List<SeriesEntity> ret = new ArrayList<SeriesEntity>();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // getInt throws when returncode is missing or not numeric, which surfaces as
            // ApiException -20002 rather than an empty list.
            int success = root.getInt("returncode");
            // A nonzero returncode, or a reply without result, yields an empty list and no error.
            if (success == 0) {
                if (root.has("result")) {

                    JSONArray bodyArray = root.getJSONObject("result")
                            .getJSONArray("wordslist");
                    for (int i = 0; i < bodyArray.length(); i++) {
                        SeriesEntity specEntity = new SeriesEntity();

                        JSONObject specObject = bodyArray.getJSONObject(i);
                        specEntity.setId(specObject.getInt("id"));
                        specEntity.setName(specObject.getString("name"));
                        // bbstype is required in every element: one element without it makes the
                        // whole parse fail.
                        specEntity.setBbsType(specObject.getString("bbstype"));
                        ret.add(specEntity);
                    }

                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return ret;
    }

    @Override
    public RequestParams makeParams() {
        RequestParams rqParams = new RequestParams();

        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("app", "2"));
        urlParams.add(new BasicNameValuePair("platform", "2"));
        urlParams.add(new BasicNameValuePair("version", AHClientConfig
                .getInstance().getAhClientVersion()));
        urlParams.add(new BasicNameValuePair("kw", key));
        // Entry 23 separates this club search from the series search, which sends 22.
        urlParams.add(new BasicNameValuePair("entry", "23"));
        rqParams.setParams(urlParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/sou/clubwords.ashx");

        return rqParams;

    }

    @Override
    public String getCachekey() {
        return "";
    }
}
