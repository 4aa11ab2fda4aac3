/*
 * Fetches one page of comments for a video and builds the raw lists plus a flattened display list
 * with section labels. On the first page, marked by lastid "0", hot comments come first under one
 * label, followed by recent comments under a second label whose position equals the number of hot
 * comments. Later pages add only recent comments and no labels. The reply's pageid is returned as
 * the lastid to send for the next page.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.CommentList;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCommentRequest extends AHDispenseRequest<CommentList> {

    private int mVideoId;// 视频ID
    private String mLastId;
    private int mPageSize;
    private int mOrder;

    /**
     * Kept on the instance rather than in the result: it is set only when a first page carries hot
     * comments, and it gives the position of the recent-section label.
     */
    private int hotListCount;

    /**
     * @param context
     * @param id   视频ID
     * @param iDataListener
     */
    public VideoCommentRequest(Context context, int id, String lastid, int pageSize, int order,
                               IApiDataListener iDataListener) {
        super(context, iDataListener);
        mVideoId = id;
        mLastId = lastid;
        mPageSize = pageSize;//每页数据条数
        mOrder = order;//排序方式 0 时间降序 ，1 支持数排序
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);

        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        htmlParams.add(new BasicNameValuePair("vi", String.valueOf(mVideoId)));
        htmlParams.add(new BasicNameValuePair("o", String.valueOf(mOrder)));
        htmlParams.add(new BasicNameValuePair("s", String.valueOf(mPageSize)));
        // parseData compares lastid to "0", so the value sent here also decides whether hot
        // comments and labels are built.
        htmlParams.add(new BasicNameValuePair("lastid", mLastId));

        rqParams.setParams(htmlParams);
        rqParams.setUrl(new StringBuilder(String.valueOf(
                UrlConstant.API_URL240)).append("/news/videocomments")
                .toString());

        return rqParams;
    }

    @Override
    public String getCachekey() {

        // Returns null rather than a key, so this request supplies no cache key.
        return null;
    }

    @Override
    public CommentList parseData(String jsonTxt) throws ApiException {
        CommentList ret = new CommentList();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            LogUtil.d("VideoComment", jsonTxt);
            ret.success = Integer.parseInt(root.getString("returncode"));// 0：返回正常
            ret.message = root.getString("message");
            if (ret.success == 0 && root.has("result")) {
                // pageid becomes ret.lastid, the value to pass as lastid for the next page.
                ret.lastid = root.getJSONObject("result").getString("pageid");// 每页最后一条数据的pageid
                // getBoolean throws if isloadmore is missing, and that becomes ApiException -20002
                // below.
                ret.isloadmore = root.getJSONObject("result").getBoolean("isloadmore");// 是否有更多点评

                // hotlist must be present on every page, because getJSONArray throws when it is
                // absent, even though its entries are used only on the first page.
                JSONArray hotlist = root.getJSONObject("result").getJSONArray("hotlist");
                if (mLastId.equals("0") && hotlist.length() > 0) {
                    hotListCount = hotlist.length();
                    ret.labelTextList.add("热门评论");// 热门评论
                    // The hot label always sits at display position 0.
                    ret.labelPositionList.add(0);
                    for (int i = 0; i < hotlist.length(); i++) {
                        JSONObject object = hotlist.getJSONObject(i);

                        Comment entity = new Comment();
                        entity.setId(object.getInt("id"));// id点评标识用于回复点评用
                        entity.setFloor(object.getInt("floor"));// 点评楼层
                        entity.setUsername(object.getString("name"));// name用户名称
                        entity.setReplytime(object.getString("time"));// 点评时间
                        entity.setReplycontent(object.getString("content"));// content点评内容
                        entity.setIsadd(object.getBoolean("isadd"));// isadd是否有追加内容
                        entity.setSourcename(object.getString("sourcename"));// sourcename用户被回复的用户名称，为空
                                                                            // 则为直接点评

                        entity.setSourcecontent(object.getString("sourcecontent"));// 被回复的点评的内容，
                        // 为空或不显示 被回复的点评
                        entity.setUserId(object.getInt("nameid"));// 用户Id
                        entity.setUserHead(object.getString("namepic"));// 用户头像
                        entity.setIsSocialize(object.getInt("issocialize"));// 是否说客
                        entity.setIsCarAuth(object.getInt("iscarowner"));// 是否车主认证
                        entity.setIsBusinessAuth(object.getInt("isbusinessauth"));// 是否商家认证
                        entity.setCarName(object.getString("carname"));// 车名
                        entity.setUpCount(object.getInt("upcount"));// 顶数量
                        entity.setSourceUpCount(object.getInt("sourceupcount"));// 被回复点评顶的数量
                        // Only hot entries set this flag; recent entries never call setHotcomment.
                        entity.setHotcomment(true);// 是否热门评论

                        ret.hotCommentList.add(entity);
                    }
                    // Hot comments go into displayList before recent ones, which is what makes the
                    // label positions line up.
                    ret.displayList.addAll(ret.hotCommentList);
                }

                JSONArray list = root.getJSONObject("result").getJSONArray("list");
                if (list.length() > 0) {
                    // Labels are added only on the first page, so a later page adds entries
                    // without a section header.
                    if (mLastId.equals("0")) {
                        ret.labelTextList.add("最新评论");// 最新评论
                        // The recent label goes right after the hot entries: with 3 hot comments
                        // it sits at position 3, the first recent entry in displayList, and with
                        // no hot list it is 0.
                        ret.labelPositionList.add(hotListCount > 0 ? hotListCount : 0);// 最新评论
                    }
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);

                        Comment entity = new Comment();
                        entity.setId(object.getInt("id"));// id点评标识用于回复点评用
                        entity.setFloor(object.getInt("floor"));// 点评楼层
                        entity.setUsername(object.getString("name"));// name用户名称
                        entity.setReplytime(object.getString("time"));// 点评时间
                        entity.setReplycontent(object.getString("content"));// content点评内容
                        entity.setIsadd(object.getBoolean("isadd"));// isadd是否有追加内容
                        entity.setSourcename(object.getString("sourcename"));// sourcename用户被回复的用户名称，为空
                                                                            // 则为直接点评
                        entity.setSourcecontent(object.getString("sourcecontent"));// 被回复的点评的内容，
                        // 为空或不显示 被回复的点评
                        entity.setUserId(object.getInt("nameid"));// 用户Id
                        entity.setUserHead(object.getString("namepic"));// 用户头像
                        entity.setIsSocialize(object.getInt("issocialize"));// 是否说客
                        entity.setIsCarAuth(object.getInt("iscarowner"));// 是否车主认证
                        entity.setIsBusinessAuth(object.getInt("isbusinessauth"));// 是否商家认证
                        entity.setCarName(object.getString("carname"));// 车名
                        entity.setUpCount(object.getInt("upcount"));// 顶数量
                        entity.setSourceUpCount(object.getInt("sourceupcount"));// 被回复点评顶的数量

                        ret.recentCommentList.add(entity);
                    }
                    // recentCommentList is filled completely before it is copied, so displayList
                    // keeps the hot-then-recent order.
                    ret.displayList.addAll(ret.recentCommentList);
                }
            }
        } catch (JSONException e) {
            // A missing or mistyped key in the result block or in either list aborts the page with
            // this single error.
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return ret;
    }
}
