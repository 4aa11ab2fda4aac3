/*
 * Fetches a car series summary for one series, type and city, and turns the JSON reply into a
 * SeriesEntity. The entity holds the series header and counters, optional mall, guest and share
 * blocks, a base-parameter map and specs grouped by engine. makeParams posts the three ids,
 * parseData maps the reply, and getCachekey builds the cache key from the same three fields. After
 * a parse that yields at least one spec group, parseData replaces the cached raw reply under that
 * key. Any JSON error, including a missing required key, surfaces as ApiException -20002.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.ShareInfoEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.bean.SpecGroupEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系综述
 */
public class SpecRequest extends AHDispenseRequest<SeriesEntity> {
	/**
	 * Series, type and city are sent as the s, t and c POST values and also make up the cache key,
	 * so changing one changes both the request and its cache slot.
	 */
	private String seriesId;
	private String type;
	private String cityId;

	public SpecRequest(Context context, String seriesId, String type, String cityId, IApiDataListener mListener) {
		super(context, mListener);
		this.seriesId = seriesId;
		this.type = type;
		this.cityId = cityId;
	}

	/**
	 * Series fields are read only when returncode is 0 and a result object exists; otherwise the
	 * entity carries just the code and message, specGroups stays empty and nothing is cached. Keys
	 * read with get* calls throw JSONException when absent, so every one of them is required;
	 * stopsellcarnum, hascarmall, carmallurl, spectype and shareinfo are optional.
	 */
	@Override
	public SeriesEntity parseData(String jsonTxt) throws ApiException {
		LogUtil.d("JIMMY", "车系综述：" + jsonTxt);
		SeriesEntity series = new SeriesEntity();
		ArrayList<SpecGroupEntity> specGroups = new ArrayList<SpecGroupEntity>();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			series.setReturncode(root.getInt("returncode"));
			series.setMessage(root.getString("message"));
			if (root.getInt("returncode") == 0 && root.has("result")) {
				JSONObject result = root.getJSONObject("result");
				String seriesName = result.getString("name");
				series.setImgUrl(result.getString("logo"));
				if (result.has("stopsellcarnum")) {
					series.setStopSellCarNum(result.getInt("stopsellcarnum"));
				}
				series.setName(result.getString("name")); // 车系名称
				series.setClub(result.getInt("clubid"));// 车主群
				series.setCanaskprice(result.getInt("canaskprice")); // 询价
				// brandid arrives as a number and is stored as its decimal string, e.g. 57 becomes
				// "57".
				series.setBrandId(String.valueOf(result.getInt("brandid")));
				series.setPricebetween(result.getString("fctprice"));
				series.setLevel(result.getString("levelname"));
				series.setKoubeiScore(result.getString("koubeiscore"));
				int attentionspecid = result.getInt("attentionspecid");
				series.setAttentionspecid(attentionspecid);

				int piccount = result.getInt("piccount"); // 车系图片数
				int dealercount = result.getInt("dealercount"); // 车系经销商个数
				String lowprice = result.getString("lowprice");
				int usedCarCount = result.getInt("2sccount");
				int koubeicount = result.getInt("koubeicount");
				int newscount = result.getInt("newscount");
				int videocount = result.getInt("videocount");
				int topiccount = result.getInt("topiccount");
				int explaincount = result.getInt("explaincount");
				int ownerpricecount = result.getInt("ownerpricecount");
				series.setUsedCarCount(usedCarCount);
				series.setKoubeiCount(koubeicount);
				series.setNewsCount(newscount);
				series.setVideoCount(videocount);
				series.setClubCount(topiccount);
				series.setExplainCount(explaincount);
				series.setLowprice(lowprice);
				series.setSeriesImgNumber(piccount);
				series.setDealerCount(dealercount);
				series.setOwnerpricecount(ownerpricecount);
				// When hascarmall is absent the mall flag is left untouched. When it is 1,
				// carmalltitle and carmalltext become required while carmallurl stays optional.
				// Any other value just clears the flag.
				if (result.has("hascarmall")) {
					int iscarmallshowInt = result.getInt("hascarmall");
					if (1 == iscarmallshowInt) {
						series.setCarMallShow(true);
						if (result.has("carmallurl")) {
							series.setCarMallUrl(result.getString("carmallurl"));
						}
						String carmalltitle = result.getString("carmalltitle");
						series.setCarmalltitle(carmalltitle);
						String carmalltext = result.getString("carmalltext");
						series.setCarmalltext(carmalltext);
					} else {
						series.setCarMallShow(false);
					}
				}

				// manyvictors must be present because getJSONObject throws without it; its fields
				// are copied only when it has a title.
				JSONObject mPartyGuestObj = result.getJSONObject("manyvictors");
				if (mPartyGuestObj != null && mPartyGuestObj.has("title")) {
					String mtitle = mPartyGuestObj.getString("title");
					String mshorttitle = mPartyGuestObj.getString("shorttitle");
					String msign = mPartyGuestObj.getString("sign");
					String mtypesign = mPartyGuestObj.getString("typesign");
					String murl = mPartyGuestObj.getString("url");
					String msignurl = mPartyGuestObj.getString("signurl");
					String mtelnumber = mPartyGuestObj.getString("telnumber");
					SeriesEntity.PartyGuest mPartyGuest = new SeriesEntity.PartyGuest();
					mPartyGuest.setTitle(mtitle);
					mPartyGuest.setShorttitle(mshorttitle);
					mPartyGuest.setSign(msign);
					mPartyGuest.setTypesign(mtypesign);
					mPartyGuest.setUrl(murl);
					mPartyGuest.setSignurl(msignurl);
					mPartyGuest.setTelnumber(mtelnumber);
					series.setmPartyGuest(mPartyGuest);
				}

				// Each paramlist entry is put into the base info map under its name.
				JSONArray baseInfoArray = result.getJSONArray("paramlist");
				for (int i = 0; i < baseInfoArray.length(); i++) {
					JSONObject obj = baseInfoArray.getJSONObject(i);
					series.getBaseInfos().put(obj.getString("name"), obj.getString("value"));
				}

				// Each enginelist entry becomes one SpecGroupEntity named after the entry and
				// holding its speclist. The group list is set on the series only when enginelist
				// is non-empty, so an empty list leaves the series' spec groups unset.
				JSONArray specList = result.getJSONArray("enginelist");
				if (specList.length() != 0) {
					for (int i = 0; i < specList.length(); i++) {
						JSONObject specObject = specList.getJSONObject(i);
						JSONArray carArray = specObject.getJSONArray("speclist");
						SpecGroupEntity specGroup = new SpecGroupEntity();
						specGroup.setName(specObject.getString("name"));

						ArrayList<SpecEntity> specs = new ArrayList<SpecEntity>();
						for (int j = 0; j < carArray.length(); j++) {
							JSONObject object = carArray.getJSONObject(j);
							SpecEntity spec = new SpecEntity();
							spec.setId(object.getInt("id"));
							// Every spec reuses the series name and the series logo rather than a
							// per-spec image.
							spec.setSeriesName(seriesName);
							spec.setName(object.getString("name"));
							spec.setPrice(object.getString("price"));
							spec.setImgurl(result.getString("logo"));
							spec.setStructure(object.getString("description"));

							// Marks the final spec of its group: with three specs, only j = 2
							// gives 2 + 1 == 3.
							spec.setLastItem(j + 1 == carArray.length());
							spec.setMinprice(object.getString("minprice"));

							String electriccarname = object.getString("electriccarname");
							String electriccarval = object.getString("electriccarval");
							spec.setElectriccarname(electriccarname);
							spec.setElectriccarval(electriccarval);
							int attention = object.getInt("attention");
							spec.setAttention(attention);
							// paramisshow is read as an int, and any non-zero value counts as
							// shown.
							spec.setParamIsShow(object.getInt("paramisshow") != 0);
							spec.setCanaskprice(object.getInt("canaskprice"));
							specs.add(spec);
						}
						specGroup.setGroups(specs);
						specGroups.add(specGroup);
					}
					series.setSpecGroup(specGroups);
				}

				// spectype becomes an n-by-2 array with the name in column 0 and the value in
				// column 1; two items give a 2x2 array.
				if (result.has("spectype")) {
					String[][] specTypes = null;
					JSONArray array = result.getJSONArray("spectype");
					specTypes = new String[array.length()][2];
					for (int i = 0; i < array.length(); i++) {
						JSONObject specItem = array.getJSONObject(i);
						specTypes[i][0] = specItem.getString("name");
						specTypes[i][1] = specItem.getString("value");
					}
					series.setSpecTypes(specTypes);
				}

				if (result.has("shareinfo")) {
					JSONObject shareInfo = result.getJSONObject("shareinfo");
					if (shareInfo != null) {
						ShareInfoEntity shareEntity = new ShareInfoEntity();
						shareEntity.url = shareInfo.getString("url");
						shareEntity.title = shareInfo.getString("title");
						shareEntity.logo = shareInfo.getString("logo");
						series.setShareInfo(shareEntity);
					}
				}
			}

			// 先删，后更新
			if (specGroups != null && specGroups.size() > 0) {
				// The raw reply text is stored, not the parsed entity. It is written only when the
				// parse produced at least one spec group, so error replies and series without
				// engines never overwrite an earlier cached copy.
				HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
				httpCacheDb.delete(getCachekey());
				httpCacheDb.add(getCachekey(), jsonTxt, "", 1);
			}
			return series;
		} catch (JSONException e) {
			// Any missing or mistyped key ends up here, and the JSON error is kept as the cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	/**
	 * Posts s, t and c to the seriessummary path under API_URL240.
	 */
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("s", seriesId + ""));
		postParams.add(new BasicNameValuePair("t", type));
		postParams.add(new BasicNameValuePair("c", cityId));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/cars/seriessummary");
		return rqParams;
	}

	/**
	 * Concatenates the three ids with no separator, e.g. series 123, type 1 and city 110100 give
	 * SpecRequest1231110100.
	 */
	@Override
	public String getCachekey() {
		return ("SpecRequest" + seriesId + type + cityId);
	}
}
