/*
 * Deprecated video version of the article card. It reuses the parent card's layout and holder, and
 * keeps one ArticleVideoCardViewHolder per view under a view tag. The holder makes the video
 * thumbnail visible and puts a small play drawable at the left of controllView, with padding of 3
 * dp converted to pixels. The icon is applied when the holder is built and again on every
 * getControllView call, so the icon settings always follow whatever the parent getter does to that
 * view.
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
 * use ArticleVideoCardView_V2 rather than ArticleVideoCardView
 */
@Deprecated
public class ArticleVideoCardView extends ArticleCardView {


    public ArticleVideoCardView(Context context) {
        super(context);
        init(context);
    }

    public ArticleVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleVideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

    }

    @Override
    public ArticleVideoCardViewHolder getViewHolder() {
        // The holder is built on the first request and stored as a tag, so later calls return the
        // same instance and setupViewHolder runs once per view. The cast assumes nothing else
        // stores a different type under this key.
        ArticleVideoCardViewHolder holder = (ArticleVideoCardViewHolder) getTag(R.id.article_video_cardview_viewholder_tag_key);
        if (holder == null) {
            holder = new ArticleVideoCardViewHolder(this);
            holder.setupViewHolder();
            setTag(R.id.article_video_cardview_viewholder_tag_key,holder);
        }
        return holder;
    }


    public static class ArticleVideoCardViewHolder extends ArticleCardView.ArticleCardViewHolder{

        public ArticleVideoCardViewHolder(View itemView) {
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
            super.getControllView();
            setPlayIcon();
            return controllView;
        }
    }
}
