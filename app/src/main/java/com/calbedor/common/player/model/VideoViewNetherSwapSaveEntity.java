/*
 * Mutable holder for one player's view, its business data, its presenter, the chosen quality and
 * speed strings and the selected list item. Every accessor only stores or returns the field, with
 * nothing copied or checked, so the same objects stay shared by everyone holding this entity.
 */
package com.calbedor.common.player.model;

import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoViewPresenterImpl;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;

/**
 * 解决多个播放器切换时相同实体的对象
 */
public class VideoViewNetherSwapSaveEntity {
    private AHVideoView mAHVideoView;
    private VideoBizViewData mVideoBizViewData;
    private AHCommVideoViewPresenterImpl mCommVideoViewPresenter;
    /**
     * Stays null until setQuality is called; unlike the speed, it has no default.
     */
    private String mQuality;
    private String voiceSpeed = "1x";//音速default 1
    /**
     * The same bean object is kept, so changes made to it elsewhere, such as its selected flag,
     * show through this holder too.
     */
    private RightBean playlistBean;

    public String getVoiceSpeed() {
        return voiceSpeed;
    }

    public void setVoiceSpeed(String voiceSpeed) {
        this.voiceSpeed = voiceSpeed;
    }

    public AHVideoView getAHVideoView() {
        return mAHVideoView;
    }

    public void setAHVideoView(AHVideoView videoView) {
        mAHVideoView = videoView;
    }

    public VideoBizViewData getVideoBizViewData() {
        return mVideoBizViewData;
    }

    public void setVideoBizViewData(VideoBizViewData videoBizViewData) {
        mVideoBizViewData = videoBizViewData;
    }

    public AHCommVideoViewPresenterImpl getCommVideoViewPresenter() {
        return mCommVideoViewPresenter;
    }

    public void setCommVideoViewPresenter(AHCommVideoViewPresenterImpl commVideoViewPresenter) {
        mCommVideoViewPresenter = commVideoViewPresenter;
    }

    public String getQuality() {
        return mQuality;
    }

    public void setQuality(String quality) {
        mQuality = quality;
    }

    public RightBean getPlaylistBean() {
        return playlistBean;
    }

    public void setPlaylistBean(RightBean bean) {
        this.playlistBean = bean;
    }
}
