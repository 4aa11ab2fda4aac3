/*
 * Article card in video mode built on ArticleCardView_V2. The view creates one
 * ArticleVideoCardViewHolder_V2 on first use and keeps it as a view tag. The holder shows the
 * video thumbnail and styles controllView with the play drawable and 3 dp of padding converted to
 * pixels.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 视频模式的文章卡片View，标题控件左侧显示播放图标。
 */
public class ArticleVideoCardView_V2 extends ArticleCardView_V2 {


    public ArticleVideoCardView_V2(Context context) {
        super(context);
        init(context);
    }

    public ArticleVideoCardView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleVideoCardView_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

    }

    @Override
    public ArticleVideoCardViewHolder_V2 getViewHolder() {
        // The tag key is the same one the older video card uses. A view keeps one holder there,
        // and it is built and set up only on the first call.
        ArticleVideoCardViewHolder_V2 holder = (ArticleVideoCardViewHolder_V2) getTag(R.id.article_video_cardview_viewholder_tag_key);
        if (holder == null) {
            holder = new ArticleVideoCardViewHolder_V2(this);
            holder.setupViewHolder();
            setTag(R.id.article_video_cardview_viewholder_tag_key,holder);
        }
        return holder;
    }


    public static class ArticleVideoCardViewHolder_V2 extends ArticleCardView_V2.ArticleCardViewHolder_V2{

        public ArticleVideoCardViewHolder_V2(View itemView) {
            super(itemView);
            setPlayIcon();
            videoThumbpicView.setVisibility(View.VISIBLE);
        }

        public void setPlayIcon(){
            int padding = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 3f);
            controllView.setVisibility(View.VISIBLE);
            controllView.setPadding(padding, 0, padding, 0);
            controllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ahlib_cardbox_vedio_play_small, 0, 0, 0);
            controllView.setCompoundDrawablePadding(padding);
        }

        @Override
        public TextView getControllView() {
            // The parent getter runs first, and the play icon, padding and visibility are then
            // reapplied, so callers always get the view in video styling.
            super.getControllView();
            setPlayIcon();
            return controllView;
        }
    }
}
