/*
 * Holds an item's secondary badge: label type, label text and a timestamp, with value equality
 * over all three fields.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

import android.text.TextUtils;

/**
 * 二级角标对象
 */
public class CardTag {
	/**
	 * 角标类型 0 不显示二级角标
	 */
	public String cardlabel;
	/** 角标文字 */
	public String cardlabelvalue;

	public String labeltimestamp;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass comparison rejects subclasses.
		if (obj == null || getClass() != obj.getClass() || !(obj instanceof CardTag)) {
			return false;
		}
		CardTag other = (CardTag) obj;
		if (!TextUtils.equals(cardlabel, other.cardlabel)) {
			return false;
		}
		if (!TextUtils.equals(cardlabelvalue, other.cardlabelvalue)) {
			return false;
		}
		return TextUtils.equals(labeltimestamp, other.labeltimestamp);
	}

	@Override
	public int hashCode() {
		// Null and empty fields are skipped, for example cardlabel "1" alone hashes to 49.
		int hashCode = 0;
		if (!TextUtils.isEmpty(cardlabel)) {
			hashCode = cardlabel.hashCode();
		}
		if (!TextUtils.isEmpty(cardlabelvalue)) {
			hashCode = hashCode * 31 + cardlabelvalue.hashCode();
		}
		if (!TextUtils.isEmpty(labeltimestamp)) {
			hashCode = hashCode * 31 + labeltimestamp.hashCode();
		}
		return hashCode;
	}
}
