/*
 * Fetches the radio album list for one type value and turns each list item into an AlbumEntity.
 * makeParams sends only tp. parseData checks the return code and maps every item. When addCache
 * was set at construction, parseData then replaces the stored copy of the raw reply under the
 * fixed cache key.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的电台列表请求接口
 */
public class AlbumlistRequest extends AHDispenseRequest<List<AlbumEntity>> {
	
	/**
	 * When true, each successful parse overwrites the cached reply.
	 */
	private final boolean addCache;
	
	
	private String tp;
	
	public AlbumlistRequest(Context context, IApiDataListener mListener,String type,boolean addCache) {
		super(context, mListener);
		this.addCache=addCache;
		this.tp=type;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("tp", tp));
		rqParams.setParams(urlParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/News/newsmyradiolist").toString());
		return rqParams;
	}
	@Override
	public String getCachekey() {
		return "AlbumlistRequest";
	}
	
	@Override
	public List<AlbumEntity> parseData(String jsontxt) throws ApiException {
		List<AlbumEntity> list = null;
		try {
			JSONObject obj = new JSONObject(jsontxt);
			int returncode = obj.getInt("returncode");
			// message is read before the code check, so a reply without it fails as a parse error
			// even when returncode is 0.
			String message = obj.getString("message");
			if (returncode != 0)
				throw new ApiException(-1, String.format(
						"returncode=%d;message=%s", returncode, message));

			obj = obj.getJSONObject("result");
			if (obj != null) {

				JSONArray array = obj.getJSONArray("list");
				// A reply whose list is empty yields an empty list, not null.
				int len = array == null ? 0 : array.length();
				list = new ArrayList<AlbumEntity>(len);
				for (int i = 0; i < len; i++) {
					JSONObject object = array.getJSONObject(i);
					AlbumEntity bean = new AlbumEntity();
					bean.album_id = asString(object.get("album_id"));
					bean.album_imgurl = asString(object.get("album_imgurl"));
					// The server's album_bigImgurl goes into the hd field. is_new and the paging
					// fields keep their defaults.
					bean.album_imgurl_hd = asString(object.get("album_bigImgurl"));
					bean.album_name = asString(object.get("album_name"));
					bean.album_zannum = asString(object.get("album_zannum"));
					bean.album_description = asString(object.get("album_descrition"));
					bean.update_time = asString(object.get("update_time"));
					bean.type = asString(object.get("type"));


					list.add(bean);
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-1, "parse json faild.", e);
		}
		
		// This is reached only after a full parse, because both error paths throw above. Delete
		// then add keeps one entry per key. The key does not include tp, so caching a later type
		// replaces an earlier one.
		if (addCache) {
			HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
			httpCacheDb.delete(this.getCachekey());
			httpCacheDb.add(this.getCachekey(), jsontxt, "");
		}
		return list;
	}

	/**
	 * A JSON value as text; "" for a JSON null.
	 */
	private static String asString(Object value) {
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}
}
