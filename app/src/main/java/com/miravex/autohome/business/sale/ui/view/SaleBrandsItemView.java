/*
 * Builds a list row in code: an optional remote image on the left, a radio button at the right
 * edge, and text placed to the right of the image. The row implements Checkable so that a ListView
 * choice mode can set its checked state. mChecked holds that state, and setChecked copies it to
 * the radio button and switches the text color between a fixed color and a color state list.
 * setChangeModeForBg applies the skin colors again, choosing the text color from the radio
 * button's own state.
 */
package com.miravex.autohome.business.sale.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;

public class SaleBrandsItemView extends RelativeLayout implements Checkable {
	private Context mContext;
	private RemoteImageView img;
	private RadioButton mRadioButton;
	private TextView mTextView;
	/**
	 * The Checkable state; the radio button only mirrors it.
	 */
	private boolean mChecked = false;

	public SaleBrandsItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		img = new RemoteImageView(context);
		mRadioButton = new RadioButton(context);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		mTextView.setMinimumHeight(ScreenUtils.dpToPxInt(context, 34));
		img.setDefaultImage(R.drawable.list_item_pbackgroup_x);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setVisibility(View.GONE);
		// Fixed ids let the text view's RIGHT_OF rule point at the image, which is created in code
		// and has no id from a layout.
		img.setId(1022);
		mRadioButton.setButtonDrawable(R.drawable.radiobutton2);
		mRadioButton.setId(1023);
		// The radio button takes neither focus nor clicks, so taps reach the row as a list item
		// click, and its state changes only through setChecked.
		mRadioButton.setFocusable(false);
		mRadioButton.setClickable(false);
		RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(ScreenUtils.dpToPxInt(context, 44),
				ScreenUtils.dpToPxInt(context, 44));
		RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		paramsImg.rightMargin = ScreenUtils.dpToPxInt(mContext, 5);
		paramsImg.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.addView(img, paramsImg);
		paramsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(mRadioButton, paramsBtn);
		// The 35dp right margin keeps the text clear of the radio button aligned to the right
		// edge.
		paramsTxt.rightMargin = ScreenUtils.dpToPxInt(mContext, 35);
		paramsTxt.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsTxt.addRule(RelativeLayout.RIGHT_OF, 1022);
		this.addView(mTextView, paramsTxt);

		// AbsListView.LayoutParams are set because the view is used directly as a list row.
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setPadding(ScreenUtils.dpToPxInt(context, 10), ScreenUtils.dpToPxInt(context, 5),
				ScreenUtils.dpToPxInt(context, 20), ScreenUtils.dpToPxInt(context, 5));
		this.setGravity(Gravity.CENTER_VERTICAL);
		// At construction the radio button is unchecked, so the text starts with the state-list
		// color.
		setChangeModeForBg(context);
	}


	/**
	 * The text color is taken from the radio button rather than mChecked, and the background is
	 * always set, so calling this again re-skins the row in its current state.
	 */
	public void setChangeModeForBg(Context context) {
		if (mRadioButton.isChecked()) {
			mTextView.setTextColor(SkinsUtil.getColor(context, "textcolor02"));
		} else {
			mTextView.setTextColor(SkinsUtil.getColorStateList(context, "dir_drawer_txt"));
		}
		setBackgroundColor(SkinsUtil.getColor(context, "bgcolor01"));
	}

	public void setText(String txt) {
		mTextView.setText(txt);
	}

	public void setImageURL(String imgUrl) {
		// A null or empty URL hides the image; any other string shows the image and starts loading
		// that URL.
		if (imgUrl != null && imgUrl.equals("")) {
			img.setVisibility(GONE);
		} else if (imgUrl == null) {
			img.setVisibility(GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			img.setImageUrl(imgUrl);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// Runs only on a real change, so a repeated setChecked(true) leaves the colors as they
		// are; setChangeModeForBg is what reapplies them.
		if (mChecked != checked) {
			mChecked = checked;
			mRadioButton.setChecked(checked);
			if (checked) {
				mTextView.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
			} else {
				mTextView.setTextColor(SkinsUtil.getColorStateList(mContext, "dir_drawer_txt"));
			}
		}

	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		// Goes through setChecked so that the radio button and the text color follow the new
		// state.
		setChecked(!mChecked);

	}
}
