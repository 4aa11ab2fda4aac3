/*
 * A list row with a radio-style check button, a label and either a colour swatch or a picture,
 * implementing Checkable so a list can drive its checked state. init lays out the button and text
 * on one of two sides, and setIsLeft can rebuild them. setText then adds either the swatch (an
 * ImageIconView framed by a grey RelativeLayout) or a plain image, both given id 1024, which the
 * text's RIGHT_OF rule set in init refers to. mChecked holds the state shared by setChecked,
 * isChecked and toggle, and the text colour follows it.
 */
package com.miravex.autohome.common.view.singleMultiple;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.StringUtil;
import com.miravex.autohome.common.view.ImageIconView;

public class AHSingleORMultipleViewForColorSelect extends RelativeLayout implements Checkable {
	private TextView mTextView;
	private RadioButton mRadioButton;
	private ImageView mPicImage;
	private ImageIconView mImageView;
	/**
	 * setChecked compares against this, so repeated calls with the same value do nothing.
	 */
	private boolean mChecked = false;
	private Context mContext;
	private Boolean misLeft = true;
	
	/**
	 * Holder for the swatch; its grey background shows as a 1 dp frame around mImageView.
	 */
	private RelativeLayout re;
	private RelativeLayout.LayoutParams pRe;
	/**
	 * Shared by the swatch inside re and by mPicImage; initColorView and initPicView set margins
	 * and rules on this same object, so whichever ran last decides its values.
	 */
	private RelativeLayout.LayoutParams paramsImg;
	private RelativeLayout.LayoutParams paramsTxt;

	public AHSingleORMultipleViewForColorSelect(Context context,boolean isLeft) {
		super(context);
		misLeft = isLeft ;
		misLeft = false;
		init(context);
	}

	private void init(Context context){
		mContext = context;
		mRadioButton = new RadioButton(context);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mImageView = new ImageIconView(context);
		mPicImage = new ImageView(context);
		re=new RelativeLayout(context);
		mRadioButton.setFocusable(false);
		mRadioButton.setClickable(false);
		LayoutParams paramsBtn = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		paramsTxt = new LayoutParams(
				LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPxInt(mContext, 50));
		paramsImg=new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		pRe=new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
			// Left layout: button 15 dp in, text starting 50 dp in. Otherwise the button is pinned
			// right with id 1023 and the text goes right of view 1024, which exists only once
			// setText adds the swatch or picture.
			if (misLeft) {
				mRadioButton
						.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
				paramsBtn.leftMargin = ScreenUtils.dpToPxInt(mContext, 15);
				paramsBtn
						.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(mRadioButton, paramsBtn);

				paramsTxt.leftMargin = ScreenUtils.dpToPxInt(context, 50);
				addView(mTextView, paramsTxt);
			} else {
				mRadioButton.setButtonDrawable(getResources().getDrawable(
						R.drawable.view_singlemultiple_radiobutton_bg));
				mRadioButton.setId(1023);
				paramsBtn
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsBtn
						.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(mRadioButton, paramsBtn);

				paramsTxt.addRule(RelativeLayout.CENTER_VERTICAL);
				paramsTxt.addRule(RelativeLayout.RIGHT_OF , 1024);
				addView(mTextView, paramsTxt);
			}

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setPadding(0, 0, ScreenUtils.dpToPxInt(context, 15),0);
		setGravity(Gravity.CENTER_VERTICAL);
		// Applies skin colours and background for the current checked state.
		setChangeModeForBg(context);
	}
	/**
	 * Each child is removed before being added again, so repeated setText calls do not re-add a
	 * view that already has a parent, which addView rejects; mPicImage is removed so that only the
	 * swatch shows.
	 */
	private void initColorView(){
		mImageView.setImageResource(R.drawable.color_border);
		paramsImg.leftMargin=ScreenUtils.dpToPxInt(mContext, 1);
		paramsImg.rightMargin=ScreenUtils.dpToPxInt(mContext, 1);
		paramsImg.topMargin=ScreenUtils.dpToPxInt(mContext, 1);
		paramsImg.bottomMargin=ScreenUtils.dpToPxInt(mContext, 1);
		paramsImg.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		re.setId(1024);
		pRe.leftMargin=ScreenUtils.dpToPxInt(mContext, 20);
		pRe.rightMargin=ScreenUtils.dpToPxInt(mContext, 25);
		pRe.addRule(RelativeLayout.CENTER_VERTICAL);
		pRe.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		re.setBackgroundColor(Color.parseColor("#dddddd"));
		re.removeView(mImageView);
		re.addView(mImageView, paramsImg);
		removeView(re);
		if(mPicImage!=null){
			removeView(mPicImage);
		}
		addView(re, pRe);
	}
	
	/**
	 * Takes id 1024 so the text's RIGHT_OF rule still resolves, and drops re so that only the
	 * picture shows.
	 */
	private void initPicView(){
		mPicImage.setImageResource(R.drawable.color_border);
		mPicImage.setId(1024);
		paramsImg.leftMargin=ScreenUtils.dpToPxInt(mContext, 20);
		paramsImg.rightMargin=ScreenUtils.dpToPxInt(mContext, 25);
		paramsImg.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		removeView(mPicImage);
		if(re!=null){
			removeView(re);
		}
		addView(mPicImage,paramsImg);
	}
	
	/**
	 * Text colour follows mRadioButton's state here, which setChecked keeps equal to mChecked. The
	 * background drawable set last replaces the colour set just before it.
	 */
	public void setChangeModeForBg(Context context) {
		if (misLeft) {
			mRadioButton.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
		}
		if (mRadioButton.isChecked()) {
			mTextView.setTextColor(SkinsUtil.getColor(context, "textcolor02"));
		} else {
			mTextView.setTextColor(SkinsUtil.getColorStateList(context, "dir_drawer_txt"));
		}
		setBackgroundColor(SkinsUtil.getColor(context, "bgcolor29"));
		setBackgroundDrawable(SkinsUtil.getDrawable(context, "bg_list_item"));
	}

	/**
	 * Runs only when the side changes. Removing every child also drops any swatch or picture, so
	 * setText must run again to bring it back. On the right, the text spans from the parent's left
	 * edge to the button (id 1023) and is 44 dp tall, not the 50 dp used in init.
	 */
	public void setIsLeft(boolean isLeft) {
		if (isLeft != misLeft) {
			misLeft = isLeft;
			removeAllViews();
			LayoutParams paramsBtn = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			LayoutParams paramsTxt = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					ScreenUtils.dpToPxInt(mContext, 44));
			if (isLeft) {
				mRadioButton
						.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
				paramsBtn.leftMargin = ScreenUtils.dpToPxInt(mContext, 15);
				paramsBtn
						.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(mRadioButton, paramsBtn);

				paramsTxt.leftMargin = ScreenUtils.dpToPxInt(mContext, 50);
				addView(mTextView, paramsTxt);
			} else {
				mRadioButton.setButtonDrawable(getResources().getDrawable(
						R.drawable.view_singlemultiple_radiobutton_bg));
				mRadioButton.setId(1023);
				paramsBtn
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsBtn
						.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(mRadioButton, paramsBtn);

				paramsTxt.leftMargin = ScreenUtils.dpToPxInt(mContext, 15);
				paramsTxt.rightMargin = ScreenUtils.dpToPxInt(mContext, 5);
				paramsTxt.addRule(RelativeLayout.CENTER_VERTICAL);
				paramsTxt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsTxt.addRule(RelativeLayout.LEFT_OF, 1023);
				addView(mTextView, paramsTxt);
			}
		}
	}

	/**
	 * Any label other than the fixed one compared here gets a colour swatch filled by setImgColor,
	 * while that label gets the plain picture.
	 */
	public void setText(String txt,String color) {
		if(!"全部颜色".equals(txt)){
			initColorView();
			setImgColor(txt, color);
		}else{
			initPicView();
			mImageView.setImageResource(R.drawable.color_border);
		}
		mTextView.setText(txt);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}
	
	/**
	 * A value containing a slash is split into two colours, e.g. "#ff0000/#0000ff" passes
	 * "#ff0000" and "#0000ff". Otherwise the whole value goes as the first colour, with an empty
	 * second.
	 */
	public void setImgColor(String name,String value){
		if(!StringUtil.isNull(value) && value.indexOf("/") != -1){
			String[] color = value.split("/");
			mImageView.setColor(name, color[0], color[1]);
		}else{
			mImageView.setColor(name, value, "");
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// Skips all work when the state is unchanged; otherwise it keeps the radio button and text
		// colour in step with mChecked.
		if (mChecked != checked) {
			mChecked = checked;
			mRadioButton.setChecked(checked);
			if (checked) {
				mTextView.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
			} else {
				mTextView
						.setTextColor(SkinsUtil.getColorStateList(mContext, "dir_drawer_txt"));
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
}
