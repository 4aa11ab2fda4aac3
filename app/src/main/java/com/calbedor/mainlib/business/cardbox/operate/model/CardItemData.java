/*
 * Public-field holder for one card item's image, texts, colors, prices, link, statistics and
 * secondary tag, plus value equality. equals and hashCode cover the same fields, leaving out isAD
 * and mObject, so two items that differ only there compare equal and hash alike.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

import android.text.TextUtils;

public class CardItemData {
	public String imageurl ;
	public String title ;
	/** 标题颜色 */
	public String titlecolor ;
	public String link ;
	/** 埋点信息 */
	public Statistics statistics ;
	public String subtitle ;
	/** 第二介绍 */
	public String subtitle2 ;
	/** 第二介绍的颜色 */
	public String subtitlecolor ;
	public String price ;
	/** 价格 */
	public String currentprice;
	/** 副标题文字 */
	public String subicontext;
	public String carddatabindid;
	/**
	 * Read and written through isAD() and setAD() as well as directly.
	 */
	public boolean isAD;
	/** 二级标签 */
	public CardTag cardtag;
	public Object mObject;

	public boolean isAD(){
		return  isAD;
	}

	public void setAD(boolean AD){
		isAD = AD;
	}


	/**
	 * isAD and mObject are not compared. statistics and cardtag match only when both are missing or
	 * both are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// Strings are compared with TextUtils.equals, which treats two nulls as equal but null and
		// "" as different.
		if (this == obj) {
			return true;
		}
		// getClass comparison rejects subclasses, so a subclass instance never equals a plain
		// CardItemData.
		if (obj == null || getClass() != obj.getClass() || !(obj instanceof CardItemData)) {
			return false;
		}
		CardItemData other = (CardItemData) obj;
		if (!TextUtils.equals(imageurl, other.imageurl)) {
			return false;
		}
		if (!TextUtils.equals(title, other.title)) {
			return false;
		}
		if (!TextUtils.equals(titlecolor, other.titlecolor)) {
			return false;
		}
		if (!TextUtils.equals(link, other.link)) {
			return false;
		}
		// Passes when both are null; if only one side is null it fails. For example, statistics
		// null and other.statistics set gives false.
		if (statistics != null || other.statistics != null) {
			if (statistics == null || !statistics.equals(other.statistics)) {
				return false;
			}
		}
		if (!TextUtils.equals(subtitle, other.subtitle)) {
			return false;
		}
		if (!TextUtils.equals(subtitle2, other.subtitle2)) {
			return false;
		}
		if (!TextUtils.equals(subtitlecolor, other.subtitlecolor)) {
			return false;
		}
		if (!TextUtils.equals(price, other.price)) {
			return false;
		}
		if (!TextUtils.equals(currentprice, other.currentprice)) {
			return false;
		}
		if (!TextUtils.equals(subicontext, other.subicontext)) {
			return false;
		}
		if (!TextUtils.equals(carddatabindid, other.carddatabindid)) {
			return false;
		}
		// Tag check comes last and delegates to CardTag.equals; a null tag matches only another
		// null tag.
		if (cardtag != null) {
			return cardtag.equals(other.cardtag);
		}
		return other.cardtag == null;
	}

	@Override
	public int hashCode() {
		// Null and empty fields add nothing, so equal items always hash equal even though "" and
		// null hash alike. Example: only title "a" set gives 0 * 31 + 97 = 97.
		int hashCode = 0;
		if (!TextUtils.isEmpty(imageurl)) {
			hashCode = imageurl.hashCode();
		}
		if (!TextUtils.isEmpty(title)) {
			hashCode = hashCode * 31 + title.hashCode();
		}
		if (!TextUtils.isEmpty(titlecolor)) {
			hashCode = hashCode * 31 + titlecolor.hashCode();
		}
		if (!TextUtils.isEmpty(link)) {
			hashCode = hashCode * 31 + link.hashCode();
		}
		if (statistics != null) {
			hashCode = hashCode * 31 + statistics.hashCode();
		}
		if (!TextUtils.isEmpty(subtitle)) {
			hashCode = hashCode * 31 + subtitle.hashCode();
		}
		if (!TextUtils.isEmpty(subtitle2)) {
			hashCode = hashCode * 31 + subtitle2.hashCode();
		}
		if (!TextUtils.isEmpty(subtitlecolor)) {
			hashCode = hashCode * 31 + subtitlecolor.hashCode();
		}
		if (!TextUtils.isEmpty(price)) {
			hashCode = hashCode * 31 + price.hashCode();
		}
		if (!TextUtils.isEmpty(currentprice)) {
			hashCode = hashCode * 31 + currentprice.hashCode();
		}
		if (!TextUtils.isEmpty(subicontext)) {
			hashCode = hashCode * 31 + subicontext.hashCode();
		}
		if (!TextUtils.isEmpty(carddatabindid)) {
			hashCode = hashCode * 31 + carddatabindid.hashCode();
		}
		if (cardtag != null) {
			hashCode = hashCode * 31 + cardtag.hashCode();
		}
		return hashCode;
	}
}
