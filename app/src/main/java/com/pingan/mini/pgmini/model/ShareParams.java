/*
 * Share request fields that can be read from and written to JSON text, and serialized. fromJson
 * fills this object from one set of keys and returns it, or returns null if parsing fails. toJson
 * writes a different set, so a round trip does not keep every field.
 */
package com.pingan.mini.pgmini.model;

import android.text.TextUtils;

import com.pingan.mini.base.download.codec.Base64Util;
import com.pingan.mini.sdk.JsonBean;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareParams implements JsonBean<ShareParams>, Serializable {
	//分享类型
	public String shareType;
	//分享目标类型
	public String type;
	public String title;
	public String desc;
	public String iconUrl;
	public String mediaUrl;
	public String musicDataUrl;
	//去掉 "base64," 前缀后的数据
	public String base64;
	public String webpageUrl;

	public String userName;
	public String path;
	public int miniProgramType;
	public boolean withShareTicket;
	public String imagePath;
	public String hdImageUrl;
	public byte[] thumbData;

	public byte[] iconData;

	/**
	 * True only when type is exactly "timeline"; null or any other value gives false.
	 */
	public boolean isTimeline() {
		return "timeline".equals(type);
	}

	/**
	 * Writes neither base64 nor thumbData, and iconData goes out Base64-encoded as
	 * "iconDataBase64". A null string field leaves its key out, because JSONObject.put with a null
	 * value removes the key. Any exception makes the result null.
	 */
	public String toJson() {
		String json = null;
		try {
			json = new JSONObject()
					.put("shareType", shareType)
					.put("type", type)
					.put("title", title)
					.put("desc", desc)
					.put("iconUrl", iconUrl)
					.put("mediaUrl", mediaUrl)
					.put("musicDataUrl", musicDataUrl)
					.put("webpageUrl", webpageUrl)
					.put("userName", userName)
					.put("path", path)
					.put("miniProgramType", miniProgramType)
					.put("hdImageUrl", hdImageUrl)
					.put("withShareTicket", withShareTicket)
					.put("iconDataBase64", Base64Util.encode(iconData))
					.put("imagePath", imagePath)
					.toString();
		} catch (Exception e) {
		}
		return json;
	}

	@Override
	public ShareParams fromJson(String json) {
		try{
			JSONObject jsonObject = new JSONObject(json);
			this.shareType = jsonObject.optString("shareType");
			this.type = jsonObject.optString("type");
			this.title = jsonObject.optString("title");
			this.desc = jsonObject.optString("desc");
			this.iconUrl = jsonObject.optString("iconUrl");
			this.mediaUrl = jsonObject.optString("mediaUrl");
			this.musicDataUrl = jsonObject.optString("musicDataUrl");
			this.base64 = jsonObject.optString("base64");
			if (!TextUtils.isEmpty(base64)) {
				// Keeps only what follows the first "base64,", so "data:image/png;base64,AAAA"
				// becomes "AAAA"; text without the marker is kept whole.
				int index = base64.indexOf("base64,");
				if (-1 != index) {
					base64 = base64.substring(index + "base64,".length());
				}
			}
			this.webpageUrl = jsonObject.optString("webpageUrl");

			this.userName = jsonObject.optString("userName");
			this.path = jsonObject.optString("path");
			this.miniProgramType = jsonObject.optInt("miniProgramType",0);
			// True only when the value's text is "1", as with the string "1" or the number 1; a
			// JSON true reads as "true" and gives false.
			this.withShareTicket = "1".equals(jsonObject.optString("withShareTicket"));
			this.hdImageUrl = jsonObject.optString("hdImageUrl");
			return this;
		}catch (Exception e){
		}
		// Reached when json cannot be parsed, in which case the fields keep their earlier values.
		return null;
	}
}
