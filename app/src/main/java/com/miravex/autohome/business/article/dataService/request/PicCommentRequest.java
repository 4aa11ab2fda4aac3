/*
 * Requests one page of comments on a picture, identified by the picture URL and a news id, and
 * parses the JSON reply into a CommentList. Pages are numbered from 1, and only page 1 takes hot
 * comments and section labels. hotListCount links the two sections so that the recent label starts
 * right after the hot entries. Floors of recent comments are computed from the total row count and
 * the page position rather than read from each entry. The row count and page count are also stored
 * for the caller's paging.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicCommentRequest extends AHDispenseRequest<CommentList> {

	// 当前页码
	private int mPageIndex;
	// 每页大小
	private int mPageSize;
	// 新闻id
	private int mNewsId;
	/**
	 * The picture URL, defaulting to empty. It is URL-encoded as UTF-8 before being sent as "h".
	 */
	private String picUrl = "";
	/**
	 * Number of hot comments from the most recent page-1 parse, used as the start index of the
	 * recent label.
	 */
	private int hotListCount;

	public PicCommentRequest(Context context,String picurl,int pageIndex, int pageSize, int newsId,
			IApiDataListener mListener) {
		super(context, mListener);
		this.mPageIndex = pageIndex;
		this.mPageSize = pageSize;
		this.mNewsId = newsId;
		this.picUrl=picurl;

	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("p",String.valueOf(mPageIndex)));
		htmlParams.add(new BasicNameValuePair("s", String.valueOf(mPageSize)));
		try {
			htmlParams.add(new BasicNameValuePair("h",URLEncoder.encode(picUrl, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		htmlParams.add(new BasicNameValuePair("id",String.valueOf(mNewsId)));
		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL240
				+ "/news/imgreplylist");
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
			ret.success = Integer.parseInt(root.getString("returncode"));
			ret.message = root.getString("message");
			if (ret.success == 0&&root.has("result")) {
				// Unlike list, hotlist is optional here, so its absence is not an error.
				if (root.getJSONObject("result").has("hotlist")) {
					JSONArray hotlist = root.getJSONObject("result").getJSONArray("hotlist");
					// Hot comments are parsed only on page 1, and later pages ignore any hotlist
					// in the reply.
					if (hotlist.length() > 0 && mPageIndex == 1) {
						hotListCount=hotlist.length();
						ret.labelTextList.add("\u70ed\u95e8\u8bc4\u8bba");
						// Label positions are displayList indexes, so the hot section starts at 0.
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
							entity.setSourcename(object.getString(("sourcename")));
							entity.setSourcecontent(object.getString("sourcecontent"));
							entity.setUserId(object.getInt("nameid"));
							entity.setUserHead(object.getString("namepic"));
							entity.setIsSocialize(object.getInt("issocialize"));
							entity.setIsCarAuth(object.getInt("iscarowner"));
							entity.setIsBusinessAuth(object.getInt("isbusinessauth"));
							entity.setCarName(object.getString("carname"));
							entity.setSmallPicUrl(object.getString("smallimageurl"));
							entity.setBigPicUrl(object.getString("bigimageurl"));
							entity.setHotcomment(true);
							entity.setUpCount(object.getInt("upcount"));
							ret.hotCommentList.add(entity);
						}
						// Hot entries are placed first in displayList so that recent entries
						// follow them.
						ret.displayList.addAll(ret.hotCommentList);
					}
				}
				// rowcount and pagecount are required whenever the code is 0, and a missing one
				// ends in the ApiException below.
				ret.recentCount = root.getJSONObject("result").getInt("rowcount");
				//获取分页数
				ret.pageCount = root.getJSONObject("result").getInt("pagecount");
				JSONArray list = root.getJSONObject("result").getJSONArray("list");
				if (list.length() > 0) {
					if (mPageIndex==1) {
						ret.labelTextList.add("\u6700\u65b0\u8bc4\u8bba");
						// For example, 4 hot comments place the recent label at index 4. With none
						// it goes at 0.
						ret.labelPositionList.add(hotListCount>0?hotListCount:0);
					}
					for (int i = 0; i < list.length(); i++) {
						JSONObject object = list.getJSONObject(i);
						Comment entity = new Comment();
						entity.setId(object.getInt("id"));
						// 楼层按评论总数倒序推算
						int floor=ret.recentCount-i-(mPageIndex-1)*mPageSize;
						// For example, with rowcount 100, page 2 and page size 20, the first entry
						// gets floor 100 - 0 - 20 = 80 and the twentieth gets 61. Floors therefore
						// count down across pages.
						entity.setFloor(floor);
						entity.setUsername(object.getString("name"));
						entity.setReplytime(object.getString("time"));
						entity.setReplycontent(object.getString("content"));
						entity.setIsadd(object.getBoolean("isadd"));
						entity.setSourcename(object.getString(("sourcename")));
						entity.setSourcecontent(object.getString("sourcecontent"));
						entity.setUserId(object.getInt("nameid"));
						entity.setUserHead(object.getString("namepic"));
						entity.setIsSocialize(object.getInt("issocialize"));
						entity.setIsCarAuth(object.getInt("iscarower"));
						entity.setIsBusinessAuth(object.getInt("isbusinessauth"));
						entity.setCarName((object.getString("carname")));
						entity.setUpCount(object.getInt("upcount"));
						ret.recentCommentList.add(entity);
					}
					// displayList holds hot entries and then recent entries, matching
					// labelPositionList.
					ret.displayList.addAll(ret.recentCommentList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure is printed and rethrown as an ApiException with code -20002.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
