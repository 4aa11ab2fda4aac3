/*
 * Supplies the large slide card's layouts for video items and for the trailing "more" item to the
 * base slide card, and shows or hides each item's play-count label.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahcardviewlib.R;

public class SmallVideoSlideBigCardView_v4 extends BaseSmallVideoSlideCardView_v4 {

    public SmallVideoSlideBigCardView_v4(Context context) {
        super(context);
    }

    @Override
    public int getVideoItemLayoutId() {
        return R.layout.cardlib_small_video_slide_card_play_v4;
    }

    @Override
    protected int getMoreItemLayoutId() {
        return R.layout.cardlib_small_video_slide_card_more_v4;
    }

    @Override
    protected void initItemChildView(SmallVideoPlayViewHolder viewHolder, View convertView) {

    }

    @Override
    protected void setPlayCount(SmallVideoPlayViewHolder viewHolder, String playCount) {
        if (viewHolder.vPlayCount != null) {
            // TextUtils.isEmpty treats null and "" the same way, so either one hides the label
            // instead of leaving an earlier count on a reused item.
            if (!TextUtils.isEmpty(playCount)) {
                viewHolder.vPlayCount.setText(playCount);
                viewHolder.vPlayCount.setVisibility(VISIBLE);
            } else {
                viewHolder.vPlayCount.setVisibility(GONE);
            }
        }
    }
}
