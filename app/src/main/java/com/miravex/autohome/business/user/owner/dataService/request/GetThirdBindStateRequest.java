/*
 * Asks which third-party login platforms are bound to the signed-in user and returns one entry per
 * binding. makeParams sends the user's auth value, the app id and the requested platform ids.
 * parseData copies the return code and keeps the server message on failure. On success it maps
 * each list item into a platform entity.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.ThirdPlatEntity;
import com.miravex.autohome.business.user.owner.bean.ThirdPlatResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description：获取第三方登录绑定状态
 *
 */
public class GetThirdBindStateRequest extends AHDispenseRequest<ThirdPlatResultEntity>
{
    private String auth;//用户auth
    /**
     * Sent unchanged as "pfids"; the caller decides its format.
     */
    private String platfromids; 

    public GetThirdBindStateRequest(Context context, String auth, String platfromids, IApiDataListener listener)
    {
        super(context, listener);
        this.auth = auth;
        this.platfromids = platfromids;
    }


    @Override
    public RequestParams makeParams() throws ApiException
    {
        RequestParams rq = new RequestParams(1);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("au", auth));
        params.add(new BasicNameValuePair("_appid", "app.android"));
        params.add(new BasicNameValuePair("pfids", platfromids));
        rq.setParams(params);
        rq.setUrl(UrlConstant.API_URL240 + "/user/GetUserOpenPlats.ashx");
        return rq;
    }

    @Override
    public String getCachekey()
    {
        return "GetThirdBindStatesRequest";
    }

    @Override
    public ThirdPlatResultEntity parseData(String jsontxt) throws ApiException
    {
        // Logs the raw reply before parsing, including any tokens it carries.
        LogUtil.d("GetThirdBindStateRequest", "" + jsontxt);
        ThirdPlatResultEntity entity = new ThirdPlatResultEntity();
        try
        {
            // Appending "" turns a null reply into "null", which fails as a JSON object and
            // surfaces as ApiException.
            JSONObject mJSONObject = new JSONObject(jsontxt + "");
            int returncode = Integer.parseInt(mJSONObject.getString("returncode"));
            entity.setReturnCode(returncode);
            if (returncode != 0)
            {
                entity.setMessage(mJSONObject.getString("message"));
            }
            else
            {
                // Every item must have all six fields with the expected types; any missing or
                // mistyped one aborts the whole parse with ApiException.
                JSONArray array = mJSONObject.getJSONObject("result").getJSONArray("list");
                for (int i = 0; i < array.length(); i++)
                {
                    ThirdPlatEntity thirdEntity = new ThirdPlatEntity();
                    JSONObject itemObj = array.getJSONObject(i);
                    thirdEntity.setId(itemObj.getInt("id"));
                    // The response key is spelled "orginalid" and is stored as the original id.
                    thirdEntity.setOriginalid(itemObj.getString("orginalid"));
                    thirdEntity.setRelativetype(itemObj.getInt("relationtype"));
                    thirdEntity.setToken(itemObj.getString("token"));
                    thirdEntity.setUserid(itemObj.getInt("userid"));
                    thirdEntity.setUsername(itemObj.getString("username"));
                    entity.getList().add(thirdEntity);
                }
            }
        }
        catch (JSONException e)
        {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return entity;
    }

}
