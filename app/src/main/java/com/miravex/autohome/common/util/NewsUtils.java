/*
 * Rewrites article, persuader and video HTML pages before display, and reads back view settings
 * encoded in a stored page URL. replaceCssOrJs swaps network stylesheet, script and image URLs in
 * the page text. Scripts and stylesheets go to a copy in the app's cache directory when FileUtil
 * reports one, otherwise to a bundled asset. The private modifyData helper then strips a query
 * suffix that follows the file name. replaceArticleNightMode and replaceFsMode edit the JavaScript
 * variable literals that carry night mode and font size, and the parseConfigFor methods pull
 * one-character mode codes out of marker strings such as -fs. The download methods only forward to
 * the NewsThreadPool singleton.
 */
package com.miravex.autohome.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.article.dataService.request.NewsThreadPool;

import java.util.ArrayList;

public class NewsUtils {
	
	/**
	 * Used only as the log tag for the LogUtil.d calls in this class.
	 */
	private static final String TAG = "NewsUtils";
	
	
	
	/**
	 * Night-mode prefix for article pages, with spaces around the equals sign; the persuader
	 * prefix below has none, so the isPersuader flag must match the page's form or nothing is
	 * replaced.
	 */
	private static final String NIGHTMODE_HTML = "var nightmodel = '";
	/**
	 * Font-size prefix for article pages, spaced the same way; the value after it is a word such
	 * as big, not a digit.
	 */
	private static final String FSMODE_HTML = "var fontsize = '";
	
	
	//文章详情
	private static final String ARTICLE_SP_MODE_STR = "-sp";
	/**
	 * With -sp above and -fs below, this marker is searched for in a stored article URL, and the
	 * single character right after it is returned as that mode's code.
	 */
	private static final String ARTICLE_NT_MODE_STR = "-nt";
	/**
	 * The -fs marker is shared by all three parsers, the video and persuader ones included.
	 */
	private static final String ARTICLE_FS_MODE_STR = "-fs";
	
	//视频
	private static final String VIDEO_NT_MODE_STR = "-night";
	
	//说客详情
	private static final String PERSUADER_NIGHTMODE_HTML = "var nightmodel='";
	/**
	 * Persuader font-size prefix without spaces, matching the script-tag form quoted in
	 * replaceFsMode.
	 */
	private static final String PERSUADER_FSMODE_HTML = "var fontsize='";
	
	
	/**
	 * 文章详情css&js 本地路径
	 * */
	private static final String LOCAL_URL_PERSUADER_CSS = "file:///android_asset/shuoke.css";
	/**
	 * Bundled asset copies, used when FileUtil reports no cached copy; each pairs with a network
	 * URL below that ends in the same file name.
	 */
	private static final String LOCAL_URL_JQUERYNEW_JS = "file:///android_asset/jquerynew.js";
	private static final String LOCAL_URL_JQUERY_JS = "file:///android_asset/jquery.js";
	private static final String LOCAL_URL_PRICE_CSS = "file:///android_asset/price.css";
	private static final String LOCAL_URL_VIDEO_CSS = "file:///android_asset/vedio.css";
	private static final String LOCAL_URL_ARTICLE_CSS = "file:///android_asset/article.css";
	private static final String LOCAL_NET_URL_COMMON_JS= "file:///android_asset/common.js";	
	private static final String LOCAL_NET_URL_LOADVIDEO_JS = "file:///android_asset/vedio.css";
	/**
	 * 文章详情css&js 本地cache路径
	 * */
	private static final String LOCAL_INSIDE_URL_PERSUADER_CSS = "file:///data/data/com.miravex.autohome/cache/shuoke.css";
	/**
	 * Copies in the app's private cache directory, chosen ahead of the bundled assets whenever
	 * FileUtil reports the file present.
	 */
	private static final String LOCAL_INSIDE_URL_JQUERYNEW_JS = "file:///data/data/com.miravex.autohome/cache/jquerynew.js";
	private static final String LOCAL_INSIDE_URL_JQUERY_JS = "file:///data/data/com.miravex.autohome/cache/jquery.js";
	private static final String LOCAL_INSIDE_URL_PRICE_CSS = "file:///data/data/com.miravex.autohome/cache/price.css";
	private static final String LOCAL_INSIDE_URL_VIDEO_CSS = "file:///data/data/com.miravex.autohome/cache/vedio.css";
	private static final String LOCAL_INSIDE_URL_ARTICLE_CSS = "file:///data/data/com.miravex.autohome/cache/article.css";
	private static final String LOCAL_INSIDE_NET_URL_COMMON_JS = "file:///data/data/com.miravex.autohome/cache/common.js";
	private static final String LOCAL_INSIDE_NET_URL_LOADVIDEO_JS = "file:///data/data/com.miravex.autohome/cache/vedio.css";
	/**
	 * 文章详情 css&js 网络路径
	 * */
	public static final String NET_URL_PERSUADER_CSS = "http://static.example/app/css/shuoke.css";
	/**
	 * Network URLs are matched literally with String.contains and replace, so a page that spells
	 * an address differently keeps it unchanged.
	 */
	public static final String NET_URL_JQUERYNEW_JS = "http://static.example/app/scripts/jquerynew.js";
	public static final String NET_URL_JQUERY_JS = "http://static.example/app/scripts/jquery.js";
	public static final String NET_URL_PRICE_CSS = "http://static.example/app/css/price.css";
	public static final String NET_URL_VIDEO_CSS = "http://static.example/app/css/vedio.css";
	public static final String NET_URL_ARTICLE_CSS = "http://static.example/app/css/article.css";
	public static final String NET_URL_COMMON_JS= "http://static.example/app/scripts/common.js";
	public static final String NET_URL_LOADVIDEO_JS = "http://static.example/app/scripts/loadvideo.js";
	/**
	 * 图片 本地路径
	 * */
	public static final String LOCAL_NET_URL_50_50_BG_PNG = "file:///android_asset/shipinbg.png";
	/**
	 * Image targets: every image substitution in replaceCssOrJs points to one of these assets,
	 * with no cache lookup.
	 */
	public static final String LOCAL_NET_URL_BG_DAY_PNG = "file:///android_asset/bg_day.png";
	public static final String LOCAL_NET_URL_BLACK_BG_PNG = "file:///android_asset/black_bg.png";
	public static final String LOCAL_NET_URL_LOAD_DAY_PNG = "file:///android_asset/load_day.png";
	public static final String LOCAL_NET_URL_LOAD_NIGHT_PNG = "file:///android_asset/load_night.png";
	public static final String LOCAL_NET_URL_LOAD_PNG = "file:///android_asset/load.png";
	public static final String LOCAL_NET_URL_MAIL_PHONE_BG_PNG = "file:///android_asset/mailphone.png";
	public static final String LOCAL_NET_URL_NIGHT_50_50_PNG = "file:///android_asset/shipinbg_night.png";
	public static final String LOCAL_NET_URL_PERSUADER_NIGHT_VIEWPINGLUN_BG_PNG = "file:///android_asset/nightviewpinglun.png";
	public static final String LOCAL_NET_URL_PERSUADER_VIEWPINGLUN_PNG = "file:///android_asset/viewpinglun.png";
	public static final String LOCAL_NET_URL_PNG_BUT_ASSESS = "file:///android_asset/but_assess@2x.png";
	public static final String LOCAL_NET_URL_PNG_BUT_BUT_MSG_BIGGER = "file:///android_asset/but_msg_bigger.png";
	public static final String LOCAL_NET_URL_PNG_BUT_CALL = "file:///android_asset/but_call@2x.png";
	public static final String LOCAL_NET_URL_PNG_BUT_CALL_GRAY = "file:///android_asset/but_call_gray@2x.png";
	public static final String LOCAL_NET_URL_PNG_BUT_CALL_GRAY_NIGHT = "file:///android_asset/but_call_gray_night@2x.png";
	public static final String LOCAL_NET_URL_PNG_BUT_DATE = "file:///android_asset/but_date@2x.png";
	public static final String LOCAL_NET_URL_PNG_BUT_GOOD_BIGGER = "file:///android_asset/but_good_bigger@2x.png";
	public static final String LOCAL_NET_URL_PNG_BUT_GOOD_BLUE_P_SMALLER = "file:///android_asset/but_good_blue_p_smaller@2x.png";
	public static final String LOCAL_NET_URL_PNG_BUT_GOOD_BLUE_SMALLER = "file:///android_asset/but_good_blue_smaller@2x.png";
	public static final String LOCAL_NET_URL_PNG_BUT_GOOD_P_BIGGER = "file:///android_asset/but_good_p_bigger@2x.png";
	public static final String LOCAL_NET_URL_PNG_ICON_HAND = "file:///android_asset/icon_hand@2.png";
	public static final String LOCAL_NET_URL_PNG_ICON_HAND_P = "file:///android_asset/icon_hand_p@2.png";
	public static final String LOCAL_NET_URL_PNG_ICON_NEXT_DAY = "file:///android_asset/icon_next_day.png";
	public static final String LOCAL_NET_URL_PNG_ICON_NEXT_NIGHT = "file:///android_asset/icon_next_night.png";
	public static final String LOCAL_NET_URL_SHIPIN_NIGHT_BG_PNG = "file:///android_asset/shipin_night.png";
	public static final String LOCAL_NET_URL_SHUOKEVIEW_PNG = "file:///android_asset/shuokeview.png";
	public static final String LOCAL_NET_URL_TMBG_PNG = "file:///android_asset/tmbg.png";
	public static final String LOCAL_NET_URL_VIDEO_BG_PNG = "file:///android_asset/shipindefaut.png";
	/**
	 * 图片 网络路径
	 * */
	public static final String NET_URL_BG_DAY_PNG = "http://static.example/app/image/bg_day.png";
	/**
	 * Each network image URL here is swapped for its asset counterpart in replaceCssOrJs; the
	 * persuader images only for type 2 and the video images only for type 3.
	 */
	public static final String NET_URL_BLACK_BG_PNG = "http://static.example/app/image/black_bg.png";
	public static final String NET_URL_LOAD_DAY_PNG = "http://static.example/app/image/load_day.png";
	public static final String NET_URL_LOAD_NIGHT_PNG = "http://static.example/app/image/load_night.png";
	public static final String NET_URL_LOAD_PNG = "http://static.example/app/image/load.png";
	public static final String NET_URL_MAIL_PHONE_BG_PNG = "http://static.example/app/image/mailphone.png";
	public static final String NET_URL_NIGHT_50_50_PNG = "http://static.example/app/image/shipinbg_night.png";
	public static final String NET_URL_PERSUADER_VIEWPINGLUN_PNG = "http://static.example/app/image/viewpinglun.png";
	public static final String NET_URL_PNG_BUT_ASSESS = "http://static.example/app/image/but_assess@2x.png";
	public static final String NET_URL_PNG_BUT_BUT_MSG_BIGGER = "http://static.example/app/image/but_msg_bigger.png";
	public static final String NET_URL_PNG_BUT_CALL = "http://static.example/app/image/but_call@2x.png";
	public static final String NET_URL_PNG_BUT_CALL_GRAY = "http://static.example/app/image/but_call_gray@2x.png";
	public static final String NET_URL_PNG_BUT_CALL_GRAY_NIGHT = "http://static.example/app/image/but_call_gray_night@2x.png";
	public static final String NET_URL_PNG_BUT_DATE = "http://static.example/app/image/but_date@2x.png";
	public static final String NET_URL_PNG_BUT_GOOD_BIGGER = "http://static.example/app/image/but_good_bigger@2x.png";
	public static final String NET_URL_PNG_BUT_GOOD_BLUE_P_SMALLER = "http://static.example/app/image/but_good_blue_p_smaller@2x.png";
	public static final String NET_URL_PNG_BUT_GOOD_BLUE_SMALLER = "http://static.example/app/image/but_good_blue_smaller@2x.png";
	public static final String NET_URL_PNG_BUT_GOOD_P_BIGGER = "http://static.example/app/image/but_good_p_bigger@2x.png";
	public static final String NET_URL_PNG_ICON_HAND = "http://static.example/app/image/icon_hand@2.png";
	public static final String NET_URL_PNG_ICON_HAND_P = "http://static.example/app/image/icon_hand_p@2.png";
	public static final String NET_URL_PNG_ICON_NEXT_DAY = "http://static.example/app/image/icon_next_day.png";
	public static final String NET_URL_PNG_ICON_NEXT_NIGHT = "http://static.example/app/image/icon_next_night.png";
	public static final String NET_URL_SHIPIN_NIGHT_BG_PNG = "http://static.example/app/image/shipin_night.png";
	public static final String NET_URL_SHUOKEVIEW_PNG = "http://static.example/app/image/shuokeview.png";
	public static final String NET_URL_TMBG_PNG = "http://static.example/app/image/tmbg.png";
	public static final String NET_URL_VIDEO_50_50_BG_PNG = "http://static.example/app/image/shipinbg.png";
	public static final String NET_URL_VIDEO_BG_PNG = "http://static.example/app/image/shipindefaut.png";
	public static final String NET_URL_VIDEO_PERSUADER_NIGHT_VIEWPINGLUN_BG_PNG = "http://static.example/app/image/nightviewpinglun.png";
	/**
	 * 公共操作
	 * */
	public static void startDownload(ArrayList<String> keylist){		
		// Queues the key list on the shared NewsThreadPool singleton; this class keeps no download
		// state itself, so isDownloading and stopDownload act on that same pool.
		NewsThreadPool.getInstance().addCache(keylist);
	}
	
	public static boolean isDownloading(){
		// Reports the pool's running flag as is.
		return NewsThreadPool.getInstance().isRunning();
	}
	
	public static void stopDownload(){
		// Asks the same singleton to cancel; nothing here waits for the cancel to finish.
		NewsThreadPool.getInstance().setCancel();
	}
	
	
	
	
	/**
	 * 替换页面中的夜间模式标记
	 * @param htmlData
	 * @param targetNtMode
	 * @param replaceNtMode
	 * @param isPersuader
	 * @return
	 */
	public static String replaceArticleNightMode(String htmlData,int targetNtMode,int replaceNtMode,boolean isPersuader){
		// Both branches overwrite this, so the result is always the processed page; htmlData must
		// be non-null because replace is called on it directly.
		String targetHtmlData = "";
		//javascript: var nightmodel = '1';
		if(isPersuader){
		    LogUtil.d(TAG, "replaceArticleNightMode  targetNtMode:"+PERSUADER_NIGHTMODE_HTML+targetNtMode);
		    LogUtil.d(TAG, "replaceArticleNightMode  replaceNtMode:"+PERSUADER_NIGHTMODE_HTML+replaceNtMode);
		    // String.replace swaps every occurrence, not just the first. Example: target 0 and
		    // replace 1 turn var nightmodel='0 into var nightmodel='1; a page holding another
		    // value comes back unchanged.
		    targetHtmlData = htmlData.replace(PERSUADER_NIGHTMODE_HTML+targetNtMode, PERSUADER_NIGHTMODE_HTML+replaceNtMode);
		}else{
		    LogUtil.d(TAG, "replaceArticleNightMode  targetNtMode:"+NIGHTMODE_HTML+targetNtMode);
            LogUtil.d(TAG, "replaceArticleNightMode  replaceNtMode:"+NIGHTMODE_HTML+replaceNtMode);
            // Same substitution with the spaced prefix; the pattern stops after the digits, so the
            // closing quote and semicolon stay as they were.
            targetHtmlData = htmlData.replace(NIGHTMODE_HTML+targetNtMode, NIGHTMODE_HTML+replaceNtMode);
		}
		return targetHtmlData;
	}
	
	/**
	 * 替换页面中的字体大小标记
	 * @param targetFsMode
	 * @param replaceFsMode
	 * @param isPersuader
	 * @return
	 */
	public static String replaceFsMode(String htmlData,int targetFsMode,int replaceFsMode,boolean isPersuader){
		String targetHtmlData = "";
		String targetStr = null;
		// Maps a mode code to the word the page uses: 0 normal, 1 big, 2 small. Any other code
		// leaves targetStr null, which the string concatenation below renders as the text null.
		switch (targetFsMode) {
		case 0:
			targetStr = "normal";
			break;
		case 1:
			targetStr = "big";
			break;
		case 2:
			targetStr = "small";
			break;
		default:
			break;
		}
		
		String replaceStr = null;
		// Same mapping for the size being written into the page.
		switch (replaceFsMode) {
		case 0:
			replaceStr = "normal";
			break;
		case 1:
			replaceStr = "big";
			break;
		case 2:
			replaceStr = "small";
			break;
		default:
			break;
		}
		// var fontsize = 'big'; 文章详情页 字体大小
		//<script type="text/javascript">var fontsize='big';</script> 说客详情页 字体大小
		if(isPersuader){
		    LogUtil.d(TAG, "replaceFsMode  targetNtMode:"+PERSUADER_FSMODE_HTML+targetStr);
            LogUtil.d(TAG, "replaceFsMode  replaceNtMode:"+PERSUADER_FSMODE_HTML+replaceStr);
		    // Example: target 0 and replace 1 turn var fontsize='normal into var fontsize='big
		    // everywhere it occurs; text without the target literal is returned as is.
		    targetHtmlData = htmlData.replace(PERSUADER_FSMODE_HTML+ targetStr, PERSUADER_FSMODE_HTML + replaceStr);
		}else{
		    LogUtil.d(TAG, "replaceFsMode  targetNtMode:"+FSMODE_HTML+targetStr);
            LogUtil.d(TAG, "replaceFsMode  replaceNtMode:"+FSMODE_HTML+replaceStr);
		    // Spaced form for article pages, applied the same way to every occurrence.
		    targetHtmlData = htmlData.replace(FSMODE_HTML + targetStr, FSMODE_HTML + replaceStr);
		}
		return targetHtmlData;
	}
	
	/**
	 * 解析上次的状态
	 * @param currentUrlFromDb
	 * @return String[]
	 */
	public static String [] parseConfigForArticle(String currentUrlFromDb){
		// Slot 0 holds the sp code, slot 1 the fs code and slot 2 the nt code. A slot stays null
		// when its marker is absent, and all three stay null for a null or empty string.
		String [] ret = new String[3];
		String spMode,fsMode,ntMode;
		if(!TextUtils.isEmpty(currentUrlFromDb))
		{
			// The posIndex > 0 test ignores a marker at the very start of the string. Each marker
			// is found by its first occurrence, so markers may appear in any order.
			int posIndex = currentUrlFromDb.indexOf(ARTICLE_SP_MODE_STR);
			if(posIndex > 0)
			{
				// Takes exactly one character after the marker, so a multi-digit code is cut to
				// its first digit, and a marker at the very end makes substring throw. Example:
				// for a-sp1-fs2-nt0, indexOf gives 1 and substring(4,5) yields 1.
				spMode = currentUrlFromDb.substring(posIndex + ARTICLE_SP_MODE_STR.length(), posIndex  + ARTICLE_SP_MODE_STR.length() + 1);
				ret[0] = spMode;
				LogUtil.d(TAG, "parseConfigForArticle  spMode:"+spMode);
			}
			
			posIndex = currentUrlFromDb.indexOf(ARTICLE_FS_MODE_STR);
			if(posIndex > 0)
			{
				// Same one-character read; in a-sp1-fs2-nt0 this yields 2.
				fsMode = currentUrlFromDb.substring(posIndex + ARTICLE_FS_MODE_STR.length(), posIndex  + ARTICLE_FS_MODE_STR.length() + 1);
				ret[1] = fsMode;
				LogUtil.d(TAG, "parseConfigForArticle  fsMode:"+fsMode);
			}
			
			posIndex = currentUrlFromDb.indexOf(ARTICLE_NT_MODE_STR);
			if(posIndex > 0)
			{
				// Same one-character read; in a-sp1-fs2-nt0 this yields 0.
				ntMode = currentUrlFromDb.substring(posIndex + ARTICLE_NT_MODE_STR.length(), posIndex  + ARTICLE_NT_MODE_STR.length() + 1);
				ret[2] = ntMode;
				LogUtil.d(TAG, "parseConfigForArticle  ntMode:"+ntMode);
			}
		}
		return ret;
	}
	/**
	 * 解析视频页上次的状态
	 * @param currentUrlFromDb
	 * @return String[]
	 */
	public static String [] parseConfigForVideo(String currentUrlFromDb){
		// Slot 0 holds the fs code and slot 1 the night code. There is no empty check here as in
		// the article parser, so the argument must be non-null.
		String [] ret = new String[2];
		String fsMode,ntMode;
		int posIndex;
		posIndex = currentUrlFromDb.indexOf(ARTICLE_FS_MODE_STR);
		if(posIndex > 0)
		{
			fsMode = currentUrlFromDb.substring(posIndex + ARTICLE_FS_MODE_STR.length(), posIndex  + ARTICLE_FS_MODE_STR.length() + 1);
			ret[0] = fsMode;
			LogUtil.d(TAG, "parseConfigForVideo  fsMode:"+fsMode);
		}
		
		posIndex = currentUrlFromDb.indexOf(VIDEO_NT_MODE_STR);
		if(posIndex > 0)
		{
			// The video night marker is -night rather than -nt. Example: x-fs1-night0 gives -night
			// at index 5, substring(11,12) yields 0, and the result is {1, 0}.
			ntMode = currentUrlFromDb.substring(posIndex + VIDEO_NT_MODE_STR.length(), posIndex  + VIDEO_NT_MODE_STR.length() + 1);
			ret[1] = ntMode;
			LogUtil.d(TAG, "parseConfigForVideo  ntMode:"+ntMode);
		}		
		
		return ret;
	}
	
	/**
	 * 解析说客详情页上次的状态
	 * @param currentUrlFromDb
	 */
	public static  String [] parseConfigForPersuader(String currentUrlFromDb){
		// Slot 0 holds the fs code and slot 1 the nt code, both read as one character after their
		// marker; the argument must be non-null.
		String [] ret = new String[2];
		String fsMode = null;
		String ntMode;
		int posIndex;
		posIndex = currentUrlFromDb.indexOf(ARTICLE_FS_MODE_STR);
		if(posIndex > 0)
		{
			fsMode = currentUrlFromDb.substring(posIndex + ARTICLE_FS_MODE_STR.length(), posIndex  + ARTICLE_FS_MODE_STR.length() + 1);
			ret[0] = fsMode;
			LogUtil.d(TAG, "parseConfigForPersuader  fsMode:"+fsMode);
		}
		
		// Persuader pages use the same -nt marker as articles.
		posIndex = currentUrlFromDb.indexOf(ARTICLE_NT_MODE_STR);
		if(posIndex > 0)
		{
			ntMode = currentUrlFromDb.substring(posIndex + ARTICLE_NT_MODE_STR.length(), posIndex  + ARTICLE_NT_MODE_STR.length() + 1);
			ret[1] = ntMode;
			LogUtil.d(TAG, "parseConfigForPersuader  ntMode:"+ntMode);
		}		
		return ret;
	}
	
	
	/**
	 * 将网络css/js/图片路径替换为本地路径
	 * @param htmlData
	 * @param type 1 文章详情页 2 说客详情页 3 视频详情页
	 */
	public static String replaceCssOrJs(Context context,String htmlData,int type){
		// Null or empty input returns an empty string, never null; otherwise every step below
		// chains its replacement onto modifyData.
		String modifyData = "";
		if(TextUtils.isEmpty(htmlData)){
			LogUtil.d(TAG, "htmlData in replaceCssOrJs is null or ''");
		}else{
			modifyData = htmlData;
			// type chooses the page-specific assets: 1 article, 2 persuader, 3 video. Any other
			// value runs only the shared replacements after the switch.
			switch (type) {
			case 1:
				/**
				 * article detail
				 */
					String price_css = NewsUtils.NET_URL_PRICE_CSS;
					String article_css = NewsUtils.NET_URL_ARTICLE_CSS;
					
					/**
					 * price.css
					 */
					if(modifyData.contains(price_css)){
						// The contains check limits the cache lookup and suffix stripping to files
						// the page actually references, and a cached copy is preferred over the
						// bundled asset.
						if(FileUtil.isCssOrJsFileExist(context, "price.css")){
							modifyData =modifyData.replace(price_css, NewsUtils.LOCAL_INSIDE_URL_PRICE_CSS);
						}else{
							modifyData =modifyData.replace(price_css, NewsUtils.LOCAL_URL_PRICE_CSS);	
						}
						// Stripping runs after the URL swap; both path forms end in the same file
						// name, so modifyData still finds it and removes a following
						// nine-character suffix that starts with ?.
						modifyData = modifyData("price.css", modifyData);
					}
					/**
					 * article.css
					 */
					if(modifyData.contains(article_css)){
						if(FileUtil.isCssOrJsFileExist(context, "article.css")){
							modifyData =modifyData.replace(article_css, NewsUtils.LOCAL_INSIDE_URL_ARTICLE_CSS);
						}else{
							modifyData =modifyData.replace(article_css, NewsUtils.LOCAL_URL_ARTICLE_CSS);	
						}
						modifyData = modifyData("article.css", modifyData);
					}
				
					// jquerynew.js follows the same cache-or-asset choice and stripping for
					// article pages.
					if(modifyData.contains(NET_URL_JQUERYNEW_JS)){
						if(FileUtil.isCssOrJsFileExist(context, "jquerynew.js")){
							modifyData =modifyData.replace(NET_URL_JQUERYNEW_JS, NewsUtils.LOCAL_INSIDE_URL_JQUERYNEW_JS);
						}else{
							modifyData =modifyData.replace(NET_URL_JQUERYNEW_JS, NewsUtils.LOCAL_URL_JQUERYNEW_JS);	
						}
						modifyData = modifyData("jquerynew.js", modifyData);
					}
				break;
			case 2:
					// Persuader pages get their own stylesheet with the same cache-or-asset rule.
					if(modifyData.contains(NET_URL_PERSUADER_CSS)){
						if(FileUtil.isCssOrJsFileExist(context, "shuoke.css")){
							modifyData = modifyData.replace(NET_URL_PERSUADER_CSS, LOCAL_INSIDE_URL_PERSUADER_CSS);
						}else{
							modifyData = modifyData.replace(NET_URL_PERSUADER_CSS, LOCAL_URL_PERSUADER_CSS);	
						}
						modifyData = modifyData("shuoke.css", modifyData);
					}
					if(modifyData.contains(NET_URL_JQUERYNEW_JS)){
						if(FileUtil.isCssOrJsFileExist(context, "jquerynew.js")){
							modifyData = modifyData.replace(NET_URL_JQUERYNEW_JS, LOCAL_INSIDE_URL_JQUERYNEW_JS);
						}else{
							modifyData = modifyData.replace(NET_URL_JQUERYNEW_JS, LOCAL_URL_JQUERYNEW_JS);	
						}
						modifyData = modifyData("jquerynew.js", modifyData);
					}
					
					// Persuader images are swapped without checks, since replace leaves the text
					// unchanged when a URL is absent.
					modifyData = modifyData.replace(NET_URL_PERSUADER_VIEWPINGLUN_PNG, NewsUtils.LOCAL_NET_URL_PERSUADER_VIEWPINGLUN_PNG);
					modifyData = modifyData.replace(NET_URL_VIDEO_PERSUADER_NIGHT_VIEWPINGLUN_BG_PNG, NewsUtils.LOCAL_NET_URL_PERSUADER_NIGHT_VIEWPINGLUN_BG_PNG);
					modifyData = modifyData.replace(NET_URL_SHUOKEVIEW_PNG, NewsUtils.LOCAL_NET_URL_SHUOKEVIEW_PNG);
					/**
					 * 加载图片背景
					 */
					modifyData = modifyData.replace(NET_URL_LOAD_PNG, NewsUtils.LOCAL_NET_URL_LOAD_PNG);
				break;
			case 3:
				
				// Address of an external player script, removed further down only when there is no
				// network.
				String youku = "http://player.youku.com/jsapi";
				String video_css = NewsUtils.NET_URL_VIDEO_CSS;
				/**
				 * video.css
				 */
				if(modifyData.contains(video_css)){
					// vedio.css is the name checked in the cache and passed to modifyData for this
					// stylesheet.
					if(FileUtil.isCssOrJsFileExist(context, "vedio.css")){
						modifyData = modifyData.replace(video_css, NewsUtils.LOCAL_INSIDE_NET_URL_LOADVIDEO_JS);
					}else{
						modifyData = modifyData.replace(video_css, NewsUtils.LOCAL_NET_URL_LOADVIDEO_JS);	
					}
					modifyData = modifyData("vedio.css", modifyData);
				}
				/**
				 * jquery.js
				 */
				if(modifyData.contains(NET_URL_JQUERY_JS)){
					// jquery.js, as opposed to jquerynew.js, is rewritten only for video pages.
					if(FileUtil.isCssOrJsFileExist(context, "jquery.js")){
						modifyData =modifyData.replace(NET_URL_JQUERY_JS, NewsUtils.LOCAL_INSIDE_URL_JQUERY_JS);
					}else{
						modifyData =modifyData.replace(NET_URL_JQUERY_JS, NewsUtils.LOCAL_URL_JQUERY_JS);	
					}
					modifyData = modifyData("jquery.js", modifyData);
				}
				/**
				 * shipinBg
				 */
				modifyData = modifyData.replace(NET_URL_VIDEO_50_50_BG_PNG, NewsUtils.LOCAL_NET_URL_50_50_BG_PNG);
				/**
				 * video_night
				 */
				modifyData = modifyData.replace(NET_URL_LOAD_NIGHT_PNG, NewsUtils.LOCAL_NET_URL_LOAD_NIGHT_PNG);
				/**
				 * video_day
				 */
				modifyData = modifyData.replace(NET_URL_LOAD_DAY_PNG, NewsUtils.LOCAL_NET_URL_LOAD_DAY_PNG);
				/**
				 * 50_50_night_bg
				 */
				modifyData = modifyData.replace(NET_URL_NIGHT_50_50_PNG, NewsUtils.LOCAL_NET_URL_NIGHT_50_50_PNG);
				/**
				 * shipin_night_bg
				 */
				modifyData = modifyData.replace(NET_URL_SHIPIN_NIGHT_BG_PNG, NewsUtils.LOCAL_NET_URL_SHIPIN_NIGHT_BG_PNG);
				/**
				 * 无网络时去掉优酷播放器脚本
				 */
				if(!NetUtil.CheckNetState()){
					// When NetUtil reports no network, the player script address is replaced by an
					// empty string wherever it appears in the page text.
					modifyData = modifyData.replace(youku, "");
				}
				
				break;
			default:
				break;
			}
			// This shared section runs for every type, unknown ones included, after the
			// type-specific replacements.
			String common_js = NewsUtils.NET_URL_COMMON_JS;
			String loadvideo_js = NewsUtils.NET_URL_LOADVIDEO_JS;
			/**
			 * common.js
			 */
			if(modifyData.contains(common_js)){
				// common.js follows the same rule: cached copy when present, otherwise the bundled
				// asset, then suffix stripping.
				if(FileUtil.isCssOrJsFileExist(context, "common.js")){
					modifyData = modifyData.replace(common_js, NewsUtils.LOCAL_INSIDE_NET_URL_COMMON_JS);
				}else{
					modifyData = modifyData.replace(common_js, NewsUtils.LOCAL_NET_URL_COMMON_JS);	
				}
				modifyData = modifyData("common.js", modifyData);
			}
			/**
			 * loadvideo.js
			 */
			if(modifyData.contains(loadvideo_js)){
				// loadvideo.js is looked up in the cache under that name and its suffix stripped
				// the same way.
				if(FileUtil.isCssOrJsFileExist(context, "loadvideo.js")){
					modifyData =modifyData.replace(loadvideo_js, NewsUtils.LOCAL_INSIDE_NET_URL_LOADVIDEO_JS);
				}else{
					modifyData =modifyData.replace(loadvideo_js, NewsUtils.LOCAL_NET_URL_LOADVIDEO_JS);	
				}
				modifyData = modifyData("loadvideo.js", modifyData);
			}
			/**
			 * tmbg
			 */
			modifyData = modifyData.replace(NET_URL_TMBG_PNG, NewsUtils.LOCAL_NET_URL_TMBG_PNG);
			/**
			 * bg_day
			 */
			modifyData = modifyData.replace(NET_URL_BG_DAY_PNG, NewsUtils.LOCAL_NET_URL_BG_DAY_PNG);
			/**
			 * black_bg
			 */
			modifyData = modifyData.replace(NET_URL_BLACK_BG_PNG, NewsUtils.LOCAL_NET_URL_BLACK_BG_PNG);
			/**
			 * shipinBg
			 */
			modifyData = modifyData.replace(NET_URL_VIDEO_BG_PNG, NewsUtils.LOCAL_NET_URL_VIDEO_BG_PNG);
			/**
			 * mailphone_bg
			 */
			modifyData = modifyData.replace(NET_URL_MAIL_PHONE_BG_PNG, NewsUtils.LOCAL_NET_URL_MAIL_PHONE_BG_PNG);
		}
		
		// Input in which nothing matched comes back unchanged.
		return modifyData;
	}
	
	/**
	 * 若有网络时间戳&版本号则去除
	 */
	private static String modifyData(String fileName, String htmlData) {
		// Returns an empty string when either argument is null or empty; otherwise it returns
		// htmlData, with the suffix removed if one was found.
		String modifyData = "";
		if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(htmlData)){
			LogUtil.d(TAG, "htmlData in modifyData is null or '' or  fileName is null");
		}else{
			modifyData = htmlData;
			// Only the first occurrence of the file name is examined, and a match at index 0 is
			// skipped by the > 0 test.
			int index_css = modifyData.indexOf(fileName, 0);
			if(index_css > 0){
				// Reads the nine characters right after the name, so at least nine must remain or
				// substring throws. Example: price.css?v=123456 gives ?v=123456, which starts with
				// ? and is removed.
				String timeflagString = htmlData.substring(index_css+fileName.length(), index_css+fileName.length() + 9);
				if(!TextUtils.isEmpty(timeflagString)){
					if(timeflagString.startsWith("?")){
						// replace deletes every occurrence of that exact nine-character text
						// across the whole page, not only the one after this file name.
						modifyData = modifyData.replace(timeflagString, "");
					}
				}					
			}
		}
		
		return modifyData;
	};
}
