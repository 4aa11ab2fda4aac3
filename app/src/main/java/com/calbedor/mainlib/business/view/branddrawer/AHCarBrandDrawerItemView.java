/*
 * A list row that shows an optional remote image on the left, a label beside it and a radio button
 * on the right. It implements Checkable so a list in choice mode can mark it. init builds and
 * places the three children once, from the constructor. setChecked keeps the checked flag, the
 * radio button and the label color in step, while setText and setImageURL fill the row for each
 * item.
 */
package com.calbedor.mainlib.business.view.branddrawer;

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

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.common.util.ResUtil;

@Deprecated
public class AHCarBrandDrawerItemView extends RelativeLayout implements Checkable{

	private RemoteImageView img;
	private RadioButton mRadioButton;
	private TextView mTextView;
	private Context mContext;
	/**
	 * Does nothing when the state is unchanged. Otherwise the flag, the radio button and the label
	 * color change together: the checked color is looked up by name through ResUtil, and the
	 * unchecked one comes from a color state list.
	 */
	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			mRadioButton.setChecked(checked);
			if(checked){
				mTextView.setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor02"));
			}else{
				mTextView.setTextColor(mContext.getResources().getColorStateList(R.color.ahlib_drawer_txt));
			}
		
		}

	}

	@Override
	public boolean isChecked() {

		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);

	}
	/**
	 * Starts false, so calling setChecked(false) on a new row changes nothing; the first unchecked
	 * label color is set by setChangeModeForBg in init instead.
	 */
	private boolean mChecked = false;
	public AHCarBrandDrawerItemView(Context context) {
		super(context);
		init(context);

	}
	private void init(Context context) {
		mContext=context;
		img=new RemoteImageView(context);
		mRadioButton =new RadioButton(context);
		mTextView=new TextView(context);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		mTextView.setMinimumHeight(ScreenUtils.dpToPxInt(context, 34));
		img.setDefaultImage(R.drawable.ahlib_carback);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setVisibility(View.GONE);
		img.setId(R.id.car_img_back);
		mRadioButton.setButtonDrawable(R.drawable.ahlib_forms_icon_select_selector);
		mRadioButton.setId(R.id.car_radio_btn);
		// With focus and clicks turned off, touches go to the row itself, and the button changes
		// only through setChecked.
		mRadioButton.setFocusable(false);
		mRadioButton.setClickable(false);

		LayoutParams layoutParams0=new LayoutParams(ScreenUtils.dpToPxInt(context, 44),ScreenUtils.dpToPxInt(context, 44));
		LayoutParams layoutParams1=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams layoutParams2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


		layoutParams0.rightMargin = ScreenUtils.dpToPxInt(mContext, 5);
		layoutParams0.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.addView(img, layoutParams0);

		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);		
		this.addView(mRadioButton, layoutParams1);

		layoutParams2.rightMargin = ScreenUtils.dpToPxInt(mContext, 35);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		// Anchored to the image through car_img_back, the id given to the image above.
		layoutParams2.addRule(RelativeLayout.RIGHT_OF,R.id.car_img_back);
		this.addView(mTextView, layoutParams2);
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

		this.setPadding(ScreenUtils.dpToPxInt(context, 10), ScreenUtils.dpToPxInt(context, 5), ScreenUtils.dpToPxInt(context, 20), ScreenUtils.dpToPxInt(context, 5));
		this.setGravity(Gravity.CENTER_VERTICAL);
		setChangeModeForBg(context);


	}
	/**
	 * Sets the label color that matches the radio button's current state, then the background
	 * color. It is public, so it can be called again to reapply both.
	 */
	public void setChangeModeForBg(Context context) {
		if(mRadioButton.isChecked()){
			mTextView.setTextColor(ResUtil.getColor(context, "ahlib_textcolor02"));
		}else{
			mTextView.setTextColor(this.mContext.getResources().getColorStateList(R.color.ahlib_drawer_txt));
		}
		this.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor01"));
	

	}

	
	public void setText(String s){
		mTextView.setText(s);

	}

	
	/**
	 * A null or empty URL hides the image. Any other value shows it and hands the URL to
	 * RemoteImageView, whose default image was set to ahlib_carback in init.
	 */
	public void setImageURL(String url) {
		if(url!=null&&url.equals(""))
		{
			img.setVisibility(View.GONE);
		}else
		{
			if (url == null) {
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				img.setImageUrl(url);
			}
			
		}
	}

}
