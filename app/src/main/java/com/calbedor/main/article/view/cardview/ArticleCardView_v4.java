/*
 * Draws an article card with the title on the left and a small thumbnail on the right, and picks
 * one of two footer layouts from how the title and intro turn out. After each layout at a new
 * width, onLayout posts a task that resizes the thumbnail, its mask and the video overlay from the
 * card width and the holder's height-to-width ratio, then asks the holder to choose a footer style
 * on the next pre-draw. The holder keeps footer data (tags, category, comment, source, "more"
 * text) as plain strings until invalidateCardView runs. At that point it shows either the compact
 * left footer inside the body or the shared bottom footer. To do this it points the inherited
 * tag1, tag2, category, commentCount, source and more fields at one set of views or the other, and
 * every show or hide call re-runs the divider rules of the left footer.
 */
package com.calbedor.main.article.view.cardview;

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

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardFontsUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.NoNullSpaceTextView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 左大标题右小图卡片视图
 *
 */
public class ArticleCardView_v4 extends BaseCardView implements ICardViewHolder_V2<ArticleCardView_v4.ArticleCardViewHolder_V2>{

    /**
     * Footer styles passed to setFooterStyle by invalidateCardView; any other value falls to the
     * same branch as STYLE_FOOTER_LEFT.
     */
    public static final int STYLE_FOOTER_LEFT = 0;
    public static final int STYLE_FOOTER_BOTTOM = 1;

    /**
     * Card width that the image sizes were last worked out for; onLayout resizes only when the
     * current width differs, and setInitializeWidth(0) forces the next layout to resize again.
     */
    int mInitializeWidth;
    /**
     * When false, onLayout never resizes the thumbnail, so it keeps whatever size the layout file
     * gives it.
     */
    protected boolean isDynamicWidth = true;

    public ArticleCardView_v4(Context context) {
        super(context);
    }

    public ArticleCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 在排版时按实际宽度刷新图片大小
    @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The width is read after super.onLayout so it is the width this pass just laid out; it is
		// captured in parentWidth for the posted task.
		super.onLayout(changed, left, top, right, bottom);
		final int parentWidth = getWidth();
		// Layout params are not changed inside the layout pass itself; the change is posted to run
		// after this pass ends, and requestLayout comes from setLayoutParams.
		if (isDynamicWidth && parentWidth != mInitializeWidth) {
			Runnable act = new Runnable() {
				public void run() {
					// Several layouts at the same new width can each post a task; once the first
					// one has stored the width, the later ones see a match and return at once.
					if (mInitializeWidth == getWidth()) {
						return;
					}
					final View thumbPic = getViewHolder().thumbPic;
					final View maskView = getViewHolder().maskView;
					final View videoThumbpicView = getViewHolder().videoThumbpicView;
					// Subtracts 36dp of fixed horizontal space and gives the image one third of
					// what is left; e.g. a 1080px card at density 3 gives (1080 - 108) / 3 = 324px
					// wide, and with the default ratio 0.5625 that is (int) 182.25 = 182px high.
					final int uiWidth = (parentWidth - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 36)) / 3;
					final int uiHeight = (int) (uiWidth * getViewHolder().getImageProportions());
					// These casts need the three views to sit directly in a FrameLayout in the
					// body layout; another parent type would throw ClassCastException here.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbPic.getLayoutParams();
					params.width = uiWidth;
					params.height = uiHeight;
					thumbPic.setLayoutParams(params);

					params = (FrameLayout.LayoutParams) maskView.getLayoutParams();
					params.width = uiWidth;
					params.height = uiHeight;
					maskView.setLayoutParams(params);

					params = (FrameLayout.LayoutParams) videoThumbpicView.getLayoutParams();
					params.width = uiWidth;
					// The video overlay matches the image width but keeps a fixed 20dp height, so
					// it does not scale with the ratio.
					params.height = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20);
					videoThumbpicView.setLayoutParams(params);

					// Recorded only after all three views are resized, so an early return above
					// leaves the next layout free to try again.
					mInitializeWidth = parentWidth;
					// The size change can rewrap the title, so the footer choice is put off until
					// the next pre-draw, when the new line count is known.
					getViewHolder().setStyleOnPreDraw();
				}
			};
			post(act);
		}
	}

    @Override
    public void initHeaderView(ViewGroup cardHeader) {
        // The two-argument inflate attaches the inflated views to the given container, so the
        // holder's findViewById calls can find them through the card.
        LayoutInflater.from(getContext()).inflate(R.layout.cardlib_guess_you_like, cardHeader);
    }

    @Override
    public void initBodyView(ViewGroup cardBodyLayout) {
        LayoutInflater.from(getContext()).inflate(R.layout.cardlib_article_body_v4, cardBodyLayout);
    }

    @Override
    public void initFooterView(ViewGroup cardFooter) {
        LayoutInflater.from(getContext()).inflate(R.layout.cardlib_article_footer_v2, cardFooter);
    }

    /**
     * Caches the holder as a view tag, so the findViewById lookups in its constructor run once per
     * card view and every later call gets the same holder with its stored footer strings.
     */
    @Override
    public ArticleCardViewHolder_V2 getViewHolder() {
        ArticleCardViewHolder_V2 holder = (ArticleCardViewHolder_V2) getTag(R.id.article_cardview_viewholder_tag_key);
        if(holder == null){
            holder = new ArticleCardViewHolder_V2(this);
            setTag(R.id.article_cardview_viewholder_tag_key, holder);
        }
        return holder;
    }

    /**
     * Keeps two sets of footer views: article* views belong to the left footer inside the body,
     * and common* views are the base class's bottom footer views, saved in the constructor before
     * tag1 and the others are repointed.
     */
    public static class ArticleCardViewHolder_V2 extends BaseCardViewHolder_v4 {

        protected TextView hotLabel;
        protected TextView articleTitle;
        protected TextView tvGuessYouLikeTitle;
        protected LinearLayout linGuessYouLikeRoot;

        protected TextView articleIntro;
        protected AHPictureView thumbPic;
        protected ImageView maskView;
        protected TextView controllView;
        protected ImageView videoThumbpicView;
        protected ImageView audioPlayIconView;

        protected View leftFooterLayout;
        protected TagView articleTag1;
        protected TagView articleTag2;
        protected LinearLayout articleSummaryLayout;
        protected TextView articleCategory;
        protected TextView articleCommentCount;
        protected TextView articleSource;

        protected View articleMoreParentLaout;
        public TextView articleMore;
        protected TextView articleDividerLine1;
        protected TextView articleDividerLine2;

        protected AHPictureView articleIvIcon;//类型图标
        protected RelativeLayout bodyMiddlePart;//文章主体中间部分,去除了标题和内容外文章主体的区域,右下时间区域

        protected LinearLayout linCardRoot; // 新的 card 容器，包含标题图片的布局
        protected RelativeLayout reFooterRoot;// "发表"等文字区域，底部任务条区域，

        /**
         * Height divided by width for the thumbnail; the default 0.5625 gives a 16:9 image.
         * onLayout reads it through getImageProportions.
         */
        private float imageProportions = 0.5625F;//图片高宽比例

        protected TagView commonTag1;
        protected TagView commonTag2;
        protected LinearLayout commonSummaryLayout;
        protected TextView commonCategory;
        protected TextView commonCommentCount;
        protected TextView commonSource;
        public TextView commonMore;

        /**
         * The footer strings and styles below are only stored by their setters; they reach the
         * screen when setLeftFooter or setBottomFooter runs from invalidateCardView. Reset sets
         * every style to -1 and every string to null.
         */
        private String leftFooterTagContent; // 老底tag
        private String leftFooterTagContent2; // 老底tag
        private int leftFooterTagStyle; // 老底tag
        private String bottomTagStr1;//下底tag
        private int bottomTagStyle1;//下底tag
        private String bottomTagStr2;//下底tag
        private int bottomTagStyle2;//下底tag
        private String categoryStr;
        private String commentStr;
        private String sourceStr;
        private String moreStr;
        /**
         * Set through setExtendible; when true, the "more" slot is shown as an expand control and
         * the moreStr text is ignored.
         */
        public boolean extend;
        /**
         * Read only in the bottom footer branch of setFooterStyle; the left footer is shown
         * whatever this is.
         */
        boolean isShowFooter = true;

        public ArticleCardViewHolder_V2(View convertView) {
            super(convertView);
            hotLabel = (TextView) convertView.findViewById(R.id.tv_cardbox_hotlabel);
            // The title and intro are cast to NoNullSpaceTextView, so the body layout must use
            // that type for these two ids or the constructor throws.
            articleTitle = (NoNullSpaceTextView) convertView.findViewById(R.id.tv_cardbox_articletitle);

            tvGuessYouLikeTitle = (TextView) convertView.findViewById(R.id.tv_guess_you_like);
            linGuessYouLikeRoot = (LinearLayout) convertView.findViewById(R.id.lin_guess_you_like_root);

            articleIntro = (NoNullSpaceTextView) convertView.findViewById(R.id.tv_cardbox_articleintro);
            thumbPic = (AHPictureView) convertView.findViewById(R.id.iv_cardbox_thumbpic);
            maskView = (ImageView) convertView.findViewById(R.id.iv_cardbox_maskView);
            controllView = (TextView) convertView.findViewById(R.id.iv_cardbox_controllView);
            controllView.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            videoThumbpicView = (ImageView) convertView.findViewById(R.id.iv_cardbox_video_thumbpic);
            audioPlayIconView = (ImageView) convertView.findViewById(R.id.iv_cardbox_audio_play_icon);

            leftFooterLayout = convertView.findViewById(R.id.linear_cardbox_article_footer_root);
            articleTag1 = (TagView) convertView.findViewById(R.id.tv_cardbox_article_placeholder1);
            articleTag2 = (TagView) convertView.findViewById(R.id.tv_cardbox_article_placeholder2);
            articleSummaryLayout = (LinearLayout) convertView.findViewById(R.id.carbox_left_summary_layout);
            articleCategory = (TextView) convertView.findViewById(R.id.tv_cardbox_article_placeholder3);
            articleCommentCount = (TextView) convertView.findViewById(R.id.tv_cardbox_article_placeholder4);
            articleSource = (TextView) convertView.findViewById(R.id.tv_cardbox_article_placeholder5);

            articleMoreParentLaout = convertView.findViewById(R.id.frameLayout_cardbox_article_action);
            articleMore = (TextView) convertView.findViewById(R.id.tv_cardbox_article_action);
            articleDividerLine1 = (TextView) convertView.findViewById(R.id.article_divider_line1);
            articleDividerLine2 = (TextView) convertView.findViewById(R.id.article_divider_line2);

            articleIvIcon = (AHPictureView) convertView.findViewById(R.id.tv_cardbox_icon_article);

            bodyMiddlePart = (RelativeLayout) convertView.findViewById(R.id.linear_cardbox_body_middle);
            linCardRoot = (LinearLayout) convertView.findViewById(R.id.lin_left_title_right_pic_root);
            reFooterRoot = (RelativeLayout) convertView.findViewById(R.id.re_bottom_label_root);

            // At this point tag1, tag2, vSummaryLayout, category, commentCount, source and more
            // still hold the base class's own footer views; saving them here keeps the bottom
            // footer reachable after setLeftFooter points those fields at the left footer views.
            commonTag1 = tag1;
            commonTag2 = tag2;
            commonSummaryLayout = vSummaryLayout;
            commonCategory = category;
            commonCommentCount = commentCount;
            commonSource = source;
            commonMore = more;
            // On API 22 and lower the intro gets a negative 2dp bottom padding, which pulls the
            // next view up by that much.
            if (Build.VERSION.SDK_INT <= 22) {//适配AOSP6.0以下OEM手机标准UI
                int paddingBottom = (int) ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 2f);
                articleIntro.setPadding(0, 0, 0, -paddingBottom);
            }
            // Sets the left footer dividers once from the views' starting visibility, before any
            // data is bound.
            refreshLeftFooterLayout();
        }

        public void hotStyle() {
            hotLabel.setVisibility(View.VISIBLE);
        }

        public LinearLayout getLinCardRoot() {
            return linCardRoot;
        }

        /**
         * Like most getters here, this one also makes the view visible through showView, so
         * calling a getter only to read a view still shows it and re-runs the divider rules.
         */
        public TextView getHotLabel() {
            showView(hotLabel);
            return hotLabel;
        }

        public TextView getArticleTitle() {
            showView(articleTitle);
            return articleTitle;
        }

        @Override
        public TextView getGuessYouLikeTitle() {
            return tvGuessYouLikeTitle;
        }

        @Override
        public LinearLayout getGuessYouLikeRootView() {
            return linGuessYouLikeRoot;
        }

        public AHPictureView getThumbPic() {
            showView(thumbPic);
            return thumbPic;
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

        public TagView getCommonTag1() {
            showView(commonTag1);
            return commonTag1;
        }

        public TagView getCommonTa2() {
            showView(commonTag2);
            return commonTag2;
        }

        public TextView getCommonCategory() {
            showView(commonCategory);
            return commonCategory;
        }

        public TextView getCommonCommentCount() {
            showView(commonCommentCount);
            return commonCommentCount;
        }

        public TextView getCommonSource() {
            showView(commonSource);
            return commonSource;
        }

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

        /**
         * Returns the field as is, without showView, so the visibility chosen by showLeftFooter
         * stays in place.
         */
        private View getLeftFooterLayout() {
            return leftFooterLayout;
        }

        private RelativeLayout getBodyMiddlePart() {
            return bodyMiddlePart;
        }

        public void setArticleTitle(String title) {
            articleTitle.setText(title);
        }

        @Override
        public void setReadedState(boolean isReaded) {
            super.setReadedState(isReaded);
            if (isReaded) {
                readedStyle(articleTitle);
            } else {
                unReadedStyle(articleTitle);
            }
        }

        @Override
        public void resetAllViewState() {
            // Clears the state of a reused card; after this the footer strings are empty, so the
            // next invalidateCardView hides each optional footer view unless new data is set
            // first.
            super.resetAllViewState();
            hotLabel.setVisibility(View.GONE);
            articleIntro.setVisibility(View.GONE);
            // Each view is null-checked because a layout may leave some ids out; the hotLabel and
            // articleIntro calls above are not guarded and need those views to exist.
            if (thumbPic != null)
                thumbPic.setImageDrawable(null);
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
                showView(articleSource); // 用占位来实现的，这里一定要设成 VISIBLE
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
            if (controllView != null) {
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
            // Clears the inherited listener, so an expand click from the previous item cannot be
            // attached by the next setLeftFooter or setBottomFooter.
            onExtendClickListener = null;
        }

        public void setStyleOnPreDraw() {
            // A one-shot listener: it removes itself on the first pre-draw, so later redraws do
            // not rebuild the footer again. Returning true lets that first frame draw.
            getArticleTitle().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getArticleTitle().getViewTreeObserver().removeOnPreDrawListener(this);
                    invalidateCardView();
                    return true;
                }
            });
        }

        public void invalidateCardView() {
            // getLineCount gives a real value only after the title has been laid out, which is why
            // this runs from the pre-draw callback and not at bind time.
            int titleLineNum = getArticleTitle().getLineCount();
            String intro = getArticleIntro().getText().toString();
            // A title of up to two lines with no intro leaves room for the footer under the title,
            // so the left style is used with 17dp of bottom padding on the middle area. Three
            // lines, or any intro, switches to the bottom style; e.g. a three-line title with an
            // empty intro takes the else branch and still hides the intro.
            if(titleLineNum <= 2 && TextUtils.isEmpty(intro)){
                getArticleTitle().setPadding(0, 0, 0, 0);
                getBodyMiddlePart().setPadding(0, 0, 0, ScreenUtils.dpToPxInt(getArticleTitle().getContext(), 17));
                getArticleIntro().setVisibility(View.GONE);
                setFooterStyle(ArticleCardView_v4.STYLE_FOOTER_LEFT);
            } else {
                getArticleTitle().setPadding(0, ScreenUtils.dpToPxInt(getArticleTitle().getContext(), 0), 0, 0);
                getBodyMiddlePart().setPadding(0, 0, 0, 0); // 设置为底部标签的布局（发表，标签，逗号，时间）
                if(!TextUtils.isEmpty(intro)) {
                    getArticleIntro().setVisibility(View.VISIBLE);
                } else {
                    getArticleIntro().setVisibility(View.GONE);
                }
                setFooterStyle(ArticleCardView_v4.STYLE_FOOTER_BOTTOM);
            }
        }

        /**
         * Each branch shows one footer and hides the other; setBottomFooter and setLeftFooter also
         * repoint the inherited footer fields, so inherited methods called after this act on the
         * views of the chosen style.
         */
        private void setFooterStyle(int style) {
            switch (style) {
                case ArticleCardView_v4.STYLE_FOOTER_BOTTOM:
                    showLeftFooter(false);
                    setBottomFooter();
                    // With the footer turned off, the extend space is shown instead; with it on,
                    // that space is hidden.
                    showExtendSpaceHeight(!isShowFooter);
                    if(!isShowFooter){
                    	commonFooter.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                    }else{
                    	commonFooter.setVisibility(View.VISIBLE);
                    	// When neither extend nor moreStr applies, more is left as setBottomFooter
                    	// set it.
                    	if (extend || !TextUtils.isEmpty(moreStr)) {
                    		more.setVisibility(View.VISIBLE);
                    	}
                    }
                    break;
                case ArticleCardView_v4.STYLE_FOOTER_LEFT:
                default:
                    // The shared footer and the more view (still the bottom one here) are hidden
                    // before more is repointed at the left footer's view in setLeftFooter.
                    setVisibility(commonFooter, View.GONE);
                    setVisibility(more, View.GONE);
                    showExtendSpaceHeight(false);
                    showLeftFooter(true);
                    setLeftFooter();
                    break;
            }
        }

        private void setLeftFooter() {
            // From here on, inherited code that uses tag1, category, more and the others works on
            // the left footer views until setBottomFooter points them back.
            tag1 = articleTag1;
            tag2 = articleTag2;
            category = articleCategory;
            commentCount = articleCommentCount;
            source = articleSource;
            more = articleMore;

            // Two tags are shown only when both strings are set, and both use the single
            // leftFooterTagStyle. With only the first set, articleTag2 keeps its current
            // visibility; with the first empty, both are hidden even if the second is set.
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

            // The left and bottom summary rows are mutually exclusive; the inherited
            // vSummaryLayout is hidden while the left one shows.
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
                articleSource.setVisibility(View.INVISIBLE); // 要用占位
            }

            if (!extend) {
                // MoreStr 只能在extend == false情况使用
                if (!TextUtils.isEmpty(moreStr)) {
                    showView(articleMore);
                    showView(articleMoreParentLaout);
                    articleMore.setText(moreStr);
                    // more now refers to articleMore, so the plain text label is made not
                    // clickable and its compound drawables, such as an expand arrow, are removed.
                    more.setClickable(false);
                    more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    hideView(articleMore);
                    hideView(articleMoreParentLaout);
                    articleMore.setText(null);
                }
            } else {
                showView(articleMore);
                showView(articleMoreParentLaout);
                articleMore.setText(null);
                // In extend mode the label has no text; the base class gets the extend flag and
                // the listener, and the parent frame gets the same listener, so a tap on the wider
                // area also expands.
                setExtendible(extend);
                setOnExtendClickListener(onExtendClickListener);
				setOnExtendClickListener(articleMoreParentLaout, onExtendClickListener);
            }

            // Called once more after all the show and hide calls above, so the dividers match the
            // final state of the category, comment and source views.
            refreshLeftFooterLayout();

            // 底部footer隐藏
            commonFooter.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            articleMore.setVisibility(View.VISIBLE);
        }

        /**
         * Divider rules for the left footer, applied only while that footer is visible or has no
         * root view: the first divider needs the category plus the comment or the source; the
         * second needs both the comment and the source. E.g. category and source shown with the
         * comment hidden gives the first divider only.
         */
        public void refreshLeftFooterLayout() {
            if (leftFooterLayout == null || leftFooterLayout.getVisibility() == View.VISIBLE) { // 左底才控制分分割线
                // Quits without changes if any view in this group is missing from the layout, so a
                // layout with no left footer dividers never reaches the visibility calls below.
                if (articleCategory == null || articleCommentCount == null || articleSource == null || articleDividerLine1 == null || articleDividerLine2 == null) {
                    return;
                }
                if (isShown(articleCategory) && (isShown(articleCommentCount) || isShown(articleSource))) {
                    setVisibility(articleDividerLine1, View.VISIBLE);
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

        @Override
        public void refreshFooterLayout() {
        	super.refreshFooterLayout();
        	// tag1 differs from commonTag1 only while setLeftFooter's binding is active; the
        	// bottom footer's three inherited dividers are then hidden, whatever super decided.
        	if(tag1!=commonTag1){
	            setVisibility(dividerLine1,View.GONE);
	            setVisibility(dividerLine2,View.GONE);
	            setVisibility(dividerLine3,View.GONE);
        	}
        }
        /**
         * Mirror of setLeftFooter: it hides every left footer view, points the inherited fields
         * back at the saved bottom footer views, and fills them from the same stored strings, with
         * each bottom tag taking its own style.
         */
        private void setBottomFooter() {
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
                // INVISIBLE rather than GONE keeps the source's space so the rest of the row does
                // not shift.
                commonSource.setVisibility(View.INVISIBLE); // 要用占位
            }

            if (!extend) {
                // MoreStr 只能在extend == false情况使用
                if (!TextUtils.isEmpty(moreStr)) {
                    showView(commonMore);
                    commonMore.setText(moreStr);
                    // more was repointed to commonMore above, so this acts on the bottom label.
                    more.setClickable(false);
                    more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    hideView(commonMore);
                    commonMore.setText(null);
                }
            } else {
                showView(commonMore);
                commonMore.setText(null);
                setExtendible(extend);
                setOnExtendClickListener(onExtendClickListener);
            }

            // Lets the base class redo its own dividers and data checks now that the bottom views
            // are bound and filled; the override above then sees tag1 == commonTag1 and leaves
            // super's result alone.
            refreshFooterLayout();
            checkCommonFooterData();
        }

        private void showLeftFooter(boolean needShow) {
            // The null check lets layouts without a left footer root use this path; the divider
            // refresh still runs and returns early if any divider view is missing.
            if(leftFooterLayout != null)
                leftFooterLayout.setVisibility(needShow ? View.VISIBLE : View.GONE);
            refreshLeftFooterLayout();
        }

        /**
         * Keeps a local copy of the flag because the footer builders read extend directly.
         */
        public void setExtendible(boolean extend) {
            super.setExtendible(extend);
            this.extend = extend;
        }

        /**
         * Always stores the listener, null included, in the inherited field, but sets a click
         * handler on the view only when both the view and the listener are non-null; a null
         * listener leaves any old handler on the view.
         */
        private void setOnExtendClickListener(final View view, final BaseCardViewHolder_V2.OnExtendClickListener listener) {
            onExtendClickListener = listener;
            if (view != null && listener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        listener.onClick(v);
					}
				});
            }
        }

        /**
         * Any visibility change made through these helpers re-runs the left footer divider rules,
         * so the dividers follow each show or hide without extra calls.
         */
        protected void showView(View v) {
            super.showView(v);
            refreshLeftFooterLayout();
        }

        protected void hideView(View v) {
            super.hideView(v);
            refreshLeftFooterLayout();
        }

        /**
         * Stored only; it takes effect on the next bottom style pass of setFooterStyle.
         */
        public void showFooter(boolean isShowFooter) {
            this.isShowFooter = isShowFooter;
        }

        /**
         * The one-tag form clears any second tag, so the left footer shows at most articleTag1.
         */
        public void setLeftFooterTag(String FooterTag, int leftTagType) {
            leftFooterTagContent = FooterTag;
            leftFooterTagStyle = leftTagType;
            leftFooterTagContent2 = null;
        }

        public void setLeftFooterTag(String footerTag, String footerTag2, int leftTagType) {
            leftFooterTagContent = footerTag;
            leftFooterTagContent2 = footerTag2;
            leftFooterTagStyle = leftTagType;
        }

        /**
         * These setters only store values; call them before the pre-draw invalidateCardView, or
         * call invalidateCardView again, for the change to show.
         */
        public void setBottomTag1(String bottomTag1Str, int bottom1TagStyle) {
            bottomTagStr1 = bottomTag1Str;
            bottomTagStyle1 = bottom1TagStyle;
        }

        public void setBottomTag2(String bottomTag1Str, int bottom1TagStyle) {
            bottomTagStr2 = bottomTag1Str;
            bottomTagStyle2 = bottom1TagStyle;
        }

        public void setCategory(String category) {
            categoryStr = category;
        }

        public void setComment(String commentCount) {
            commentStr = commentCount;
        }

        public void setSource(String artSource) {
            sourceStr = artSource;
        }

        public void setMore(String moreStr) {
            this.moreStr = moreStr;
        }

        public TagView getTag1() {
            return super.getTag1();
        }

        public TagView getTag2() {
            return super.getTag2();
        }

        public TextView getCategory() {
            return super.getCategory();
        }

        public TextView getCommentCount() {
            return super.getCommentCount();
        }

        public TextView getSource() {
            return super.getSource();
        }

        public TextView getMore() {
            return super.getMore();
        }

        public AHPictureView getLeftIconImageView(){
            return articleIvIcon;
        }
        /**
         * Setting the stored width to 0 makes the next onLayout see a new width and resize the
         * images with the new ratio; requestLayout makes sure that layout happens.
         */
        public void setImageRatio(float ratio) {
            this.imageProportions = ratio;//记录高宽比例
            // holderView is inherited; the reset applies only when the holder belongs to this card
            // class, but a layout is requested in every case.
            if(holderView instanceof ArticleCardView_v4) {
                ArticleCardView_v4 cardview = (ArticleCardView_v4) holderView;
                cardview.setInitializeWidth(0);
            }
            holderView.requestLayout();
        }

        public float getImageProportions() {
            return imageProportions;
        }
    }

    public void setBackTransparent() {
    }

    /**
     * Passes through to the holder, which stores the ratio and starts a new layout so onLayout
     * resizes the thumbnail.
     */
    public void setImageRatio(float ratio) {
        getViewHolder().setImageRatio(ratio);
    }

	/**
	 * Sets the width the images are treated as sized for; 0 is used by setImageRatio so that the
	 * next layout at any real width resizes again.
	 */
	public void setInitializeWidth(int parentWidth) {
		this.mInitializeWidth = parentWidth;
	}

	/**
	 * Turning this off stops onLayout from resizing; the current image sizes are left as they are.
	 */
	public void setDynamicPicWidth(boolean isDynamicWidth) {
		this.isDynamicWidth = isDynamicWidth;
	}
}
