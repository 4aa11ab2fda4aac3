/*
 * Fetches advert entries for a car detail page, either from the local HTTP cache or by building a
 * query URL and passing it to the inherited getData. getAdvertData stores both cache flags in
 * fields before doing anything else, because parseData reads the add-cache flag later. parseData
 * turns response text into an entity and, on success with at least one advert, writes the raw text
 * back under the fixed key that the constructor sets and the read path uses. parseRecommendAdvert
 * converts each list item, and the fields it reads depend on the adtype given to the constructor.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.text.TextUtils;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.common.bean.RecommendAdvertEntity;
import com.miravex.autohome.common.bean.RecommendAdvertEntity.RecommendAdvert;
import com.miravex.autohome.common.cache.HttpCacheManager;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车详情页广告接口
 *
 */
public class RecommendAdvertServant extends AHBaseServant<RecommendAdvertEntity> {
	private int provinceId;
	private int cityid;
	private String lat;
	private String lon;
	/**
	 * Both flags are set by each getAdvertData call. parseData reads isAddCache, so parsing before
	 * any getAdvertData call never writes the cache.
	 */
	private boolean isReadCache,isAddCache;
	private int adtype;
	private int areaid;
	
	public RecommendAdvertServant(int provinceId, int cityid, int adtype, int areaid , String lat, String lon) {
		this.provinceId = provinceId;
		this.cityid = cityid;
		this.lat = lat;
		this.lon = lon;
		this.adtype = adtype;
		this.areaid = areaid;
		// readCache and addCache below use this same literal key, so changing one of the three
		// without the others splits the cached entry.
		setCacheKey("RecommendAdvertServant");
	}
	
	public void getAdvertData(boolean isReadCache,boolean isAddCache , ResponseListener<RecommendAdvertEntity> responseListener) {
		this.isReadCache = isReadCache;
		this.isAddCache = isAddCache;
		// With isReadCache true, no network request is made. An empty or absent cache entry ends
		// the call without invoking the listener, and a parse failure is only printed.
		if(this.isReadCache) {
            String jsonTxt = HttpCacheManager.getInstance().readCache("RecommendAdvertServant");
            if (!TextUtils.isEmpty(jsonTxt)) {
                try {
					RecommendAdvertEntity data = parseData(jsonTxt);
					// The second argument is null and the return code comes from the parsed entity
					// itself.
					responseListener.onReceiveData(data, null , data.getReturncode());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		} else {
			List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
			urlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
			urlParams.add(new BasicNameValuePair("platform", "2"));
			urlParams.add(new BasicNameValuePair("appid", "2"));
			// The StringBuilder turns whatever getNetProvider returns into its string form.
			urlParams.add(new BasicNameValuePair("networkid", new StringBuilder().append(PhoneHelper.getNetProvider()).toString()));
			urlParams.add(new BasicNameValuePair("adtype", String.valueOf(adtype)));
			urlParams.add(new BasicNameValuePair("provinceid", String.valueOf(provinceId)));
			urlParams.add(new BasicNameValuePair("cid", String.valueOf(cityid)));
			urlParams.add(new BasicNameValuePair("lat", lat));
			urlParams.add(new BasicNameValuePair("lon", lon));
			urlParams.add(new BasicNameValuePair("deviceid",PhoneHelper.getIMEI()));
			// Zero means the area parameter is left out rather than sent as "0".
			if (areaid != 0) {
				urlParams.add(new BasicNameValuePair("areaid", String
						.valueOf(areaid)));
			}
			URLFormatter formatter = new URLFormatter(
					URLFormatter.EParamType.URL_PARAM,
					URLFormatter.EParamInfo.NULL, urlParams,
					UrlConstant.URL_AD_INFOAD);
			String url = formatter.getFormatUrl();
			getData(url, responseListener);
		}
	}
	
	@Override
	public RecommendAdvertEntity parseData(String data) throws Exception {
		RecommendAdvertEntity advertEntity = new RecommendAdvertEntity();
		JSONObject root = new JSONObject(data);
		int returncode = root.optInt("returncode");
		advertEntity.setReturncode(returncode);
		String message = root.optString("message");
		advertEntity.setMessage(message);
		advertEntity.setAdvertType(1);// 1:车详情页 2:闪屏
		// Any non-zero returncode gives an entity with only the code, message and type set, and
		// the adverts left unset.
		if (returncode == 0) {
			if (root.has("result")) {
				JSONObject advertobject = root.getJSONObject("result");
				JSONArray jsonArray = advertobject.optJSONArray("list");
				int count = jsonArray.length();
				List<RecommendAdvert> adverts = new ArrayList<RecommendAdvertEntity.RecommendAdvert>(count);
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					adverts.add(parseRecommendAdvert(jsonObject));
				}
				advertEntity.setAdverts(adverts);
				// Only a successful reply with a non-empty list is cached, so an empty list never
				// replaces an earlier cached one. The stored text is the whole raw reply, which
				// the cache path parses again.
				if(isAddCache && count > 0) {
	                HttpCacheManager.getInstance().addCache("RecommendAdvertServant", data, String.valueOf(System.currentTimeMillis()), 0);// 数据缓存
	            }
			}
		}
		return advertEntity;
	}
	
	private RecommendAdvert parseRecommendAdvert(JSONObject object) {
		RecommendAdvert advert = new RecommendAdvert();
		advert.setAreaid(object.optInt("areaid"));
		advert.setId(object.optInt("id"));
		advert.setImg(object.optString("img"));
		advert.setUrl(object.optString("url"));
		// adtype 2 返回的字段与其他类型不同
		if (adtype == 2) {
			advert.setLandingurl(object.optString("landingurl"));// 跳转落地页
			advert.setPvid(object.optString("pvid"));
		} else {
			advert.setAreaid_cxzs(object.optInt("areaid_cxzs"));
			advert.setSeriesid(object.optInt("seriesid"));
			advert.setSeriesname(object.optString("seriesname"));
			advert.setThurl(object.optString("thurl"));
		}
		return advert;
	}
}
