/*
 * Shows an article card with a video thumbnail and a small play icon, reusing everything else from
 * the parent article card. The view holder is created once per view and cached in the view's tag.
 * The holder shows the thumbnail and adds the play icon when it is built. It adds the icon again
 * each time the control view is fetched.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

public class ArticleVideoCardView_v4  extends ArticleCardView_v4 {
    public ArticleVideoCardView_v4(Context context) {
        super(context);
        init(context);
    }

    public ArticleVideoCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleVideoCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public ArticleVideoCardViewHolder_V2 getViewHolder() {
        // The holder is cached under its own tag key, so setupViewHolder runs only on the first
        // call for a given view; later calls return the same instance.
        ArticleVideoCardViewHolder_V2 articleCardViewHolder =
                (ArticleVideoCardViewHolder_V2) this.getTag(R.id.article_video_cardview_viewholder_tag_key);
        if (articleCardViewHolder == null) {
            articleCardViewHolder = new ArticleVideoCardViewHolder_V2(this);
            articleCardViewHolder.setupViewHolder();
            this.setTag(R.id.article_video_cardview_viewholder_tag_key, articleCardViewHolder);
        }
        return articleCardViewHolder;
    }

    private void init(Context context) {

    }

    public static class ArticleVideoCardViewHolder_V2 extends ArticleCardViewHolder_V2 {

        public ArticleVideoCardViewHolder_V2(View itemView) {
            super(itemView);
            setPlayIcon();
            videoThumbpicView.setVisibility(VISIBLE);
        }

        public void setPlayIcon(){
            // 3dp is converted to pixels once and used for the left and right padding and for the
            // gap between the icon and the text.
            int padding =  ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),3.0f);//视频图标左右两边获取的padding
            controllView.setVisibility(VISIBLE);
            controllView.setPadding(padding,0,padding,0);
            controllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cardlib_video_play_small, 0, 0, 0);
            controllView.setCompoundDrawablePadding(padding);
        }

        @Override
        public TextView getControllView() {
            // The parent's getter runs first and the play icon, padding and visibility are applied
            // after it, so the returned view always carries the video styling, whatever the parent
            // set.
            super.getControllView();
            setPlayIcon();
            return controllView;
        }
    }
}
