/*
 * Builds the query for a paged news-list API and turns its JSON reply into a NewsDataResult
 * holding a headline, focus images, list entries and a pinned top entry. makeParams picks the
 * endpoint and the query parameters. parseData reads the reply and may store the raw JSON in
 * HttpCacheManager under getCachekey. Two pieces of state outlive a single request. The static
 * hasHandline flag is set when the first page of newstype "0" is parsed and is read when later
 * list entries are filtered. The "headlineid" value in the "autohome" SharedPreferences remembers
 * the last headline that was inserted.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheManager;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.StringHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest extends AHDispenseRequest<NewsDataResult>
{
	private Context context;
	private String cityid;
	private String newstype;
	private String pagesize;
	/**
	 * Both constructors overwrite this default with their pageindex argument; makeParams may also
	 * reset it to "1".
	 */
	private String pageindex = "1";
	/**
	 * Stays null with the first constructor. "0" forces page 1, and null, "0" and "-1" are all
	 * sent as l=0. "-1" also makes parseData store media type "-1" for the headline and list
	 * entries.
	 */
	private String lastid = null;
	private boolean isAddCache;
	/**
	 * Static, so its value is shared by all NewsRequest instances and survives from one first-page
	 * parse to the next.
	 */
	private static boolean hasHandline;
	/**
	 * Used both as a log tag and as the prefix of the cache key.
	 */
	private String Tag = "NewsRequest";

	public NewsRequest(Context context, String cityid, String newstype,
			String pagesize, String pageindex, String pre20endTime,
			boolean isAddCache)
	{
		super(context, null);
		this.context = context;
		this.cityid = cityid;
		this.newstype = newstype;
		this.pagesize = pagesize;
		this.pageindex = pageindex;
		this.isAddCache = isAddCache;
	}

	/**
	 * Same as the first constructor, but also stores lastid, which drives paging and the
	 * media-type override in parseData.
	 */
	public NewsRequest(Context context, String cityid, String newstype,
			String pagesize, String pageindex, String pre20endTime,
			boolean isAddCache, String lastid)
	{
		super(context, null);
		this.context = context;
		this.cityid = cityid;
		this.newstype = newstype;
		this.pagesize = pagesize;
		this.pageindex = pageindex;
		this.isAddCache = isAddCache;
		this.lastid = lastid;
	}

	@Override
	public RequestParams makeParams() throws ApiException
	{
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		// The field itself is changed here, so parseData later also sees page "1" and may run its
		// first-page headline logic.
		if ("0".equals(lastid))
		{
			pageindex = "1";
		}
		// The city is sent only for newstype "2" with a real city. For example, cityid "110100"
		// with newstype "2" sends c=110100, while the same city with newstype "0" sends c=0.
		htmlParams.add(new BasicNameValuePair("c", (!cityid.equals("0"))
				&& (newstype.equals("2")) ? cityid : "0"));
		htmlParams.add(new BasicNameValuePair("nt", newstype));
		htmlParams.add(new BasicNameValuePair("p", pageindex));
		htmlParams.add(new BasicNameValuePair("s", pagesize));
		htmlParams.add(new BasicNameValuePair("l", lastid == null?"0":(lastid.equals("-1")?"0":lastid)));
		// Activity builds add the activity id as "g" and call the newslistwithgame endpoint; other
		// builds call plain newslist.
		if (AHClientConfig.getInstance().isActivityAPK()) {
			htmlParams.add(new BasicNameValuePair("g", AHClientConfig.getInstance().getActivityID()));
			rqParams.setParams(htmlParams);
			rqParams.setUrl(UrlConstant.API_URL240 + "/news/newslistwithgame");
		} else {
			rqParams.setParams(htmlParams);
			rqParams.setUrl(UrlConstant.API_URL240 + "/news/newslist");
		}

		return rqParams;
	}

	@Override
	public NewsDataResult parseData(String josn) throws ApiException {
		LogUtil.d(this.Tag, "文章列表请求结果：" + josn);
		NewsDataResult ret = new NewsDataResult();
		try {
			JSONObject jsonObject = new JSONObject(josn);
			ret.newlist.success = Integer.parseInt(jsonObject
					.get("returncode").toString());
			ret.newlist.message = jsonObject.get("message").toString();
			ret.setReturnCode(jsonObject.getInt("returncode"));
			ret.setMessage(jsonObject.getString("message"));
			JSONArray jsonArray_newsList;
			// Parsing goes further only when returncode is 0 and "result" exists. Otherwise ret
			// carries only the code and message, with empty lists, and nothing is cached.
			if ((ret.newlist.success == 0)
					&& (jsonObject.has("result"))) {
				ret.newlist.Total = jsonObject.getJSONObject("result")
						.getInt("rowcount");
				ret.setIsLoadMore(jsonObject.getJSONObject("result")
						.optBoolean("isloadmore"));
				// "focusimg" and "newslist" are required. A missing array raises JSONException,
				// which becomes the ApiException at the end of the method.
				JSONArray jsonArray_focusimg = jsonObject.getJSONObject(
						"result").getJSONArray("focusimg");
				jsonArray_newsList = jsonObject.getJSONObject("result")
						.getJSONArray("newslist");
				JSONObject topNewsObject = null;
				if (jsonObject.getJSONObject("result").has("topnewsinfo")) {
					topNewsObject = jsonObject.getJSONObject("result")
							.getJSONObject("topnewsinfo");
				}
				// Mode 0 is MODE_PRIVATE. The stored headlineid defaults to "0" when none has been
				// saved yet.
				SharedPreferences sharedPreferences = this.context
						.getSharedPreferences("autohome", 0);
				String lastHandline = sharedPreferences.getString(
						"headlineid", "0");
				JSONObject headobject = null;
				boolean isChangeHeadline = false;
				if (jsonObject.getJSONObject("result").has("headlineinfo")) {
					headobject = jsonObject.getJSONObject("result")
							.getJSONObject("headlineinfo");
					ret.headlineid = headobject.has("id") ? String
							.valueOf(headobject.getInt("id")) : null;
							ret.headlineTitle = headobject.has("title") ? StringHelper.StringFilter(headobject.getString("title"))
									: null;
				}
				// For example, if the stored id is "100" and the reply's headline id is 101, the
				// headline is put at the front and "101" is saved. A later refresh that returns
				// 101 again skips this block. commit writes the value before the method goes on.
				if ((ret.headlineid != null)
						&& (!lastHandline.equals(ret.headlineid))
						&& ("0".equals(this.newstype))
						&& ("1".equals(this.pageindex))) {
					isChangeHeadline = true;
					sharedPreferences.edit()
					.putString("headlineid", ret.headlineid)
					.commit();

					NewsEntity newsEntity = new NewsEntity();
					newsEntity.setId(headobject.getInt("id"));
					newsEntity.setIndexdetail(StringHelper.StringFilter(headobject
							.getString("indexdetail")));
					newsEntity.setTitle(StringHelper.StringFilter(headobject
							.getString("title")));
					newsEntity.setType(headobject.getString("type"));
					newsEntity.setSmallpic(headobject
							.getString("smallpic"));
					newsEntity.setTime(headobject.getString("time"));
					newsEntity.setReplycount(headobject
							.getString("replycount"));
					newsEntity.setJumpPage(headobject.getInt("jumppage"));
					if (headobject.has("lasttime")) {
						newsEntity.setLasttime(headobject
								.getString("lasttime"));
					}
					// The "-1" cursor replaces the media type, which also makes the video state
					// false and the play count "0".
					if ("-1".equals(lastid)) {
						newsEntity.setMediaType("-1");
					} else {
						newsEntity.setMediaType(headobject
								.getString("mediatype"));
					}
					// Media type "3" marks a video. Its play count is taken from replycount; all
					// other types get "0".
					newsEntity.setVideoState("3".equals(newsEntity
							.getMediaType()));
					newsEntity.setPlaycount("3".equals(newsEntity
							.getMediaType()) ? headobject
									.getString("replycount") : "0");
					if ((headobject.has("updatetime"))) {
						newsEntity.setUpdateTime(headobject
								.getString("updatetime"));
					}

					newsEntity.setIsheadline(true);
					ret.newlist.resourceList.add(0, newsEntity);
				}

				// The flag changes only on the first page of newstype "0". Later pages, and other
				// types, keep the value from the last such parse.
				if ((("0".equals(this.newstype)))
						&& ((("1".equals(this.pageindex))))) {
					hasHandline = isChangeHeadline;
				}

				// Focus entries without an "id" are skipped. For the rest, imgurl, title, type,
				// replycount, pageindex and mediatype are required.
				for (int i = 0; i < jsonArray_focusimg.length(); i++) {
					JSONObject object = jsonArray_focusimg.getJSONObject(i);
					NewsEntity focusimg = new NewsEntity();
					if (object.has("id")) {
						focusimg.setId(object.getInt("id"));
						focusimg.setSmallpic(object.getString("imgurl"));
						focusimg.setTitle(object.getString("title"));
						focusimg.setType(object.getString("type"));
						focusimg.setReplycount(object.getString("replycount"));
						focusimg.setPageIndex(object.getInt("pageindex"));
						if (object.has("JumpType")) {
							focusimg.setJumpTo(object.getInt("JumpType"));
						}
						if ((object.has("jumpurl"))) {
							focusimg.setJumpBrowserUrl(object
									.getString("jumpurl"));
						}
						focusimg.setMediaType(object
								.getString("mediatype"));
						if ((object.has("updatetime"))) {
							focusimg.setUpdateTime(object
									.getString("updatetime"));
						}
						if ((object.has("fromtype"))) {
							focusimg.setFromtype(object.optInt("fromtype"));
						}

						ret.focusimg.add(focusimg);

					}
				}

				for (int i = 0; i < jsonArray_newsList.length(); i++) {
					JSONObject object = jsonArray_newsList.getJSONObject(i);
					NewsEntity newsEntity = new NewsEntity();
					if ((object.has("newstype"))) {
						newsEntity.setNewstype(object
								.getInt("newstype"));
					}
					newsEntity.setId(object.getInt("id"));
					// The read state comes from the history table in FavoritesDb, looked up by the
					// entry's id.
					newsEntity.setHaveRead(FavoritesDb.getInstance().isExistHistory(newsEntity.getId(), DBTypeEnum.News.value()));
					newsEntity.setIndexdetail(StringHelper.StringFilter(object
							.getString("indexdetail")));
					newsEntity.setTitle(StringHelper.StringFilter(object
							.getString("title")));
					newsEntity.setType(object.getString("type"));
					newsEntity.setSmallpic(object.getString("smallpic"));
					newsEntity.setTime(object.getString("time"));
					newsEntity.setReplycount(object.getString("replycount"));
					newsEntity.setJumpPage(object.getInt("jumppage"));
					if ((object.has("lasttime"))) {
						newsEntity.setLasttime(object
								.getString("lasttime"));
						// Only the last entry's lasttime becomes the page cursor. If that entry
						// has no lasttime, the cursor is not set.
						if (i == jsonArray_newsList.length() - 1) {
							ret.setmLastIdCurrentPage(object.getString("lasttime"));
							LogUtil.d("GKTEST","reach news request lasttime ============ "+ object.getString("lasttime"));
						}
					}
					if ("-1".equals(this.lastid)) {
						newsEntity.setMediaType("-1");
					} else {
						newsEntity
						.setMediaType(object.getString("mediatype"));
					}
					newsEntity.setVideoState("3".equals(newsEntity
							.getMediaType()));
					newsEntity.setPlaycount("3".equals(newsEntity
							.getMediaType()) ? object
									.getString("replycount") : "0");
					if ((object.has("updatetime"))) {
						newsEntity.setUpdateTime(object
								.getString("updatetime"));
					}

					// the headline entry is kept in the list only when it was not already inserted at the top
					if (("0".equals(this.newstype))
							&& (String.valueOf(newsEntity.getId()).equals(TextUtils.isEmpty(ret.headlineid)?lastHandline:ret.headlineid))) {

						// The headline match uses the reply's headlineid, or the stored id when
						// the reply has no headlineinfo. On later pages hasHandline still holds
						// the value set by the last first-page parse.
						if (!hasHandline) {
							newsEntity.setIsheadline(true);
							ret.newlist.resourceList.add(newsEntity);
						} else {
							LogUtil.d(Tag, "Handline = " + newsEntity.getId());
						}
					} else {
						ret.newlist.resourceList.add(newsEntity);
					}
				}
				NewsEntity newsEntity;
				// The top entry is added on every page of newstype "0". It is inserted at index 0
				// after the headline, so it ends up first and the headline second.
				if ((topNewsObject != null) && (this.newstype.equals("0")) && topNewsObject.has("id")) {

					newsEntity = new NewsEntity();
					newsEntity.setId(topNewsObject.getInt("id"));
					newsEntity.setIndexdetail(StringHelper.StringFilter(topNewsObject.getString("indexdetail")));
					newsEntity.setTitle(StringHelper.StringFilter(topNewsObject.getString("title")));
					newsEntity.setType(topNewsObject.getString("type"));
					newsEntity.setSmallpic(topNewsObject.getString("smallpic"));
					newsEntity.setTime(topNewsObject.getString("time"));
					newsEntity.setReplycount(topNewsObject.getString("replycount"));
					if ((topNewsObject.has("datatype"))) {
						newsEntity.setDataType(topNewsObject
								.getInt("datatype"));
					}
					// Every datatype other than 2, and a top entry without a datatype whose
					// default is not 2, gets jump target 2. "jumpurl" is required for all top
					// entries.
					if (newsEntity.getDataType()!=2) {
						newsEntity.setJumpTo(2);
					}
					newsEntity.setJumpBrowserUrl(topNewsObject
							.getString("jumpurl"));
					if ((topNewsObject.has("appname"))) {
						newsEntity.setAppName(topNewsObject.getString("appname"));
					}
					if ((topNewsObject.has("updatetime"))) {
						newsEntity.setUpdateTime(topNewsObject
								.getString("updatetime"));
					}
					if ((topNewsObject.has("appurlscheme"))) {
						newsEntity.setAppScheme(topNewsObject
								.getString("appurlscheme"));
					}
					if ((topNewsObject.has("iconurl"))) {
						newsEntity.setIconUrl(topNewsObject.getString("iconurl"));
					}

					newsEntity.setTop(true);
					ret.newlist.resourceList.add(0, newsEntity);
				}
				// The raw JSON is cached, not the parsed result. Newstype "0" needs both focus
				// images and list entries, "2" needs only a non-empty reply, and other types need
				// list entries. Every branch returns the same ret.
				if (isAddCache) {
					if ("0".equals(this.newstype)) {

						if ((ret.focusimg.size() > 0) && (ret.newlist.resourceList.size() > 0)) {
							HttpCacheManager.getInstance().addCache(
									getCachekey(),
									josn, "", 0);
						}
						return ret;
					}
					if ("2".equals(this.newstype)) {
						if (!TextUtils.isEmpty(josn)) {
							HttpCacheManager.getInstance().addCache(
									getCachekey(),
									josn, "", 0);
						}
						return ret;
					}

					if (ret.newlist.resourceList.size() > 0) {
						HttpCacheManager.getInstance().addCache(
								getCachekey(),
								josn, "", 0);
						return ret;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error is wrapped as ApiException code -20002.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}

	@Override
	public String getCachekey()
	{

		// The key depends only on newstype. For example, "0" gives "NewsRequest01", so every page
		// and city for that type writes the same key.
		return Tag + newstype + 1;

	}

}
