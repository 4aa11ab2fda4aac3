/*
 * Parses one feed element from JSON: title, content, scheme, participant count, button text and
 * scheme, type and CPS flags. The img, extendmap and author sub-objects are handed to
 * ImageElement, NewExtendMap and Author, which parse themselves. Every key is optional, and an
 * absent key leaves that field at its default.
 */
package com.calbedor.main.article.bean.entity_v2;

import com.calbedor.main.article.bean.entity.card.property.view.Author;
import com.calbedor.main.article.bean.entity.card.property.view.ImageElement;
import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

public class NewPointElement implements IEntity {

	/**
	 * 返回点赞列表序号
	 */
	public int id;

	/**
	 * 标题
	 */
	public String title;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * scheme
	 */
	public String scheme;

	/**
	 * 封面图
	 */
	public ImageElement img;

	/**
	 * 参与人数
	 */
	public String partinnum;

	/**
	 * 1：比赛结果 2：cps商详 3文章
	 */
	public int type;

	/**
	 * 按钮标题
	 */
	public String btntitle;
	/**
	 * 按钮scheme
	 */
	public String btnscheme;

	/**
	 * 扩展参数
	 */
	public NewExtendMap extendmap;

	/**
	 * 作者的信息
	 */
	public Author author;
	/**
	 * 是否是CPS类型，1：是，0：否
	 */
	public int iscps;

	/**
	 * cps类型 1：海淘类型，2：一级分销类型
	 */
	public int cpstype = 0;

	/**
	 * 解析Json数据
	 *
	 * @param jobj
	 * @throws Exception
	 */
	@Override
	public void parseJSON(JSONObject jobj) throws Exception {
		// A null object returns at once, so every field keeps its default, including cpstype at 0.
		if (jobj == null) {
			return;
		}
		if (jobj.has("id")) {
			// getInt throws a JSONException when the value cannot be read as an int, which ends
			// parsing here; fields set before that stay, and later ones keep their defaults.
			this.id = jobj.getInt("id");
		}
		if (jobj.has("iscps")) {
			this.iscps = jobj.getInt("iscps");
		}
		if (jobj.has("cpstype")) {
			this.cpstype = jobj.getInt("cpstype");
		}
		if (jobj.has("title")) {
			this.title = jobj.getString("title");
		}
		if (jobj.has("content")) {
			this.content = jobj.getString("content");
		}
		if (jobj.has("scheme")) {
			this.scheme = jobj.getString("scheme");
		}
		if (jobj.has("img")) {
			// The sub-object is created whenever the key exists, even if the value is not an
			// object; in that case optJSONObject passes null to its parser.
			this.img = new ImageElement();
			this.img.parseJSON(jobj.optJSONObject("img"));
		}
		if (jobj.has("partinnum")) {
			this.partinnum = jobj.getString("partinnum");
		}
		if (jobj.has("type")) {
			this.type = jobj.getInt("type");
		}
		if (jobj.has("btntitle")) {
			this.btntitle = jobj.getString("btntitle");
		}
		if (jobj.has("btnscheme")) {
			this.btnscheme = jobj.getString("btnscheme");
		}
		if (jobj.has("extendmap")) {
			this.extendmap = new NewExtendMap();
			// NewExtendMap.parseJSON returns at once on null, so a non-object extendmap still
			// leaves a non-null instance whose fields are all at their defaults.
			this.extendmap.parseJSON(jobj.optJSONObject("extendmap"));
		}
		if (jobj.has("author")) {
			author = new Author();
			author.parseJSON(jobj.optJSONObject("author"));
		}
	}

	@Override
	public String toString() {
		return "PointElement{" +
				"id=" + id +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", scheme='" + scheme + '\'' +
				", img=" + img +
				", partinnum='" + partinnum + '\'' +
				", type=" + type +
				", btntitle='" + btntitle + '\'' +
				", btnscheme='" + btnscheme + '\'' +
				", extendmap=" + extendmap +
				", author=" + author +
				", iscps=" + iscps +
				", cpstype=" + cpstype +
				'}';
	}
}
