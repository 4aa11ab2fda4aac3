/*
 * Article card holder that inflates its layout, caches its tag, title, intro, thumbnail and footer
 * child views, and hands them to callers through getters that also make each view visible. Callers
 * bind a card entity with bindLogicData and reset the card with resetAllViewState before reuse.
 * They then fill the views they fetch. A visibility change made off the main thread is posted to
 * the view rather than applied at once.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.AHTextView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.common.view.AHCommonDivider;
import com.calbedor.mainlib.core.AHBaseApplication;

public class ArticleView extends CardViewHolder {
	protected View commonFooter;
	protected EqualRatioImageView thumbPic;
	protected TextView category;
	protected TagView tag1;
	protected TagView tag2;
	protected AHTextView articleTitle;
	protected AHTextView articleIntro;
	protected TextView source;
	protected TextView commentCount;
	protected ImageView maskView;
	protected TextView controllView;
	protected TextView more;
	protected TextView hotLabel;
	protected AHCommonDivider vAHCommonDivider;

	/**
	 * Entity from the last bind; it stays null until bindLogicData gets a non-null first element,
	 * and a later bind with null or no data does not clear it.
	 */
	protected BaseCardEntity mBaseCardEntity;

	public ArticleView(Context context, boolean isChildInit) {
		super(context, isChildInit);
	}

	public ArticleView(Context context) {
		super(context);
	}

    public ArticleView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * Runs the base setup first, then looks up each child by id; a field stays null if the layout
     * has no view with that id, which the null checks in resetAllViewState allow for.
     */
    @Override
	protected void setCustomView() {
		super.setCustomView();
		commonFooter = findViewById(R.id.linear_cardbox_common_footer_root);
		tag1 = (TagView) findViewById(R.id.tv_cardbox_placeholder1);
		tag2 = (TagView) findViewById(R.id.tv_cardbox_placeholder2);
		category = (TextView) findViewById(R.id.tv_cardbox_placeholder3);
		commentCount = (TextView) findViewById(R.id.tv_cardbox_placeholder4);
		source = (TextView) findViewById(R.id.tv_cardbox_placeholder5);
		more = (TextView) findViewById(R.id.tv_cardbox_action);
		vAHCommonDivider = (AHCommonDivider) findViewById(R.id.divider_bottom);
		//find article_content
		hotLabel = (TextView) findViewById(R.id.tv_cardbox_hotlabel);
		articleTitle = (AHTextView) findViewById(R.id.tv_cardbox_articletitle);
		articleIntro = (AHTextView) findViewById(R.id.tv_cardbox_articleintro);
		thumbPic = (EqualRatioImageView) findViewById(R.id.iv_cardbox_thumbpic);
		maskView = (ImageView) findViewById(R.id.iv_cardbox_maskView);
		controllView = (TextView) findViewById(R.id.iv_cardbox_controllView);
		// Applies only on API 22 and lower: for example, if 2dp converts to 6px, the bottom
		// padding becomes -6; this call also sets the other three paddings to 0, while newer
		// versions keep the layout's padding.
		if (Build.VERSION.SDK_INT <= 22) {//5.1.1以下
			//简介底部使用负的内边距
			int minusPaddingBottom = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 2);
			articleIntro.setPadding(0, 0, 0, -minusPaddingBottom);
		}
	}


	@Override
	public Integer getLayoutID() {
		return R.layout.ahlib_operate_article;
	}


	/** 传递卡片对应的数据
	 * @param data
	 */
	@Override
	public void bindLogicData(Object... data) {
		// Only data[0] is read, and it must be a BaseCardEntity or the cast throws
		// ClassCastException; a null or empty array, or a null first element, leaves
		// mBaseCardEntity unchanged.
		if (data == null || data.length == 0) {
			return;
		}
		if (data[0] != null) {
			mBaseCardEntity = (BaseCardEntity) data[0];
		}
	}

	protected void showView(final View view) {
		if(view == null){
			return;
		}

		// Views must be changed on the main thread, so from another thread the change is posted to
		// the view's queue; a getter called there returns before its view is actually visible.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.VISIBLE);
				}
			});
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/** 获取评论数View*/
	public TextView getCommentCount() {
		// Each getter makes its view visible as a side effect, so fetching a view to fill it also
		// reveals it after resetAllViewState hid it.
		showView(commentCount);
		return commentCount;
	}

	/** 获取来源View */
	public TextView getSource() {
		showView(source);
		return source;
	}

	/** 获取更多按钮View */
	public TextView getMore() {
		showView(more);
		return more;
	}

	/** 第一个标签 */
	public TagView getTag1() {
		showView(tag1);
		return tag1;
	}

	/** 第二个标签 */
	public TagView getTag2() {
		showView(tag2);
		return tag2;
	}

	/** 获取分类 */
	public TextView getCategory() {
		showView(category);
		return category;
	}

	/** 显示隐藏底部分割线 */
	public void showBottomDivider(boolean showDivider) {
		if(vAHCommonDivider != null) {
			// GONE rather than INVISIBLE, so a hidden divider takes no space; nothing happens if
			// the layout has no divider.
			vAHCommonDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
		}
	}


	/** 重置View 状态 显示状态恢复到初始状态 ，不影响xml具体设置 */
	public void resetAllViewState() {
		if (tag1 != null) {
			tag1.setText(null);
			tag1.setVisibility(View.GONE);
		}
		if (tag2 != null) {
			tag2.setText(null);
			tag2.setVisibility(View.GONE);
		}
		if (category != null) {
			category.setText(null);
			category.setVisibility(View.GONE);
		}
		if (commentCount != null) {
			commentCount.setText(null);
			commentCount.setVisibility(View.GONE);
		}
		if (source != null) {
			source.setText(null);
			// Unlike the other footer views, source is reset to VISIBLE, so it shows with empty
			// text unless a caller hides it.
			source.setVisibility(View.VISIBLE);
		}
		if (more != null) {
			more.setText(null);
			more.setVisibility(View.GONE);
		}
		if (thumbPic != null) {
			thumbPic.setImageDrawable(null);
		}
		// This runs after more was set to GONE. setExtendible calls showView(more), so more is
		// hidden again afterwards.
		clearStyle();
		if (more != null) {
			more.setVisibility(View.GONE);
		}
	}

	private void clearStyle() {
		hotLabel.setVisibility(View.GONE);
		articleIntro.setVisibility(View.GONE);
		setExtendible(false);
	}

	/** 显示更多按钮，并设置是否可展开及其图标 */
	public void setExtendible(boolean canExtend) {
		// The button is shown in both branches; the non-extendible branch leaves its text as it
		// was, so the null text set in resetAllViewState stays.
		showView(more);
		if (canExtend) {
			// The extendible state clears the text and puts the selector drawable in the top
			// position (second argument), 15dp from the text, with the button clickable.
			more.setText("");
			more.setClickable(true);
			more.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 15));
			more.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ahlib_common_footer_more_selector, 0, 0);
		} else {
			more.setClickable(false);
			more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
}
