/*
 * Fetches one page of comments on a koubei item and parses them into a CommentList, the same way
 * as CommentRequest. On the first page (lastId "0"), hot comments come first with a label at
 * position 0, followed by a recent-comment label placed after them. makeParams sends the id, page
 * size and cursor to /news/koubeicomments, and parseData reads the reply in one pass. Unlike
 * CommentRequest, this parser treats pageid and isloadmore as required keys.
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

/**
 * 口碑资讯评论
 * 
 */
public class KoubeiCommentRequest extends AHDispenseRequest<CommentList> {

	/**
	 * Log tag for the raw reply dump in parseData.
	 */
	private static String Tag = "PersuaderCommentRequest";

	private int mKoubeiId;
	/**
	 * Paging cursor sent as lastid; parseData treats "0" as the first page and only then builds
	 * hot comments and labels.
	 */
	private String mLastId;
	private int mPageSize;
	private int mOrder;
	/**
	 * Count of hot comments from the first page, used as the position of the recent-comment label;
	 * only assigned when hotlist is non-empty.
	 */
	private int hotListCount;

	public KoubeiCommentRequest(Context context, int koubeiId,String lastId, int pageSize,int order,IApiDataListener mListener) {
		super(context, mListener);
		mKoubeiId = koubeiId;
		mLastId = lastId;
		mPageSize = pageSize;
		mOrder = order;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		// n takes the koubei id, s the page size and lastid the paging cursor.
		htmlParams.add(new BasicNameValuePair("n",String.valueOf(mKoubeiId)));
		htmlParams.add(new BasicNameValuePair("s",String.valueOf(mPageSize)));
		htmlParams.add(new BasicNameValuePair("lastid",mLastId));
		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL240+"/news/koubeicomments");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Returns null, so this request supplies no cache key.
		return null;
	}

	@Override
	public CommentList parseData(String jsonTxt) throws ApiException {
		CommentList ret = new CommentList();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			LogUtil.d(Tag, "口碑评论返回数据===" + jsonTxt);
			// A non-zero returncode or a reply without result returns early with only success and
			// message set and all lists empty.
			ret.success = Integer.parseInt(root.getString("returncode"));
			ret.message = root.getString("message");
			if (ret.success == 0) {
				if (root.has("result")) {
					// getString and getBoolean throw when pageid or isloadmore is missing, so such
					// a reply ends in ApiException instead of falling back to defaults.
					ret.lastid = root.getJSONObject("result").getString("pageid");
					ret.isloadmore = root.getJSONObject("result").getBoolean("isloadmore");
				}else{
					return ret;
				}
			} else{
				return ret;
			}
			
			//只有在加载第一页时才对热门评论进行处理
			if(mLastId.equals("0") ) {
				JSONArray hotlist = root.getJSONObject("result").getJSONArray("hotlist");
				// Worked example: a first page with 2 hot and 0 recent comments gives
				// labelTextList [hot label], labelPositionList [0] and a displayList of 2, because
				// the recent label is only added when list is non-empty.
				if (hotlist.length() > 0) {
					hotListCount = hotlist.length();
					ret.labelTextList.add("热门评论");
					ret.labelPositionList.add(0);
					for (int i = 0; i < hotlist.length(); i++) {
						JSONObject object = hotlist.getJSONObject(i);
						Comment entity = new Comment();
						entity.setId(object.getInt("id"));
						entity.setFloor(object.getInt("floor"));
						entity.setUsername(object.getString("name"));
						entity.setReplytime(object.getString("time"));
						entity.setReplycontent(object.getString("content"));
						entity.setIsadd(object.getBoolean("isadd"));
						entity.setSourcename(object.getString("sourcename"));
						entity.setSourcecontent(object
								.getString("sourcecontent"));
						entity.setUserId(object.getInt("nameid"));
						entity.setUserHead(object.getString("namepic"));
						entity.setIsSocialize(object.getInt("issocialize"));
						entity.setIsCarAuth(object.getInt("iscarowner"));
						entity.setIsBusinessAuth(object
								.getInt("isbusinessauth"));
						entity.setCarName(object.getString("carname"));
						entity.setSmallPicUrl(object
								.getString("smallimageurl"));
						entity.setBigPicUrl(object.getString("bigimageurl"));
						entity.setUpCount(object.getInt("upcount"));
						entity.setSourceUpCount(object.getInt("sourceupcount"));
						// Only hotlist entries are marked as hot; recent ones below are not.
						entity.setHotcomment(true);
						ret.hotCommentList.add(entity);
					}
					ret.displayList.addAll(ret.hotCommentList);
				}
			}

			JSONArray list = root.getJSONObject("result").getJSONArray("list");
			if (list.length() > 0) {
				// Pages after the first append recent items with no label, so displayList then
				// holds only recent comments.
				if(mLastId.equals("0") ){
					ret.labelTextList.add("最新评论");
					//如果热门评论存在，那么最新评论的position需要+热门评论的个数
					ret.labelPositionList.add(hotListCount > 0 ? hotListCount : 0);
				}
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = list.getJSONObject(i);
					Comment entity = new Comment();
					entity.setId(object.getInt("id"));
					entity.setFloor(object.getInt("floor"));
					entity.setUsername(object.getString("name"));
					entity.setReplytime(object.getString("time"));
					entity.setReplycontent(object.getString("content"));
					entity.setIsadd(object.getBoolean("isadd"));
					entity.setSourcename(object.getString("sourcename"));
					entity.setSourcecontent(object.getString("sourcecontent"));
					entity.setUserId(object.getInt("nameid"));
					entity.setUserHead(object.getString("namepic"));
					entity.setIsSocialize(object.getInt("issocialize"));
					entity.setIsCarAuth(object.getInt("iscarowner"));
					entity.setIsBusinessAuth(object.getInt("isbusinessauth"));
					entity.setCarName(object.getString("carname"));
					entity.setSmallPicUrl(object.getString("smallimageurl"));
					entity.setBigPicUrl(object.getString("bigimageurl"));
					entity.setUpCount(object.getInt("upcount"));
					entity.setSourceUpCount(object.getInt("sourceupcount"));
					ret.recentCommentList.add(entity);
				}
				// Hot items go into displayList before recent ones, so each label position matches
				// the index of its section's first item.
				ret.displayList.addAll(ret.recentCommentList);
			}
		} catch (JSONException e) {
			// Any missing or mistyped key becomes ApiException code -20002 with the JSONException
			// as cause, and no partial CommentList is returned.
			throw new ApiException(-20002, "解析Json异常",e);
		}
		return ret;
	}

}
