/*
 * Fetches the detail of one news item by id from the newsinfo endpoint and maps it into a
 * NewsEntity. parseData always sets the return code. It fills the other fields only when that code
 * reads as "0" and a "result" object exists.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快讯回复相关内容
 */
public class NewsReplyRequest extends AHDispenseRequest<NewsEntity> {
	private String mNewsId;

	public  NewsReplyRequest(Context context, String newsId,
			IApiDataListener mListener) {
		super(context, mListener);
		mNewsId = newsId;
	}

	@Override
	public RequestParams makeParams() throws ApiException{
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();

		// The news id is sent as the only parameter, "i".
		htmlParams.add(new BasicNameValuePair("i", String.valueOf(mNewsId)));
		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL400_CONT + "/news/newsinfo");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	@Override
	public NewsEntity parseData(String jsonTxt) throws ApiException{
		NewsEntity newsEntity = new NewsEntity();

		try {
			JSONObject root = new JSONObject(jsonTxt);

			newsEntity.setReturnCode(root.getInt("returncode"));
			// The code is read twice: getInt gives the stored value and getString gives the
			// comparison. Parsing goes on only when the code's string form is exactly "0".
			if (root.getString("returncode").equals("0")) {
				if (root.has("result")) {
					JSONObject resultJSon = root.getJSONObject("result");
					newsEntity.setReplycount(new StringBuilder().append(resultJSon.optInt("replycount")).toString());//不要空指针
					newsEntity.setSmallpic(resultJSon.optString("img"));
					
					// Unlike replycount and img, these fields are required. A missing one throws
					// JSONException, which is turned into an ApiException with code -20002.
					newsEntity.setImgLogoUrl(resultJSon.getString("logo"));
					newsEntity.setTitle(resultJSon.getString("title"));
					newsEntity.setType(resultJSon.getString("type"));
					newsEntity.setTime(resultJSon.getString("time"));
					newsEntity.setNotallowcomment(resultJSon
							.getInt("notallowcomment"));
					newsEntity.setId(resultJSon.getInt("id"));
					if (resultJSon.has("pagelist")) {
						String pageListString = resultJSon.getString("pagelist");
						// Pages are split on '|' and each is prefixed with its 1-based page
						// number, so "A|B" yields one entry for page 1 "A" and one for page 2 "B".
						// An empty pagelist leaves the title array unset.
						String[] list = pageListString.split("\\|");
						if (!TextUtils.isEmpty(pageListString)
								&& list.length > 0) {
							LinkedList<String> pageList = new LinkedList<String>();
							for (int i = 0; i < list.length; i++) {
								pageList.add(" 第" + (i + 1) + "页：" + list[i]);
							}
							newsEntity.setTitleArray(pageList);
						}
					}
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return newsEntity;
	}
}
