/*
 * Fetches one page of a car series' video list and turns the JSON reply into an ArticleListBean.
 * makeParams builds the POST parameters and the endpoint from the series id, page index and page
 * size given to the constructor. parseData then reads the paging header and each list entry, and
 * marks an entry as read when its id is already in the local video history. Every instance reports
 * the same cache key, whatever series or page it asks for.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.ArticleListBean;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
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

public class VideoRequest extends AHDispenseRequest<ArticleListBean> {
	private String seriesid;
	private int pageIndex;
	private int pageSize;

	public VideoRequest(Context context, String seriesid, int pageIndex, int pageSize, IApiDataListener mListener) {
		super(context, mListener);
		this.seriesid = seriesid;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public ArticleListBean parseData(String jsonTxt) throws ApiException {
		ArticleListBean mArticleListBean = new ArticleListBean();
		JSONObject root;
		try {
			root = new JSONObject(jsonTxt);
			int returncode = root.getInt("returncode");
			String message = root.getString("message");
			mArticleListBean.setReturncode(returncode);
			mArticleListBean.setMessage(message);
			
			if (returncode == 0 && root.has("result")) {
				JSONObject result = root.getJSONObject("result");
				int rowcount = result.getInt("rowcount");
				int pagecount = result.getInt("pagecount");
				int pageindex = result.getInt("pageindex");
				mArticleListBean.setRowcount(rowcount);
				mArticleListBean.setPagecount(pagecount);
				mArticleListBean.setPageindex(pageindex);
				JSONArray articleArray = result.getJSONArray("list");
				for (int i = 0; i < articleArray.length(); i++) {
					JSONObject object = articleArray.getJSONObject(i);
					ArticleListBean.ArticleBean entity = new ArticleListBean.ArticleBean();
					entity.setId(object.getInt("id"));
					entity.setTitle(object.getString("title"));
					entity.setReplycount(object.getInt("replycount"));
					entity.setTime(object.getString("time"));
					entity.setSmallpic(object.getString("smallpic"));
					entity.setType(object.getString("type"));
					entity.setIndexdetail(object.getString("indexdetail"));
					entity.setNickname(object.getString("nickname"));
					entity.setPlaycount(object.getInt("playcount"));
					// 已看过的视频标记为已读
					if (FavoritesDb.getInstance().isExistHistory(entity.getId(), DBTypeEnum.Video.value())) {
						entity.setHasRead(true);
					} else {
						entity.setHasRead(false);
					}
					mArticleListBean.getmLists().add(entity);
				}
				return mArticleListBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mArticleListBean;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		// The series id is sent as ss, the page index as p and the page size as s, each as a
		// string; page 1 with 20 rows gives p=1 and s=20.
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("ss", seriesid));
		postParams.add(new BasicNameValuePair("p", pageIndex + ""));
		postParams.add(new BasicNameValuePair("s", pageSize + ""));
		rqParams.setParams(postParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/news/seriesvideo").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "CarVideoRequest";
	}

}
