/*
 * Lays out an article card: it inflates the article body and footer layouts into the root groups
 * of its base card, and keeps one view holder per card in a view tag. Callers hand text to the
 * holder through setters, which only cache it. After a layout pass that finds a new width,
 * onLayout resizes the thumbnail, mask and video strip to one third of the usable width. It then
 * asks the holder to restyle on the next pre-draw. At that point invalidateCardView reads the
 * title's line count and the intro text and routes the cached values into either the left footer
 * inside the body or the common bottom footer.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.NoNullSpaceTextView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

@Deprecated
public class ArticleCardView extends BaseCardView implements ICardViewHolder<ArticleCardView.ArticleCardViewHolder> {

	/**
	 * Footer style ids for setFooterStyle; any value other than STYLE_FOOTER_LEFT takes the
	 * bottom-footer path.
	 */
	public static final int STYLE_FOOTER_LEFT = 0;
	public static final int STYLE_FOOTER_BOTTOM = 1;
	/**
	 * When false, onLayout never resizes the image views, so they keep their layout-file sizes.
	 */
	protected boolean isDynamicWidth = true;
	/**
	 * Width in pixels that the image views were last sized for; onLayout re-sizes only when the
	 * current width differs, and setInitializeWidth(0) forces the next pass to re-size.
	 */
	int mInitializeWidth;

	public ArticleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ArticleCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleCardView(Context context) {
		super(context);
	}

	@Override
	public void initHeaderView(ViewGroup root) { }

	@Override
	public void initBodyView(ViewGroup root) {

		LayoutInflater.from(getContext()).inflate(R.layout.ahlib_article, root);
	}

	@Override
	public void initFooterView(ViewGroup root) {

		LayoutInflater.from(getContext()).inflate(R.layout.ahlib_article_footer, root);
	}

	@Override
	public ArticleCardViewHolder getViewHolder() {

		// The holder is cached under a tag key, so the findViewById lookups in its constructor run
		// once per card view rather than on each call.
		ArticleCardViewHolder holder = (ArticleCardViewHolder) getTag(R.id.article_cardview_viewholder_tag_key);
		if (holder == null) {

			holder = new ArticleCardViewHolder(this);
			setTag(R.id.article_cardview_viewholder_tag_key, holder);
		}
		return holder;
	}

	public static class ArticleCardViewHolder extends BaseCardViewHolder {

		public ArticleCardViewHolder(View view) {
			super(view);
			hotLabel = (TextView) view.findViewById(R.id.tv_cardbox_hotlabel);

			articleTitle = (NoNullSpaceTextView) view.findViewById(R.id.tv_cardbox_articletitle);
			articleIntro = (NoNullSpaceTextView) view.findViewById(R.id.tv_cardbox_articleintro);
			thumbPic = (EqualRatioImageView) view.findViewById(R.id.iv_cardbox_thumbpic);
			maskView = (ImageView) view.findViewById(R.id.iv_cardbox_maskView);
			controllView = (TextView) view.findViewById(R.id.iv_cardbox_controllView);
			controllView.setTypeface(FontsUtil.getAlternateBoldFont());
			videoThumbpicView = (ImageView) view.findViewById(R.id.iv_cardbox_video_thumbpic);
			audioPlayIconView = (ImageView) view.findViewById(R.id.iv_cardbox_audio_play_icon);

			leftFooterLayout = view.findViewById(R.id.linear_cardbox_article_footer_root);
			articleTag1 = (TagView) view.findViewById(R.id.tv_cardbox_article_placeholder1);
			articleTag2 = (TagView) view.findViewById(R.id.tv_cardbox_article_placeholder2);
			articleSummaryLayout = (LinearLayout) view.findViewById(R.id.carbox_left_summary_layout);
			articleCategory = (TextView) view.findViewById(R.id.tv_cardbox_article_placeholder3);
			articleCommentCount = (TextView) view.findViewById(R.id.tv_cardbox_article_placeholder4);
			articleSource = (TextView) view.findViewById(R.id.tv_cardbox_article_placeholder5);
			articleMoreParentLaout = view.findViewById(R.id.frameLayout_cardbox_article_action);
			articleMore = (TextView) view.findViewById(R.id.tv_cardbox_article_action);
			articleDividerLine1 = (TextView) view.findViewById(R.id.article_divider_line1);
			articleDividerLine2 = (TextView) view.findViewById(R.id.article_divider_line2);
			articleIvIcon = (AHPictureView) view.findViewById(R.id.tv_cardbox_icon_article);
			bodyMiddlePart = (RelativeLayout) view.findViewById(R.id.linear_cardbox_body_middle);

			// Captures the base holder's tag1, tag2, category and related references right after
			// super(view). The common* fields then still point at the bottom-footer views after
			// setLeftFooter repoints the base fields at the article views.
			commonTag1 = tag1;
			commonTag2 = tag2;
			commonSummaryLayout = vSummaryLayout;
			commonCategory = category;
			commonCommentCount = commentCount;
			commonSource = source;
			commonMore = more;

			//SDK 22及以下，概述设置负的底部内边距
			int sdkValue = Build.VERSION.SDK_INT;
			if (sdkValue <= 22) {
				// 2dp in pixels, so the intro's bottom padding becomes minus that amount.
				int leftMargin = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 2);
				articleIntro.setPadding(0, 0, 0, -leftMargin);
			}

			// Sets the divider lines for the initial visibility of the left-footer fields before
			// any data is bound.
			refreshLeftFooterLayout();
		}

		protected TextView hotLabel;
		protected TextView articleTitle;
		protected TextView articleIntro;
		protected EqualRatioImageView thumbPic;
		protected ImageView maskView;
		protected TextView controllView;
		protected ImageView videoThumbpicView;
		protected ImageView audioPlayIconView;

		@Override
		public void setReadedState(boolean isReaded) {
			super.setReadedState(isReaded);
			if (isReaded)
				readedStyle(articleTitle);
			else
				unReadedStyle(articleTitle);

		}

		/**
		 * getLineCount is only meaningful once the title has been laid out, so the footer decision
		 * is deferred to the title's next pre-draw. The listener removes itself first so it fires
		 * once per call.
		 */
		public void setStyleOnPreDraw() {

			getArticleTitle().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {

					getArticleTitle().getViewTreeObserver().removeOnPreDrawListener(this);
					ArticleCardViewHolder.this.invalidateCardView();
					return true;
				}
			});

		}

		@Override
		public void resetAllViewState() {
			// Clears every cached footer string and resets the tag styles to -1, so a recycled
			// card binds nothing from its previous item. articleSource is shown rather than hidden
			// here, with empty text.
			super.resetAllViewState();
			hotLabel.setVisibility(View.GONE);
			articleIntro.setVisibility(View.GONE);
			if (thumbPic != null) {
				thumbPic.setImageDrawable(null);
			}
			if (articleTag1 != null) {
				articleTag1.setText(null);
				hideView(articleTag1);
			}
			if (articleTag2 != null) {
				articleTag2.setText(null);
				hideView(articleTag2);
			}
			if (articleCategory != null) {
				articleCategory.setText(null);
				hideView(articleCategory);
			}
			if (articleCommentCount != null) {
				articleCommentCount.setText(null);
				hideView(articleCommentCount);

			}
			if (articleSource != null) {
				articleSource.setText(null);
				showView(articleSource);
			}
			if (articleDividerLine1 != null) {
				hideView(articleDividerLine1);
			}
			if (articleDividerLine2 != null) {
				hideView(articleDividerLine2);
			}
			if (articleMore != null) {
				articleMore.setText(null);
				hideView(articleMore);
			}
			if (articleMoreParentLaout != null) {
				hideView(articleMoreParentLaout);
			}
			if (articleIvIcon != null) {
				hideView(articleIvIcon);
			}
			if (videoThumbpicView != null) {
				hideView(videoThumbpicView);
			}
			if(controllView != null) {
				controllView.setText(null);
				hideView(controllView);
			}
			leftFooterTagContent = null;
			leftFooterTagContent2 = null;
			leftFooterTagStyle = -1;
			bottomTagStr1 = null;
			bottomTagStyle1 = -1;
			bottomTagStr2 = null;
			bottomTagStyle2 = -1;
			categoryStr = null;
			commentStr = null;
			sourceStr = null;
			moreStr = null;
			extend = false;
			onExtendClickListener = null;
		}


		/**
		 * Shows the hot label directly; unlike getHotLabel it does not go through showView, so the
		 * left-footer dividers are not recomputed.
		 */
		public void hotStyle() {

			hotLabel.setVisibility(View.VISIBLE);
		}

		/**
		 * Every getter in this holder also makes its view visible as a side effect. Fetching a
		 * view to fill it is therefore enough to show it, and a caller who only wants to inspect
		 * it will still reveal it.
		 */
		public TextView getHotLabel() {

			showView(hotLabel);
			return this.hotLabel;
		}

		public TextView getArticleTitle() {

			showView(articleTitle);
			return this.articleTitle;
		}

		public EqualRatioImageView getThumbPic() {

			showView(thumbPic);
			return this.thumbPic;
		}

		protected ImageView getMaskView() {
			showView(maskView);
			return maskView;
		}

		public TextView getControllView() {
			showView(controllView);
			return controllView;
		}

		public ImageView getVideoThumbpicView() {
			showView(videoThumbpicView);
			return videoThumbpicView;
		}

		public TextView getArticleIntro() {

			showView(articleIntro);
			return articleIntro;
		}

		/**
		 * Values cached by the setters below. Nothing is written to a view until setFooterStyle
		 * copies them into whichever footer is active.
		 */
		private String leftFooterTagContent;
		private String leftFooterTagContent2;
		private int leftFooterTagStyle;
		private String bottomTagStr1;
		private int bottomTagStyle1;
		private String bottomTagStr2;
		private int bottomTagStyle2;
		private String categoryStr;
		private String commentStr;
		private String sourceStr;
		private String moreStr;

		/**
		 * Thumbnail height as a fraction of its width; the default 9/16 gives a 16:9 image.
		 */
		private float imageProportions = 9 / 16f;
		/**
		 * Set by showFooter and read only in the bottom-footer branch of setFooterStyle.
		 */
		boolean isShowFooter = true;

		protected TagView commonTag1;

		public TagView getCommonTag1() {
			showView(commonTag1);

			return commonTag1;
		}

		protected TagView commonTag2;

		/**
		 * Returns the second bottom-footer tag, making it visible.
		 */
		public TagView getCommonTa2() {

			showView(commonTag2);
			return commonTag2;
		}

		protected TextView commonCategory;

		public TextView getCommonCategory() {
			showView(commonCategory);

			return commonCategory;
		}

		protected TextView commonCommentCount;

		public TextView getCommonCommentCount() {
			showView(commonCommentCount);

			return commonCommentCount;
		}

		protected TextView commonSource;

		public TextView getCommonSource() {
			showView(commonSource);

			return commonSource;
		}

		protected View leftFooterLayout;
		protected TagView articleTag1;
		protected TagView articleTag2;
		protected LinearLayout articleSummaryLayout;
		protected TextView articleCategory;
		protected TextView articleCommentCount;
		protected TextView articleSource;
		protected View articleMoreParentLaout;
		protected TextView articleMore;
		protected TextView articleDividerLine1;
		protected TextView articleDividerLine2;
		protected AHPictureView articleIvIcon;
		protected RelativeLayout bodyMiddlePart;
		protected LinearLayout commonSummaryLayout;
		protected TextView commonMore;


		public TagView getArticleTag1() {
			showView(articleTag1);

			return articleTag1;
		}

		public TagView getArticleTag2() {
			showView(articleTag2);

			return articleTag2;
		}

		public LinearLayout getArticleSummaryLayout() {
			showView(articleSummaryLayout);
			return articleSummaryLayout;
		}

		public ImageView getAudioPlayIconView() {
			showView(audioPlayIconView);
			return audioPlayIconView;
		}

		private View getLeftFooterLayout() {
			return leftFooterLayout;
		}

		private RelativeLayout getBodyMiddlePart() {
			return bodyMiddlePart;
		}

		public void setArticleTitle(String title) {
			articleTitle.setText(title);
		}

		/**
		 * Chooses the footer layout from content. Example: a 2-line title with an empty intro
		 * takes the first branch, so the middle part gets 17dp bottom padding and the left footer
		 * is used. A 3-line title, or any non-empty intro, takes the bottom footer. Calling
		 * getArticleTitle and getArticleIntro shows both views first; each branch then sets the
		 * intro's visibility explicitly.
		 */
		public void invalidateCardView() {

			int lines = getArticleTitle().getLineCount();
			String article_intro = getArticleIntro().getText().toString();
			if (lines <= 2 && (TextUtils.isEmpty(article_intro))) {
				//标题不超过两行，无概述
				getArticleTitle().setPadding(0, 0, 0, 0);
				getBodyMiddlePart().setPadding(0, 0, 0, ScreenUtils.dpToPxInt(getArticleTitle().getContext(), 17));
				getArticleIntro().setVisibility(View.GONE);
				setFooterStyle(STYLE_FOOTER_LEFT);
			} else {
				//常规情况
				getArticleTitle().setPadding(0, ScreenUtils.dpToPxInt(getArticleTitle().getContext(), 0), 0, 0);
				getBodyMiddlePart().setPadding(0, 0, 0, 0);
				if (!TextUtils.isEmpty(article_intro)) {
					getArticleIntro().setVisibility(View.VISIBLE);
				} else {
					getArticleIntro().setVisibility(View.GONE);
				}
				setFooterStyle(STYLE_FOOTER_BOTTOM);
			}

		}

		/**
		 * Switches the base holder's tag1, tag2, category, commentCount, source and more fields
		 * between the two footers, so the base getters and refreshFooterLayout act on the active
		 * set.
		 */
		private void setFooterStyle(int style) {
			if (style != STYLE_FOOTER_LEFT) {
				// Hides the left footer before setBottomFooter repoints the shared fields at the
				// common views.
				showLeftFooter(false);
				setBottomFooter();
				//footer隐藏时显示额外间距
				showExtendSpaceHeight(!isShowFooter);
				//按isShowFooter切换footer显示
				if (!isShowFooter) {
					commonFooter.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
				} else {
					// With the footer on, more becomes visible when the card is extendible or has
					// more text; otherwise it keeps the state setBottomFooter gave it.
					commonFooter.setVisibility(View.VISIBLE);
					if (extend || !TextUtils.isEmpty(moreStr)) {
						more.setVisibility(View.VISIBLE);
					}
				}

			} else {
				// The common footer and its more view are hidden before the left footer is filled,
				// so only one footer is visible at a time.
				setVisibility(commonFooter, View.GONE);
				setVisibility(more, View.GONE);
				showExtendSpaceHeight(false);
				showLeftFooter(true);
				setLeftFooter();
			}
		}

		private void setLeftFooter() {
			// From here on the base holder's shared fields refer to the views in the left footer.
			tag1 = articleTag1;
			tag2 = articleTag2;
			category = articleCategory;
			commentCount = articleCommentCount;
			source = articleSource;
			more = articleMore;

			// The second tag is shown only when both tags are non-empty, and both share
			// leftFooterTagStyle. If only the second tag is set, both are hidden. With only the
			// first set, articleTag2 keeps whatever visibility it had, which resetAllViewState
			// leaves hidden.
			if (!TextUtils.isEmpty(leftFooterTagContent2) && !TextUtils.isEmpty(leftFooterTagContent)) {
				showView(articleTag1);
				showView(articleTag2);
				articleTag1.setText(leftFooterTagContent);
				articleTag1.setColorStyle(leftFooterTagStyle);
				articleTag2.setText(leftFooterTagContent2);
				articleTag2.setColorStyle(leftFooterTagStyle);
			} else if (!TextUtils.isEmpty(leftFooterTagContent)) {
				showView(articleTag1);
				articleTag1.setText(leftFooterTagContent);
				articleTag1.setColorStyle(leftFooterTagStyle);
			} else {
				hideView(articleTag1);
				hideView(articleTag2);
			}
			// The article summary row replaces the base summary layout while the left footer is
			// active.
			showView(articleSummaryLayout);
			hideView(vSummaryLayout);

			if (!TextUtils.isEmpty(categoryStr)) {
				showView(articleCategory);
				articleCategory.setText(categoryStr);
			} else {
				hideView(articleCategory);
			}
			if (!TextUtils.isEmpty(commentStr)) {
				showView(articleCommentCount);
				articleCommentCount.setText(commentStr);
			} else {
				hideView(articleCommentCount);
			}

			if (!TextUtils.isEmpty(sourceStr)) {
				showView(articleSource);
				articleSource.setText(sourceStr);
			} else {
				//来源为空时articleSource保持占位（INVISIBLE）
				articleSource.setVisibility(View.INVISIBLE);
			}
			// Without extend, the more text is shown as plain text: not clickable and with its
			// compound drawables cleared.
			if (!extend) {
				if (!TextUtils.isEmpty(moreStr)) {
					showView(articleMore);
					showView(articleMoreParentLaout);
					articleMore.setText(moreStr);
					more.setClickable(false);
					more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					hideView(articleMore);
					hideView(articleMoreParentLaout);
					articleMore.setText(null);
				}
			} else {
				// In extend mode the more view shows no text. The extend click listener is
				// attached both through the base holder and to the surrounding action container,
				// so taps on either reach it.
				showView(articleMore);
				showView(articleMoreParentLaout);
				articleMore.setText(null);
				setExtendible(extend);
				setOnExtendClickListener(onExtendClickListener);
				setOnExtendClickListener(articleMoreParentLaout,onExtendClickListener);
			}
			// The source visibility above was set directly rather than through showView or
			// hideView, so the dividers are recomputed once here.
			refreshLeftFooterLayout();
			commonFooter.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			articleMore.setVisibility(View.VISIBLE);
		}

		public void refreshLeftFooterLayout() {

			// Runs only while the left footer is visible, or absent, and all five views exist;
			// otherwise the divider lines keep their state. Example: category and source shown
			// with the comment count hidden gives divider 1 visible and divider 2 gone.
			if ((leftFooterLayout == null || leftFooterLayout.getVisibility() == View.VISIBLE) &&
					articleCategory != null && articleCommentCount != null &&
					articleSource != null && articleDividerLine1 != null && articleDividerLine2 != null) {
				if (isShown(articleCategory)) {
					if (isShown(articleCommentCount) || isShown(articleSource)) {
						setVisibility(articleDividerLine1, View.VISIBLE);
					} else {
						setVisibility(articleDividerLine1, View.GONE);
					}
				} else {
					setVisibility(articleDividerLine1, View.GONE);
				}

				if (isShown(articleCommentCount) && isShown(articleSource)) {
					setVisibility(articleDividerLine2, View.VISIBLE);
				} else {
					setVisibility(articleDividerLine2, View.GONE);
				}

			}
		}

		private void setBottomFooter() {
			// Hides all of the left footer's views so none remain visible behind the bottom
			// footer.
			hideView(articleTag1);
			hideView(articleTag2);
			hideView(articleSummaryLayout);
			hideView(articleCategory);
			hideView(articleCommentCount);
			hideView(articleSource);
			hideView(articleMore);
			hideView(articleMoreParentLaout);
			tag1 = commonTag1;
			tag2 = commonTag2;
			category = commonCategory;
			commentCount = commonCommentCount;
			source = commonSource;
			more = commonMore;

			if (!TextUtils.isEmpty(bottomTagStr1)) {
				// Unlike the left footer, each bottom tag has its own text and style and is shown
				// independently.
				commonTag1.setText(bottomTagStr1);
				commonTag1.setColorStyle(bottomTagStyle1);
				showView(commonTag1);
			} else {
				hideView(commonTag1);
			}
			if (!TextUtils.isEmpty(bottomTagStr2)) {
				commonTag2.setText(bottomTagStr2);
				commonTag2.setColorStyle(bottomTagStyle2);
				showView(commonTag2);
			} else {
				hideView(commonTag2);
			}
			showView(vSummaryLayout);
			if (!TextUtils.isEmpty(categoryStr)) {
				showView(commonCategory);
				commonCategory.setText(categoryStr);
			} else {
				hideView(commonCategory);
			}
			if (!TextUtils.isEmpty(commentStr)) {
				showView(commonCommentCount);
				commonCommentCount.setText(commentStr);
			} else {
				hideView(commonCommentCount);
			}
			if (!TextUtils.isEmpty(sourceStr)) {
				showView(commonSource);
				commonSource.setText(sourceStr);
			} else {
				//来源为空时commonSource保持占位（INVISIBLE）
				commonSource.setVisibility(View.INVISIBLE);
			}
			if (!extend) {
				if (!TextUtils.isEmpty(moreStr)) {
					showView(commonMore);
					commonMore.setText(moreStr);
					more.setClickable(false);
					more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					hideView(commonMore);
					commonMore.setText(null);
				}
			} else {
				// In extend mode the common more view is shown with no text and the listener is
				// passed to the base holder only, since there is no separate container on this
				// path.
				showView(commonMore);
				commonMore.setText(null);
				setExtendible(extend);
				setOnExtendClickListener(onExtendClickListener);
			}
			// Recomputes the base footer dividers, then lets the base holder check the footer data
			// for the views just filled.
			refreshFooterLayout();
			checkCommonFooterData();
		}

		private void showLeftFooter(boolean isShow) {
			if (leftFooterLayout != null) {
				// A missing left footer layout is tolerated; only the divider refresh then runs.
				leftFooterLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
			refreshLeftFooterLayout();
		}

		/**
		 * Mirrors the extendible flag given to the base holder; resetAllViewState clears it and
		 * both footer builders read it.
		 */
		public boolean extend;

		@Override
		public void setExtendible(boolean isExtendible) {
			super.setExtendible(isExtendible);
			this.extend = isExtendible;
		}

		/**
		 * Always stores the listener for later footer rebuilds. A click handler is attached only
		 * when both the view and the listener are non-null, and it forwards the click with the
		 * clicked view.
		 */
		private void setOnExtendClickListener(View view, final OnExtendClickListener onExtendClickListener) {
			this.onExtendClickListener = onExtendClickListener;
			if (view != null && onExtendClickListener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onExtendClickListener.onClick(v);
					}
				});
			}
		}

		@Override
		protected void showView(View view) {
			super.showView(view);
			refreshLeftFooterLayout();
		}

		@Override
		protected void hideView(View view) {
			super.hideView(view);
			refreshLeftFooterLayout();
		}

		@Override
		public void setLeftFooterTag(String tag, int style) {
			this.leftFooterTagContent = tag;
			this.leftFooterTagStyle = style;
			leftFooterTagContent2 = null;
		}

		@Override
		public void setLeftFooterTag(String tag, String tag2, int style) {
			this.leftFooterTagContent = tag;
			this.leftFooterTagContent2 = tag2;
			this.leftFooterTagStyle = style;
		}

		@Override
		public void setBottomTag1(String tag1, int style1) {
			this.bottomTagStr1 = tag1;
			this.bottomTagStyle1 = style1;
		}

		@Override
		public void setBottomTag2(String tag2, int style2) {
			this.bottomTagStr2 = tag2;
			this.bottomTagStyle2 = style2;
		}

		@Override
		public void setCategory(String category) {
			this.categoryStr = category;
		}

		@Override
		public void setComment(String comment) {
			this.commentStr = comment;

		}

		@Override
		public void setSource(String souce) {
			this.sourceStr = souce;
		}


		@Override
		public void setMore(String more) {
			this.moreStr = more;
		}

		@Override
		public TagView getTag1() {
			return super.getTag1();
		}

		@Override
		public TagView getTag2() {
			return super.getTag2();
		}

		@Override
		public TextView getCategory() {
			return super.getCategory();
		}

		@Override
		public TextView getCommentCount() {
			return super.getCommentCount();
		}

		@Override
		public TextView getSource() {
			return super.getSource();
		}

		@Override
		public TextView getMore() {
			return super.getMore();
		}

		public AHPictureView getLeftIconImageView() {
			return articleIvIcon;
		}

		/**
		 * Zeroes the card's recorded width so the requested layout differs from it, and onLayout
		 * then re-sizes the images with the new ratio.
		 */
		public void setImageRatio(float ratio) {
			imageProportions = ratio;
			if (holderView instanceof ArticleCardView) {
				((ArticleCardView) holderView).setInitializeWidth(0);
			}
			holderView.requestLayout();
		}

		public float getImageProportions() {
			return imageProportions;
		}

		@Override
		public void refreshFooterLayout() {
			super.refreshFooterLayout();
			// When the left footer is active, tag1 is not commonTag1, so the base footer's three
			// dividers are hidden regardless of what the base refresh chose.
			if(tag1!=commonTag1) {
				setVisibility(dividerLine1, View.GONE);
				setVisibility(dividerLine2, View.GONE);
				setVisibility(dividerLine3, View.GONE);
			}
		}

		@Override
		public void showFooter(boolean isShow) {
			isShowFooter = isShow;
		}
	}

	public void setImageRatio(float ratio) {
		// Convenience that forwards to the holder, creating it first if needed.
		getViewHolder().setImageRatio(ratio);
	}

	public void setInitializeWidth(int width){
		mInitializeWidth = width;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int parentWidth = getWidth();
		// The resize is posted so it runs after this layout pass. It is skipped when the width
		// already matches the recorded one, so repeated layouts at the same width do nothing.
		if(isDynamicWidth&&parentWidth!=mInitializeWidth){
			post(new Runnable() {
				@Override
				public void run() {
					// Rechecks inside the runnable because another posted resize may already have
					// recorded this width.
					if(mInitializeWidth==getWidth()){
						return;
					}
					View mThumbPic = getViewHolder().thumbPic;
					View maskView = getViewHolder().maskView;
					View mVideoThumbpicView = getViewHolder().videoThumbpicView;
					// Example: a 1080px width at 3x density subtracts 108px for 36dp, giving (1080
					// - 108) / 3 = 324px wide. At the default 9/16 ratio that is 182px high after
					// truncation from 182.25.
					int mThumbPicAndVideoThumpPicAndMaskViewWidth = (parentWidth - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 36)) / 3;
					int mThumbPicAndVideoThumpPicAndMaskViewHeight = (int)(mThumbPicAndVideoThumpPicAndMaskViewWidth * getViewHolder().getImageProportions());

					// The casts require these image views to sit inside FrameLayouts; another
					// parent type would throw ClassCastException.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mThumbPic.getLayoutParams();
					params.width = mThumbPicAndVideoThumpPicAndMaskViewWidth;
					params.height = mThumbPicAndVideoThumpPicAndMaskViewHeight;
					mThumbPic.setLayoutParams(params);

					FrameLayout.LayoutParams mMaskParams = (FrameLayout.LayoutParams) maskView.getLayoutParams();
					mMaskParams.width = mThumbPicAndVideoThumpPicAndMaskViewWidth;
					mMaskParams.height = mThumbPicAndVideoThumpPicAndMaskViewHeight;
					maskView.setLayoutParams(mMaskParams);

					FrameLayout.LayoutParams mVideoParams = (FrameLayout.LayoutParams) mVideoThumbpicView.getLayoutParams();
					mVideoParams.width = mThumbPicAndVideoThumpPicAndMaskViewWidth;
					// The video strip matches the thumbnail's width but keeps a fixed 20dp height
					// instead of following the ratio.
					mVideoParams.height = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20);
					mVideoThumbpicView.setLayoutParams(mVideoParams);

					// Records the width captured at layout time, not the current one, then
					// schedules the footer restyle for the resized card.
					mInitializeWidth = parentWidth;
					getViewHolder().setStyleOnPreDraw();
				}
			});
		}
	}
}
