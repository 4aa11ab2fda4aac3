/*
 * Card view whose holder is built on first use and cached in a view tag, so getViewHolder creates
 * and sets up one holder per view and returns that same holder afterwards.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.ahcardviewlib.R;

public class ArticleAudioCardView_v4 extends ArticleCardView_v4{

    public ArticleAudioCardView_v4(Context context) {
        super(context);
    }

    public ArticleAudioCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleAudioCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ArticleAudioCardViewHolder_V2 getViewHolder() {
        ArticleAudioCardViewHolder_V2 holder = (ArticleAudioCardViewHolder_V2) getTag(R.id.article_audio_cardview_viewholder_tag_key);
        if (holder == null) {
            holder = new ArticleAudioCardViewHolder_V2(this);
            // setupViewHolder runs only for a newly created holder, before it is stored in the
            // tag.
            holder.setupViewHolder();
            setTag(R.id.article_audio_cardview_viewholder_tag_key, holder);
        }
        return holder;
    }

    public static class ArticleAudioCardViewHolder_V2 extends ArticleCardView_v4.ArticleCardViewHolder_V2 {

        public ImageView getAudioPlayView() {
            return audioPlayIconView;
        }

        public ArticleAudioCardViewHolder_V2(View holder){
            super(holder);
            // The audio variant shows maskView and the audio play icon and hides controllView and
            // both tags, all of which are inherited from the parent holder.
            maskView.setVisibility(View.VISIBLE);
            controllView.setVisibility(GONE);
            audioPlayIconView.setVisibility(View.VISIBLE);

            tag1.visible(false);
            tag2.visible(false);
        }

    }
}
