/*
 * Fetches a paged list of news articles for one car series. makeParams packs the constructor's
 * fields into a POST body for the seriesnews endpoint, and parseData turns the JSON reply into a
 * ListDataResult of ArticleEntity. Paging works by key: the lastid of the final item in a page is
 * kept on the result, and a non-empty lastid given to the constructor is sent to ask for the items
 * after it. Each parsed article is also marked read when it is found in the local FavoritesDb
 * history under the News type.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.car.bean.ArticleEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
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

public class ArticleRequest extends AHDispenseRequest<ListDataResult<ArticleEntity>> {

	private String Tag = "ArticleRequest";
	private String seriesid;
	private String classid;
	private String cityid;
	private String lastid;
	private int pageSize;

	/**
	 * 
	 * @param context
	 * @param seriesid
	 *            车系id
	 * @param classid
	 *            资讯类型
	 * @param cityid
	 *            城市id
	 * @param lastid
	 *            上一页最后一条的标识
	 * @param pageSize
	 *            每页条数
	 */
	public ArticleRequest(Context context, String seriesid, String classid, String cityid, String lastid, int pageSize) {
		super(context, null);

		this.seriesid = seriesid;
		this.classid = classid;
		this.cityid = cityid;
		this.lastid = lastid;
		this.pageSize = pageSize;
	}

	@Override
	public ListDataResult<ArticleEntity> parseData(String jsonTxt) throws ApiException {

		LogUtil.d(Tag, "获取车系资讯文章列表请求结果：" + jsonTxt);

		ListDataResult<ArticleEntity> ret = new ListDataResult<ArticleEntity>();

		try {
			JSONObject root = new JSONObject(jsonTxt);
			// optInt gives 0 when returncode is missing, so a reply without it is treated as
			// success.
			ret.success = root.optInt("returncode");
			ret.message = root.optString("message");

			// On a non-zero code or no result object, the returned value carries only success and
			// message, with no articles added.
			if (ret.success != 0 || !root.has("result")) {
				return ret;
			}

			JSONObject result = root.getJSONObject("result");
			if (result == null) {
				return ret;
			}

			// Absent rowcount or isloadmore fall back to 0 and false.
			ret.Total = result.optInt("rowcount");
			ret.isLoadMore = result.optBoolean("isloadmore");

			if (!result.has("list")) {
				return ret;
			}

			JSONArray articleArray = result.getJSONArray("list");
			if (articleArray == null)
				return ret;

			for (int i = 0; i < articleArray.length(); i++) {
				JSONObject object = articleArray.getJSONObject(i);

				// 保存客户端返回下一页的参数
				if (i == articleArray.length() - 1) {
					// Only the final item's lastid is kept, so an empty list never calls
					// setLastid.
					ret.setLastid(object.optString("lastid"));
				}

				ArticleEntity entity = new ArticleEntity();
				entity.setId(object.optInt("id"));
				entity.setTitle(object.optString("title"));
				entity.setReplycount(object.optInt("replycount"));
				entity.setTime(object.optString("time"));
				entity.setSmallpic(object.optString("smallpic"));
				entity.setNewstype(object.optInt("newstype"));
				entity.setIndexdetail(StringHelper.StringFilter(object.optString("detail")));

				// One history lookup runs per article, keyed by the article id and the News type
				// value; a match sets haveRead, and anything else clears it explicitly.
				if (FavoritesDb.getInstance().isExistHistory(entity.getId(), DBTypeEnum.News.value())) {
					entity.setHaveRead(true);
				} else {
					entity.setHaveRead(false);
				}

				ret.resourceList.add(entity);
			}
			return ret;
		} catch (JSONException e) {

			// Any malformed JSON, including a list entry that is not an object, is rethrown as
			// ApiException code -20002 with the original cause attached.
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("ss", seriesid));
		postParams.add(new BasicNameValuePair("cs", classid));
		// The city is sent only when classid is exactly "10003" and cityid is not "0". Every other
		// combination sends c=0: cityid "110100" with classid "10003" sends c=110100, but the same
		// city with classid "1" sends c=0.
		if (!cityid.equals("0") && classid.equals("10003")) {
			postParams.add(new BasicNameValuePair("c", cityid));
		} else {
			postParams.add(new BasicNameValuePair("c", "0"));

		}
		postParams.add(new BasicNameValuePair("s", pageSize + ""));

		// lastid is left out entirely when it is null or empty.
		if (!TextUtils.isEmpty(lastid)) {
			postParams.add(new BasicNameValuePair("lastid", lastid));
		}
		
		rqParams.setParams(postParams);

		rqParams.setUrl(UrlConstant.API_URL240 + "/news/seriesnews");
		return rqParams;
	}

	@Override
	public String getCachekey() {

		return Tag += seriesid + classid + cityid;
	}
}
