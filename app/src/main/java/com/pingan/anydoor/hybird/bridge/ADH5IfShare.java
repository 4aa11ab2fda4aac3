/*
 * Serves the H5 share calls: checkShare reports whether sharing is available, and shareMessage
 * parses the page's JSON into static fields, validates them by message type, then hands a Bundle
 * to the registered IShareH5DataListener or posts an error code. The static fields are shared
 * state: getShareMsgBundle writes them and shareMessage's error branch reads them right after, so
 * the two must run in that order within one call. Listeners come and go through
 * regH5ShareDataListener and unregH5ShareDataListener.
 */
package com.pingan.anydoor.hybird.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.extramodule.share.MinaShareHelper;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.mini.sdk.extramodule.share.listener.IShareH5DataListener;

import org.json.JSONObject;

public class ADH5IfShare {
	private static final String TAG = "ADH5IfShare";

	private static IShareH5DataListener mH5ShareListener;

	private static String title;
	private static String messageType;
	private static String description;
	private static String url;
	private static String imageUrl;
	private static String thumbImage;
	
	/**
	 * Limits for the checks below: plain text is counted in characters, while a link title or
	 * description is checked against both a character count and a UTF-8 byte count.
	 */
	private static final int MAX_TEXT_CHARS_COUNT = 140;
	private static final int MAX_URL_TITLE_CHARS_COUNT = 128;
	private static final int MAX_URL_TITLE_BYTES_COUNT = 512;
	private static final int MAX_URL_DESCRIPTION_CHARS_COUNT = 512;
	private static final int MAX_URL_DESCRIPTION_BYTES_COUNT = 1024;
	private static final int MAX_URL_BYTES_COUNT = 255;
	
	
	/**
	 * 判断是否可以分享（有没有开启分享插件）
	 */
	public static void checkShare(final HFJsCallbackParam param, String json) {
		if (param == null) {
			return;
		}
		// Reports false only when the share plugin is off and MinaShareHelper.isShowMinaWXShare is
		// also false; either one alone gives true.
		if (!PAAnydoorShare.getInstance().isShareEnable()&&(!MinaShareHelper.isShowMinaWXShare())) {
			ADH5IfManager.postEventJson(param, 1002, "{\"result\":false}");
		} else {
			ADH5IfManager.postEventJson(param, 1001, "{\"result\":true}");
		}
	}

	public static void shareMessage(final HFJsCallbackParam param, String json) {
		if (param == null) {
			return;
		}
		Logger.i(TAG, "jsonString = " + json);
		// Without a registered listener nothing is parsed or validated, and the page gets "1006".
		if (mH5ShareListener != null) {
			Bundle mBundle = getShareMsgBundle(param, json);
			if (mBundle != null) {
				mH5ShareListener.onUpdate(mBundle);
			} else {
				// The first failing check that applies to the message type picks the error code,
				// in the order url, title, text, image; "1007" covers any other rejection.
				int type = parseMessageType(messageType);
				// Types 1 to 3 skip the url and title checks, and type 2 skips the text check;
				// e.g. messageType "2" with an empty imageUrl ends at "1004".
				if((type<1||type>3) && !isValidUrl(url)){
					ADH5IfManager.postEventJson(param, 1002, "1001");
				}else if((type<1||type>3) && !isValidUrlTitle(title)){
					ADH5IfManager.postEventJson(param, 1002, "1002");
				}else if(type!=2 && !isValidText(description)){
					ADH5IfManager.postEventJson(param, 1002, "1003");
				}else if(TextUtils.isEmpty(imageUrl)){
					ADH5IfManager.postEventJson(param, 1002, "1004");
				} else{
					ADH5IfManager.postEventJson(param, 1002, "1007");
				}
			}
		} else {
			ADH5IfManager.postEventJson(param, 1002, "1006");
		}
	}
	
	private static Bundle getShareMsgBundle(HFJsCallbackParam param, String json) {
		// Null or empty json skips parsing, so validation runs on whatever the static fields still
		// hold from an earlier call.
		if (json != null &&!"".equals(json)) {
			try{
				JSONObject mJO = new JSONObject(json);
				title = mJO.optString("title");
				description = mJO.optString("content");
				url = mJO.optString("url");
				imageUrl = mJO.optString("imageUrl");
				// optString gives "" for a missing key; a missing messageType becomes "4".
				messageType = mJO.optString("messageType", "4");
				thumbImage = mJO.optString("shareThumbImage");
			} catch (Exception e){
				Logger.e(TAG, "Share data error!");
				return null;
			}
		}

		if (!isH5DataRight(messageType, title, description, url, imageUrl,thumbImage)) {
			return null;
		}
		Bundle mBundle = new Bundle();
		mBundle.putString("messageType", messageType);
		mBundle.putString("title", title);
		mBundle.putString("content", description);
		mBundle.putString("url", url);
		mBundle.putString("imageUrl", imageUrl);
		mBundle.putString("shareThumbImage",thumbImage);
		// The page's callback names travel with the share data, so the receiver gets the success
		// and failure callbacks of this very call.
		mBundle.putString("successCallback", param.getSuccessCallback());
		mBundle.putString("errorCallback", param.getFailCallback());
		return mBundle;
	}
	
	/**
	 * 按分享类型校验参数，未知类型视为无效
	 */
	public static boolean isH5DataRight(String type, String title,
										String description, String url, String imageUrl,String imageThumbUrl) {
		// Any type that does not parse, including null, is treated as 4; parsed values other than
		// 1 to 4 end in false. Type 4 needs title, description and url, type 1 needs text, type 2
		// an image URL, and type 3 text plus imageUrl or the thumbnail.
		int messageType = 4;
		try {
			messageType = Integer.parseInt(type);
		} catch (Exception e) {
		}

		if(messageType==4){
			if(isValidUrlTitle(title) && isValidUrlDescription(description) && isValidUrl(url)){
				return true;
			}else{
				return false;
			}
		}else if (messageType == 1) {
			if (isValidText(description)) {
				return true;
			}
			return false;
		}else if(messageType==2){
			if(isValidImageUrl(imageUrl)){
				return true;
			}
			return false;
		}else if (messageType == 3) {
			if(isValidText(description)&&(isValidImageUrl(imageUrl)|| isValidImageUrl(imageThumbUrl))){
				return true;
			}
			return false;
		} 
		return false;
	}
	
	private static boolean isValidText(String description){
		Logger.d(TAG, "isValidText(), text = " + description);
		if(TextUtils.isEmpty(description)){
			return false;
		}
		// Counts UTF-16 units, so 140 characters pass and 141 fail.
		if(description.length()>MAX_TEXT_CHARS_COUNT){
			return false;
		}
		return true;
	}
	
	private static boolean isValidUrlDescription(String description){
		if(description==null||description.equals("")){
			return false;
		}
		int length = description.length();
		try {
			int size = description.getBytes("utf-8").length;
			Logger.i(TAG, "isValidDescription(), length = " + length + ", size = " + size);
			// Both limits must hold: 400 Chinese characters are 400 chars but 1200 UTF-8 bytes, so
			// they fail the 1024-byte limit.
			if(length<=MAX_URL_DESCRIPTION_CHARS_COUNT&&size<=MAX_URL_DESCRIPTION_BYTES_COUNT){
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.e("ADH5ifSake"+e);
			return false;
		}
		
	}
	
	private static boolean isValidUrlTitle(String title){
		if(title==null||title.equals("")){
			return false;
		}
		int length = title.length();
		try {
			int size = title.getBytes("utf-8").length;
			Logger.d(TAG, "isValidTitle(), length = " + length + ", size = " + size);
			if(length<=MAX_URL_TITLE_CHARS_COUNT&&size<=MAX_URL_TITLE_BYTES_COUNT){
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.e("ADH5ifShake"+e);
			return false;
		}
	}
	
	/**
	 * Same fallback to 4 as isH5DataRight, so the error codes follow the type that was validated.
	 */
	private static int parseMessageType(String type) {
		try {
			return Integer.parseInt(type);
		} catch (Exception e) {
			return 4;
		}
	}

	/**
	 * Rejects only null or empty; no URL format is checked.
	 */
	private static boolean isValidUrl(String url){
		if(url==null||url.equals("")){
			return false;
		}
		return true;
	}
	
	private static boolean isValidImageUrl(String imageUrl){
		if(imageUrl==null||imageUrl.equals("")){
			return false;
		}
		return true;
	}
	/**
	 * H5分享数据回调
	 */
	public static void regH5ShareDataListener(IShareH5DataListener l) {
		mH5ShareListener = l;
	}

	/**
	 * H5分享数据回调
	 */
	public static void unregH5ShareDataListener(IShareH5DataListener l) {
		// Clears only if the same instance is registered, so a late unregister from an old
		// listener leaves a newer one in place.
		if (mH5ShareListener == l) {
			Logger.d(TAG, "mH5ShareListener == listener");
			mH5ShareListener = null;
		} else {
			Logger.d(TAG, "mH5ShareListener != listener");
		}
	}
}
