/*
 * Holds references to the parts of a card layout and manages their visibility, including a footer
 * row of category, play count, comment count and source, with divider views between them. The
 * constructor looks up each part by id, gives the icon a circular style and runs a first footer
 * pass. Most content getters make their view visible before returning it. Each show or hide then
 * recomputes which dividers sit between visible footer items and calls the footer data hook.
 * Subclasses fill in the setter stubs and that hook.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.view.AHCommonDivider;

public abstract class BaseCardViewHolder_V2 {

	/**
	 * The card's root view, which every other field is looked up inside. Any of them may be null
	 * when the layout lacks that id, so most methods check for null first.
	 */
	protected View holderView;
	protected TextView title;
	protected TextView introduction;
	protected TextView commentCount;
	protected TextView source;
	protected TextView more;
	protected TextView category;

	protected LinearLayout vSummaryLayout;
	private TextView playNum;
	// 底模start
	protected View commonFooter;
	protected View commonHeader;
	protected TextView dividerLine1;
	protected TextView dividerLine2;
	protected TextView dividerLine3;
	protected AHCommonDivider vAHCommonDivider;
	// 底模end
	protected AHPictureView ivIcon;
	protected TagView tag1;
	protected TagView tag2;

	/**
	 * Calling this getter also makes the bottom divider visible, like the other content getters.
	 */
	public AHCommonDivider getvAHCommonDivider() {
		showView(vAHCommonDivider);
		return vAHCommonDivider;
	}

	protected LinearLayout extendContainer;
	protected Space extendSpace;

	/**
	 * While false, showExtendSpaceHeight leaves the extend space margin untouched.
	 */
	boolean appentExtendContainerMargin = false;

	protected OnExtendClickListener onExtendClickListener;

	public interface OnExtendClickListener {
		void onClick(View view);
	}

	/**
	 * The listener is always stored, but it is wired to the more view only if more is already
	 * clickable. So setExtendible(true) has to run before this call for clicks to reach the
	 * listener.
	 */
	public void setOnExtendClickListener(OnExtendClickListener onExtendClickListener) {
		this.onExtendClickListener = onExtendClickListener;
		if (null != more && more.isClickable() && null != onExtendClickListener) {
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtendClickListener.onClick(v);
				}
			});
		}
	}

	/**
	 * Ends with a footer pass. Because checkCommonFooterData is overridable, a subclass override
	 * runs here before the subclass's own field initializers and constructor body.
	 */
	public BaseCardViewHolder_V2(View holderView) {
		this.holderView = holderView;
		this.holderView.setBackgroundResource(R.drawable.cardlib_ahlib_common_cardview_bg);
		// footer、header
		commonHeader = holderView.findViewById(R.id.ahlib_common_header);
		commonFooter = holderView.findViewById(R.id.linear_cardbox_common_footer_root);
		// 标题、简介
		title = (TextView) holderView.findViewById(R.id.tv_cardbox_title);
		introduction = (TextView) holderView.findViewById(R.id.tv_cardbox_introduction);
		// tag1、tag2、Category
		tag1 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder1);
		tag2 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder2);
		// 摘要
		vSummaryLayout = (LinearLayout) holderView.findViewById(R.id.carbox_summary_layout);
		category = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder3);
		// 评论、来源、更多
		commentCount = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder4);
		source = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder5);
		more = (TextView) holderView.findViewById(R.id.tv_cardbox_action);
		// icon
		ivIcon = (AHPictureView) holderView.findViewById(R.id.tv_cardbox_icon);

		// 默认显示圆形头像样式的图片，需要长方形样式的子类可以自己重新修改
		if (ivIcon != null) {
			// Uses center-crop with a circle rounding that clips the drawn image; a subclass that
			// needs another shape sets new display options.
			AHDisplayOptions builder = AHDisplayOptions.newInstance(ivIcon.getResources(), ImageView.ScaleType.CENTER_CROP);
			AHRoundingParams params = AHRoundingParams.asCircle();
			params.setUseClipRound(true);
			builder.setRoundingParams(params);
			ivIcon.setDisplayOptions(builder);
		}
		playNum = (TextView) holderView.findViewById(R.id.tv_cardbox_playNum);
		// 点赞、评论、阅读量、分割线
		dividerLine1 = (TextView) holderView.findViewById(R.id.divider_line1);
		dividerLine2 = (TextView) holderView.findViewById(R.id.divider_line2);
		dividerLine3 = (TextView) holderView.findViewById(R.id.divider_line3);
		// 底线
		extendContainer = (LinearLayout) holderView.findViewById(R.id.extend_container);
		vAHCommonDivider = (AHCommonDivider) holderView.findViewById(R.id.divider_bottom);

		extendSpace = (Space) holderView.findViewById(R.id.sp_extend);
		// 底模&footer
		refreshFooterLayout();
		checkCommonFooterData();

	}

	protected void setupViewHolder() {

	}

	/**
	 * Looks up the id inside the card root on every call, with no caching; the cast throws if the
	 * id belongs to a view that is not a TextView.
	 */
	public TextView getTextView(int controlId) {
		return (TextView) holderView.findViewById(controlId);
	}

	public ImageView getImageView(int controlId) {
		return (ImageView) holderView.findViewById(controlId);
	}

	public TextView getTitle() {
		showView(title);
		return title;
	}

	public TextView getIntroduction() {
		showView(introduction);
		return introduction;
	}

	public TextView getCommentCount() {
		showView(commentCount);
		return commentCount;
	}

	public TextView getSource() {
		showView(source);
		return source;
	}

	public TextView getPlayNum() {
		showView(playNum);
		return playNum;
	}

	public TextView getMore() {
		showView(more);
		return more;
	}

	public TagView getTag1() {
		showView(tag1);
		return tag1;
	}

	public TagView getTag2() {
		showView(tag2);
		return tag2;
	}

	public TextView getCategory() {
		showView(category);
		return category;
	}

	public AHPictureView getIconImageView() {
		showView(ivIcon);
		return ivIcon;
	}

	public LinearLayout getExtendContainer() {
		return this.extendContainer;
	}

	/**
	 * Goes through setVisibility, so a missing divider is ignored and an unchanged visibility is
	 * not reapplied.
	 */
	public void showBottomDivider(boolean show) {
		setVisibility(vAHCommonDivider, show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Off the main thread, the visibility change and the footer refresh are posted to the view
	 * instead of being applied at once.
	 */
	protected void showView(final View view) {
		if (null != view) {
			// The early return stops the footer pass from running now, while the view still has
			// its old visibility; the posted task runs that pass only after the change.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				view.post(new Runnable() {
					@Override
					public void run() {
						setVisibility(view, View.VISIBLE);
						refreshFooterLayout();
						checkCommonFooterData();
					}
				});
				return;
			} else {
				setVisibility(view, View.VISIBLE);
			}
		}
		// Reached on the main thread or when the view is null, so a null argument still triggers a
		// footer pass.
		refreshFooterLayout();
		checkCommonFooterData();
	}

	/**
	 * Hides the view, posting the change when called off the main thread, then runs the footer
	 * pass on the calling thread.
	 */
	protected void hideView(final View view) {
		if (null != view) {
			if (Looper.getMainLooper() != Looper.myLooper()) {
				view.post(new Runnable() {
					@Override
					public void run() {
						setVisibility(view, View.GONE);
					}
				});
			} else {
				setVisibility(view, View.GONE);
			}
		}
		refreshFooterLayout();
		checkCommonFooterData();
	}

	/**
	 * Clears the text of the listed content views and hides them, then hides the three dividers
	 * and the bottom divider. It also zeroes the extend space margin when the margin flag is set,
	 * so the next bind starts from hidden, empty views.
	 */
	public void resetAllViewState() {
		release(title);
		release(introduction);
		// footer
		release(tag1);
		release(tag2);
		release(category);
		release(commentCount);
		release(source);
		release(more);
		release(ivIcon);

		if (dividerLine1 != null) {
			dividerLine1.setVisibility(View.GONE);
		}
		if (dividerLine2 != null) {
			dividerLine2.setVisibility(View.GONE);
		}
		if (dividerLine3 != null) {
			dividerLine3.setVisibility(View.GONE);
		}
		if (vAHCommonDivider != null) {
			vAHCommonDivider.setVisibility(View.GONE);
		}
		if (extendSpace != null) {
			showExtendSpaceHeight(false);
		}

	}

	/**
	 * Either way, more is made visible. When extendible, its text is cleared and the trailing more
	 * drawable is shown. Otherwise every compound drawable is removed and any text is left as it
	 * is.
	 */
	public void setExtendible(boolean extendible) {
		if (null != more) {
			showView(more);
			if (extendible) {
				more.setText(null);
				more.setClickable(true);
				more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cardlib_ahlib_common_footer_more_selector, 0);
			} else {
				more.setClickable(false);
				more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Only the title is restyled, using the card library's read or unread title color resource.
	 */
	public void setReadedState(boolean readed) {
		if (readed) {
			readedStyle(title);
		} else {
			unReadedStyle(title);
		}
	}

	/**
	 * 设置已读
	 */
	protected void readedStyle(TextView textView) {
		if (null != textView) {
			textView.setTextColor(textView.getContext().getResources().getColor(com.calbedor.ahcardviewlib.R.color.cardlib_title_read_color));
		}
	}

	/**
	 * 设置未读
	 */
	protected void unReadedStyle(TextView textView) {
		if (null != textView) {
			textView.setTextColor(textView.getContext().getResources().getColor(com.calbedor.ahcardviewlib.R.color.cardlib_title_unread_color));
		}
	}

	public void showHeader(boolean show) {
		setVisibility(commonHeader, show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The flag is set first so that the margin step inside showFooter(boolean) uses the new value.
	 */
	public void showFooter(boolean show, boolean appentMargin) {
		setAppentExtendContainerMargin(appentMargin);
		showFooter(show);
	}

	/**
	 * Shows or hides the footer and the more view together, then recomputes the dividers. The
	 * extend space gets its top margin only when the footer is hidden, and the data hook runs only
	 * on show.
	 */
	public void showFooter(boolean show) {
		setVisibility(commonFooter, show ? View.VISIBLE : View.GONE);
		// 显示more按钮&没有extendContainer(按需处理)
		setVisibility(more, show ? View.VISIBLE : View.GONE);

		refreshFooterLayout();

		showExtendSpaceHeight(!show);

		// 显示时检测Footer部分的所有数据
		if (show) {
			checkCommonFooterData();
		}

	}

	/**
	 * Requires the extend space's layout params to be RelativeLayout params, or the cast throws.
	 * With show true the top margin is 12dp, for example 36px on a density-3 screen; with false it
	 * is 0.
	 */
	protected void showExtendSpaceHeight(boolean show) {
		if (null != extendSpace && appentExtendContainerMargin) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) extendSpace.getLayoutParams();
			layoutParams.topMargin = show ? (int) ScreenUtils.dpToPx(extendSpace.getContext(), 12f) : 0;
			extendSpace.setLayoutParams(layoutParams);

		}
	}

	public void setAppentExtendContainerMargin(boolean appentExtendContainerMargin) {
		this.appentExtendContainerMargin = appentExtendContainerMargin;
	}

	public void refreshFooterLayout() {
		// 类别、阅读量
		if (null != category && null != playNum && null != commentCount && null != source && null != dividerLine1 && null != dividerLine2 && null != dividerLine3) {
			// dividerLine显示判断
			if (isShown(category) && (isShown(playNum) || isShown(commentCount) || isShown(source))) {
				setVisibility(dividerLine1, View.VISIBLE);
			} else {
				setVisibility(dividerLine1, View.GONE);
			}

			if (isShown(playNum) && (isShown(commentCount) || isShown(source))) {
				setVisibility(dividerLine2, View.VISIBLE);
			} else {
				setVisibility(dividerLine2, View.GONE);
			}

			if (isShown(commentCount) && isShown(source)) {
				setVisibility(dividerLine3, View.VISIBLE);
			} else {
				setVisibility(dividerLine3, View.GONE);
			}
		}
	}

	/**
	 * A view counts as shown only when it is VISIBLE and its text is non-empty, so a visible but
	 * blank item gets no divider.
	 */
	protected boolean isShown(TextView view) {
		if (null != view) {
			String text = view.getText().toString();
			if (view.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores null views and skips the call when the visibility already matches.
	 */
	protected void setVisibility(View view, int visibility) {
		if (null != view && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Text is cleared only for TextView instances, but every non-null view passed in ends up GONE.
	 */
	protected void release(View view) {
		if (null != view) {
			if (view instanceof TextView) {
				((TextView) view).setText(null);
			}
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty here, like the setters below; any effect comes from a subclass override.
	 */
	public void setComment(String comment) {

	}

	public void setSource(String source) {

	}

	public void setMore(String more) {

	}

	public void setLeftFooterTag(String tag, int drawableId) {

	}

	public void setLeftFooterTag(String tag, String strColor, int drawableId) {

	}
	public void setBottomTag1(String tag, int drawableId) {

	}

	public void setBottomTag2(String tag, int drawableId) {

	}

	public void setCategory(String category) {

	}

	/**
	 * Unlike the content getters, this does not change visibility. The cast throws if the footer
	 * root is not a LinearLayout.
	 */
	public LinearLayout getFooterLayout() {
		return (LinearLayout) commonFooter;
	}

	public LinearLayout getSummaryLayout() {
		showView(vSummaryLayout);
		return vSummaryLayout;
	}

	/**
	 * Footer data hook, called from the constructor, showView, hideView and showFooter(true);
	 * empty in this class.
	 */
	public void checkCommonFooterData() {

	}

}
