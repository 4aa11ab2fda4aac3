/*
 * Builds an article card whose thumbnail is sized from the card's width and whose footer switches
 * between a compact strip beside the text and a full-width strip below it. The outer view inflates
 * its body and footer layouts, hands out one holder kept as a view tag, and on layout posts a
 * resize of the thumbnail, mask and video overlay before asking the holder to restyle on the next
 * draw. The holder's setters only store footer strings and tag styles. invalidateCardView reads
 * the title's line count and the intro, picks a footer style and applies the stored data.
 * Switching style repoints the base holder's tag1, tag2, category, commentCount, source and more
 * fields at the matching set of views, so base getters return whichever set is active.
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

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardFontsUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.NoNullSpaceTextView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 资讯卡片
 * 顶部Tag标签由BaseCardViewHolder的tag1,tag2管理
 * 顶部分类，评论，来源，更多 由 BaseCardViewHolder的category,commentCount,source,more管理
 * 底部Tag标签由commonTag1,commonTag2管理
 * 底部分类，评论，来源，更多 由 commonCategory,commonCommentCount,commonSource,commonMore管理
 * 左图右文用articleTitle,articleIntro,thumbPic,maskView,controllView,videoThumbpicView,articleIvIcon管理
 * 上图下文用articleTitle,articleIntro,thumbPic,maskView,videoThumbpicView管理
 */
public class ArticleCardView_V2 extends BaseCardView implements ICardViewHolder_V2<ArticleCardView_V2.ArticleCardViewHolder_V2> {
    /**
     * Footer style chosen when the title fits in two lines and there is no intro; the footer then
     * sits in the left-footer layout.
     */
    public final static int STYLE_FOOTER_LEFT = 0;
    /**
     * setFooterStyle treats any value other than STYLE_FOOTER_LEFT as this bottom style.
     */
    public final static int STYLE_FOOTER_BOTTOM = 1;
    /**
     * When false, onLayout never resizes the thumbnail views, so they keep their layout-file
     * sizes.
     */
    protected boolean isDynamicWidth = true;//是否根据视图宽度显示缩略图

    public ArticleCardView_V2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ArticleCardView_V2(Context context) {
        super(context);
    }

    public ArticleCardView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next onLayout; switching it off does not undo a size already applied.
     */
    public void setDynamicPicWidth(boolean isDynamicWidth) {
        this.isDynamicWidth = isDynamicWidth;
    }

    /**
     * Width the thumbnail views were last sized for. 0 is the default and is also what
     * setImageRatio sets, so the next layout at any nonzero width resizes them.
     */
    int mInitializeWidth;
    /**
     * Runs on every layout, but only posts work when dynamic sizing is on and the width differs
     * from the last one handled. The work is posted to the view's queue so the layout-param
     * changes, which request another layout, happen after this pass rather than inside it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        if (isDynamicWidth && width != mInitializeWidth) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Several layouts can post before the first runnable runs; once one of them
                    // has recorded the current width, the rest return here.
                    if (mInitializeWidth == getWidth()) {
                        return;
                    }
                    View thumbPic = getViewHolder().thumbPic;
                    View maskView = getViewHolder().maskView;
                    View videoThumbpicView = getViewHolder().videoThumbpicView;
                    int width2 = width;
                    // Thumbnail width is a third of the card width after 36dp are taken off. For a
                    // 1080px card at density 3 that is (1080 - 108) / 3 = 324px.
                    int wid = (width2 - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 36)) / 3;
                    float imageProportions = getViewHolder().getImageProportions();
                    // Height follows the holder's ratio, which is 0.5625 unless setImageRatio
                    // changed it: 324 * 0.5625 = 182.25, cast down to 182px.
                    int rightHeight = (int) (wid * imageProportions);
                    // These casts require thumbPic, maskView and videoThumbpicView to sit in
                    // FrameLayout parents; any other parent type throws ClassCastException here.
                    FrameLayout.LayoutParams layoutParam0 = (FrameLayout.LayoutParams) thumbPic.getLayoutParams();
                    layoutParam0.width = wid;
                    layoutParam0.height = rightHeight;
                    thumbPic.setLayoutParams(layoutParam0);
                    // The mask gets the same box as the thumbnail, so it covers the thumbnail
                    // exactly.
                    FrameLayout.LayoutParams layoutParam1 = (FrameLayout.LayoutParams) maskView.getLayoutParams();
                    layoutParam1.width = wid;
                    layoutParam1.height = rightHeight;
                    maskView.setLayoutParams(layoutParam1);
                    FrameLayout.LayoutParams layoutParam2 = (FrameLayout.LayoutParams) videoThumbpicView.getLayoutParams();
                    layoutParam2.width = wid;
                    // The video overlay keeps the thumbnail width but uses a fixed 20dp height
                    // instead of the ratio.
                    layoutParam2.height = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20);
                    videoThumbpicView.setLayoutParams(layoutParam2);
                    // Records the width that triggered the post, so later layouts at the same
                    // width post nothing.
                    mInitializeWidth = width2;
                    // Re-chooses the footer style on the next pre-draw, when the title's line
                    // count reflects the new layout.
                    getViewHolder().setStyleOnPreDraw();
                }
            });
        }
    }

    /**
     * Left empty, so the card adds nothing to the header container.
     */
    @Override
    public void initHeaderView(ViewGroup container) {
    }

    @Override
    public void initBodyView(ViewGroup container) {
        // Inflated straight into the container, so the holder can find these views by id on this
        // card.
        LayoutInflater.from(getContext()).inflate(R.layout.cardlib_ahlib_article_v2, container);
    }

    @Override
    public void initFooterView(ViewGroup container) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_article_footer_v2, container);
    }

    @Override
    public ArticleCardViewHolder_V2 getViewHolder() {
        // Keeps one holder per card, cached under a dedicated tag key. Later calls return the same
        // instance, so stored footer data and flags survive between binds.
        ArticleCardViewHolder_V2 viewHolder = (ArticleCardViewHolder_V2) getTag(R.id.article_cardview_viewholder_tag_key);
        if (viewHolder == null) {
            // Passing this card as the item view makes every findViewById in the holder search
            // this card's inflated layouts.
            viewHolder = new ArticleCardViewHolder_V2(this);
            setTag(R.id.article_cardview_viewholder_tag_key, viewHolder);
        }
        return viewHolder;
    }

    public void setImageRatio(float ratio) {
        getViewHolder().setImageRatio(ratio);
    }

    /**
     * Setting 0 forces the next layout at a nonzero width to resize the thumbnail views.
     */
    public void setInitializeWidth(int mInitializeWidth) {
        this.mInitializeWidth = mInitializeWidth;
    }

    /**
     * Holds two sets of footer views: the article* set in the left-footer layout, and the common*
     * set, which are the base holder's own footer views captured at construction. Most public
     * getters for these views make the view visible before returning it, so calling one is also a
     * request to show it.
     */
    public static class ArticleCardViewHolder_V2 extends BaseCardViewHolder_V2 {
        protected TextView hotLabel;
        protected TextView articleTitle;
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
        protected TextView articleMore;

        protected TextView articleDividerLine1;//竖线1
        protected TextView articleDividerLine2;//竖线2

        protected AHPictureView articleIvIcon;

        protected RelativeLayout bodyMiddlePart;

        /**
         * Copies of the base holder's footer references, taken before any style switch repoints
         * those base fields; setBottomFooter uses them to point the fields back.
         */
        protected TagView commonTag1;
        protected TagView commonTag2;
        protected LinearLayout commonSummaryLayout;
        protected TextView commonCategory;
        protected TextView commonCommentCount;
        protected TextView commonSource;
        protected TextView commonMore;

        public ArticleCardViewHolder_V2(View itemView) {
            super(itemView);
            hotLabel = (TextView) itemView.findViewById(R.id.tv_cardbox_hotlabel);
            // Both views are cast to NoNullSpaceTextView, so the layout must use that class for
            // these ids or the cast fails.
            articleTitle = (NoNullSpaceTextView) itemView.findViewById(R.id.tv_cardbox_articletitle);//标题
            articleIntro = (NoNullSpaceTextView) itemView.findViewById(R.id.tv_cardbox_articleintro);//描述
            thumbPic = (AHPictureView) itemView.findViewById(R.id.iv_cardbox_thumbpic);
            maskView = (ImageView) itemView.findViewById(R.id.iv_cardbox_maskView);
            controllView = (TextView) itemView.findViewById(R.id.iv_cardbox_controllView);
            // The controll view's text is drawn in the alternate font from CardFontsUtil.
            controllView.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            videoThumbpicView = (ImageView) itemView.findViewById(R.id.iv_cardbox_video_thumbpic);//视频
            audioPlayIconView = (ImageView) itemView.findViewById(R.id.iv_cardbox_audio_play_icon);

            leftFooterLayout = itemView.findViewById(R.id.linear_cardbox_article_footer_root);

            //footer左
            articleTag1 = (TagView) itemView.findViewById(R.id.tv_cardbox_article_placeholder1);
            articleTag2 = (TagView) itemView.findViewById(R.id.tv_cardbox_article_placeholder2);
            articleSummaryLayout = (LinearLayout) itemView.findViewById(R.id.carbox_left_summary_layout);
            articleCategory = (TextView) itemView.findViewById(R.id.tv_cardbox_article_placeholder3);
            articleCommentCount = (TextView) itemView.findViewById(R.id.tv_cardbox_article_placeholder4);
            articleSource = (TextView) itemView.findViewById(R.id.tv_cardbox_article_placeholder5);
            articleMoreParentLaout = itemView.findViewById(R.id.frameLayout_cardbox_article_action);
            articleMore = (TextView) itemView.findViewById(R.id.tv_cardbox_article_action);//更多

            articleDividerLine1 = (TextView) itemView.findViewById(R.id.article_divider_line1);
            articleDividerLine2 = (TextView) itemView.findViewById(R.id.article_divider_line2);

            //footer右
            articleIvIcon = (AHPictureView) itemView.findViewById(R.id.tv_cardbox_icon_article);
            bodyMiddlePart = (RelativeLayout) itemView.findViewById(R.id.linear_cardbox_body_middle);
            // Must run before setLeftFooter ever executes, because that method overwrites tag1,
            // tag2, category, commentCount, source and more with the article* views.
            commonTag1 = tag1;
            commonTag2 = tag2;
            commonSummaryLayout = vSummaryLayout;
            commonCategory = category;
            commonCommentCount = commentCount;
            commonSource = source;
            commonMore = more;

            // On API 22 and below the intro gets a bottom padding of minus 2dp, which pulls its
            // bottom edge up by that amount.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                int intrinsicHeight = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 2);
                articleIntro.setPadding(0, 0, 0, -intrinsicHeight);
            }

            // Sets the starting state of the two left-footer divider lines from the current
            // visibility of category, comment count and source.
            refreshLeftFooterLayout();
        }

        @Override
        public void setReadedState(boolean isReaded) {
            super.setReadedState(isReaded);
            // Only the title gets the read or unread style here; the base call handles the rest.
            if (isReaded) {
                readedStyle(articleTitle);
            } else {
                unReadedStyle(articleTitle);
            }
        }

        /**
         * Returns a recycled holder to a blank state. Besides hiding views, it clears every stored
         * footer string, resets the tag styles to -1, sets extend to false and drops the listener.
         * This keeps the next invalidateCardView from applying the previous item's footer data.
         */
        @Override
        public void resetAllViewState() {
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
                // Source is shown here rather than hidden like its neighbours, so with empty text
                // it still takes its slot.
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
                //不用setImageDrawable(null)
                hideView(videoThumbpicView);
            }
            if (controllView != null) {
                controllView.setText(null);
                hideView(controllView);
            }
            // Clearing the stored data matters because setLeftFooter and setBottomFooter build the
            // footer only from these fields.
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
         * 设置卡片自身热门显示
         */
        public void hotStyle() {
            // Sets visibility directly, so unlike getHotLabel it does not go through showView and
            // does not refresh the dividers.
            hotLabel.setVisibility(View.VISIBLE);
        }

        /**
         * 热门标签
         *
         * @return
         */
        public TextView getHotLabel() {
            showView(hotLabel);
            return hotLabel;
        }

        /**
         * 标题
         *
         * @return
         */
        public TextView getArticleTitle() {
            // Reading the title through this getter also shows it and, through the showView
            // override, re-runs the divider logic.
            showView(articleTitle);
            return articleTitle;
        }

        /**
         * 图片（点播直播video，任务等图标）
         *
         * @return
         */
        public AHPictureView getThumbPic() {
            // Shows the thumbnail on every call, even when the caller only reads it.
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

        /**
         * 描述
         *
         * @return
         */
        public TextView getArticleIntro() {
            // invalidateCardView calls this getter, so the intro is shown first and then hidden
            // again when its text is empty.
            showView(articleIntro);
            return articleIntro;
        }

        /**
         * 底部位置tag1
         *
         * @return
         */
        public TagView getCommonTag1() {
            // Returns the captured bottom tag view, not the base tag1 field, so it stays the
            // bottom view even while the left footer is active.
            showView(commonTag1);
            return commonTag1;
        }

        /**
         * 底部位置tag2
         *
         * @return
         */
        public TagView getCommonTa2() {
            // Same as getCommonTag1, for the second bottom tag.
            showView(commonTag2);
            return commonTag2;
        }

        /**
         * 底部位置标题栏分类标签
         *
         * @return
         */
        public TextView getCommonCategory() {
            showView(commonCategory);
            return commonCategory;
        }

        /**
         * 底部位置标题栏评论数
         *
         * @return
         */
        public TextView getCommonCommentCount() {
            showView(commonCommentCount);
            return commonCommentCount;
        }

        /**
         * 底部位置来源
         *
         * @return
         */
        public TextView getCommonSource() {
            showView(commonSource);
            return commonSource;
        }

        /**
         * 左图右文  左文标签
         *
         * @return
         */
        public TagView getArticleTag1() {
            // Shown here, though the next setLeftFooter hides it again when leftFooterTagContent
            // is empty.
            showView(articleTag1);
            return articleTag1;
        }

        /**
         * 左图右文  左文标签
         *
         * @return
         */
        public TagView getArticleTag2() {
            showView(articleTag2);
            return articleTag2;
        }

        /**
         * 左图右文  汇总信息
         *
         * @return
         */
        public LinearLayout getArticleSummaryLayout() {
            showView(articleSummaryLayout);
            return articleSummaryLayout;
        }

        public ImageView getAudioPlayIconView() {
            showView(audioPlayIconView);
            return audioPlayIconView;
        }

        /**
         * Unlike the public getters, these private accessors return the view without changing its
         * visibility.
         */
        private View getLeftFooterLayout() {
            return leftFooterLayout;
        }

        private RelativeLayout getBodyMiddlePart() {
            return bodyMiddlePart;
        }

        /**
         * Read only on the bottom-footer path of setFooterStyle; the left path shows its footer
         * whatever this says.
         */
        boolean isShowFooter = true;

        /**
         * Sets the text only; visibility and the footer style stay unchanged until
         * invalidateCardView runs.
         */
        public void setArticleTitle(String title) {
            articleTitle.setText(title);

        }

        public void setStyleOnPreDraw() {
            // Registers a pre-draw listener on the title's tree, so invalidateCardView runs after
            // the title has been laid out and its line count is valid.
            getArticleTitle().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so each listener fires only once; every setStyleOnPreDraw call
                    // adds a fresh one.
                    getArticleTitle().getViewTreeObserver().removeOnPreDrawListener(this);

                    invalidateCardView();
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });

        }

        public void invalidateCardView() {
            // Chooses the footer style. A title of at most two lines with no intro gets the left
            // footer, and anything else gets the bottom footer. For example, a one-line title with
            // an empty intro takes the left path, while a three-line title with no intro takes the
            // bottom path and keeps the intro hidden.
            int count = getArticleTitle().getLineCount();
            String intro = getArticleIntro().getText().toString();
            if (count <= 2 && TextUtils.isEmpty(intro)) {
                getArticleTitle().setPadding(0, 0, 0, 0);
                // Adds 17dp of bottom padding to the middle body block in the left style; the
                // bottom style sets it back to 0.
                getBodyMiddlePart().setPadding(0, 0, 0, ScreenUtils.dpToPxInt(getArticleTitle().getContext(), 17));
                getArticleIntro().setVisibility(View.GONE);
                setFooterStyle(STYLE_FOOTER_LEFT);
            } else {
                getArticleTitle().setPadding(0, ScreenUtils.dpToPxInt(getArticleTitle().getContext(), 0), 0, 0);
                getBodyMiddlePart().setPadding(0, 0, 0, 0);
                if (!TextUtils.isEmpty(intro)) {
                    getArticleIntro().setVisibility(View.VISIBLE);
                } else {
                    getArticleIntro().setVisibility(View.GONE);
                }
                setFooterStyle(STYLE_FOOTER_BOTTOM);
            }
        }

        private void setFooterStyle(int footerStyle) {
            // Any value other than STYLE_FOOTER_LEFT takes this path.
            if (footerStyle != STYLE_FOOTER_LEFT) {
                showLeftFooter(false);
                setBottomFooter();
                // Passes the inverse of isShowFooter to the base showExtendSpaceHeight, so the
                // extra space appears only when the footer is hidden.
                showExtendSpaceHeight(!isShowFooter);

                if (!isShowFooter) {
                    commonFooter.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                } else {
                    commonFooter.setVisibility(View.VISIBLE);
                    // more refers to commonMore here because setBottomFooter just repointed it. It
                    // is forced visible only for an extend toggle or a non-empty more text;
                    // otherwise it keeps what setBottomFooter set.
                    if (extend || !TextUtils.isEmpty(moreStr)) {
                        more.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // In the left style the base footer and the current more view are hidden and no
                // extra space is shown, whatever isShowFooter says.
                setVisibility(commonFooter, View.GONE);
                setVisibility(more, View.GONE);
                showExtendSpaceHeight(false);
                showLeftFooter(true);
                setLeftFooter();
            }
        }

        private void setLeftFooter() {
            // Repoints the base fields at the left-footer views first, so base getters and base
            // helpers such as setExtendible act on the article* views from here on.
            tag1 = articleTag1;
            tag2 = articleTag2;
            category = articleCategory;
            commentCount = articleCommentCount;
            source = articleSource;
            more = articleMore;
            // Both tags show only when both strings are non-empty, and they share one style. With
            // ("A", null) only articleTag1 is shown; with (null, "B") both are hidden.
            if (TextUtils.isEmpty(leftFooterTagContent2) || TextUtils.isEmpty(leftFooterTagContent)) {
                if (!TextUtils.isEmpty(leftFooterTagContent)) {
                    showView(articleTag1);
                    articleTag1.setText(leftFooterTagContent);
                    articleTag1.setColorStyle(leftFooterTagStyle);
                } else {
                    hideView(articleTag1);
                    hideView(articleTag2);
                }
            } else {
                showView(articleTag1);
                showView(articleTag2);
                articleTag1.setText(leftFooterTagContent);
                articleTag1.setColorStyle(leftFooterTagStyle);
                articleTag2.setText(leftFooterTagContent2);
                articleTag2.setColorStyle(leftFooterTagStyle);
            }
            // The left summary row takes the place of the base summary row.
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
                // An empty source becomes INVISIBLE rather than GONE, which keeps its slot in the
                // row.
                articleSource.setVisibility(View.INVISIBLE);
            }
            if (!extend) {
                if (!TextUtils.isEmpty(moreStr)) {
                    showView(articleMore);
                    showView(articleMoreParentLaout);
                    articleMore.setText(moreStr);
                    // more already refers to articleMore here, so the plain text label is made
                    // non-clickable and loses its compound drawables.
                    more.setClickable(false);
                    more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    hideView(articleMore);
                    hideView(articleMoreParentLaout);
                    articleMore.setText(null);
                }
            } else {
                // With extend on, the more slot shows no text and acts as the toggle. The listener
                // is attached through the base setter and also directly to the parent frame, so
                // taps anywhere on that frame fire it.
                showView(articleMore);
                showView(articleMoreParentLaout);
                articleMore.setText(null);
                setExtendible(extend);
                setOnExtendClickListener(onExtendClickListener);
                setOnExtendClickListener(articleMoreParentLaout, onExtendClickListener);
            }

            // Runs once more after all changes, because setting the source INVISIBLE above
            // bypasses hideView and its divider refresh.
            refreshLeftFooterLayout();
            // The base footer stays hidden while the left footer is in use.
            commonFooter.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            articleMore.setVisibility(View.VISIBLE);

        }

        /**
         * 调整分割线View,只在资讯显示
         */
        public void refreshLeftFooterLayout() {
            // Does nothing while the left footer exists but is hidden, which is why showLeftFooter
            // refreshes again after making it visible.
            if (leftFooterLayout != null && leftFooterLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            // Returns early while any of these views is null, which is the case if this runs
            // before the constructor's lookups are done.
            if (articleCategory == null || articleCommentCount == null || articleSource == null ||
                    articleDividerLine1 == null || articleDividerLine2 == null) {
                return;
            }

            // Divider 1 separates category from whatever follows it. With category and source
            // shown and the comment hidden, divider 1 is visible and divider 2 is gone.
            if (isShown(articleCategory)) {
                if (isShown(articleCommentCount) || isShown(articleSource)) {
                    setVisibility(articleDividerLine1, View.VISIBLE);
                } else {
                    setVisibility(articleDividerLine1, View.GONE);
                }
            } else {
                setVisibility(articleDividerLine1, View.GONE);
            }

            // Divider 2 appears only when both comment count and source are shown.
            if (isShown(articleCommentCount)) {
                if (isShown(articleSource)) {
                    setVisibility(articleDividerLine2, View.VISIBLE);
                } else {
                    setVisibility(articleDividerLine2, View.GONE);
                }
            } else {
                setVisibility(articleDividerLine2, View.GONE);
            }

        }

        /**
         * Hides every left-footer view, points the base fields back at the common* views, then
         * applies the stored strings to them. Unlike the left path, each bottom tag has its own
         * text and style.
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
            //tag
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
            //汇总数据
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
                // An empty source stays INVISIBLE, not GONE, just as in the left footer.
                commonSource.setVisibility(View.INVISIBLE);
            }
            //extend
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
                showView(commonMore);
                commonMore.setText(null);
                setExtendible(extend);
                // Only the base listener setter is used here; the bottom footer has no separate
                // parent frame to wire.
                setOnExtendClickListener(onExtendClickListener);
            }
            //刷新页脚分隔线
            refreshFooterLayout();
            checkCommonFooterData();
        }

        private void showLeftFooter(boolean isShow) {
            // Refreshes the dividers after the toggle, since refreshLeftFooterLayout skips its
            // work while the layout is hidden.
            if (leftFooterLayout != null) {
                leftFooterLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            refreshLeftFooterLayout();
        }

        @Override
        public void setExtendible(boolean extendible) {
            // Mirrors the flag into extend, which the next footer rebuild reads and
            // resetAllViewState clears.
            super.setExtendible(extendible);
            this.extend = extendible;
        }

        private void setOnExtendClickListener(View view, final OnExtendClickListener onExtendClickListener) {
            // Stores the listener even when it is null, but wires the view only when both are
            // non-null; a null listener leaves any earlier click handler on the view in place.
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
            // Every show or hide through the holder re-runs the left-footer divider logic, so the
            // dividers follow visibility without callers refreshing them.
            super.showView(view);
            refreshLeftFooterLayout();
        }

        @Override
        protected void hideView(View view) {
            super.hideView(view);
            refreshLeftFooterLayout();
        }

        /**
         * Footer data kept until the next invalidateCardView; none of the setters below touch
         * views.
         */
        private String leftFooterTagContent;
        private String leftFooterTagContent2;
        /**
         * Shared by both left-footer tags; reset to -1 with the other styles.
         */
        private int leftFooterTagStyle;
        private String bottomTagStr1;
        private int bottomTagStyle1;
        private String bottomTagStr2;
        private int bottomTagStyle2;
        private String categoryStr;
        private String commentStr;
        private String sourceStr;
        private String moreStr;
        public boolean extend;


        @Override
        public void setLeftFooterTag(String leftFooterTag, int tagStyle) {
            // The single-tag form clears any second tag, so setLeftFooter shows only articleTag1.
            this.leftFooterTagContent = leftFooterTag;
            this.leftFooterTagStyle = tagStyle;
            leftFooterTagContent2 = null;
        }

        @Override
        public void setLeftFooterTag(String leftFooterTag, String leftFooterTag2, int tagStyle) {
            this.leftFooterTagContent = leftFooterTag;
            this.leftFooterTagContent2 = leftFooterTag2;
            this.leftFooterTagStyle = tagStyle;
        }

        @Override
        public void setBottomTag1(String tag1, int tag1Style) {
            this.bottomTagStr1 = tag1;
            this.bottomTagStyle1 = tag1Style;
        }

        @Override
        public void setBottomTag2(String tag2, int tag2Style) {
            this.bottomTagStr2 = tag2;
            this.bottomTagStyle2 = tag2Style;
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
        public void setSource(String source) {
            this.sourceStr = source;
        }

        @Override
        public void setMore(String more) {
            this.moreStr = more;
        }

        //*****************************************覆盖父类***********************************
        @Override
        public TagView getTag1() {
            // Returns whatever the base tag1 field points to: articleTag1 after setLeftFooter,
            // commonTag1 at construction or after setBottomFooter.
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
        //***********************************************************************************


        public AHPictureView getLeftIconImageView() {
            // Returned without being shown, unlike the other public view getters.
            return articleIvIcon;
        }

        /**
         * Height-to-width ratio for the thumbnail; the default 0.5625 is 9/16.
         */
        private float imageProportions = 0.5625f;

        public void setImageRatio(float ratio) {
            // Stores the ratio, clears the card's stored width so the next layout resizes the
            // thumbnail views, and then requests that layout.
            imageProportions = ratio;
            if (holderView instanceof ArticleCardView_V2) {
                ((ArticleCardView_V2) holderView).setInitializeWidth(0);
            }
            holderView.requestLayout();
        }

        public float getImageProportions() {
            return imageProportions;
        }


        @Override
        public void refreshFooterLayout() {
            super.refreshFooterLayout();
            // tag1 differs from commonTag1 only after setLeftFooter has repointed it, so the base
            // footer's three divider lines are hidden whenever the left style is active.
            if (tag1 != commonTag1) {
                setVisibility(dividerLine1, View.GONE);
                setVisibility(dividerLine2, View.GONE);
                setVisibility(dividerLine3, View.GONE);
            }
        }

        @Override
        public void showFooter(boolean isShowFooter) {
            // Only stores the flag; it takes effect the next time setFooterStyle runs its bottom
            // path.
            this.isShowFooter = isShowFooter;
        }

    }
}
