/*
 * Requests one page of video search results and parses the reply into a list for display.
 * getSearchVideoList stores the page index in mPageIndex, builds a URL carrying q, p and s through
 * URLFormatter, and hands it to getData. parseData reads mPageIndex back, so the page of the most
 * recent request decides whether a header is added. The parsed items are NewsEntity objects with
 * view type 7, preceded on the first page by a SearchHeaderEntity with view type 5.
 */
package com.miravex.autohome.business.search.dataservice;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.search.bean.SearchHeaderEntity;
import com.miravex.autohome.common.bean.BaseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchVideoServant extends AHBaseServant<ListDataResult<BaseEntity>> {

	/**
	 * Set on each request and read in parseData; page index 1 is the only value that produces a
	 * header entry.
	 */
	private int mPageIndex;

	public void getSearchVideoList(String key, int pageIndex, int pageSize, ResponseListener<ListDataResult<BaseEntity>> responseListener) {
		mPageIndex = pageIndex;
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("q", key));
		urlParams.add(new BasicNameValuePair("p", String.valueOf(mPageIndex)));
		urlParams.add(new BasicNameValuePair("s", String.valueOf(pageSize)));
		URLFormatter url = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, urlParams, new StringBuilder().append(UrlConstant.API_URL240).append("/sou/video.ashx").toString());
		getData(url.getFormatUrl(), responseListener);
	}

	@Override
	public ListDataResult<BaseEntity> parseData(String data) throws Exception {

		ListDataResult<BaseEntity> result = new ListDataResult<BaseEntity>();
		JSONObject jsonObject = new JSONObject(data);
		result.success = jsonObject.getInt("returncode");
		result.message = jsonObject.getString("message");

		if (result.success == 0) {
			if (jsonObject.has("result")) {
				JSONObject resultObject = jsonObject.getJSONObject("result");
				result.Total = resultObject.getInt("rowcount");
				result.pageCount = resultObject.getInt("pagecount");
				JSONArray jsonArray = resultObject.getJSONArray("list");
				int videoCount = jsonArray.length();
				// The header goes only on the first page and only when it has at least one video,
				// and it carries the total row count as its parameter. For example, rowcount 42 on
				// page 1 gives a header with param "42", while page 2 gets none.
				if (videoCount != 0&&mPageIndex==1) {
					SearchHeaderEntity headerEntity = new SearchHeaderEntity();
					headerEntity.setViewType(5);
					headerEntity.setJumpViewType(2);//2视频
					headerEntity.setParam(result.Total+"");
					result.resourceList.add(headerEntity);
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobj = jsonArray.getJSONObject(i);
					NewsEntity video = new NewsEntity();
					video.setId(jsonobj.getInt("id"));
					String title = jsonobj.getString("title");
					// Titles mark matches with <B> tags. The plain title drops them and the red
					// title turns them into font tags, so "a<B>b</B>" becomes "ab" and "a<font
					// …>b</font>".
					video.setTitle(title.replace("<B>", "").replace("</B>", ""));
					video.setRedTitle(title.replace("<B>", "<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>")
							.replace("</B>", "</font>"));
					video.setType(jsonobj.getString("type"));
					video.setTime(jsonobj.getString("time"));
					video.setSmallpic(jsonobj.getString("smallimg"));
					video.setReplycount(jsonobj.getString("replycount"));
					video.setPlaycount(jsonobj.getString("playcount"));
					video.setViewType(7);
					result.resourceList.add(video);
				}
			}
		}
		return result;
	}
}
