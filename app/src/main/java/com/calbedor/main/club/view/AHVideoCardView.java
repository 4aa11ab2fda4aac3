/*
 * Builds a video card whose header, body and footer regions are created in code and given ids that
 * the nested holder finds again. While building the body, the card keeps a reference to the body's
 * player container. `getCurrentVideoInfo` then returns that container together with the video id
 * and URL that callers set on the card. This lets player code outside the card find where to play
 * and what to play. The holder is created once and cached in a view tag, and read state goes to
 * the base holder and then to the video body.
 */
package com.calbedor.main.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.view.body.VideoBodyView;
import com.calbedor.main.club.view.foot.SourceAndPraiseCommentFootView;
import com.calbedor.main.club.view.header.UserInfoAndFeedBackHeaderView;
import com.calbedor.main.club.viewholder.BaseClubCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.enums.ShowAreaToPlayEnum;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.CurrentVideoInfo;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.VideoSingleCard;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoBizViewFather;

/**
 * 描述：视频
 */
public class AHVideoCardView extends BaseCardView implements IClubCardViewHolder<AHVideoCardView.AHVideoCardViewHolder>, VideoSingleCard {

    public AHVideoCardView(Context context) {
        super(context);
    }

    public AHVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHVideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup view) {
        UserInfoAndFeedBackHeaderView headView = new UserInfoAndFeedBackHeaderView(getContext());
        headView.setId(R.id.video_card_view_header);
        view.addView(headView);
    }

    @Override
    public void initBodyView(ViewGroup bodyAreaView) {
        VideoBodyView view = new VideoBodyView(getContext());
        view.setId(R.id.video_card_view_body);

        // Captures the body's player container before the body is attached. Until this runs,
        // `getCurrentVideoInfo` reports a null container.
        mAHVideoBizViewFather = view.mAHVideoBizViewFather;
        bodyAreaView.addView(view);
    }

    @Override
    public void initFooterView(ViewGroup footerAreaView) {
        SourceAndPraiseCommentFootView view = new SourceAndPraiseCommentFootView(getContext());
        view.setId(R.id.video_card_view_footer);
        footerAreaView.addView(view);
    }

    @Override
    public AHVideoCardViewHolder getViewHolder() {
        // Returns the holder already cached on this view. A holder is built only when this view
        // has none.
        AHVideoCardViewHolder tag = (AHVideoCardViewHolder) getTag(R.id.video_card_view);
        if(tag == null)
        {
            tag = new AHVideoCardViewHolder(this, getContext());
            setTag(R.id.video_card_view, tag);
        }
        return tag;
    }

    public static class AHVideoCardViewHolder extends BaseClubCardViewHolder {

        public UserInfoAndFeedBackHeaderView userInfoAndFeedBackHeaderView;
        public VideoBodyView videoBodyView;
        public SourceAndPraiseCommentFootView sourceAndPraiseCommentFootView;

        /**
         * Fields are resolved by id under `rootView`, so this must run after the three regions
         * have been added.
         */
        public AHVideoCardViewHolder(View rootView, Context context) {
            super(rootView);
            this.userInfoAndFeedBackHeaderView = (UserInfoAndFeedBackHeaderView) rootView.findViewById(R.id.video_card_view_header);
            this.videoBodyView = (VideoBodyView) rootView.findViewById(R.id.video_card_view_body);
            this.sourceAndPraiseCommentFootView = (SourceAndPraiseCommentFootView) rootView.findViewById(R.id.video_card_view_footer);
        }

        @Override
        public void setReadState(boolean isRead) {
            super.setReadState(isRead);
            if (videoBodyView != null) {
                // After base handling, the video body's own read flag is set to match.
                videoBodyView.setRead(isRead);
            }
        }
    }

    /*====================Video=======================*/
    private String videoId;
    /**
     * Like `videoId`, set from outside through its setter. It is null until set and is read each
     * time video info is requested.
     */
    private String videoUrl;
    /**
     * Same object as the body view's player container, assigned in `initBodyView`.
     */
    private AHVideoBizViewFather mAHVideoBizViewFather;
    /*====================End=======================*/


    @Override
    public CurrentVideoInfo getCurrentVideoInfo() {
        // Builds a fresh info object on every call, holding the container, id and URL as they are
        // at that moment. Later setter calls do not change an object returned earlier.
        CurrentVideoInfo currentVideoInfo = new CurrentVideoInfo();
        currentVideoInfo.CurrentVideoViewFather = mAHVideoBizViewFather;
        currentVideoInfo.videoId = getVideoId();
        currentVideoInfo.videoUrl = getVideoUrl();
        return currentVideoInfo;
    }

    @Override
    public boolean isLoopPlay() {
        // Always true for this card type.
        return true;
    }

    @Override
    public ShowAreaToPlayEnum  getShowAreaToPlayEnum() {
        // Always returns the `all` value, whatever the card's state.
        return ShowAreaToPlayEnum.all;
    }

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
}
