/*
 * Runs the article search through the servant base: getSearchArticleResult stores the page index,
 * builds query pairs including a device id, formats them into a URL for the news search endpoint
 * and passes it with the listener to the inherited getData. parseData maps the reply to a
 * SearchArticleDataResult the same way as the request-based article search, reading category
 * facets before hits. The page index lives in a field, so parseData sees the value from the latest
 * search call on this instance.
 */
package com.miravex.autohome.business.search.dataservice;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.bean.SearchArticleDataResult;
import com.miravex.autohome.business.search.bean.SearchHeaderEntity;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索文章servant
 */
public class SearchArticleServant extends AHBaseServant<SearchArticleDataResult> {
	/**
	 * Written by each search call and read by parseData to decide whether the page-1 header entry
	 * is added.
	 */
	private int mPageIndex;

	public void getSearchArticleResult(String keyWord, int classId,
			int pageIndex, int pageSize,
			ResponseListener<SearchArticleDataResult> responseListener) {
		this.mPageIndex = pageIndex;
		// Pairs go in a fixed order; keyword and class id are passed through with no checks.
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		String q = keyWord;
		urlParams.add(new BasicNameValuePair("app", "2"));
		urlParams.add(new BasicNameValuePair("platform", "2"));
		urlParams.add(new BasicNameValuePair("version", AHClientConfig
				.getInstance().getAhClientVersion()));
		urlParams.add(new BasicNameValuePair("entry", "52"));
		urlParams.add(new BasicNameValuePair("sort", "0"));
		urlParams.add(new BasicNameValuePair("type", "0"));
		urlParams.add(new BasicNameValuePair("classId", String.valueOf(classId)));
		urlParams.add(new BasicNameValuePair("contentsize", "30"));
		urlParams.add(new BasicNameValuePair("q", q));
		urlParams.add(new BasicNameValuePair("pagestart", String
				.valueOf(mPageIndex)));
		urlParams.add(new BasicNameValuePair("pagesize", String
				.valueOf(pageSize)));
		// The device id comes from PhoneHelper.getIMEI and is sent as is.
		urlParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));

		// URLFormatter joins the pairs with the base URL using the URL_PARAM and PM options.
		URLFormatter format = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
				URLFormatter.EParamInfo.PM, urlParams, new StringBuilder(
						String.valueOf(UrlConstant.API_URL240)).append("/sou/news.ashx")
						.toString());
		getData(format.getFormatUrl(), responseListener);
	}

	/**
	 * There is no catch here, so a JSONException, or a NumberFormatException from a non-numeric
	 * sid, leaves through the declared Exception.
	 */
	@Override
	public SearchArticleDataResult parseData(String data) throws Exception {
		SearchArticleDataResult ret = new SearchArticleDataResult();
		JSONObject root = new JSONObject(data);
		ret.success = root.getInt("returncode");
		ret.message = root.getString("message");
		// Lists are filled only for returncode 0 with a result object; other replies carry just
		// success and message.
		if (ret.success == 0 && root.has("result")) {
			JSONObject resultObject = root.getJSONObject("result");
			ret.Total = resultObject.getInt("rowcount");
			ret.pageCount = resultObject.getInt("pagecount");
			JSONObject facetsObject = resultObject.getJSONObject("facets");
			JSONArray sortsArray = facetsObject.getJSONArray("sorts");

			for (int i = 0; i < sortsArray.length(); i++) {
				ChooseEntity typeEntity = new ChooseEntity();
				typeEntity
						.setSid(sortsArray.getJSONObject(i).getString("type"));
				typeEntity
						.setName(sortsArray.getJSONObject(i).getString("name"));
				ret.newsTypeList.add(typeEntity);
			}
			JSONArray jsonArray = resultObject.getJSONArray("hits");
			// 把跳转数据装入
			int articleCount = jsonArray.length();
			// The header goes first only on page 1 with at least one hit; its param is the total
			// row count as text, e.g. rowcount 42 gives "42", while later pages hold articles
			// only.
			if (articleCount != 0 && mPageIndex == 1) {
				SearchHeaderEntity headerEntity = new SearchHeaderEntity();
				// 头部视图
				headerEntity
						.setViewType(5);

				// 跳转到更多文章列表
				headerEntity
						.setJumpViewType(1);
				// 设置param
				headerEntity.setParam(ret.Total + "");

				ret.resourceList.add(headerEntity);
			}
			int type;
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
				// The plain title strips the exact-case markers: "a <B>key</B> b" becomes "a key
				// b".
				String originTitle = title;
				originTitle = originTitle.replace("<B>", "");
				originTitle = originTitle.replace("</B>", "");
				article.setTitle(originTitle);
				/*
				 * 把title中的<B>和</B>替换为红色字体标签
				 */
				title = title
						.replace(
								"<B>",
								"<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>");
				// The red title turns each marker pair into an opening and closing font tag around
				// the matched text.
				title = title.replace("</B>", "</font>");
				article.setRedTitle(title);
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
				// The first category whose numeric sid equals class1 supplies the type name; with
				// no match the article type is left unset.
				for (int j = 0; j < ret.newsTypeList.size(); j++) {
					if (type == Integer.parseInt(ret.newsTypeList.get(j)
							.getSid())) {
						article.setType(ret.newsTypeList.get(j).getName());
						break;
					}
				}
				// Articles follow the header in hit order.
				ret.resourceList.add(article);
			}
		}
		return ret;
	}

}
