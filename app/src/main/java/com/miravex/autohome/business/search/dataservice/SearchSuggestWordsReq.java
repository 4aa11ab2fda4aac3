/*
 * Builds the request for suggested search words and turns its JSON reply into a list of
 * SuggestEntity items. The constructor stores the keyword and type. makeParams later sends them as
 * query values k and t to suggestwords.ashx under API_URL240. parseData then reads returncode,
 * message and the names in result.wordlist.
 */
package com.miravex.autohome.business.search.dataservice;

import android.content.Context;

import com.miravex.autohome.business.search.bean.SuggestEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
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
 * 描述：搜索建议词接口
 */
public class SearchSuggestWordsReq extends AHDispenseRequest<ListDataResult<SuggestEntity>> {
	private String keyword;
	private int type;

	/**
	 * 构造
	 */
	public SearchSuggestWordsReq(Context context, IApiDataListener mListener, String keyword, int type) {
		super(context, mListener);
		this.keyword = keyword;
		this.type = type;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		// 关键词
		urlParams.add(new BasicNameValuePair("k", keyword));
		// The int type is turned into text by string concatenation, so type 3 is sent as t=3.
		urlParams.add(new BasicNameValuePair("t", type + ""));
		rqParams.setParams(urlParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/sou/suggestwords.ashx").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	/**
	 * The list is filled only when returncode is 0 and a result object is present; otherwise the
	 * result carries just the code and message, with no entries added.
	 */
	@Override
	public ListDataResult<SuggestEntity> parseData(String jsonTxt) throws ApiException {
		ListDataResult<SuggestEntity> result = new ListDataResult<SuggestEntity>();
		JSONObject root;
		try {
			root = new JSONObject(jsonTxt);
			result.setSuccess(root.getInt("returncode"));
			result.setMessage(root.getString("message"));
			if (result.getSuccess() == 0) {
				if (root.has("result")) {
					JSONObject joResult = root.getJSONObject("result");
					// A result object without a wordlist array, or an entry without name, raises
					// JSONException, which the catch below rethrows as ApiException with code
					// -20002.
					JSONArray bodyArray = joResult.getJSONArray("wordlist");
					for (int i = 0; i < bodyArray.length(); i++) {
						SuggestEntity entity = new SuggestEntity();
						entity.setName(bodyArray.getJSONObject(i).getString("name"));
						result.getResourceList().add(entity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return result;
	}
}
