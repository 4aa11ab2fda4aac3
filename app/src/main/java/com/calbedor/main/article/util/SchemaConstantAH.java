/*
 * Holds the app's routing scheme strings and builds article-detail links for the card library.
 * Each field joins a scheme prefix with a fixed path. All prefixes come from
 * AHCardViewLibConfig.sAppScheme except AUTHOR_BOTTOM_WINDOW, which uses sAppInsideScheme, and
 * every field is evaluated once, when this class is first initialized. struArticleSchemeURL
 * instead reads sAppScheme on each call, so its links follow the current value. The nested
 * FirstFrom and SecondFrom classes carry the first-from and second-from constants that go with
 * these routes.
 */
package com.calbedor.main.article.util;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.article.AHCardViewLibConfig;

public class SchemaConstantAH {
	/**
	 * Fields are not final and are computed from sAppScheme at class initialization, so a scheme
	 * assigned after this class first loads is not reflected here; SEARCH and SEARCH_PLUGIN_SCHEME
	 * produce the same string.
	 */
	public static String SEARCH = AHCardViewLibConfig.sAppScheme + "search/home";
	public static String LOGIN = AHCardViewLibConfig.sAppScheme + "login/login";
	public static String INSIDEBROWSER = AHCardViewLibConfig.sAppScheme + "insidebrowser/";
	public static String LIVE_VIDEO = AHCardViewLibConfig.sAppScheme + "liveshow/liveshowdetail";
	public static String ARTICLE_DETAIL = AHCardViewLibConfig.sAppScheme + "article/articledetail";
	public static String VIDEO_DETAIL = AHCardViewLibConfig.sAppScheme + "article/videodetail";
	public static String THIRDPARTY_DETAIL = AHCardViewLibConfig.sAppScheme + "article/thirdpartydetail";
	public static String BBS_PAGE = AHCardViewLibConfig.sAppScheme + "club/topicdetail";
	
	public static String AUTHOR_DETAIL = AHCardViewLibConfig.sAppScheme + "article/authordetail";

	public static String AUTHOR_DETAIL2 = AHCardViewLibConfig.sAppScheme + "user/hiscenter";
	/**
	 * Uses sAppInsideScheme rather than sAppScheme, so this route has a different prefix from its
	 * neighbours.
	 */
	public static String AUTHOR_BOTTOM_WINDOW = AHCardViewLibConfig.sAppInsideScheme + "couponpage/home";

	public static String TOPIC_DETAIL_LIST = AHCardViewLibConfig.sAppScheme + "articlePlatform/topiclist";
	public static String U_VR_VIDEO = AHCardViewLibConfig.sAppScheme + "articleplatform/detail/vrrecordvideo";

	 //车家号信息流用户主页
	public static String PLATFORM_USER_PAGE = AHCardViewLibConfig.sAppScheme + "articleplatform/userinfo";
	 //车家号长文
	public static String CHE_JIA_HAO_LONG_ARTICLE = AHCardViewLibConfig.sAppScheme + "articleplatform/detail/long";
	 //车家号短文
	public static String CHE_JIA_HAO_SHORT_ARTICLE = AHCardViewLibConfig.sAppScheme + "articleplatform/detail/short";
	 //车家号短视频
	public static String CHE_JIA_HAO_VIDEO = AHCardViewLibConfig.sAppScheme + "articleplatform/detail/video";
	 //车家号音频
	public static String CHE_JIA_HAO_AUDIO = AHCardViewLibConfig.sAppScheme + "articleplatform/detail/audio";
	
	 //图文文章
	public static String PICTEXT_PLUGIN_SCHEME = AHCardViewLibConfig.sAppScheme + "article/pictextdetail";
	
	 //图集文章
	public static String PIC_ARTICLE_PLUGIN_SCHEME = AHCardViewLibConfig.sAppScheme + "article/picarticledetail";
	 //搜索主页
	public static String SEARCH_PLUGIN_SCHEME = AHCardViewLibConfig.sAppScheme + "search/home";
	
	 //移动端视频专题列表
	public static String SERIES_VIDEO_LIST = AHCardViewLibConfig.sAppScheme + "article/seriesvideolist";
	 //车系主页
	public static String SERIES_MAIN = AHCardViewLibConfig.sAppScheme + "car/seriesmain";
	 // 询最低价页面
	public static String SALE_INQUIRY = AHCardViewLibConfig.sAppScheme + "car/asklowprice";
	 //车库
	public static String CAR_GARAGE = AHCardViewLibConfig.sAppScheme + "interesting/eightygarage";
	public static String RN_INSIDE_BROWSER = AHCardViewLibConfig.sAppScheme + "rninsidebrowser";
	
	/**
	 * The url query value is stored already percent-encoded, so it is joined by plain
	 * concatenation; passing it through Uri.Builder.appendQueryParameter would encode the percent
	 * signs a second time.
	 */
	public static String PUBLISH_SCHEME = AHCardViewLibConfig.sAppScheme + "rninsidebrowser?url=rn%3a%2f%2fClubProject%2fLightCommunitySendPost%3fshowfunction%3d1%26isneedpushpage%3d1";

	// 提供协议返回对应的first from和second from
	public static class FirstFrom {
		public static final String SCHEMA_FIRST_FORM_FINAL_PAGE = "1"; // 终端详情页
	}

	// 提供协议返回对应的first from和second from
	public static class SecondFrom {
		public static final int SCHEMA_SECOND_FORM_SERIESMAIN = 1; // 车系主页
	}

	// 详情页单独打开Schem，未知类型返回空字符串
	public static String struArticleSchemeURL(int iconType, String newsID, String modeID) {
		// Stays empty for any iconType not matched below, so callers get an empty string rather
		// than null for unknown types.
		String struDetailSchemeURL = "";
		switch (iconType) {
		case 64:
		case 610009:
			// TextUtils.isEmpty treats null and "" alike, so modeid is left out of the query in
			// both cases; example: iconType 64, newsID "123", modeID null gives the scheme
			// followed by "article/articledetail?newsid=123&newstype=64&articlefromtype=0".
			if (TextUtils.isEmpty(modeID)) {
				struDetailSchemeURL = Uri.parse(AHCardViewLibConfig.sAppScheme + "article/articledetail").buildUpon()
						.appendQueryParameter("newsid", newsID)
						.appendQueryParameter("newstype", iconType + "")
						.appendQueryParameter("articlefromtype", "0").build().toString();
			} else {
				// Same link with modeid inserted before articlefromtype; appendQueryParameter
				// encodes each value, so special characters in newsID or modeID are escaped.
				struDetailSchemeURL = Uri.parse(AHCardViewLibConfig.sAppScheme + "article/articledetail").buildUpon()
						.appendQueryParameter("newsid", newsID)
						.appendQueryParameter("newstype", iconType + "")
						.appendQueryParameter("modeid", modeID)
						.appendQueryParameter("articlefromtype", "0").build().toString();
			}
			break;
		// Third-party items route to the thirdpartydetail page and carry no newstype parameter.
		case 16: // 三方
			struDetailSchemeURL = Uri.parse(AHCardViewLibConfig.sAppScheme + "article/thirdpartydetail").buildUpon()
					.appendQueryParameter("newsid", newsID)
					.appendQueryParameter("articlefromtype", "0").build().toString();
			break;
			
		case 26:
			struDetailSchemeURL = Uri.parse(AHCardViewLibConfig.sAppScheme + "article/articledetail").buildUpon()
					.appendQueryParameter("newsid", newsID)
					.appendQueryParameter("newstype", "26")
					.appendQueryParameter("articlefromtype", "0").build().toString();
			break;
			
		// Type 1 is sent to the article detail page with newstype 0, not 1, unlike cases 64,
		// 610009 and 26, which pass their own type number.
		case 1:
			struDetailSchemeURL = Uri.parse(AHCardViewLibConfig.sAppScheme + "article/articledetail").buildUpon()
					.appendQueryParameter("newsid", newsID)
					.appendQueryParameter("newstype", "0")
					.appendQueryParameter("articlefromtype", "0").build().toString();
			break;

		default:
			break;
		}
		return struDetailSchemeURL;
	}
}
