/*
 * Fetches the images of one topic. makeParams sends the topic id, a fixed "r" of 0 and the href
 * given to the constructor. parseData reads the page index, row count, topic type and picture list
 * into the ImageEntity holder of a TopicImageDataResult. A non-zero returncode yields a result
 * with only success and message set.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.club.bean.TopicImageDataResult;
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

public class TopicImageRequest extends
        AHDispenseRequest<TopicImageDataResult> {

    /**
     * A fixed cache key shared by every instance, whatever topic it asks for.
     */
    private String cacheKey = "TopicImageRequest";
    private int mTopicId;
    private String mHref;

    public TopicImageRequest(Context context, int topicId, String href, IApiDataListener mListener) {
        super(context, mListener);
        mTopicId = topicId;
        mHref = href;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("t", String.valueOf(mTopicId)));
        urlParams.add(new BasicNameValuePair("r", "0"));
        // mHref is passed through unchanged as "h".
        urlParams.add(new BasicNameValuePair("h", mHref));

        rqParams.setParams(urlParams);
        rqParams.setUrl(UrlConstant.API_URL400_CLUB + "/forum/club/appdutu");
        return rqParams;
    }

    @Override
    public String getCachekey() {

        return cacheKey;
    }

    @Override
    public TopicImageDataResult parseData(String jsonTxt)
            throws ApiException {

        TopicImageDataResult ret = new TopicImageDataResult();

        try {
            JSONObject root = new JSONObject(jsonTxt);

            ret.success = Integer.parseInt(root.get("returncode").toString());
            ret.message = root.get("message").toString();

            // Each field is read from the same "result" object; if pageindex, rowcount, topictype
            // or list is missing, the whole parse fails.
            if (ret.success == 0 && root.has("result")) {

                ret.ImageEntity.index = root.getJSONObject("result")
                        .getInt("pageindex");
                ret.ImageEntity.total = root.getJSONObject("result")
                        .getInt("rowcount");
                ret.ImageEntity.topicType = root.getJSONObject("result")
                        .getInt("topictype");

                JSONArray jsonArray_imageUrl = root.getJSONObject("result")
                        .getJSONArray("list");

                for (int i = 0; i < jsonArray_imageUrl.length(); i++) {
                    JSONObject configObject = jsonArray_imageUrl
                            .getJSONObject(i);
                    ImageEntity imgEntity = new ImageEntity();
                    // The "bigpic" URL is the value stored, through setSmallPic.
                    imgEntity.setSmallPic(configObject.getString("bigpic"));
                    // optString gives an empty string when "description" is absent, so a missing
                    // caption does not fail the parse.
                    imgEntity.setSpecName(configObject
                            .optString("description"));
                    ret.ImageEntity.imageUrlList.add(imgEntity);
                }

            }

        } catch (JSONException e) {
            // JSON errors become ApiException -20002, and images already added are discarded with
            // the result.
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return ret;
    }

}
