/*
 * Searches forums and topics: getSearchClubList records the page index, builds short-keyed query
 * pairs, formats them into a URL for the club search endpoint and passes it with the listener to
 * the inherited getData. parseData puts related forums into their own list and builds one resource
 * list in a fixed order: forum header, forums, topic header, topics. The forum header is added on
 * every page that has forums, but the topic header appears only on page 1, which relies on the
 * page index stored by the latest search call. JSON errors are not caught here.
 */
package com.miravex.autohome.business.search.dataservice;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.search.bean.ClubSearchResultEntity;
import com.miravex.autohome.business.search.bean.SearchHeaderEntity;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索论坛及帖子servant
 */
public class SearchClubServant extends AHBaseServant<ClubSearchResultEntity> {
	/**
	 * Set by each search call and read by parseData for the page-1 topic header.
	 */
	private int mPageIndex;

	public SearchClubServant() {
		super();
	}

	/**
	 * @param keyWord
	 *            搜索的关键字
	 * @param order
	 *            排序方式
	 * @param bbsid
	 *            论坛id
	 * @param timetype
	 *            时间范围
	 * @param pageIndex
	 *            第几页
	 * @param pageSize
	 *            每页行数
	 * @param cityname
	 *            地市
	 * @param bbsname
	 *            论坛名称
	 * @param responseListener
	 */
	public void getSearchClubList(String keyWord, int order, int bbsid,
			int timetype, int pageIndex, int pageSize, String cityname,
			String bbsname,
			ResponseListener<ClubSearchResultEntity> responseListener) {
		this.mPageIndex = pageIndex;
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		String key = keyWord;
		// Strings go in unchanged with no null or empty check, and the int arguments become
		// decimal text.
		urlParams.add(new BasicNameValuePair("k", key));
		urlParams.add(new BasicNameValuePair("o", new StringBuilder(String
				.valueOf(order)).toString()));
		urlParams.add(new BasicNameValuePair("b", new StringBuilder(String
				.valueOf(bbsid)).toString()));
		urlParams.add(new BasicNameValuePair("r", new StringBuilder(String
				.valueOf(timetype)).toString()));
		urlParams.add(new BasicNameValuePair("p", String.valueOf(mPageIndex)));
		urlParams.add(new BasicNameValuePair("s", String.valueOf(pageSize)));
		String cityNameTemp = cityname;
		urlParams.add(new BasicNameValuePair("cn", cityNameTemp));
		String bn = bbsname;
		urlParams.add(new BasicNameValuePair("bn", bn));

		// URLFormatter joins the pairs with the club search URL using the URL_PARAM and PM
		// options.
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
				URLFormatter.EParamInfo.PM, urlParams, new StringBuilder(
						String.valueOf(UrlConstant.API_URL240)).append("/sou/club.ashx")
						.toString());
		getData(formatter.getFormatUrl(), responseListener);
	}

	@Override
	public ClubSearchResultEntity parseData(String data) throws Exception {
		ClubSearchResultEntity result = new ClubSearchResultEntity();
		JSONObject root = new JSONObject(data);
		result.setReturnCode(root.getInt("returncode"));
		result.setMessage(root.getString("message"));
		// Lists are filled only for returncode 0 with a result object; otherwise only the return
		// code and message are set.
		if (result.getReturnCode() == 0 && root.has("result")) {
			JSONObject resultObject = root.getJSONObject("result");
			result.setRowCount(resultObject.getInt("rowcount"));
			result.setPageCount(resultObject.getInt("pagecount"));
			// Related forums go to a separate list as id and name pairs and are not part of the
			// resource list.
			JSONArray relativeclubsArray = resultObject
					.getJSONArray("relatedclubs");
			for (int i = 0; i < relativeclubsArray.length(); i++) {
				ChooseEntity entity = new ChooseEntity();
				entity.setSid(relativeclubsArray.getJSONObject(i).getString(
						"bbsid"));
				entity.setName(relativeclubsArray.getJSONObject(i).getString(
						"bbsname"));
				result.getRelateClubList().add(entity);
			}

			JSONArray clubsArray = resultObject.getJSONArray("clublist");
			int clubcount = clubsArray.length();
			// The forum header param is the number of forums in this reply, not a total: three
			// entries in clublist give "3".
			if (clubcount != 0) {
				SearchHeaderEntity headerEntity = new SearchHeaderEntity();
				// 头部视图
				headerEntity
						.setViewType(5);

				// 跳转到更多论坛列表
				headerEntity
						.setJumpViewType(10);
				int size=clubcount;
				headerEntity.setParam(size+"");

				result.getResourceList().add(headerEntity);
			}
			// Each forum entry needs all five keys and is shown with view type 12.
			for (int i = 0; i < clubcount; i++) {
				JSONObject clubObj = clubsArray.getJSONObject(i);
				ClubEntity club = new ClubEntity();
				club.setBbsName(clubObj.getString("bbsname"));
				club.setBbsId(clubObj.getInt("bbsid"));
				club.setBbsType(clubObj.getString("bbstype"));
				club.setImgUrl(clubObj.getString("imgurl"));
				club.setTopicCount(clubObj.getInt("topiccount"));
				// 论坛搜索项
				club.setViewType(12);
				result.getResourceList().add(club);
			}

			JSONArray topicListArray = resultObject.getJSONArray("topiclist");
			int topicLength = topicListArray.length();
			// The topic header param is the total row count, so rowcount 120 gives "120"; later
			// pages get topics with no header.
			if (topicLength != 0 && mPageIndex == 1) {
				SearchHeaderEntity headerEntity = new SearchHeaderEntity();
				// 头部视图
				headerEntity
						.setViewType(5);

				// 跳转到更多帖子列表
				headerEntity
						.setJumpViewType(4);
				// 设置param
				headerEntity.setParam(result.getRowCount() + "");
				result.getResourceList().add(headerEntity);
			}
			// Each topic reads its fields from the same array item, and every key must be present.
			for (int i = 0; i < topicListArray.length(); i++) {
				TopicEntity topic = new TopicEntity();
				topic.setBbsId(topicListArray.getJSONObject(i).getInt("bbsid"));
				topic.setBbsType(topicListArray.getJSONObject(i).getString(
						"bbstype"));
				topic.setTopicId(topicListArray.getJSONObject(i)
						.getInt("topicid"));
				topic.setBbsName(topicListArray.getJSONObject(i).getString(
						"bbsname"));
				topic.setReplyCounts(topicListArray.getJSONObject(i).getInt(
						"replycount"));
				topic.setLastReplyDate(topicListArray.getJSONObject(i)
						.getString("postdate"));
				topic.setTopicType(topicListArray.getJSONObject(i).getString(
						"topictype"));
				// 在中间把title <B>和</B>去掉
				String title = topicListArray.getJSONObject(i).getString(
						"title");
				// The plain title drops the exact-case markers, e.g. "a <B>key</B>" becomes "a
				// key".
				topic.setTitle(title.replace("<B>", "").replace("</B>", ""));
				/*
				 * 把title中的<B>和</B>替换为红色字体标签
				 */
				title = title
						.replace(
								"<B>",
								"<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>")
						.replace("</B>", "</font>");

				// The red title holds the same text with each marker pair turned into a font tag
				// around the match.
				topic.setRedtitle(title);
				topic.setImgUrl(topicListArray.getJSONObject(i).getString(
						"imgurl"));
				topic.setSearchClub(true);
				// An ispic of 0 means no picture; any other value, including a negative one, sets
				// hasPic true.
				if (topicListArray.getJSONObject(i).getInt("ispic") == 0) {
					topic.setHasPic(false);
				} else {
					topic.setHasPic(true);
				}
				// 帖子列表项
				topic.setViewType(6);
				result.getResourceList().add(topic);
			}
		}
		return result;
	}
}
