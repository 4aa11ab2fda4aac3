/*
 * Loads one page of topics for a forum and turns each row into a TopicEntity. makeParams maps the
 * constructor strings onto short query keys and translates the sort name into an "o" code and an
 * "r" flag. parseData fills the list and the total counts. It marks each topic as read or unread
 * by looking it up in the local browsing history. It also records whether any topic on the page is
 * a question.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题列表请求API
 *
 */
public class TopicListRequest extends
        AHDispenseRequest<ListDataResult<TopicEntity>> {

    private String bbs;// 论坛类别
    private String bbsId;// 论坛id
    private String seriesId;// 车系id
    private String pageIndex;// 请求第几页的数据
    private String pageSize;// 每页几条
    private String orderby;// 排序（replydate/最后回复时间 postdate/创建时间 jing/精华）
    private String quality;// 对应请求参数qf

    /**
     * All values are strings and go into the URL without conversion; orderby must not be null,
     * because makeParams lowercases it.
     */
    public TopicListRequest(Context context, IApiDataListener mListener,
                            String bbs,
                            String bbsId, String seriesId, String pageIndex, String pageSize,
                            String orderby, String quality) {
        super(context, mListener);
        this.bbs = bbs;
        this.bbsId = bbsId;
        this.seriesId = seriesId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.orderby = orderby;
        this.quality = quality;
    }

    @Override
    public ListDataResult<TopicEntity> parseData(String jsonTxt)
            throws ApiException {
        ListDataResult<TopicEntity> ret = new ListDataResult<TopicEntity>();

        try {
            JSONObject root = new JSONObject(jsonTxt);
            ret.success = root.getInt("returncode");
            ret.message = root.getString("message");

            if (ret.success == 0 && root.has("result")) {
                JSONObject result = root.getJSONObject("result");

                // Total takes rowcount, while pageCount takes the "clubid" value.
                ret.Total = result.getInt("rowcount");
                ret.pageCount = result.getInt("clubid");

                JSONArray topicArray = result.getJSONArray("list");

                for (int i = 0; i < topicArray.length(); i++) {
                    JSONObject object = topicArray.getJSONObject(i);
                    TopicEntity entity = new TopicEntity();

                    entity.setTitle(object.getString("title"));
                    entity.setPostUserName(object.optString("postusername"));
                    entity.setReplyCounts(object.getInt("replycounts"));
                    entity.setLastReplyDate(object.getString("lastreplydate"));
                    entity.setTopicType(object.getString("topictype"));
                    entity.setIsHavePic(object.getInt("ispic"));
                    entity.setIsView(object.getInt("isview"));
                    entity.setBbsId(object.getInt("bbsid"));
                    entity.setBbsType(object.getString("bbstype"));
                    entity.setTopicId(object.getInt("topicid"));
                    entity.setPostTopicDate(object.getString("posttopicdate"));
                    // 从数据库中判断浏览历史，根据topicid和historyType
                    entity.setHaveRead(FavoritesDb.getInstance().isExistHistory(
                            entity.getTopicId(), DBTypeEnum.Topic.value()));


                    // optInt yields 0 when "isask" is absent, so such rows count as non-questions.
                    entity.setIsask(object.optInt("isask"));
                    // A single question row is enough to flag the whole page; nothing in this
                    // parse resets the flag.
                    if (entity.getIsask()==1){
                        ret.setHasAskTopic(true);
                    }
                    entity.setIsresolve(object.optInt("isresolve"));


                    //isClosed不为"0"时标记贴子为关闭
                    if(object.has("isClosed"))
                    {
                        // getString also accepts a numeric value and returns its text: 1 becomes
                        // "1" and closes the topic, while "0" leaves it open.
                        String topicIsClosed=object.getString("isClosed");
                        if(!topicIsClosed.equals("0")){
                            entity.isClosed=true;
                        }

                    }
                    // When the key is absent, the entity keeps its default value.
                    if (object.has("isopuptopic")) {
                        entity.setIsopuptopic(object.optInt("isopuptopic"));
                    }
                    ret.resourceList.add(entity);
                }

            }

        } catch (JSONException e) {
            // A missing required field in any row fails the whole page with -20002.
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return ret;
    }

    @Override
    public RequestParams makeParams() {
        RequestParams rqParams = new RequestParams(8);

        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("b", bbsId));
        urlParams.add(new BasicNameValuePair("bt", bbs));

        // Example: "PostDate" lowercases to "postdate" and gives order "2"; replydate, jing and
        // any unknown value all give "0".
        String tempOrderBy = orderby.toLowerCase(Locale.CHINA);
        String order = "0";

        if (tempOrderBy.equals("replydate")) {
            order = "0";
        } else if (tempOrderBy.equals("postdate")) {
            order = "2";
        } else if (tempOrderBy.equals("jing")) {
            order = "0";
        }

        // This check is case-sensitive, unlike the mapping above: "jing" sends r=1, but "JING"
        // sends r=0 with order 0.
        if (!orderby.equals("jing")) {
            urlParams.add(new BasicNameValuePair("r",
                    "0"));
        } else {
            urlParams.add(new BasicNameValuePair("r",
                    "1"));
        }

        urlParams.add(new BasicNameValuePair("ss", seriesId));
        urlParams.add(new BasicNameValuePair("o", order));
        urlParams.add(new BasicNameValuePair("p", pageIndex));
        urlParams.add(new BasicNameValuePair("s", pageSize));
        urlParams.add(new BasicNameValuePair("qf", quality));

        rqParams.setParams(urlParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/club/topics");

        return rqParams;
    }

    @Override
    public String getCachekey() {
        // An empty string rather than null is returned as the cache key.
        return "";
    }

}
