/*
 * Same audio-styled card as the non-V2 class, built on the V2 article card: the holder shows a
 * mask and play icon, hides the control view and tags, and is cached on the view. It uses the same
 * tag key as the non-V2 audio card.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.R;

public class ArticleAudioCardView_V2 extends ArticleCardView_V2 {

    public ArticleAudioCardView_V2(Context context) {
        super(context);
    }

    public ArticleAudioCardView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleAudioCardView_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ArticleAudioCardViewHolder_V2 getViewHolder() {
        // The first call finds no tag and builds the holder; later calls return the cached one
        // without calling setupViewHolder again.
        ArticleAudioCardViewHolder_V2 holder = (ArticleAudioCardViewHolder_V2) getTag(R.id.article_audio_cardview_viewholder_tag_key);
        if (holder == null) {
            holder = new ArticleAudioCardViewHolder_V2(this);
            // The holder is set up before it is stored, so the cached copy is always ready.
            holder.setupViewHolder();
            setTag(R.id.article_audio_cardview_viewholder_tag_key, holder);
        }
        return holder;
    }

    public static class ArticleAudioCardViewHolder_V2 extends ArticleCardView_V2.ArticleCardViewHolder_V2 {

        public ArticleAudioCardViewHolder_V2(View view) {
            super(view);

            // Applied after the parent constructor, so the audio layout takes effect.
            maskView.setVisibility(VISIBLE);
            controllView.setVisibility(GONE);
            audioPlayIconView.setVisibility(VISIBLE);

            tag1.visible(false);
            tag2.visible(false);
        }

        public ImageView getAudioPlayView() {
            return audioPlayIconView;
        }
    }
}
