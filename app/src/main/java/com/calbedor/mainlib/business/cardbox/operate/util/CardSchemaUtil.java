/*
 * Opens in-app pages from a link string: turnToDetail checks the input, passes it through
 * getInnerUrl, logs the result, parses it with UriUtil.createUri and hands the Uri to
 * UriUtil.startActivity, which starts an ACTION_VIEW intent through IntentHelper. makeParameters
 * separately builds a dealer-map link that carries a JSON parameter.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import com.calbedor.mainlib.common.util.LogUtil;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardSchemaUtil {
	private static HashMap<String, String> mASchemeMap = new HashMap<String, String>();
	
	static {
		mASchemeMap.put("specconfig", "specconfig");
		mASchemeMap.put("topiclist", "topiclist");
		mASchemeMap.put("seriesdealer", "seriesdealer");
		mASchemeMap.put("seriesmain", "seriesmain");
		mASchemeMap.put("specmain", "specmain");
		mASchemeMap.put("caralbum", "carpicturepage");
		mASchemeMap.put("seriespicture", "seriespicture");
		mASchemeMap.put("dealermap", "seriesdealermap");
		mASchemeMap.put("dealertel", "dealertel");
		mASchemeMap.put("asklowprice", "saleinquiry");
		mASchemeMap.put("articledetail", "articledetail");
		mASchemeMap.put("topicdetail", "topicdetail");
		mASchemeMap.put("reputationdetail", "koubeidetail");
		mASchemeMap.put("reputationlist", "koubeilist");
		mASchemeMap.put("videodetail", "videodetail");
		mASchemeMap.put("priceviewlist", "saleranking");
		mASchemeMap.put("pricedetail", "saledetail");
		mASchemeMap.put("calculatorresult", "buycarcalculatedetail");
		mASchemeMap.put("shuokedetail", "shuokedetail");
		mASchemeMap.put("insidebrowser", "insidebrowser");
		mASchemeMap.put("platformuserinfo", "platformuserinfo");
		mASchemeMap.put("platform", "platformdetail");
		mASchemeMap.put("main",  "garage/main");
		mASchemeMap.put("radio",  "radio/radiohome");
		mASchemeMap.put("camera",  "imgocr/camera");
		mASchemeMap.put("thirdpartydetail", "article/thirdpartydetail");
	}
	
	public static boolean isSourceFromClub = false;

	/**
	 * Returns true once a Uri is created and handed off, whether or not any activity handles it; a
	 * null context or blank input returns false.
	 */
	public static boolean turnToDetail(final Context context, String source) {
		if (context == null
				|| TextUtils.isEmpty(source)
				|| TextUtils.isEmpty(source.trim())) {
			return false;
		}
		
		String innerurl = getInnerUrl(context, source);
		LogUtil.e("innerurl", innerurl);
		Uri uri = UriUtil.createUri(innerurl);
		if (uri != null) {
            UriUtil.startActivity(context, uri);
			return true;
		}
		
		return false;
		
	}

	/**
	 * Any empty argument yields an empty string rather than a partial link.
	 */
	public static String makeParameters(String latitude, String longitude, String shortName) {
		if (TextUtils.isEmpty(latitude)
				|| TextUtils.isEmpty(longitude)
				|| TextUtils.isEmpty(shortName)) {
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		try {
			JSONArray dealerList = new JSONArray();
			JSONObject dealer = new JSONObject();
			dealer.put("lat", latitude);
			dealer.put("lon", longitude);
			dealer.put("shortName", shortName);
			dealerList.put(dealer);
			// The result is the dealer-map link followed by ?dealerList= and the raw JSON array
			// text, holding one object with lat, lon and shortName; the JSON is not URL-encoded.
			// If building the JSON throws, nothing has been appended yet and the result is empty.
			builder.append("autohome://seriesdealermap").append(
					"?dealerList=").append(dealerList.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

    /**
     * Returns the source unchanged, so the link reaches createUri exactly as the caller passed it.
     */
    private static String getInnerUrl(Context context, String source) {
        return source;
    }
}
