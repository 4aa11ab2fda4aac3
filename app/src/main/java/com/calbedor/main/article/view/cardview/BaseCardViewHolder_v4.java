/*
 * Looks up the shared views of an article card once, in the constructor, and keeps them in fields:
 * header, title, a "you may be interested" block, the introduction text, footer tags and texts, a
 * round icon, dividers and an extension container. Most getters also make their view visible
 * before returning it. Visibility changes go through showView and hideView, which post to the
 * view's queue when called off the main thread. Both then call refreshFooterLayout, which shows or
 * hides the three divider lines to match which footer texts are shown. The click listener on the
 * "more" view is attached only if that view is already clickable, so setExtendible(true) has to
 * run before setOnExtendClickListener.
 */
package com.calbedor.main.article.view.cardview;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.view.AHCommonDivider;

public abstract class BaseCardViewHolder_v4 extends BaseCardViewHolder_V2 {

    protected View commonHeader;//通用头部容器
    protected TextView title;//标题
    protected TextView tvGuessYouLikeTitle;//你可能感兴趣--标题
    protected LinearLayout linGuessYouLikeRoot;//你可能感兴趣--根布局
    protected TextView introduction;//分享文字
    protected TagView tag1;//底部tag1
    protected TagView tag2;//底部tag2
    protected TextView category_;//分类文本
    protected TextView commentCount_;//评论数
    protected TextView playNum_;//播放数
    protected TextView source_;//文章来源
    protected TextView more;//查看图集，左下角最长文本的tag
    protected AHPictureView ivIcon;

    protected AHCommonDivider vAHCommonDivider;
    protected TextView divider_line1, divider_line2, divider_line3;
    protected View commonFooter;


    protected View mBottomFotter;// 喜欢，不喜欢的底面板区域
    protected View mFooterRootView;// 喜欢，不喜欢，分享的底面板区域
    protected LinearLayout extendContainer_;//扩展栏，通用布局外部容器，除了通用header和footer与定制内容外，均属于该扩展栏

    protected View holderView;//卡片的holderview

    public BaseCardViewHolder_v4(View root) {
        super(root);
        this.holderView = root;
        commonHeader = holderView.findViewById(R.id.ahlib_common_header);
        commonFooter = holderView.findViewById(R.id.linear_cardbox_common_footer_root);
        mBottomFotter = holderView.findViewById(R.id.footer_root);// 喜欢，不喜欢的底面板区域
        mFooterRootView = holderView.findViewById(R.id.article_card_footer_translate);
        title = (TextView) holderView.findViewById(R.id.tv_cardbox_title);
        // If one of these views has a type other than the cast expects, the ClassCastException is
        // printed and swallowed. A failure on the first cast leaves both fields null, because the
        // second lookup is skipped.
        try {
            tvGuessYouLikeTitle = (TextView) holderView.findViewById(R.id.tv_guess_you_like);
            linGuessYouLikeRoot = (LinearLayout) holderView.findViewById(R.id.lin_guess_you_like_root);
        } catch (Exception e) {
            e.printStackTrace();
        }

        introduction = (TextView) holderView.findViewById(R.id.tv_cardbox_introduction);

        tag1 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder1);


        tag2 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder2);

        category_ = (TextView)holderView.findViewById(R.id.tv_cardbox_placeholder3);
        commentCount_ = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder4);

        playNum_ = (TextView) holderView.findViewById(R.id.tv_cardbox_playNum);
        source_ = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder5);
        more = (TextView) holderView.findViewById(R.id.tv_cardbox_action);
        ivIcon = (AHPictureView) holderView.findViewById(R.id.tv_cardbox_icon);
        // Layouts without an icon leave ivIcon null. When present, it gets circular,
        // center-cropped display options once here, so later image loads need not set them.
        if (ivIcon != null) {
            AHDisplayOptions options = AHDisplayOptions.newInstance(
                    ivIcon.getResources(), ImageView.ScaleType.CENTER_CROP);
            options.setRoundingParams(AHRoundingParams.asCircle());
            ivIcon.setDisplayOptions(options);
        }

        vAHCommonDivider = (AHCommonDivider) root.findViewById(R.id.divider_bottom);
        divider_line1 = (TextView) root.findViewById(R.id.divider_line1);
        divider_line2 = (TextView) root.findViewById(R.id.divider_line2);
        divider_line3 = (TextView) root.findViewById(R.id.divider_line3);

        extendContainer_ = (LinearLayout) root.findViewById(R.id.extend_container);

        // This runs only after the three divider lines are looked up, because refreshFooterLayout
        // does nothing while any of them is null. It sets the initial divider state from the
        // layout's starting visibilities.
        refreshFooterLayout();

    }

    @Override
    public void setOnExtendClickListener(final OnExtendClickListener onExtendClickListener) {
        // The listener is always stored, but it is wired to `more` only if `more` is clickable at
        // this moment. A later setExtendible(true) does not attach it.
        this.onExtendClickListener = onExtendClickListener;
        if (more != null && more.isClickable() && onExtendClickListener != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onExtendClickListener.onClick(view);
                }
            });
        }
    }

    @Override
    protected void setupViewHolder() {
    }

    @Override
    public TextView getTextView(int viewResource) {
        // Each call searches the view tree again, with no caching. The cast throws if the id names
        // a view that is not a TextView.
        return (TextView) holderView.findViewById(viewResource);
    }

    @Override
    public ImageView getImageView(int viewResource) {
        return (ImageView) holderView.findViewById(viewResource);
    }

    /**
     * 获取标题view
     *
     * @return
     */
    @Override
    public TextView getTitle() {
        // Calling this getter shows the title as a side effect, even if the caller only wants to
        // read it. The same holds for the other getters that call showView.
        showView(title);
        return title;
    }

    /**
     * Unlike the getters around it, this returns the view without changing its visibility. It may
     * be null if the layout lacks the view or its cast failed in the constructor.
     */
    public TextView getGuessYouLikeTitle() {
        return tvGuessYouLikeTitle;
    }

    public LinearLayout getGuessYouLikeRootView() {
        return linGuessYouLikeRoot;
    }

    /**
     * 获取随手拍“可能想说的”内容描述view
     *
     * @return
     */
    @Override
    public TextView getIntroduction() {
        showView(introduction);
        return introduction;
    }

    /**
     * 获取评论数view
     *
     * @return
     */
    @Override
    public TextView getCommentCount() {
        showView(commentCount_);
        return commentCount_;
    }

    /**
     * 获取文章来源view
     *
     * @return
     */
    @Override
    public TextView getSource() {
        showView(source_);
        return source_;
    }

    /**
     * 获取扩展view，目前位置在左下角
     *
     * @return
     */
    @Override
    public TextView getMore() {
        showView(more);
        return more;
    }

    /**
     * 获取左下角标签1
     *
     * @return
     */
    @Override
    public TagView getTag1() {
        showView(tag1);
        return tag1;
    }

    /**
     * 获取左下角标签2
     *
     * @return
     */
    @Override
    public TagView getTag2() {
        showView(tag2);
        return tag2;
    }

    /**
     * 获取右下角标签
     *
     * @return
     */
    @Override
    public TextView getCategory() {
        showView(category_);
        return category_;
    }

    /**
     * 获取标题左侧图标区域view
     *
     * @return
     */
    @Override
    public AHPictureView getIconImageView() {
        showView(ivIcon);
        return ivIcon;
    }

    /**
     * A true argument shows mBottomFotter and hides mFooterRootView; false does the reverse. Each
     * null view is skipped on its own, so one can still change when the other is absent.
     */
    public void hintBottomView(boolean hintBottomView) {
        if (mBottomFotter != null) {
            mBottomFotter.setVisibility(hintBottomView ? View.VISIBLE : View.GONE);
        }
        if (mFooterRootView != null) {
            mFooterRootView.setVisibility(hintBottomView ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showBottomDivider(boolean visible) {
        if (vAHCommonDivider != null) {
            vAHCommonDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected void showView(final View view) {
        if (view != null) {
            // Off the main thread the visibility change and the divider refresh are posted to the
            // view's queue, so both land after this method returns, on the main thread.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        refreshFooterLayout();
                    }
                });
                // Returning here keeps refreshFooterLayout from also running on the calling
                // thread. The posted runnable already refreshes after the view becomes visible.
                return;
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        // This is reached on the main thread after the view is shown, and also when view is null,
        // so a null argument still refreshes the dividers.
        refreshFooterLayout();
    }

    @Override
    protected void hideView(final View view) {
        if (view != null) {
            // Only the GONE change is posted here. The refreshFooterLayout call below runs at once
            // on the calling thread, without waiting for the posted change.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            } else {
                view.setVisibility(View.GONE);
            }
        }
        refreshFooterLayout();
    }

    @Override
    public void resetAllViewState() {
        if (title != null) {
            title.setText(null);
            title.setVisibility(View.GONE);
        }
        if (introduction != null) {
            introduction.setText(null);
            introduction.setVisibility(View.GONE);
        }
        if (tag1 != null) {
            tag1.setText(null);
            tag1.setVisibility(View.GONE);
        }
        if (tag2 != null) {
            tag2.setText(null);
            tag2.setVisibility(View.GONE);
        }
        if (category_ != null) {
            category_.setText(null);
            category_.setVisibility(View.GONE);
        }
        if (commentCount_ != null) {
            commentCount_.setText(null);
            commentCount_.setVisibility(View.GONE);
        }
        if (source_ != null) {
            source_.setText(null);
            source_.setVisibility(View.VISIBLE);
        }
        if (more != null) {
            more.setText(null);
            more.setVisibility(View.GONE);
        }
        if (ivIcon != null) {
            ivIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCategory(String category) {
    }

    @Override
    public void setComment(String comment) {
    }

    @Override
    public void setSource(String source) {
    }

    @Override
    public void setMore(String moreStr) {

    }

    @Override
    public void setBottomTag1(String tag, int myCarId) {

    }

    @Override
    public void setBottomTag2(String tag, int myCarId){

    }

    @Override
    public void setLeftFooterTag(String tag, int myCarId){};

    @Override
    public void setExtendible(boolean extenable) {
        // 文章详情正常状态
        if (more != null) {
            // The view is shown in both branches. With true, the text is cleared and the selector
            // drawable goes on the left side. With false, the view is made non-clickable and its
            // drawables are removed, but its text is kept.
            showView(more);
            if (extenable) {
                more.setText(null);
                more.setClickable(true);
                more.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cardlib_article_common_footer_more_selector, 0, 0, 0);
            } else {
                more.setClickable(false);
                more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void setReadedState(boolean isReaded) {
        // Only the title's text color changes between read and unread. Which color each state uses
        // comes from the two color resources below.
        if (title != null) {
            if (isReaded) {
                readedStyle(title);
            } else {
                unReadedStyle(title);
            }
        }
    }

    @Override
    protected void readedStyle(TextView title) {
        if (title != null) {
            title.setTextColor(title.getContext().getResources().getColor(R.color.cardlib_title_read_color));
        }
    }

    @Override
    protected void unReadedStyle(TextView title) {
        if (title != null) {
            title.setTextColor(title.getContext().getResources().getColor(R.color.cardlib_title_unread_color));
        }
    }

    /**
     * 控制通用header的显示或隐藏
     *
     * @param visible 显示或隐藏
     */
    @Override
    public void showHeader(boolean visible) {
        // This only toggles commonHeader between VISIBLE and GONE. It does not touch the footer or
        // its dividers.
        if (commonHeader != null) {
            commonHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 重置footer的布局样式
     * <p/>
     * 根据相邻footer文本的显示状态控制分隔线的显示或隐藏
     */
    @Override
    public void refreshFooterLayout() {
        // Footer texts sit in the order category, play count, comment count, source. Each divider
        // after a text is shown only when that text is shown and at least one later text is shown
        // too. If any of the seven views is missing, no divider changes.
        if (category_ != null && playNum_ != null && commentCount_ != null
                && source_ != null && divider_line1 != null && divider_line2 != null && divider_line3 != null) {
            if (isShown(category_) && (isShown(playNum_) || isShown(commentCount_) || isShown(source_))) {
                divider_line1.setVisibility(View.VISIBLE);
            } else {
                divider_line1.setVisibility(View.GONE);
            }

            if (isShown(playNum_) && (isShown(commentCount_) || isShown(source_))) {
                divider_line2.setVisibility(View.VISIBLE);
            } else {
                divider_line2.setVisibility(View.GONE);
            }

            if (isShown(commentCount_) && isShown(source_)) {
                divider_line3.setVisibility(View.VISIBLE);
            } else {
                divider_line3.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void showFooter(boolean show) {
        // This adds nothing to the parent's behavior. In particular, it does not refresh the
        // divider lines here.
        super.showFooter(show);
    }

    @Override
    public LinearLayout getExtendContainer() {
        // Returns the same LinearLayout found in the constructor. It is null when the layout has
        // no extend_container.
        return extendContainer_;
    }

    public View getHolderView() {
        return holderView;
    }
}
