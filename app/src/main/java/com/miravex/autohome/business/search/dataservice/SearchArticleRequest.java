/*
 * Builds the request for an article search and turns the JSON reply into a
 * SearchArticleDataResult. makeParams puts fixed query fields, the keyword, class id and paging
 * into RequestParams aimed at the news search endpoint. parseData reads the category facets before
 * the hits, so each hit's class1 code can be matched to a category name. It also reuses the
 * constructor's page index to add a header entry only on page 1. No cache key is given, and JSON
 * errors come back as ApiException code -20002.
 */
package com.miravex.autohome.business.search.dataservice;

import android.content.Context;

import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.bean.SearchArticleDataResult;
import com.miravex.autohome.business.search.bean.SearchHeaderEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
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
 * 搜索文章获取网络数据
 */
public class SearchArticleRequest extends AHDispenseRequest<SearchArticleDataResult> {
	private String mKeyWord;
	private int mClassId;
	private int mPageIndex;
	private int mPageSize;

	public SearchArticleRequest(Context context, String keyWord, int classId, int pageIndex, int pageSize,
			IApiDataListener mListener) {
		super(context, mListener);
		mKeyWord = keyWord;
		mClassId = classId;
		mPageIndex = pageIndex;
		mPageSize = pageSize;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		// Pairs go in a fixed order; the keyword is passed as given, with no null or empty check.
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		String q = mKeyWord;
		urlParams.add(new BasicNameValuePair("app", "2"));
		urlParams.add(new BasicNameValuePair("platform", "2"));
		urlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
		urlParams.add(new BasicNameValuePair("entry", "52"));
		urlParams.add(new BasicNameValuePair("sort", "0"));
		urlParams.add(new BasicNameValuePair("type", "0"));
		urlParams.add(new BasicNameValuePair("classId", String.valueOf(mClassId)));
		urlParams.add(new BasicNameValuePair("contentsize", "30"));
		urlParams.add(new BasicNameValuePair("q", q));
		// pagestart takes the page index as given; parseData treats 1 as the first page.
		urlParams.add(new BasicNameValuePair("pagestart", String.valueOf(mPageIndex)));
		urlParams.add(new BasicNameValuePair("pagesize", String.valueOf(mPageSize)));
		rqParams.setParams(urlParams);
		rqParams.setUrl(new StringBuilder(String.valueOf(UrlConstant.API_URL240)).append("/sou/news.ashx").toString());
		return rqParams;
	}

	/**
	 * No cache key is supplied for search replies.
	 */
	@Override
	public String getCachekey() {
		return null;
	}

	@Override
	public SearchArticleDataResult parseData(String jsonTxt) throws ApiException {
		SearchArticleDataResult ret = new SearchArticleDataResult();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			ret.success = root.getInt("returncode");
			ret.message = root.getString("message");
			// Lists are filled only when returncode is 0 and a result object exists; otherwise
			// only success and message are set.
			if (ret.success == 0 && root.has("result")) {
				JSONObject resultObject = root.getJSONObject("result");
				ret.Total = resultObject.getInt("rowcount");
				ret.pageCount = resultObject.getInt("pagecount");
				// Facets and sorts are required keys, and they are read first because the hit loop
				// looks up each class1 in newsTypeList.
				JSONObject facetsObject =resultObject.getJSONObject("facets");
				JSONArray sortsArray = facetsObject.getJSONArray("sorts");
				 for (int i = 0; i < sortsArray.length(); i++) {
					 ChooseEntity typeEntity=new ChooseEntity();
					 typeEntity.setSid(sortsArray.getJSONObject(i)
								.getString("type"));
					 typeEntity.setName(sortsArray.getJSONObject(i)
								.getString("name"));
					 ret.newsTypeList.add(typeEntity) ;
				}
				 // Hits are required; with a non-empty array on page 1 a header entry goes in
				 // ahead of the articles, its param being the total row count as text, so rowcount
				 // 42 gives "42", while later pages hold articles only.
				 JSONArray jsonArray = resultObject.getJSONArray("hits");
				// 把跳转数据装入
					if (jsonArray.length() != 0 && mPageIndex == 1) {
						SearchHeaderEntity headerEntity = new SearchHeaderEntity();
						// 头部视图
						headerEntity.setViewType(5);

						// 跳转到更多文章列表
						headerEntity
								.setJumpViewType(1);
						// 设置param
						headerEntity.setParam(ret.Total+"");
				
						ret.resourceList.add(headerEntity);
					}
				int type;
				// Every hit keeps its fields under data, and each key read below must exist or
				// parsing fails.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					JSONObject object2 = object.getJSONObject("data");
					NewsEntity article = new NewsEntity();
					// 文章列表项
					article.setViewType(6);
					article.setMediaType("1");
					article.setId(object2.getInt("id"));
					// 在中间把title <B>和</B>去掉
					String title = object2.getString("title");
					// The plain title drops both markers, so "a <B>key</B> b" becomes "a key b";
					// String.replace is case-sensitive, so a lowercase <b> stays.
					String originTitle = title;
					originTitle = originTitle.replace("<B>", "");
					originTitle = originTitle.replace("</B>","");
					article.setTitle(originTitle);
					/*
					 * 把title中的<B>和</B>替换为红色字体标签
					 */
					title = title
							.replace("<B>",
									"<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>");
					// The red title keeps the markers' place: each <B> opens a font tag and each
					// </B> closes it.
					title = title.replace("</B>", "</font>");
					article.setRedTitle(title);
					// Content gets the same font-tag replacement but has no plain copy.
					String content = object2.getString("content");
					content = content
							.replace("<B>",
									"<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>");
					content = content.replace("</B>", "</font>");
					article.setIndexdetail(content);
					article.setTime(object2.getString("date"));
					article.setReplycount(object2.getString("replycount"));
					article.setSmallpic(object2.getString("picurls"));
					// 根据class1匹配文章类型名称
					type = object2.getInt("class1");
					// The first category whose sid, parsed as an int, equals class1 names the
					// article type; with class1 3 and sorts typed "1" and "3" the second name is
					// used, and with no match the type stays unset. A non-numeric sid throws
					// NumberFormatException, which the JSONException catch below does not cover.
					for (int j = 0; j < ret.newsTypeList.size(); j++) {
						if(type==Integer.parseInt(ret.newsTypeList.get(j).getSid())){
							article.setType(ret.newsTypeList.get(j).getName());
							break;
						}
					}
					ret.resourceList.add(article);
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002,
					"解析Json异常", e);
		}

		return ret;
	}

}
