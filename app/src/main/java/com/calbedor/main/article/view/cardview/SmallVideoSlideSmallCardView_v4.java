/*
 * Supplies the small-size layouts for the slide video card: the item and trailing more-item layout
 * IDs, the binding of the play-count container, and how the play count is shown. The base class
 * calls these hooks. setPlayCount shows the text and its container only when the count is
 * non-empty, and hides the container otherwise.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;

/**
 * 视频卡片--小视频列表视图
 */
public class SmallVideoSlideSmallCardView_v4 extends BaseSmallVideoSlideCardView_v4 {

    public SmallVideoSlideSmallCardView_v4(Context context) {
        super(context);
    }

    @Override
    public int getVideoItemLayoutId() {
        return R.layout.cardlib_small_video_slide_card_play_small_v4;
    }

    @Override
    protected int getMoreItemLayoutId() {
        return R.layout.cardlib_small_video_slide_card_more_small_v2;
    }

    @Override
    protected void initItemChildView(SmallVideoPlayViewHolder vh, View rootView) {
        vh.vPlayCountLl = (LinearLayout) rootView.findViewById(R.id.tv_play_count_ll);
    }

    @Override
    protected void setPlayCount(SmallVideoPlayViewHolder viewHolder, String partInnum) {
        // An empty or null count hides the whole container so no stale text stays visible; each
        // view is null-checked, so a layout without the count view or its container is tolerated.
        if(!TextUtils.isEmpty(partInnum)){
            if(viewHolder.vPlayCount != null){
                viewHolder.vPlayCount.setText(partInnum);
            }
            if(viewHolder.vPlayCountLl != null){
                viewHolder.vPlayCountLl.setVisibility(View.VISIBLE);
            }
        }else{
            if(viewHolder.vPlayCountLl != null){
                viewHolder.vPlayCountLl.setVisibility(View.GONE);
            }
        }
    }

}
