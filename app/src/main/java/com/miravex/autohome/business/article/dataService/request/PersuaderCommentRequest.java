/*
 * Builds a request for one page of comments on an item identified by a news id, continuing from a
 * cursor, and parses the JSON reply into a CommentList. The network base class takes the query
 * from makeParams and passes the response text to parseData. When the cursor is "0", parseData
 * reads hot comments first and records their count in hotListCount. That count sets where the
 * second section label starts in displayList. On other pages only recent comments are appended,
 * without labels.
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

public class PersuaderCommentRequest extends AHDispenseRequest<CommentList> {
	/**
	 * Log tag used only for the debug dump of the raw response in parseData.
	 */
	private static String Tag= PersuaderCommentRequest.class.getSimpleName();
	private int mNewsId;
	/**
	 * Paging cursor sent as "lastid". The value "0" marks the first page, the only one that builds
	 * hot comments and labels. parseData calls equals on it, so it must not be null.
	 */
	private String mLastId;
	private int mPageSize;
	/**
	 * Number of hot comments from the most recent first-page parse. It is written only by
	 * parseData and stays 0 until a non-empty hot list is seen.
	 */
	private int hotListCount;
	private int mOrder;

	public PersuaderCommentRequest(Context context,int newsId,String lastId,int pageSize,int order,
			IApiDataListener mListener) {
		super(context, mListener);
		this.mNewsId = newsId;
		this.mLastId=lastId;
		this.mPageSize=pageSize;
		this.mOrder=order;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("n",String.valueOf(mNewsId)));
		htmlParams.add(new BasicNameValuePair("o",String.valueOf(mOrder)));
		htmlParams.add(new BasicNameValuePair("s",String.valueOf(mPageSize)));
		// The cursor for the following page comes back as result.pageid, and parseData stores it
		// in CommentList.lastid.
		htmlParams.add(new BasicNameValuePair("lastid", mLastId));
		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/news/shuokecomments");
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
			LogUtil.d(Tag,"说客评论返回数据==="+jsonTxt);
			// returncode is read as a string and then parsed. A non-numeric value throws
			// NumberFormatException, which the JSONException handler below does not catch.
			ret.success = Integer.parseInt(root.getString("returncode"));
			ret.message = root.getString("message");
			//请求成功
			if (ret.success == 0&&root.has("result")) {
				// Data is read only for return code 0 with a result object. Otherwise the returned
				// list carries just success and message. pageid and isloadmore are required, and a
				// missing key ends in the ApiException below.
				ret.lastid=root.getJSONObject("result").getString("pageid");
				ret.isloadmore=root.getJSONObject("result").getBoolean("isloadmore");
				//首页加载热门评论
				if(mLastId.equals("0")){
					// hotlist must exist on the first page, because getJSONArray throws when it is
					// absent.
					JSONArray hotlist = root.getJSONObject("result").getJSONArray("hotlist");
					if(hotlist.length()>0){
						hotListCount=hotlist.length();
						ret.labelTextList.add("热门评论");
						// Label positions are indexes into displayList where each section starts,
						// so the hot section starts at 0.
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
							// Only entries from hotlist are flagged as hot comments.
							entity.setHotcomment(true);
							ret.hotCommentList.add(entity);
						}
						// Hot entries go into displayList first, so recent entries follow them.
						ret.displayList.addAll(ret.hotCommentList);
					}
				}
				// list is required on every page, and an empty array adds neither a label nor
				// entries.
				JSONArray list = root.getJSONObject("result").getJSONArray("list");
				if (list.length() > 0 ) {
					if(mLastId.equals("0")){
						ret.labelTextList.add("最新评论");
						// The recent label starts right after the hot entries. For example, 3 hot
						// comments place it at index 3. With no hot comments it goes at 0.
						ret.labelPositionList.add(hotListCount>0?hotListCount:0);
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
					// displayList ends up as hot entries, then recent entries, which matches the
					// positions stored in labelPositionList.
					ret.displayList.addAll(ret.recentCommentList);
				}
			}
		} catch (JSONException e) {
			// Any missing key or wrongly typed value in the reply becomes an ApiException with
			// code -20002.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
