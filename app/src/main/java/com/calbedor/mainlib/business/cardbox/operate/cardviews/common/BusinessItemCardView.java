/*
 * Shows one grid cell with a title, an icon loaded from the item's image URL and a dot whose
 * visibility a BusinessItemRedDotListener decides. The child views are looked up inside
 * bindLogicData, so getDot and showDot have nothing to act on until the first bind. The listener
 * has to be set before bindData for its dot logic to run on that bind.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessItemCardView extends CardViewHolder {
	public BusinessItemCardView(Context context) {
		super(context);
	}

	public BusinessItemCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextView titleView;
	private AHPictureView iconView;
	private ImageView dot;
	private ImageView music;
	private BusinessItemRedDotListener mRedDotListener;

	public void setRedDotListener(BusinessItemRedDotListener redDotListener) {
		mRedDotListener = redDotListener;
	}

	public ImageView getDot() {
		return dot;
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_business_item_card_layout;
	}

	@Override
	public void bindLogicData(Object... view) {
		// Expects a CardItemData in the first slot; a null item returns before any view is
		// touched.
		CardItemData barItemData = (CardItemData) view[0];
		if(barItemData == null) {
			return;
		}
		titleView = findView(R.id.business_item_text);
		titleView.setText(barItemData.title);

		iconView = findView(R.id.business_item_image);

		// Describes the image source and its statistics: the statistics' cardtype becomes
		// operationtype, and extjson is an empty string when there are no statistics. A
		// JSONException only prints its stack trace, and binding goes on with whatever was already
		// put.
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("sourceurl", barItemData.imageurl);
			jsObj.put("pluginname", "ahcardview");
			String operationType = "";
			if (barItemData.statistics != null) {
				operationType = barItemData.statistics.cardtype;
				jsObj.put("extjson", barItemData.statistics.toString());
			} else {
				jsObj.put("extjson", "");
			}
			jsObj.put("operationtype", operationType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ImageInfo imageinfo = new ImageInfo(jsObj.toString(),barItemData.imageurl);
		Uri iconUri = barItemData.imageurl != null ? Uri.parse(barItemData.imageurl) : null;
		// The icon is loaded straight from the raw image URL.
		iconView.setPictureGifUrl(barItemData.imageurl, true);
		// The dot is looked up before the listener runs so that itemHotDotLogic gets the real
		// view.
		dot = findView(R.id.business_item_dot);
		if (mRedDotListener != null) {
			mRedDotListener.itemHotDotLogic(dot, barItemData);
		}
	}

	/**
	 * Does nothing before the first bind, since the dot is only found there.
	 */
	public void showDot(boolean show) {
		if (dot != null) {
			dot.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Starts the frame animation only when shown, which requires the image's drawable to be an
	 * AnimationDrawable; hiding leaves the animation running.
	 */
	public void showMusic(boolean isPlaying) {
		if (null != music) {
			music.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
			if (isPlaying) {
				AnimationDrawable ad = (AnimationDrawable) music.getDrawable();
				ad.start();
			}
		}
	}
}
