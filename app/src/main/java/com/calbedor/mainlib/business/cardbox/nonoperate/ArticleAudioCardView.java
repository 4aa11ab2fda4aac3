/*
 * Presents an article card styled for audio: its view holder shows a mask and a play icon, and
 * hides the control view and both tags. getViewHolder builds the holder on first use and keeps it
 * on the view under a tag key, so later calls reuse it.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.R;

@Deprecated
public class ArticleAudioCardView extends ArticleCardView {

    public ArticleAudioCardView(Context context) {
        super(context);
    }

    public ArticleAudioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleAudioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ArticleAudioCardViewHolder getViewHolder() {
        // Lazily created: the first call finds no tag and builds the holder, later calls get the
        // cached instance.
        ArticleAudioCardViewHolder holder = (ArticleAudioCardViewHolder) getTag(R.id.article_audio_cardview_viewholder_tag_key);
        if (holder == null) {
            holder = new ArticleAudioCardViewHolder(this);
            // Setup runs before the holder is cached, so any holder read back from the tag has
            // already been set up.
            holder.setupViewHolder();
            setTag(R.id.article_audio_cardview_viewholder_tag_key, holder);
        }
        return holder;
    }

    public static class ArticleAudioCardViewHolder extends ArticleCardView.ArticleCardViewHolder {

        public ArticleAudioCardViewHolder(View view) {
            super(view);

            // Runs after the parent constructor, so these settings give the card its audio look.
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
