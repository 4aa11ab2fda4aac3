/*
 * Reads the featured flag, video address and video width and height from a JSON object, setting
 * each field only when its key is present. A null object leaves every field at its default.
 */
package com.calbedor.main.article.bean.entity_v2;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

public class NewExtendMap implements IEntity {

	/**
	 * 是否精选：1精选标签，0非精选
	 */
	public int isjingxuan;
	/**
	 * 视频地址
	 */
	public String videourl;

	/**
	 * 如果是视频点播图片比例--宽
	 */
	public String width;
	/**
	 * 如果是视频点播图片比例--高
	 */
	public String height;

	/**
	 * 解析Json数据
	 *
	 * @param jobj
	 * @throws Exception
	 */
	@Override
	public void parseJSON(JSONObject jobj) throws Exception {
		if (jobj == null) {
			return;
		}
		if (jobj.has("isjingxuan")) {
			// optInt returns 0 when the value is not a number and never throws, so this key alone
			// cannot make parsing fail.
			this.isjingxuan = jobj.optInt("isjingxuan");
		}
		if (jobj.has("videourl")) {
			this.videourl = jobj.getString("videourl");
		}
		if (jobj.has("height")) {
			this.height = jobj.getString("height");
		}
		if (jobj.has("width")) {
			this.width = jobj.getString("width");
		}
	}

}
