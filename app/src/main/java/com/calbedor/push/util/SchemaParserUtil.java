/*
 * Routes a clicked link string to the right screen: advert links open directly, http(s) links open
 * in the in-app browser, and other schemes go to AR or a detail page.
 */
package com.calbedor.push.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.UriUtil;

public class SchemaParserUtil {

	/**
	 *执行点击各种跳转的方法 广告链接交给广告浏览器处理时返回 false，其余返回 true
	 * @param rb
	 * @return
	 */
	public static boolean clickAction(Activity activity , String rb) {
		boolean isAlive = true;
		if(activity == null || rb == null){
			return isAlive;
		}
		// These two prefixes are the only case that returns false; the link is started as-is
		// without scheme parsing.
		if(rb.startsWith("autohome://download/advert")||rb.startsWith("autohome://advert/browser")){
			invokeAdvertBrowser(activity , rb);
			isAlive = false;
		}else{
			String schema = UriUtil.getScheme(rb);
			if(!TextUtils.isEmpty(schema)){
				// startsWith("http") also matches https.
				if(schema.startsWith("http")){
					invokeBrowser(activity , rb);
				}else if(SchemeUtil.turnToAR(activity, rb)){
					// 已由 AR 跳转处理
				}else{
					// Reached only when turnToAR reports that it did not handle the link; a link
					// with an empty scheme does nothing and still returns true.
					String url = SchemeUtil.handleUrl(rb);
					SchemeUtil.turnToDetail(activity, url);
				}
			}
		}
		return isAlive;
	}
	
	public static void invokeBrowser(Activity activity,String targeturl){
		// The target is added as the encoded "url" query parameter of the in-app browser URI, with
		// the share button turned off.
		Uri locurl = Uri.parse("autohome://insidebrowser/").buildUpon().appendQueryParameter("url", targeturl).appendQueryParameter("showsharebtn", "false").build();
		Intent locintent = new Intent();
	    locintent.setData(locurl);
	    IntentHelper.startActivity(activity, locintent);
	}
	
	public static void invokeAdvertBrowser(Activity activity,String targeturl){
		Uri  uri  = Uri.parse(targeturl);
		Intent locintent = new Intent();
	    locintent.setData(uri);
	    IntentHelper.startActivity(activity, locintent);
	}
}
