/*
 * Applies skin resources to a view tree. getNightView sets the list-item background from SkinsUtil
 * on the root view. getSkin then walks every descendant recursively, and for each leaf view whose
 * tag is a numeric string, SkinChange maps that number to a skin text color. The same view object
 * that is passed in is returned.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.common.util.SkinsUtil;

public class NightModeHelper {

	/**
	 * 设置皮肤背景，并根据子View的数字tag修改文字颜色
	 */
	public static View getNightView(View v, Context mContext) {
		Drawable background = SkinsUtil.getDrawable(mContext, "bg_list_item");
		v.setBackgroundDrawable(background);
		// Recursion starts at the root. Only leaf views can be recolored; group views are only
		// descended into.
		v = getSkin(v, mContext);
		return v;
	}

	private static View getSkin(View v, Context mContext) {
		if (v instanceof ViewGroup) {
			ViewGroup bt = (ViewGroup) v;
			for (int i = 0; i < bt.getChildCount(); i++) {
				View view = bt.getChildAt(i);
				// Nested groups are recursed into, and their own tags are never read, so a tag set
				// on a layout has no effect.
				if (view instanceof ViewGroup) {
					view = getSkin(view, mContext);
				} else {
					Object viewtagObj = view.getTag();
					// The instanceof check already rejects null. Tags of any other type are
					// skipped.
					if (viewtagObj != null && viewtagObj instanceof String) {
						String viewTag = (String) view.getTag();
						try {
							// A tag such as "105" selects a color. A non-numeric string tag makes
							// parseInt throw; the exception is caught, so the walk goes on with
							// the next sibling.
							SkinChange(view, Integer.parseInt(viewTag), mContext);
						} catch (NumberFormatException e) {
							if (viewTag.startsWith("http")) {
							}
						}
					}
				}
			}
		}
		return v;
	}

	private static void SkinChange(final View v, int index, Context mContext) {
		// Tags 101 to 109 pick the matching skin color textcolor01 to textcolor09; for example,
		// tag "103" gives textcolor03. Any other number, or a view that is not a TextView, is left
		// unchanged.
		switch (index) {
		case 101:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
			}
			break;
		case 102:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
			}
			break;
		case 103:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
			}
			break;
		case 104:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
			}
			break;
		case 105:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
			}
			break;
		case 106:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
			}
			break;
		case 107:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor07"));
			}
			break;
		case 108:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor08"));
			}
			break;
		case 109:
			if (v instanceof TextView) {
				((TextView) v).setTextColor(SkinsUtil.getColor(mContext, "textcolor09"));
			}
			break;
	}
	}
}
