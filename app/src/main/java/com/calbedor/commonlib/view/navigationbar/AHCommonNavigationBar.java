/*
 * Builds a navigation bar with up to two icons on the left, a bold single-line title in the
 * middle, and on the right either two icons or two short text labels. Setters store a value, push
 * it into the matching child view and mostly call show(). show() works out visibility, colors and
 * sizes from the stored fields, then assigns the chosen containers to the base class's
 * leftNavigationView, middleNavigationView and rightNavigationView before delegating to
 * super.show(). The first right icon or text setter picks the right side's mode, unless
 * setRightMode is called first. Replacing either side with a custom view hides the built-in
 * containers, so show() no longer overwrites that side.
 */
package com.calbedor.commonlib.view.navigationbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

import java.util.Random;

public class AHCommonNavigationBar extends AHBaseNavigationBar {

	/**
	 * These two constants are the only modes setRightMode tells apart, and any value other than
	 * RIGHT_MODE_TEXT selects icons.
	 */
	public static final int RIGHT_MODE_TEXT = 1;
	public static final int RIGHT_MODE_ICON = 2;
	/**
	 * Default cap that init() installs through LengthFilter on each right text label; see
	 * LengthFilter for how longer text is cut.
	 */
	private static final int DEFAULT_MAX_CHARS = 4;

	/** 默认不设置右侧 */
	private boolean firstSetRight = true;

	/**
	 * rightWrapper holds the two right icons and rightTextWrapper the two right labels; show()
	 * treats whichever is VISIBLE as the right side, checking the text wrapper first.
	 */
	private LinearLayout rightWrapper;
	private LinearLayout rightTextWrapper;

	private ImageView rightIconView1;
	private ImageView rightIconView2;
	private View.OnClickListener rightOnClickListener1;
	private View.OnClickListener rightOnClickListener2;
	private Drawable rightIcon1;
	private Drawable rightIcon2;

	private TextView rightTextView1;
	private TextView rightTextView2;
	private View.OnClickListener rightTextOnClickListener1;
	private View.OnClickListener rightTextOnClickListener2;
	private String rightText1;
	private String rightText2;
	private int rightTextColor;
	private ColorStateList rightTextColorStateList;
	private float rightTextSize;

	private TextView titleTextView;
	private String titleText;
	private float titleTextSize;
	private int titleTextColor;
	private ColorStateList titleTextColorStateList;


	private LinearLayout leftWrapper;
	private ImageView leftIconView1;
	private ImageView leftIconView2;
	private View.OnClickListener leftOnClickListener;
	private View.OnClickListener leftOnClickListener2;
	private Drawable leftIcon;
	private Drawable leftIcon2;

	private int rightItemMargin;
	private int leftItemMargin;
	/**
	 * drawableShowSize is the size meant for the drawable itself, while drawableViewSize is the
	 * square ImageView size including padding on both sides.
	 */
	private int drawableShowSize;
	private int drawableViewSize;
	private int iconPadding;

	public AHCommonNavigationBar(Context context) {
		super(context);
	}

	public AHCommonNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AHCommonNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init() {
		super.init();
		// getDimensionPixelSize yields pixels, which matches the COMPLEX_UNIT_PX that show() uses
		// when applying text sizes.
		rightTextSize = getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize04);
		rightTextColor = getResources().getColor(R.color.ahlib_common_color01);
		titleTextSize = getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize01);
		titleTextColor = getResources().getColor(R.color.ahlib_common_color02);
		drawableShowSize = ScreenUtils.dpToPxInt(getContext(), 22);
		iconPadding = ScreenUtils.dpToPxInt(getContext(), 5);
		// With 22dp and 5dp padding, each icon view is 22 + 5*2 = 32dp square, converted to
		// pixels.
		drawableViewSize = drawableShowSize+iconPadding*2;
		rightItemMargin = ScreenUtils.dpToPxInt(getContext(), 20); // item间隙
		leftItemMargin = ScreenUtils.dpToPxInt(getContext(), 20);

		rightWrapper = new LinearLayout(getContext());
		rightWrapper.setOrientation(LinearLayout.HORIZONTAL);
		rightWrapper.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams rightWrapperParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rightWrapper.setLayoutParams(rightWrapperParams);

		leftWrapper = new LinearLayout(getContext());
		leftWrapper.setOrientation(LinearLayout.HORIZONTAL);
		leftWrapper.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams leftWrapperParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftWrapper.setLayoutParams(leftWrapperParams);

		leftIconView1 = new ImageView(getContext());
		leftIconView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Padding is horizontal only; CENTER_INSIDE keeps the drawable inside the padded area
		// without scaling it up.
		leftIconView1.setPadding(iconPadding,0,iconPadding,0);
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(drawableViewSize,drawableViewSize);
		leftIconView1.setLayoutParams(leftParams);
		leftWrapper.addView(leftIconView1);

		leftIconView2 = new ImageView(getContext());
		leftIconView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		leftIconView2.setPadding(iconPadding,0,iconPadding,0);
		LinearLayout.LayoutParams leftParams2 = new LinearLayout.LayoutParams(drawableViewSize,drawableViewSize);
		// The margin subtracts both paddings that lie between the two drawables: 20dp - 2*5dp =
		// 10dp. Adding the first view's 5dp right padding and this view's 5dp left padding leaves
		// a visible 20dp gap between the drawables.
		leftParams2.leftMargin = leftItemMargin - iconPadding*2;
		leftIconView2.setLayoutParams(leftParams2);
		leftWrapper.addView(leftIconView2);

		rightIconView1 = new ImageView(getContext());
		rightIconView1.setId(new Random().nextInt());
		rightIconView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rightIconView1.setPadding(iconPadding,0,iconPadding,0);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(drawableViewSize,drawableViewSize);
		params1.gravity = Gravity.CENTER_VERTICAL;
		rightIconView1.setOnClickListener(rightOnClickListener1);
		rightWrapper.addView(rightIconView1, params1);

		rightIconView2 = new ImageView(getContext());
		rightIconView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rightIconView2.setPadding(iconPadding,0,iconPadding,0);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(drawableViewSize,drawableViewSize);
		params2.gravity = Gravity.CENTER_VERTICAL;
		// Same compensation as the left pair, so the two right drawables also sit rightItemMargin
		// apart.
		params2.leftMargin = rightItemMargin - iconPadding*2;
		rightWrapper.addView(rightIconView2, params2);

		rightTextWrapper = new LinearLayout(getContext());
		rightTextWrapper.setOrientation(LinearLayout.HORIZONTAL);

		rightTextView1 = new TextView(getContext());
		rightTextView1.setGravity(Gravity.CENTER);
		rightTextView1.setSingleLine(true);
		rightTextView1.setEllipsize(TextUtils.TruncateAt.END);
		// The filter is installed through the setter, so rightTextView1 must already exist at this
		// point; the filter then applies to every later setText on this label.
		setRightTextMaxLength1(DEFAULT_MAX_CHARS);
		LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams1.gravity = Gravity.CENTER_VERTICAL;
		rightTextView1.setOnClickListener(rightTextOnClickListener1);
		rightTextWrapper.addView(rightTextView1, textParams1);

		rightTextView2 = new TextView(getContext());
		rightTextView2.setGravity(Gravity.CENTER);
		rightTextView2.setSingleLine(true);
		rightTextView2.setEllipsize(TextUtils.TruncateAt.END);
		setRightTextMaxLength2(DEFAULT_MAX_CHARS);
		LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams2.gravity = Gravity.CENTER_VERTICAL;
		// Text labels have no padding, so they get the full rightItemMargin without the icon
		// compensation.
		textParams2.leftMargin = rightItemMargin;
		rightTextView2.setOnClickListener(rightTextOnClickListener2);
		rightTextWrapper.addView(rightTextView2, textParams2);

		titleTextView = new TextView(getContext());
		// Bold comes from the paint's fake-bold flag, not from a bold typeface.
		titleTextView.getPaint().setFakeBoldText(true);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);

		// Both wrappers start VISIBLE, so this first show() takes the text branch:
		// rightNavigationView becomes rightTextWrapper, with both labels GONE because no text is
		// set yet.
		show();
	}

	// region 左侧的设定
	public Drawable getLeftIcon() {
		return leftIcon;
	}

	public void setLeftIcon(Drawable leftIcon) {
		this.leftIcon = leftIcon;
		leftIconView1.setImageDrawable(leftIcon);
		show();
	}

	public void setLeftIcon2(Drawable leftIcon) {
		this.leftIcon2 = leftIcon;
		leftIconView2.setImageDrawable(leftIcon);
		show();
	}

	public int getRightItemMargin() {
		return rightItemMargin;
	}

	/**
	 * Reapplies the gap to the second icon and the second label without calling show();
	 * setLayoutParams asks each view to lay out again. Icons get the value minus twice
	 * iconPadding, so 60px with 15px padding gives a 30px leftMargin.
	 */
	public void setRightItemMargin(int rightItemMargin) {
		this.rightItemMargin = rightItemMargin;
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rightIconView2.getLayoutParams();
		params2.leftMargin = rightItemMargin - iconPadding*2;
		rightIconView2.setLayoutParams(params2);

		LinearLayout.LayoutParams textParams2 = (LinearLayout.LayoutParams) rightTextView2.getLayoutParams();
		textParams2.leftMargin = rightItemMargin;
		rightTextView2.setLayoutParams(textParams2);
	}

	public OnClickListener getLeftOnClickListener() {
		return leftOnClickListener;
	}

	public void setLeftOnClickListener(OnClickListener leftOnClickListener) {
		this.leftOnClickListener = leftOnClickListener;
		leftIconView1.setOnClickListener(leftOnClickListener);
	}

	public void setLeftOnClickListener2(OnClickListener leftOnClickListener) {
		this.leftOnClickListener2 = leftOnClickListener;
		leftIconView2.setOnClickListener(leftOnClickListener);
	}

	// endregion

	// 右侧的设定
	public Drawable getRightIcon1() {
		return rightIcon1;
	}

	/**
	 * Only the first mode-choosing setter call (this one, setRightIcon2, setRightText or
	 * setRightText1) switches the mode. After that, or after any setRightMode call, the mode stays
	 * put.
	 */
	public void setRightIcon1(Drawable rightIcon1) {
		this.rightIcon1 = rightIcon1;
		rightIconView1.setImageDrawable(rightIcon1);

		if (firstSetRight) {
			setRightMode(RIGHT_MODE_ICON);
			firstSetRight = false;
		}

		show();
	}

	public Drawable getRightIcon2() {
		return rightIcon2;
	}

	public void setRightIcon2(Drawable rightIcon2) {
		this.rightIcon2 = rightIcon2;
		rightIconView2.setImageDrawable(rightIcon2);

		if (firstSetRight) {
			setRightMode(RIGHT_MODE_ICON);
			firstSetRight = false;
		}

		show();
	}

	public String getRightText() {
		return rightText1;
	}

	/**
	 * Behaves the same as setRightText1: it writes the first label and, on the first right-side
	 * setter call, switches the right side to text mode.
	 */
	public void setRightText(String rightText) {
		this.rightText1 = rightText;
		rightTextView1.setText(rightText);
		if (firstSetRight) {
			setRightMode(AHCommonNavigationBar.RIGHT_MODE_TEXT);
			firstSetRight = false;
		}

		show();
	}

	public String getRightText1() {
		return rightText1;
	}

	public void setRightText1(String rightText) {
		this.rightText1 = rightText;
		rightTextView1.setText(rightText);
		if (firstSetRight) {
			setRightMode(AHCommonNavigationBar.RIGHT_MODE_TEXT);
			firstSetRight = false;
		}

		show();
	}

	public String getRightText2() {
		return rightText2;
	}

	/**
	 * Unlike the first label, this setter leaves firstSetRight untouched, so a later first icon
	 * setter can still switch the right side to icons.
	 */
	public void setRightText2(String rightText) {
		this.rightText2 = rightText;
		rightTextView2.setText(rightText);

		show();
	}

	public float getRightTextSize() {
		return rightTextSize;
	}

	/**
	 * The value is in pixels; show() applies it with COMPLEX_UNIT_PX and skips values of zero or
	 * below, leaving the label's current size.
	 */
	public void setRightTextSize(float rightTextSize) {
		this.rightTextSize = rightTextSize;
		show();
	}

	public int getRightTextColor() {
		return rightTextColor;
	}

	/**
	 * show() treats 0 as unset and skips it, and a non-null state list from
	 * setRightTextColorStateList takes precedence over this color.
	 */
	public void setRightTextColor(int rightTextColor) {
		this.rightTextColor = rightTextColor;
		show();
	}

	public ColorStateList getRightTextColorStateList() {
		return rightTextColorStateList;
	}

	public void setRightTextColorStateList(ColorStateList rightTextColorStateList) {
		this.rightTextColorStateList = rightTextColorStateList;
		show();
	}

	public ImageView getLeftIconView() {
		return leftIconView1;
	}

	public ImageView getLeftIconView2() {
		return leftIconView2;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public TextView getRightTextView() {
		return rightTextView1;
	}

	public TextView getRightTextView1() {
		return rightTextView1;
	}

	public TextView getRightTextView2() {
		return rightTextView2;
	}

	public ImageView getRightIconView1() {
		return rightIconView1;
	}

	public ImageView getRightIconView2() {
		return rightIconView2;
	}

	public OnClickListener getRightOnClickListener1() {
		return rightOnClickListener1;
	}

	public void setRightOnClickListener1(OnClickListener rightOnClickListener) {
		this.rightOnClickListener1 = rightOnClickListener;
		rightIconView1.setOnClickListener(rightOnClickListener);
	}

	public OnClickListener getRightOnClickListener2() {
		return rightOnClickListener2;
	}

	public void setRightOnClickListener2(OnClickListener rightOnClickListener) {
		this.rightOnClickListener2 = rightOnClickListener;
		rightIconView2.setOnClickListener(rightOnClickListener);
	}

	public OnClickListener getRightTextOnClickListener() {
		return rightTextOnClickListener1;
	}

	/**
	 * Same target and field as setRightTextOnClickListener1, so either getter returns what either
	 * setter stored.
	 */
	public void setRightTextOnClickListener(OnClickListener rightTextOnClickListener) {
		this.rightTextOnClickListener1 = rightTextOnClickListener;
		rightTextView1.setOnClickListener(rightTextOnClickListener);
	}

	public OnClickListener getRightTextOnClickListener1() {
		return rightTextOnClickListener1;
	}

	public void setRightTextOnClickListener1(OnClickListener rightTextOnClickListener) {
		this.rightTextOnClickListener1 = rightTextOnClickListener;
		rightTextView1.setOnClickListener(rightTextOnClickListener1);
	}

	public OnClickListener getRightTextOnClickListener2() {
		return rightTextOnClickListener2;
	}

	public void setRightTextOnClickListener2(OnClickListener rightTextOnClickListener) {
		this.rightTextOnClickListener2 = rightTextOnClickListener;
		rightTextView2.setOnClickListener(rightTextOnClickListener2);
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String title) {
		this.titleText = title;
		titleTextView.setText(titleText);
		show();
	}

	public float getTitleTextSize() {
		return titleTextSize;
	}

	public void setTitleTextSize(float titleTextSize) {
		this.titleTextSize = titleTextSize;
		show();
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
		show();
	}

	public ColorStateList getTitleTextColorStateList() {
		return titleTextColorStateList;
	}

	public void setTitleTextColorStateList(ColorStateList titleTextColorStateList) {
		this.titleTextColorStateList = titleTextColorStateList;
		show();
	}

	/**
	 * Hides the other right container, and since show() picks the right view by visibility, this
	 * decides what appears. Clearing firstSetRight stops later icon or text setters from
	 * overriding the chosen mode.
	 */
	public void setRightMode(int mode) {
		firstSetRight = false;
		if (mode == RIGHT_MODE_TEXT) {
			rightTextWrapper.setVisibility(View.VISIBLE);
			rightWrapper.setVisibility(View.GONE);
		} else {
			rightWrapper.setVisibility(View.VISIBLE);
			rightTextWrapper.setVisibility(View.GONE);
		}
		show();
	}

	@Override
	public AHBaseNavigationBar setLeftNavigationView(View left) {
		leftWrapper.setVisibility(View.GONE);
		return super.setLeftNavigationView(left);
	}

	@Override
	public AHBaseNavigationBar setRightNavigationView(View right) {
		rightWrapper.setVisibility(View.GONE);
		rightTextWrapper.setVisibility(View.GONE);
		return super.setRightNavigationView(right);
	}

	@Override
	public void show() {
		if (leftWrapper.getVisibility() == View.VISIBLE) {
			leftNavigationView = leftWrapper;

			if (leftIcon != null) {
				// Pulls the left margin in by the icon's padding, so the drawable itself, not the
				// padded view, sits HORIZONTAL_MARGIN from the edge; this happens only when the
				// first icon exists.
				leftMargin = HORIZONTAL_MARGIN-iconPadding;
				leftIconView1.setVisibility(View.VISIBLE);
			} else {
				leftIconView1.setVisibility(View.GONE);
			}

			if (leftIcon2 != null) {
				leftIconView2.setVisibility(View.VISIBLE);
			} else {
				leftIconView2.setVisibility(View.GONE);
			}
		}

		// Text mode is checked before icon mode, so if both containers are VISIBLE the labels win.
		if (rightTextWrapper.getVisibility() == View.VISIBLE) {
			if (rightTextColorStateList != null) {
				rightTextView1.setTextColor(rightTextColorStateList);
				rightTextView2.setTextColor(rightTextColorStateList);
			} else if (rightTextColor != 0) {
				rightTextView1.setTextColor(rightTextColor);
				rightTextView2.setTextColor(rightTextColor);
			}

			if (rightTextSize > 0) {
				rightTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
				rightTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
			}

			// A null or empty text hides the label, so it takes no space and its margin does not
			// apply.
			if (TextUtils.isEmpty(rightText1)) {
				rightTextView1.setVisibility(View.GONE);
			} else {
				rightTextView1.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(rightText2)) {
				rightTextView2.setVisibility(View.GONE);
			} else {
				rightTextView2.setVisibility(View.VISIBLE);
			}

			rightNavigationView = rightTextWrapper;
		} else if (rightWrapper.getVisibility() == View.VISIBLE) {
			// Same padding compensation as on the left, applied whenever icon mode is shown, even
			// with no icon set.
			rightMargin = HORIZONTAL_MARGIN-iconPadding;

			if (rightIcon1 == null) {
				rightIconView1.setVisibility(View.GONE);
			} else {
				rightIconView1.setVisibility(View.VISIBLE);
			}
			if (rightIcon2 == null) {
				rightIconView2.setVisibility(View.GONE);
			} else {
				rightIconView2.setVisibility(View.VISIBLE);
			}

			rightNavigationView = rightWrapper;
		}

		// With an empty title, no color or size is applied and middleNavigationView is not
		// assigned here, so it keeps whatever it held before.
		if (!TextUtils.isEmpty(titleText)) {
			if (titleTextColorStateList != null) {
				titleTextView.setTextColor(titleTextColorStateList);
			} else if (titleTextColor != 0) {
				titleTextView.setTextColor(titleTextColor);
			}
			if (titleTextSize > 0) {
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			}

			middleNavigationView = titleTextView;
		}

		// Runs last, so the base class sees the views and margins assigned above.
		super.show();
	}

	public int getRightTextMaxLength1() {
		return rightTextMaxLength1;
	}

	/**
	 * Replaces the whole filter array with a single LengthFilter; the new cap affects only text
	 * set after this call, because setText is what runs the filter.
	 */
	public void setRightTextMaxLength1(int rightTextMaxLength1) {
		this.rightTextMaxLength1 = rightTextMaxLength1;
		rightTextView1.setFilters(new InputFilter[]{new LengthFilter(rightTextMaxLength1)});
	}

	public int getRightTextMaxLength2() {
		return rightTextMaxLength2;
	}

	public void setRightTextMaxLength2(int rightTextMaxLength2) {
		this.rightTextMaxLength2 = rightTextMaxLength2;
		rightTextView2.setFilters(new InputFilter[]{new LengthFilter(rightTextMaxLength2)});
	}

	/**
	 * These initializers assign the same DEFAULT_MAX_CHARS that init() passes to the setters, so
	 * the stored value matches the installed filter.
	 */
	private int rightTextMaxLength1 = DEFAULT_MAX_CHARS;
	private int rightTextMaxLength2 = DEFAULT_MAX_CHARS;

	/**
	 * Shortens incoming text to fit mMax characters and marks a cut with "..."; TextView.setText
	 * runs it with an empty dest, so there only the source length matters.
	 */
	private static class LengthFilter implements InputFilter {
		private final int mMax;

		public LengthFilter(int max) {
			mMax = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			// Computes the characters still free: the cap minus what dest keeps outside the
			// replaced range dstart..dend. For setText on a label capped at 4, dest is empty and
			// keep is 4.
			int keep = mMax - (dest.length() - (dend - dstart));
			if (keep <= 0) {
				return "";
			} else if (keep >= end - start) {
				// The text fits, so null tells the framework to use source unchanged; "Done" with
				// a cap of 4 gives keep 4 >= 4.
				return null; // keep original
			} else {
				keep += start;
				// The cut below ends at keep - 1, so the last character kept is at keep - 2; if
				// that is a high surrogate, moving the end back one avoids splitting a surrogate
				// pair.
				if (keep > start + 1 && Character.isHighSurrogate(source.charAt(keep - 2))) {
					--keep;
					if (keep == start) {
						return "";
					}
				}
				// Keeps keep - 1 - start characters and appends "..." when keep > start + 1. For
				// "Settings" with a cap of 4, keep is 4 and the result is "Set...". With a cap of
				// 1, keep is 1, nothing is kept and no dots are added, so the result is empty.
				return source.subSequence(start, keep>start? keep-1:keep)+ (keep > start + 1 ? "...":"");
			}
		}

		public int getMax() {
			return mMax;
		}
	}
}
