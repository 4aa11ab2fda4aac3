/*
 * Requests one video's detail by news id and turns the JSON reply into a NewsEntity. makeParams
 * sends the id as parameter i to the video-info path under API_URL240. getCachekey supplies a null
 * key. parseData copies the result fields onto the entity only when the return code is 0.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频回复页详情获取解析
 */
public class VideoReplyRequest extends AHDispenseRequest<NewsEntity> {
    /**
     * Sent as parameter i. A null id goes out as the text null, because String.valueOf turns a
     * null reference into that word.
     */
    private String mNewsId;

    /**
     * 视频回复页构造方法
     * @param context
     * @param newsId
     * @param mListener
     */
    public VideoReplyRequest(Context context, String newsId, IApiDataListener mListener) {
        super(context, mListener);
        this.mNewsId = newsId;
    }

    /**
     * 请求参数配置
     */
    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        htmlParams.add(new BasicNameValuePair("i", String.valueOf(mNewsId)));
        rqParams.setParams(htmlParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/news/videoinfo");
        return rqParams;
    }

    /**
     * 不使用缓存
     * return null
     */
    @Override
    public String getCachekey() {
        String cacheKey = null;
        return cacheKey;
    }

    /**
     * 视频回复页详情json字符串解析
     */
    @Override
    public NewsEntity parseData(String jsontxt) throws ApiException {
        // The entity is created before parsing. A nonzero return code, or a reply without result,
        // therefore still yields an entity that holds only the return code.
        NewsEntity newsEntity = new NewsEntity();
        try {
            JSONObject jsonObj = new JSONObject(jsontxt);
            newsEntity.setReturnCode(jsonObj.getInt("returncode"));
            // returncode is read twice, once as an int for the entity and once as text for this
            // test. org.json renders the number 0 as the string 0, so both reads agree.
            if (jsonObj.getString("returncode").equals("0")) {
                if (jsonObj.has("result")) {
                    // Every key read below is required. Any absent key makes getString throw,
                    // which ends the parse as ApiException -20002.
                    newsEntity.setTitle(jsonObj.getJSONObject("result").getString("title"));
                    newsEntity.setType(jsonObj.getJSONObject("result").getString("type"));
                    newsEntity.setTime(jsonObj.getJSONObject("result").getString("time"));
                    newsEntity.setReplycount(jsonObj.getJSONObject("result").getString("replycount"));
                    newsEntity.setSmallpic(jsonObj.getJSONObject("result").getString("imgurl"));
                    newsEntity.setImgLogoUrl(jsonObj.getJSONObject("result").getString("logo"));
                    newsEntity.setPlaycount(jsonObj.getJSONObject("result").getString("playcount"));
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return newsEntity;

    }

}
