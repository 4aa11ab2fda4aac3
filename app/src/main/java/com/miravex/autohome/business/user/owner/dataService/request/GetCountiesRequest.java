/*
 * Loads the list of countries, each with a numeric country code, a name and the phone number
 * length for that country. The request carries no parameters. parseData copies the return code and
 * keeps the server message on failure. On success it appends one entry per list item to the
 * result.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.CountryEntity;
import com.miravex.autohome.business.user.owner.bean.GetCountriesResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description：获取国家列表及手机号码长度的请求
 *
 */
public class GetCountiesRequest extends AHDispenseRequest<GetCountriesResultEntity>
{

    public GetCountiesRequest(Context context, IApiDataListener mListener)
    {
        super(context, mListener);
    }

    @Override
    public RequestParams makeParams() throws ApiException
    {
        // The parameter list is left empty because the endpoint is called without input.
        RequestParams rq = new RequestParams(8);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        rq.setParams(params);
        rq.setUrl(UrlConstant.API_URL240+"/user/getcountrylist");
        return rq;
    }

    @Override
    public String getCachekey()
    {
        // Fixed key; the request has no inputs that could vary it.
        return "GetCountiesRequest";
    }

    @Override
    public GetCountriesResultEntity parseData(String jsontxt) throws ApiException
    {
        GetCountriesResultEntity resultEntity = new GetCountriesResultEntity();

        try
        {
            JSONObject mJSONObject = new JSONObject(jsontxt);
            // A non-zero code fills only the message and leaves the country list empty.
            int returncode = Integer.parseInt(mJSONObject.getString("returncode"));
            resultEntity.setReturnCode(returncode);
            if (returncode != 0)
            {
                resultEntity.setMessage(mJSONObject.getString("message"));
            }
            else
            {
                // Any item lacking countrycode, name or phonelength aborts parsing with
                // ApiException, so the caller never gets a partial list.
                JSONArray jsonlist =   mJSONObject.getJSONObject("result").getJSONArray("list");
                for (int i = 0; i < jsonlist.length(); i++)
                {
                    CountryEntity countryEntity = new CountryEntity();
                    JSONObject obj  = jsonlist.getJSONObject(i);
                    countryEntity.setCode(obj.getInt("countrycode"));
                    countryEntity.setName(obj.getString("name"));
                    countryEntity.setPhoneLength(obj.getInt("phonelength"));
                    resultEntity.getList().add(countryEntity);
                }
            }
        }catch (JSONException e){
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return resultEntity;
    }

}
