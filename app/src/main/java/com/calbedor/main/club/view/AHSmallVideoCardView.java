/*
 * Builds a short video post card with a user-info-and-feedback header and a video body but no
 * footer, and also acts as a single video card for playback. The player container is taken from
 * the body when the body is built. getCurrentVideoInfo bundles that container with the video id
 * and URL stored through the setters. getViewHolder caches one holder per card in the tag keyed by
 * small_video_card_view, and the card asks for looping playback with the all show area.
 */
package com.calbedor.main.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.view.body.SmallVideoBodyView;
import com.calbedor.main.club.view.header.UserInfoAndFeedBackHeaderView;
import com.calbedor.main.club.viewholder.BaseClubCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.enums.ShowAreaToPlayEnum;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.CurrentVideoInfo;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.VideoSingleCard;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoBizViewFather;

/**
 * 小视频帖子卡片
 */

public class AHSmallVideoCardView extends BaseCardView implements IClubCardViewHolder<AHSmallVideoCardView.AHSmallVideoCardViewHolder>, VideoSingleCard {

    public AHSmallVideoCardView(Context context) {
        super(context);
    }

    public AHSmallVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHSmallVideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup viewGroup) {
        UserInfoAndFeedBackHeaderView userInfoAndFeedBackHeaderView = new UserInfoAndFeedBackHeaderView(getContext());
        userInfoAndFeedBackHeaderView.setId(R.id.small_video_card_view_header);
        viewGroup.addView(userInfoAndFeedBackHeaderView);
    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {
        SmallVideoBodyView smallVideoBodyView = new SmallVideoBodyView(getContext());
        smallVideoBodyView.setId(R.id.small_video_card_view_body);
        // The container is captured here only, before addView, so getCurrentVideoInfo reports null
        // for it until initBodyView has run.
        mAHVideoBizViewFather = smallVideoBodyView.mAHVideoBizViewFather;
        viewGroup.addView(smallVideoBodyView);
    }

    /**
     * Adds no views, so the card has no footer section.
     */
    @Override
    public void initFooterView(ViewGroup viewGroup) {
    }

    @Override
    public AHSmallVideoCardViewHolder getViewHolder() {
        AHSmallVideoCardViewHolder viewHolder = (AHSmallVideoCardViewHolder) getTag(R.id.small_video_card_view);
        if (viewHolder == null) {
            // Created only when the tag is empty; later calls reuse it.
            viewHolder = new AHSmallVideoCardViewHolder(this, getContext());
            setTag(R.id.small_video_card_view, viewHolder);
        }
        return viewHolder;
    }

    // for VideoSingleCard
    private String videoId;
    private String videoUrl;
    private AHVideoBizViewFather mAHVideoBizViewFather;

    /**
     * The id and URL are set from outside through these setters and are read only when the current
     * video info is built.
     */
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public boolean isLoopPlay() {
        // Returns true for every instance, requesting looping playback.
        return true;
    }

    @Override
    public CurrentVideoInfo getCurrentVideoInfo() {
        // A new object is built on each call, so it holds the id and URL as they are at that
        // moment; later setter calls do not change it.
        CurrentVideoInfo currentVideoInfo = new CurrentVideoInfo();
        currentVideoInfo.CurrentVideoViewFather = mAHVideoBizViewFather;
        currentVideoInfo.videoId = getVideoId();
        currentVideoInfo.videoUrl = getVideoUrl();
        return currentVideoInfo;
    }

    @Override
    public ShowAreaToPlayEnum getShowAreaToPlayEnum() {
        return ShowAreaToPlayEnum.all;
    }

    public static class AHSmallVideoCardViewHolder extends BaseClubCardViewHolder {

        public UserInfoAndFeedBackHeaderView userInfoAndFeedBackHeaderView;

        public SmallVideoBodyView smallVideoBodyView;

        public AHSmallVideoCardViewHolder(View v, Context mContext) {
            super(v);

            // No footer is looked up, matching the card's empty footer; each field is null if its
            // section has not been added.
            userInfoAndFeedBackHeaderView = (UserInfoAndFeedBackHeaderView) v.findViewById(R.id.small_video_card_view_header);
            smallVideoBodyView = (SmallVideoBodyView) v.findViewById(R.id.small_video_card_view_body);

        }

        @Override
        public void setReadState(boolean isRead) {
            // Base handling runs first, then the video body gets the flag via setRead when
            // present.
            super.setReadState(isRead);
            if (smallVideoBodyView != null){
                smallVideoBodyView.setRead(isRead);
            }
        }

    }
}
