/*
 * Asks the server for one topic's id and reply count, optionally counting only the owner's
 * replies. The two constructor values go out as "t" and "i". parseData throws on a non-zero
 * returncode and otherwise fills a TopicInfoEntity from the "result" object. No cache key is
 * given.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.TopicInfoEntity;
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

/**
 * 话题信息请求
 *
 */
public class TopicInfoRequest extends
        AHDispenseRequest<TopicInfoEntity> {

    private int mTopicId;
    /**
     * Sent as "i" and compared with 1 in parseData to choose which reply count is kept.
     */
    private int mIsOwner;

    /**
     * 构造方法
     *
     * @param context
     * @param topicId
     * @param isOwner
     * @param mListener
     */
    public TopicInfoRequest(Context context, int topicId, int isOwner, IApiDataListener mListener) {
        super(context, mListener);
        mTopicId = topicId;
        mIsOwner = isOwner;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("t", String.valueOf(mTopicId)));
        urlParams.add(new BasicNameValuePair("i", String.valueOf(mIsOwner)));
        rqParams.setParams(urlParams);
        rqParams.setUrl(UrlConstant.TOPIC_INFO_PAGE);
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return null;
    }

    @Override
    public TopicInfoEntity parseData(String jsonTxt)
            throws ApiException {
        TopicInfoEntity topicInfo = new TopicInfoEntity();

        try {
            JSONObject root = new JSONObject(jsonTxt);

            int retCode = root.getInt("returncode");
            String msg = root.getString("message");
            // The server's code and message reach the caller unchanged: this ApiException is not a
            // JSONException, so the catch below lets it through.
            if (retCode != 0) {
                throw new ApiException(retCode, msg);
            }

            JSONObject result = root.getJSONObject("result");
            if (result != null) {
                // The owner reply count is set first as the default.
                topicInfo.setReplyCount(result.getInt("ownerreplycount"));
                JSONArray arrTopicInfo = result.getJSONArray("topicinfo");
                // Only the first topicinfo entry is read; an empty array leaves the id at its
                // default and keeps the owner count.
                if (arrTopicInfo != null && arrTopicInfo.length() > 0) {
                    topicInfo.setId(arrTopicInfo.getJSONObject(0)
                            .getInt("topicid"));
                    // Example: isOwner 1 keeps ownerreplycount, while isOwner 0 or 2 replaces it
                    // with the topic's replycounts.
                    if (mIsOwner != 1) {
                        topicInfo.setReplyCount(arrTopicInfo.getJSONObject(0)
                                .getInt("replycounts"));
                    }
                }
            }

        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return topicInfo;
    }
}
