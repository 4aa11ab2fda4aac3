/*
 * A player top bar that holds a back button, a title, and right-side buttons for definition, speed
 * and play list. Tapping one of those buttons passes a type string, a list of RightBean rows and a
 * row listener to RightListDataCall. A row click then returns to the matching listener, which
 * updates the label and tells the player through SwitchVideoDefinitionListener, VoideSpeedListener
 * or VideoPlayList. It also reports the click back with a "tip" Bundle under the last opened type.
 * Definition rows come from setmVideoInfos, which sorts the infos by quality from highest to
 * lowest. The chosen quality is stored per network type in VideoDefinitionSPreferences.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.callback.VideoPlayList;
import com.calbedor.mainlib.business.view.videoplayer.callback.VoideSpeedListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayListClickListener;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightBean;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListClickListener;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListDataCall;
import com.calbedor.mainlib.business.view.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoTopBar extends FrameLayout implements View.OnClickListener {

    //清晰度
    public static final String VIDEO_DEFINITION_TYPE = "definition";
    //倍速
    public static final String VIDEO_SPEED_TYPE = "speed";
    //播放列表
    public static final String VIDEO_PLAY_LIST_TYPE = "playlist";
    /**
     * Used for reading and writing definition preferences and for the default play position.
     */
    Context mContext;
    //一些控件
    public ImageView backButton;
    public TextView titleTextView;
    private LinearLayout topRightBlock;
    private TextView mUserFeedBack;//反馈
    private TextView mVideoDefinition;//清晰度
    private TextView mVideoSpeed;//倍速
    private TextView mPlayerSingle;//播放列表

    //清晰度数据源
    private List<VideoInfo> mVideoInfos;
    //清晰度列表数据
    private List<RightBean> mDefinitionDatas;
    //倍速列表数据
    private List<RightBean> mSpeedDatas;
    //视频播放列表的数据源
    private VideoPlayList mVideoPlayList;
    //回调
    private IVideoInfoListModifyListener videoInfoListModifyListener;
    //切换清晰度的回调
    private SwitchVideoDefinitionListener mSwitchVideoListener;
    //视频倍速的回调
    private VoideSpeedListener mVoideSpeedListener;
    //右侧列表的数据、回调、点击监听
    private RightListDataCall mRightListDataCall;
    /**
     * Type of the most recently opened list; callNotificationClick reports every row click under
     * it.
     */
    private String mCurrentRightListType;
    //播放列表点击的回调
    private PlayListClickListener mPlayListClickListener;
    //当前选中的清晰度视频
    private VideoInfo mCurrentVideo;

    private IShowVideoDefinitionView mIShowVideoDefinitionView;

    //清晰度item点击回调
    private RightListClickListener mDefinitionClickListener = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            // Skips the blank first row that setmVideoInfos adds with empty text.
            if (TextUtils.isEmpty(rightBean.getShowText())) {
                return;
            }
            mVideoDefinition.setText(rightBean.getShowText());
            // The tag is the VideoInfo that setmVideoInfos attached, and the row index is its
            // position in the sorted mVideoInfos.
            mCurrentVideo = (VideoInfo) rightBean.getTag();
            // Persists the chosen quality and sets mCurrentVideo from the index, then
            // switchVideoDefinition tells the player to switch.
            onclickVideoDefinitionItem(rightBean.getIndex());
            switchVideoDefinition();
            callNotificationClick("");
        }
    };

    //倍速item点击回调
    private RightListClickListener mSpeedClickListner = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            if (TextUtils.isEmpty(rightBean.getShowText())) {
                return;
            }
            // For "1x" the button shows the generic label and the tip is the normal-speed text;
            // any other speed shows its own text for both.
            mVideoSpeed.setText("1x".equals(rightBean.getDistinction()) ? "倍速" : rightBean.getShowText());
            if (mVoideSpeedListener != null) {
                mVoideSpeedListener.onVoiceSpeed(rightBean.getDistinction());
            }
            callNotificationClick("1x".equals(rightBean.getDistinction()) ? "正常倍速" : rightBean.getShowText());
        }
    };

    //播放列表item点击回调
    private RightListClickListener mPlayerSingleClickLinster = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            // Choosing another video resets the speed label and rows before VideoPlayList is told,
            // so the new video starts back at 1x in the list.
            titleTextView.setText(rightBean.getShowText());
            resetVideoSpeed();
            callNotificationClick("");
            if(mVideoPlayList != null){
                mVideoPlayList.onClick(rightBean);
            }
        }
    };

    public VideoTopBar(@NonNull Context context) {
        this(context, null);
    }

    public VideoTopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this frame first, since initView looks up these children.
        View.inflate(getContext(), R.layout.ahlib_videoplayer_list_top_bar, this);
        mContext = context;
        initView();
    }

    public void initView() {
        backButton = (ImageView) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        topRightBlock = (LinearLayout) findViewById(R.id.ll_top_right);
        mUserFeedBack = (TextView) findViewById(R.id.video_user_feedback);
        mVideoDefinition = (TextView) findViewById(R.id.video_definition);
        mVideoDefinition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View View) {
                // mDefinitionDatas stays null until setmVideoInfos receives a non-empty list, and
                // it is passed on as it is.
                callNotificationData(VIDEO_DEFINITION_TYPE, mDefinitionClickListener, mDefinitionDatas);
                if (mIShowVideoDefinitionView != null) {
                    mIShowVideoDefinitionView.changeVisibility();
                }
            }
        });
        mVideoSpeed = (TextView) findViewById(R.id.video_user_speed);
        mVideoSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callNotificationData(VIDEO_SPEED_TYPE, mSpeedClickListner, mSpeedDatas);
            }
        });
        // Speed rows are built here once, and are rebuilt later by resetVideoSpeed and
        // setVideoPlayList.
        setVideoSpeedData();
        mPlayerSingle = (TextView) findViewById(R.id.video_player_view);
        mPlayerSingle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a play list source set, the list is opened only when it has rows, but
                // mPlayListClickListener is notified even when it is empty.
                if (mVideoPlayList != null) {
                    List<RightBean> datas = mVideoPlayList.getPlayList();
                    if(datas != null && !datas.isEmpty()){
                        callNotificationData(VIDEO_PLAY_LIST_TYPE, mPlayerSingleClickLinster, mVideoPlayList.getPlayList());
                    }
                    if (mPlayListClickListener != null) {
                        mPlayListClickListener.onPlayListClick();
                    }
                }
            }
        });
    }

    private void callNotificationData(String type, RightListClickListener listener, List<RightBean> data) {
        if (mRightListDataCall != null) {
            // The type is recorded only when a receiver exists, so without one later clicks are
            // not reported.
            mCurrentRightListType = type;
            mRightListDataCall.notificationData(type, listener, data);
        }
    }

    private void callNotificationClick(String tip){
        if(mRightListDataCall != null){
            Bundle bundle = new Bundle();
            // The tip is empty for definition and play-list clicks and holds the speed text for
            // speed clicks.
            bundle.putString("tip", tip);
            mRightListDataCall.notificationClick(mCurrentRightListType, bundle);
        }
    }

    /**
     * 设置视频倍速数据
     */
    private void setVideoSpeedData() {
        // A new list replaces the old one each time, so any earlier selection is lost. Row 0 is a
        // blank header with empty text, which the speed listener ignores, and "1x" starts
        // selected.
        mSpeedDatas = new ArrayList<>();
        RightBean rightBean = new RightBean();
        rightBean.setIndex(0);
        rightBean.setDistinction("");
        rightBean.setShowText("");
        mSpeedDatas.add(rightBean);
        rightBean = new RightBean();
        rightBean.setIndex(1);
        rightBean.setDistinction("0.7x");
        rightBean.setShowText("0.7x");
        mSpeedDatas.add(rightBean);
        rightBean = new RightBean();
        rightBean.setIndex(2);
        rightBean.setDistinction("1x");
        rightBean.setShowText("正常倍速");
        rightBean.setSelected(true);
        mSpeedDatas.add(rightBean);
        rightBean = new RightBean();
        rightBean.setIndex(3);
        rightBean.setDistinction("1.25x");
        rightBean.setShowText("1.25x");
        mSpeedDatas.add(rightBean);
        rightBean = new RightBean();
        rightBean.setIndex(4);
        rightBean.setDistinction("1.5x");
        rightBean.setShowText("1.5x");
        mSpeedDatas.add(rightBean);
        rightBean = new RightBean();
        rightBean.setIndex(5);
        rightBean.setDistinction("2.0x");
        rightBean.setShowText("2.0x");
        mSpeedDatas.add(rightBean);
    }

    public void setmVideoInfos(List<VideoInfo> videoInfos) {
        setmVideoInfos(videoInfos, true);
    }

    /**
     * A null or empty input leaves earlier data untouched. When determineCurrent is true the
     * current video is chosen again from getPosition; when it is false the existing one is kept if
     * set.
     */
    public void setmVideoInfos(List<VideoInfo> videoInfos, boolean determineCurrent){
        LogUtils.d("VideoTopBar", "setmVideoInfos size = " + ((videoInfos == null) ? 0 : videoInfos.size()));
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }
        mDefinitionDatas = new ArrayList<>();
        this.mVideoInfos = videoInfos;
        // Sorts the caller's list in place by descending quality, so qualities 1, 3, 2 become 3,
        // 2, 1.
        Collections.sort(this.mVideoInfos, new Comparator<VideoInfo>() {
            @Override
            public int compare(VideoInfo videoInfo, VideoInfo t1) {
                return t1.getQuality() - videoInfo.getQuality();
            }
        });

        if (determineCurrent || mCurrentVideo == null) {
            mCurrentVideo = mVideoInfos.get(getPosition());
        }
        // If the kept mCurrentVideo is not in the new list, the selection mark falls back to
        // getPosition.
        int selectedIndex = mVideoInfos.indexOf(mCurrentVideo);
        if (selectedIndex < 0) {
            selectedIndex = getPosition();
        }
        RightBean rightBean;
        // Runs size + 1 times: row 0 is a blank header and row i holds info i - 1. With three
        // infos you get four rows whose indexes are 0, 0, 1 and 2.
        for (int i = 0; i <= mVideoInfos.size(); i++) {
            rightBean = new RightBean();
            if(i == 0){
                rightBean.setShowText("");
                rightBean.setDistinction("");
                rightBean.setSelected(false);
                rightBean.setIndex(i);
            }else{
                VideoInfo videoInfo = mVideoInfos.get(i - 1);
                rightBean.setShowText(videoInfo.getDesp());
                // The distinction is the quality as text; quality 3 becomes "3".
                rightBean.setDistinction(String.valueOf(videoInfo.getQuality()));
                // The selection mark follows mCurrentVideo, or getPosition() when it is not in the
                // list.
                rightBean.setSelected(selectedIndex == (i-1));
                rightBean.setIndex(i - 1);
                rightBean.setTag(videoInfo);
            }
            mDefinitionDatas.add(rightBean);
        }

        setVideoDefinitionName();
    }

    //获取选中的下标
    private int getPosition(){
        // Callers use the result directly as an index into mVideoInfos. It comes from the listener
        // when one is set, and otherwise from VideoBizViewData with -1 as the default.
        if (videoInfoListModifyListener != null) {
            return videoInfoListModifyListener.getVideoIndex(mVideoInfos);
        } else {
            return VideoBizViewData.getPlayPosition(mContext, mVideoInfos, -1);
        }
    }

    /**
     * True after construction and after clearVideoInfos, until getCurrentVideoInfo next runs.
     */
    boolean isFirstGetVideoInfo = true;

    public VideoInfo getCurrentVideoInfo() {
        // The first call picks the current video again from getPosition, even if setmVideoInfos
        // already chose one. Later calls only return mCurrentVideo.
        if (isFirstGetVideoInfo) {
            isFirstGetVideoInfo = false;
            if (mVideoInfos != null) {
                //首次调用时，按选中的下标取mVideoInfos中的清晰度
                mCurrentVideo = mVideoInfos.get(getPosition());
                setVideoDefinitionName();
            }
        }
        return mCurrentVideo;
    }

    private void switchDefinition(int index) {
        if (mVideoInfos == null || mVideoInfos.isEmpty()) {
            return;
        }

        // Compares references, so choosing the entry that is already current does nothing.
        if (mCurrentVideo != mVideoInfos.get(index)) {
            mCurrentVideo = mVideoInfos.get(index);
            onclickVideoDefinitionItem(index);
            switchVideoDefinition();
        }
    }

    public void switchDefinition(VideoInfo videoInfo) {
        if (videoInfo == null || mVideoInfos == null) {
            return;
        }
        // Looks the video up with indexOf, so a video that is not in the list is ignored.
        int index = mVideoInfos.indexOf(videoInfo);
        if (index > -1) {
            switchDefinition(index);
        }
    }

    /**
     * The quality chosen while the device is on neither wifi nor mobile; -1 once a choice is made
     * on either network.
     */
    int mNoNetworkIndex = -1;

    /**
     * 列表点击某个选中的清晰度
     *
     * @param index
     */
    private void onclickVideoDefinitionItem(int index) {
        if (mVideoInfos == null || mVideoInfos.isEmpty()) {
            return;
        }
        VideoInfo videoInfo = mVideoInfos.get(index);
        // Saves the quality under the key for the current network; with neither network it is only
        // kept in mNoNetworkIndex. The general definition key below is written in every case.
        if (NetUtil.isWifi()) {
            VideoDefinitionSPreferences.setVideoPlayerSourceDefinitionWifi(mContext, videoInfo.getQuality());
            mNoNetworkIndex = -1;
        } else if (NetUtil.isMobile()) {
            VideoDefinitionSPreferences.setVideoPlayerSourceDefinition4G(mContext, videoInfo.getQuality());
            mNoNetworkIndex = -1;
        } else {
            mNoNetworkIndex = videoInfo.getQuality();
        }
        VideoDefinitionSPreferences.setVideoPlayerSourceDefinition(mContext, videoInfo.getQuality());
        mCurrentVideo = videoInfo;
        setVideoDefinitionName();
    }

    /**
     * 设置清晰度名称
     */
    public void setVideoDefinitionName() {
        // A null current video hides the label, and setting text later does not show it again;
        // hideOrShowVideoDefinitionClearSelect can.
        if (mCurrentVideo != null) {
            mVideoDefinition.setText(mCurrentVideo.getDesp());
        } else {
            mVideoDefinition.setVisibility(GONE);
        }
    }


    /**
     * 切换视频
     */
    private void switchVideoDefinition() {
        if (mCurrentVideo != null && mSwitchVideoListener != null) {
            // Does nothing until both a current video and a listener are set, and always passes
            // false for toRProgress.
            mSwitchVideoListener.onSwitchListener(false, mCurrentVideo);
        }
    }

    /**
     * 注册切换清晰度接口
     *
     * @param listener
     */
    public void setSwitchVideoListener(SwitchVideoDefinitionListener listener) {
        // A null listener is ignored, so a registered listener cannot be cleared this way.
        if (listener == null) {
            return;
        }
        this.mSwitchVideoListener = listener;
    }

    public IShowVideoDefinitionView getIShowVideoDefinitionView() {
        return mIShowVideoDefinitionView;
    }

    public void setIShowVideoDefinitionView(IShowVideoDefinitionView mIShowVideoDefinitionView) {
        this.mIShowVideoDefinitionView = mIShowVideoDefinitionView;
    }

    public void clearVideoInfos() {
        // mDefinitionDatas is kept until the next setmVideoInfos replaces it.
        mVideoInfos = null;
        mCurrentVideo = null;
        isFirstGetVideoInfo = true;
        LogUtils.d("VideoTopBar", "********clearVideoInfos");
    }

    public void resetVideoSpeed() {
        // Restores the label and the rows with 1x selected, but does not call VoideSpeedListener.
        mVideoSpeed.setText("倍速");
        setVideoSpeedData();
    }

    public void hideOrShowVideoDefinitionClearSelect(int visibility) {
        // Visibility changes only when there is more than one definition; with one or none the
        // label is left as it is.
        if(mVideoInfos != null && mVideoInfos.size() > 1){
            mVideoDefinition.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void hideOrShowTopRightBlock(int visibility) {
        topRightBlock.setVisibility(visibility);
    }

    /**
     * 获取左侧角部区域
     * @return
     */
    public LinearLayout getTopLeftCorner() {
        // Looked up on each call rather than cached.
        return (LinearLayout) findViewById(R.id.fl_left_extended_layout);
    }

    /**
     * 获取右侧角部区域
     * @return
     */
    public LinearLayout getTopRightCorner() {
        return (LinearLayout) findViewById(R.id.fl_extended_layout);
    }

    public TextView getmUserFeedBack() {
        return mUserFeedBack;
    }

    public interface SwitchVideoDefinitionListener {
        void onSwitchListener(boolean toRProgress, VideoInfo videoInfo);

        void onBackView();
    }

    public interface IShowVideoDefinitionView {
        void changeVisibility();
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return videoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
        this.videoInfoListModifyListener = videoInfoListModifyListener;
    }

    public boolean getVideoDefinitionListVisibility(){
        // Always returns false.
        return false;
    }

    public void setVoideSpeedListener(VoideSpeedListener listener) {
        this.mVoideSpeedListener = listener;
    }

    public void setVideoPlayList(VideoPlayList videoPlayList) {
        this.mVideoPlayList = videoPlayList;
        // Rebuilds the speed rows but leaves the speed label as it was.
        setVideoSpeedData();
        LogUtils.d("VideoTopBar", "********setVideoPlayList");
    }

    public void setRightListDataCall(RightListDataCall rightListDataCall){
        this.mRightListDataCall = rightListDataCall;
    }

    public List<RightBean> getPlayListData(){
        // Returns null, not an empty list, when there is no source or it has no rows.
        if(mVideoPlayList != null && mVideoPlayList.getPlayList() != null && !mVideoPlayList.getPlayList().isEmpty()){
            return mVideoPlayList.getPlayList();
        }
        return null;
    }

    private boolean isVideoPlayListEmpty(VideoPlayList videoPlayList) {
        return (videoPlayList == null || videoPlayList.getPlayList() == null || videoPlayList.getPlayList().isEmpty());
    }
    public void hideOrShowVideoSpeedList(boolean isShowSpeedList) {
        mVideoSpeed.setVisibility(isShowSpeedList ? VISIBLE : GONE);
    }

    public void hideOrShowPlayListView(boolean isShowPlayList) {
        // Visible only when requested and a play list with rows is set at the time of the call.
        mPlayerSingle.setVisibility(isShowPlayList && !isVideoPlayListEmpty(mVideoPlayList) ? VISIBLE : GONE);
    }

    public RightListClickListener getPlayerSingleClickLinster() {
        // Exposes the play-list row handler so rows chosen elsewhere get the same title,
        // speed-reset and notify steps.
        return mPlayerSingleClickLinster;
    }

    public void setPlayListClickListener(PlayListClickListener playListClickListener) {
        this.mPlayListClickListener = playListClickListener;
    }
}
