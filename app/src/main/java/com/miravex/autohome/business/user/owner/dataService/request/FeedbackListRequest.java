/*
 * Fetches one page of the device's submitted feedback entries and their replies, and turns the
 * JSON response into a list result. makeParams supplies the device id, page number and page size
 * for the list endpoint. parseData then fills the result, records the server's current time in
 * shared preferences, and, when asked, stores the raw response text in the HTTP cache. A non-zero
 * return code or a missing result object yields an empty result rather than an error.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miravex.autohome.business.user.owner.bean.FeedbackEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.HttpCacheManager;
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

/**
 * 
 * @Description：意见反馈列表
 *
 */
public class FeedbackListRequest extends AHDispenseRequest<ListDataResult<FeedbackEntity>>
{
    /**
     * Kept so parseData can open shared preferences after the response arrives.
     */
    private Context mContext;
    private String deviceid;
    private int pageindex;
    private int pagesize;
    /**
     * When true, a successful response with at least one entry is written to the HTTP cache under
     * getCachekey.
     */
    private boolean addCache; 
    public FeedbackListRequest(Context context, String deviceid, int pageindex , int pagesize, boolean addCache, IApiDataListener mlistener)
    {
        super(context, mlistener);
        mContext = context;
        this.deviceid = deviceid;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
        this.addCache = addCache;
    }

    /**
     * Each value is sent as a string; for example, page index 2 and page size 20 become "p"="2"
     * and "s"="20".
     */
    @Override
    public RequestParams makeParams() throws ApiException
    {
        RequestParams rp = new RequestParams(6);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("d", deviceid));//id
        params.add(new BasicNameValuePair("p", pageindex + ""));//页数
        params.add(new BasicNameValuePair("s", pagesize + ""));//行数
        rp.setParams(params);
        rp.setUrl(UrlConstant.API_URL240+"/mobile/suggestionlist");
        return rp;
    }

    /**
     * The key does not include the device or the page, so every cached page of this list is stored
     * under the same entry and the last one written replaces the others.
     */
    @Override
    public String getCachekey()
    {
        return "FeedbackListRequest"; 
    }

    /**
     * Empty or null text returns an empty result without throwing. A malformed JSON body is
     * wrapped in ApiException, while a returncode that is not a number raises
     * NumberFormatException, which this catch does not cover.
     */
    @Override
    public ListDataResult<FeedbackEntity> parseData(String jsontxt) throws ApiException
    {
        ListDataResult<FeedbackEntity> mListDataResult = new ListDataResult<FeedbackEntity>();
        if (!TextUtils.isEmpty(jsontxt))
        {
            try
            {
                JSONObject mJSONObject = new JSONObject(jsontxt);
                if (Integer.parseInt(mJSONObject.getString("returncode")) == 0)
                {
                    if (mJSONObject.has("result"))
                    {
                        // A missing currenttime, rowcount or pagecount throws JSONException here,
                        // before any entry is added, so the whole parse fails with ApiException.
                        String currentTime = mJSONObject.getJSONObject("result").getString("currenttime");
                        mListDataResult.Total = mJSONObject.getJSONObject("result").getInt("rowcount");
                        mListDataResult.pageCount = mJSONObject.getJSONObject("result").getInt("pagecount");
                        JSONArray jsonArray =  mJSONObject.getJSONObject("result").getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject object = jsonArray.getJSONObject(i);
                            FeedbackEntity entity = new FeedbackEntity();
                            entity.setId(object.getInt("id"));
                            entity.setFeedcontent(object.getString("content"));
                            entity.setFeedtime(object.getString("ctime"));
                            entity.setIsanswer(object.getInt("isanswer"));
                            entity.setAnswercontent(object.getString("answercontent"));
                            entity.setAnswertime(object.getString("rtime"));
                            // Pictures are optional; an entry without "pics" keeps its image list
                            // unchanged.
                            if (object.has("pics"))
                            {
                                JSONArray jsonarray = object.getJSONArray("pics");
                                for (int j = 0; j < jsonarray.length(); j++)
                                {
                                    String imgurl = (String) jsonarray.get(j);
                                    entity.addImageUrl(imgurl);
                                }
                            }
                            
                            mListDataResult.resourceList.add(entity);
                        }
                        // An empty server time leaves the previously stored "feedtime" value
                        // untouched.
                        if(!currentTime.equals("")){
                            SharedPreferences sp = mContext.getSharedPreferences("autohome", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("feedtime", currentTime);
                            edit.commit();
                        }
                        // Only a non-empty page is cached, so an empty reply never replaces cached
                        // data; the timestamp passed is the local time of the parse in
                        // milliseconds.
                        if(addCache && mListDataResult.resourceList.size() > 0){
                            HttpCacheManager.getInstance().addCache(getCachekey(), jsontxt,
                                  String.valueOf(System.currentTimeMillis()), 0);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                throw new ApiException(-20002, "解析Json异常", e);
            }
        }
        return mListDataResult;
    }

}
