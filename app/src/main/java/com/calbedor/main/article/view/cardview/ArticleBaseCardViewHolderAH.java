/*
 * Base holder for article cards: the constructor finds the card's text, tag, icon, divider and
 * footer views by id, any of which may be absent, and then sets the footer dividers. The getters
 * make their view visible through showView before returning it, so reading an item is how a card
 * shows it, while resetAllViewState clears and hides the items for reuse. showView, hideView and
 * showFooter follow each change with refreshFooterLayout, which shows a divider only between two
 * shown footer items. Views are changed directly on the main thread and through post from other
 * threads.
 */
package com.calbedor.main.article.view.cardview;

import android.content.res.Resources;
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

public abstract class ArticleBaseCardViewHolderAH extends BaseCardViewHolder_V2 {
    protected View holderView;
    protected TextView title;
    protected TextView introduction;
    protected TextView commentCount_;
    protected TextView playNum_;
    protected TagView tag1;
    protected TagView tag2;
    protected TextView source_;
    protected TextView more;
    protected TextView category_;
    protected AHPictureView ivIcon;

    protected TextView divider_line1;
    protected TextView divider_line2;
    protected TextView divider_line3;
    protected AHCommonDivider vAHCommonDivider;
    public ArticleBaseCardViewHolderAH.OnExtendClickListener onExtendClickListener;

    protected View commonHeader;
    protected View commonFooter;
    protected View mBottomFotter;
    protected View mFooterRootView;//底部占位图

    protected LinearLayout extendContainer_;

    public void setOnExtendClickListener(ArticleBaseCardViewHolderAH.OnExtendClickListener l) {
        this.onExtendClickListener = l;
        // The click handler is attached only when more exists and is already clickable, so
        // setExtendible(true) must run first; otherwise the listener is only stored. Passing null
        // stores null but leaves any handler already on more in place.
        if (more != null && more.isClickable() && l != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the listener passed to this call rather than reading
                    // onExtendClickListener.
                    l.onClick(v);
                }
            });
        }
    }

    public interface OnExtendClickListener {
        void onClick(View v);
    }

    public ArticleBaseCardViewHolderAH(View holderView) {
        super(holderView);

        this.holderView = holderView;

        commonHeader = holderView.findViewById(R.id.ahlib_common_header);
        commonFooter = holderView.findViewById(R.id.linear_cardbox_common_footer_root);
        mBottomFotter = holderView.findViewById(R.id.footer_root);
        mFooterRootView = holderView.findViewById(R.id.article_card_footer_translate);
        title = (TextView) holderView.findViewById(R.id.tv_cardbox_title);
        introduction = (TextView) holderView.findViewById(R.id.tv_cardbox_introduction);
        tag1 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder1);
        tag2 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder2);
        category_ = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder3);
        commentCount_ = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder4);
        playNum_ = (TextView) holderView.findViewById(R.id.tv_cardbox_playNum);
        source_ = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder5);
        more = (TextView) holderView.findViewById(R.id.tv_cardbox_action);
        ivIcon = (AHPictureView) holderView.findViewById(R.id.tv_cardbox_icon);
        if (ivIcon != null) {
            // The icon gets center-crop inside a circle once, here at construction.
            AHDisplayOptions options = AHDisplayOptions.newInstance(ivIcon.getResources(), ImageView.ScaleType.CENTER_CROP);
            options.setRoundingParams(AHRoundingParams.asCircle());
            ivIcon.setDisplayOptions(options);
        }
        vAHCommonDivider = (AHCommonDivider) holderView.findViewById(R.id.divider_bottom);
        divider_line1 = (TextView)holderView.findViewById(R.id.divider_line1);
        divider_line2 = (TextView)holderView.findViewById(R.id.divider_line2);
        divider_line3 = (TextView)holderView.findViewById(R.id.divider_line3);
        extendContainer_ = (LinearLayout)holderView.findViewById(R.id.extend_container);

        // Every lookup happens before this call, because it reads the footer items and the
        // dividers.
        refreshFooterLayout();
    }

    @Override
    protected void setupViewHolder() {
    }

    public TextView getTextView(int resId) {
        // Looks the id up in the whole card on each call, without caching, and returns null when
        // the id is absent.
        return (TextView) holderView.findViewById(resId);
    }

    public ImageView getImageView(int resId) {
        return (ImageView) holderView.findViewById(resId);
    }

    @Override
    public TextView getTitle() {
        // Each getter shows its view as a side effect, so call it only when the item should be
        // visible.
        showView(title);
        return title;
    }

    @Override
    public TextView getIntroduction() {
        showView(introduction);
        return introduction;
    }

    @Override
    public TextView getCommentCount() {
        showView(commentCount_);
        return commentCount_;
    }

    @Override
    public TextView getSource() {
        showView(source_);
        return source_;
    }

    @Override
    public void setSource(String text) {

    }

    @Override
    public void setBottomTag1(String data, int keepseconds) {

    }

    @Override
    public void setBottomTag2(String data, int keepseconds) {

    }

    @Override
    public void setMore(String data) {

    }

    public TextView getMore() {
        showView(more);
        return more;
    }

    @Override
    public void setLeftFooterTag(String data, int keepSeconds) {

    }

    @Override
    public void setCategory(String category) {

    }

    @Override
    public void setComment(String comment) {
    }

    @Override
    public TagView getTag1() {
        showView(tag1);
        return tag1;
    }

    @Override
    public TagView getTag2() {
        showView(tag2);
        return tag2;
    }

    @Override
    public TextView getCategory() {
        showView(category_);
        return category_;
    }

    @Override
    public AHPictureView getIconImageView() {
        showView(ivIcon);
        return ivIcon;
    }

    public void hintBottomView(boolean isShow) {
        if (mBottomFotter != null) {
            // The two footer views are opposites: true shows mBottomFotter and hides
            // mFooterRootView, and false does the reverse; either one is skipped when absent.
            mBottomFotter.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mFooterRootView != null) {
            mFooterRootView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    public void showBottomDivider(boolean show) {
        if (vAHCommonDivider != null) {
            vAHCommonDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void showView(final View view) {
        if (view != null) {
            // Off the main thread the change and the footer refresh are posted together, so the
            // dividers see the new visibility.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        refreshFooterLayout();
                    }
                });
                // The return skips the refresh below, because the posted task runs it itself.
                return;
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        // This line is also reached with a null view, so the dividers are recomputed even then.
        refreshFooterLayout();
    }

    protected void hideView(final View view) {
        if (view != null) {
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
        // The refresh runs at once on the calling thread, even when the hide itself was posted.
        refreshFooterLayout();
    }

    @Override
    public void resetAllViewState() {
        // Every item is cleared and hidden except source_, which is cleared but set visible; the
        // dividers are not recomputed here.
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

    /**
     * 设置文章是否可展开
     */
    @Override
    public void setExtendible(boolean extendible) {
        // showView runs first, so more is visible in both cases. False removes its clickability
        // and its left drawable, while true clears the text, makes it clickable and puts the more
        // drawable on the left.
        showView(more);

        if (!extendible) {
            more.setClickable(false);
            more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            more.setText(null);
            more.setClickable(true);
            more.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cardlib_article_common_footer_more_selector, 0, 0, 0);
        }
    }

    @Override
    public void setReadedState(boolean readed) {
        if (title != null) {
            if (readed) {
                readedStyle(title);
            } else {
                unReadedStyle(title);
            }
        }
    }

    @Override
    protected void readedStyle(TextView tv_title) {
        if (tv_title != null) {
            Resources resources = tv_title.getContext().getResources();
            // The title color comes from a color resource chosen by the read state.
            tv_title.setTextColor(resources.getColor(R.color.cardlib_title_read_color));
        }
    }

    @Override
    protected void unReadedStyle(TextView tv_title) {
        if (tv_title != null) {
            Resources resources = tv_title.getContext().getResources();
            tv_title.setTextColor(resources.getColor(R.color.cardlib_title_unread_color));
        }
    }

    @Override
    public void showHeader(boolean showHeader) {
        if (commonHeader != null) {
            commonHeader.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refreshFooterLayout() {
        // Nothing changes unless all four footer items and all three dividers were found.
        if (category_ != null && playNum_ != null && commentCount_ != null && source_ != null
                && divider_line1 != null && divider_line2 != null && divider_line3 != null) {
            // The dividers follow the order category_, playNum_, commentCount_, source_: a divider
            // shows when isShown holds for the item before it and for at least one item after it.
            // Example: with category_ and source_ shown and the other two hidden, only
            // divider_line1 shows.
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
    public void showFooter(boolean showFooter) {
        if (commonFooter != null) {
            commonFooter.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        }

        // The dividers are recomputed whether the footer was shown or hidden.
        refreshFooterLayout();
    }

    @Override
    public LinearLayout getExtendContainer(){
        return extendContainer_;
    }
}
