/*
 * A top bar for a video player: it inflates a layout with a back button, a title and a right-hand
 * block holding definition, speed and play-list buttons. Tapping one of these buttons hands a list
 * of RightBean rows and a matching click listener to the RightListDataCall. It also records which
 * list type was opened, so later item clicks are reported under that type. Definition rows are
 * built in setmVideoInfos from the VideoInfo list sorted by descending quality. mCurrentVideo is
 * the shared state that the button label, the row selection flags, the stored preferences and the
 * SwitchVideoDefinitionListener all follow.
 */
package com.calbedor.common.player.widget.livevideo;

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

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.callback.VideoPlayList;
import com.calbedor.common.player.callback.VoideSpeedListener;
import com.calbedor.common.player.config.VideoPlayerUIKitConfig;
import com.calbedor.common.player.listener.PlayListClickListener;
import com.calbedor.common.player.listener.SwitchVideoDefinitionListener;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.rlist.RightListClickListener;
import com.calbedor.common.player.rlist.RightListDataCall;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The class registers as a View.OnClickListener, but its own onClick is empty; each button gets
 * its own anonymous listener in initView.
 */
public class VideoTopBar  extends FrameLayout implements View.OnClickListener{

    public ImageView backButton;
    public TextView titleTextView;

    /**
     * Definition rows: row 0 is a blank placeholder and row i carries mVideoInfos[i-1] as its tag.
     * The field stays null until setmVideoInfos receives a non-empty list.
     */
    private List<RightBean> mDefinitionDatas;
    /**
     * Speed rows: row 0 is a blank placeholder and the "1x" row at index 2 starts selected. The
     * list is rebuilt whole by setVideoSpeedData.
     */
    private List<RightBean> mSpeedDatas;
    private IShowVideoDefinitionView mIShowVideoDefinitionView;
    private SwitchVideoDefinitionListener mSwitchVideoListener;
    private LinearLayout topRightBlock;
    private TextView mUserFeedBack;
    private TextView mVideoDefinition;
    private TextView mVideoSpeed;
    private TextView mPlayerSingle;//播单列表
    private List<VideoInfo> mVideoInfos;
    private IVideoInfoListModifyListener videoInfoListModifyListener;
    private VoideSpeedListener mVoideSpeedListener;
    private VideoPlayList mVideoPlayList;
    private RightListDataCall mRightListDataCall;
    /**
     * Set each time a list is pushed to mRightListDataCall; callNotificationClick reports item
     * clicks under this value, so a click is attributed to the most recently opened list.
     */
    private String mCurrentRightListType;
    private PlayListClickListener mPlayListClickListener;

    /**
     * Keys passed to RightListDataCall to tell the three right-hand lists apart.
     */
    public static final String VIDEO_DEFINITION_TYPE = "definition";
    public static final String VIDEO_SPEED_TYPE = "speed";
    public static final String VIDEO_PLAY_LIST_TYPE = "playlist";

    public VideoTopBar(@NonNull Context context) {
        this(context,null);

    }

    public VideoTopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView, because every findViewById there looks up
        // children of this layout.
        inflate(getContext(), R.layout.ahlib_live_videoplayer_list_top_bar, this);
        mContext = context;
        initView();

    }

    public void initView() {
        backButton = findViewById(R.id.back);
        titleTextView = findViewById(R.id.title);
        topRightBlock = findViewById(R.id.ll_top_right);
        mUserFeedBack = findViewById(R.id.video_user_feedback);
        mVideoDefinition = findViewById(R.id.video_definition);
        mVideoDefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setmVideoInfos has run with data, this passes a null row list; the
                // optional IShowVideoDefinitionView is toggled after the rows are pushed.
                callNotificationData(VIDEO_DEFINITION_TYPE,mDefinitionClickListener,mDefinitionDatas);
                if(null != mIShowVideoDefinitionView)
                    mIShowVideoDefinitionView.changeVisibility();

            }
        });
        mVideoSpeed = findViewById(R.id.video_user_speed);
        mVideoSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNotificationData(VIDEO_SPEED_TYPE,mSpeedClickListner,mSpeedDatas);

            }
        });
        // Speed rows are built at construction, so the speed button has data before any video is
        // set.
        setVideoSpeedData();
        mPlayerSingle = findViewById(R.id.video_player_view);//视频列表
        mPlayerSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are pushed only for a non-empty play list, but PlayListClickListener is
                // still notified whenever a VideoPlayList has been set.
                if(null == mVideoPlayList) return;
                if(null != mVideoPlayList.getPlayList() && !mVideoPlayList.getPlayList().isEmpty()){
                    callNotificationData(VIDEO_PLAY_LIST_TYPE,mPlayerSingleClickLinster,mVideoPlayList.getPlayList());
                }
                if (mPlayListClickListener != null){
                    mPlayListClickListener.onPlayListClick();
                }
            }
        });
        findViewById(R.id.iv_screen_projection).setVisibility(GONE);
    }
    /**
     * Does nothing without a RightListDataCall, and in that case mCurrentRightListType is left
     * unchanged as well.
     */
    private void callNotificationData(String rightListType,RightListClickListener listener,List<RightBean> list){
        if(null != mRightListDataCall){
            mCurrentRightListType = rightListType;
            mRightListDataCall.notificationData(rightListType,listener,list);
        }
    }
    /**
     * The tip travels in a Bundle under the key "tip", tagged with the last opened list type.
     */
    private void callNotificationClick(String tip){
        if(null != mRightListDataCall){
            Bundle bundle = new Bundle();
            bundle.putString("tip",tip);
            mRightListDataCall.notificationClick(mCurrentRightListType,bundle);
        }
    }
    /**
     * Each row's distinction is the speed string later passed to VoideSpeedListener, and its show
     * text is what the button displays. Because a new list is built on every call, any earlier
     * selection is lost and "1x" is selected again.
     */
    private void setVideoSpeedData(){
        mSpeedDatas = new ArrayList<>();

        RightBean rightBean01 = new RightBean();
        rightBean01.setIndex(0);
        rightBean01.setDistinction("");
        rightBean01.setShowText("");
        mSpeedDatas.add(rightBean01);

        RightBean rightBean0 = new RightBean();
        rightBean0.setIndex(1);
        rightBean0.setDistinction("0.7x");
        rightBean0.setShowText("0.7x");
        mSpeedDatas.add(rightBean0);

        RightBean rightBean1 = new RightBean();
        rightBean1.setIndex(2);
        rightBean1.setDistinction("1x");
        rightBean1.setShowText("正常倍速");
        rightBean1.setSelected(true);
        mSpeedDatas.add(rightBean1);

        RightBean rightBean2 = new RightBean();
        rightBean2.setIndex(3);
        rightBean2.setDistinction("1.25x");
        rightBean2.setShowText("1.25x");
        mSpeedDatas.add(rightBean2);

        RightBean rightBean3 = new RightBean();
        rightBean3.setIndex(4);
        rightBean3.setDistinction("1.5x");
        rightBean3.setShowText("1.5x");
        mSpeedDatas.add(rightBean3);

        RightBean rightBean4 = new RightBean();
        rightBean4.setIndex(5);
        rightBean4.setDistinction("2.0x");
        rightBean4.setShowText("2.0x");
        mSpeedDatas.add(rightBean4);

    }
    /**
     * The constructor's context, used for definition preferences and for the play-position lookup.
     */
    Context mContext;

    public void setmVideoInfos(List<VideoInfo> videoInfos){
        setmVideoInfos(videoInfos,true);

        }


    /**
     * A null or empty list returns early, leaving the previous rows and videos in place.
     */
    public void setmVideoInfos(List<VideoInfo> videoInfos,boolean isFetchHead){
        int s = videoInfos ==null ? 0 : videoInfos.size();
        LogUtils.d("playerdev","setmVideoInfos size = "+s);

        if(null == videoInfos || videoInfos.isEmpty()) return;
            mDefinitionDatas = new ArrayList<>();

            // The caller's list is kept and sorted in place, so the caller sees the new order too.
            this.mVideoInfos = videoInfos;
            //这里变成倒序排列了，后端给顺序的时候最好是从大到小。
            Collections.sort(mVideoInfos, new Comparator<VideoInfo>() {
                @Override
                public int compare(VideoInfo o1, VideoInfo o2) {
                    // Descending by quality: qualities 100, 300, 200 become 300, 200, 100.
                    return o2.getQuality() - o1.getQuality();

                }
            });

            // When isFetchHead is false and a current video exists, that video is kept even though
            // the list was replaced.
            if(isFetchHead || null == mCurrentVideo)
                mCurrentVideo = mVideoInfos.get(getPosition());
            // indexOf matches with equals; if the kept current video is absent from the new list,
            // only the highlighted row falls back to getPosition, while mCurrentVideo itself stays
            // unchanged.
            int selectedIndex = mVideoInfos.indexOf(mCurrentVideo);
            if (selectedIndex < 0) {
                selectedIndex = getPosition();
            }

            // The loop runs size+1 times because row 0 is the placeholder. With three videos it
            // builds four rows, and row 2 gets index 1 and tag mVideoInfos[1].
            for (int i=0; i <= mVideoInfos.size(); i++){
                RightBean rightBean = new RightBean();
                if(i == 0){
                    rightBean.setShowText("");
                    rightBean.setDistinction("");
                    rightBean.setSelected(false);
                    rightBean.setIndex(i);
                }else{
                    VideoInfo info = mVideoInfos.get(i - 1);
                    rightBean.setShowText(info.getDesp());
                    rightBean.setDistinction(String.valueOf(info.getQuality()));
                    rightBean.setSelected(selectedIndex == (i - 1));
                    // The stored index is the position in mVideoInfos, which
                    // onclickVideoDefinitionItem reads directly.
                    rightBean.setIndex(i - 1);
                    rightBean.setTag(info);
                }
                mDefinitionDatas.add(rightBean);
            }
            setVideoDefinitionName();
    }
    /**
     * Makes the next getCurrentVideoInfo call re-pick the current video once; it is reset by
     * clearVideoInfos.
     */
    boolean isFirstGetVideoInfo = true;

    /**
     * Priority order: this view's own modify listener, then the global config listener, then
     * VideoBizViewData with -1 as the default.
     */
    private int getPosition(){
        int position = -1;
        if(videoInfoListModifyListener != null){
            position = videoInfoListModifyListener.getVideoIndex(mVideoInfos);
        }else{
            if(VideoPlayerUIKitConfig.getInstance().getVideoInfoListModifyListener() != null){
                position = VideoPlayerUIKitConfig.getInstance().getVideoInfoListModifyListener().getVideoIndex(mVideoInfos);
            }else{
                position = VideoBizViewData.getPlayPosition(mContext,mVideoInfos,-1);
            }
        }
        return  position;
    }

    public VideoInfo getCurrentVideoInfo(){

        // Only the first call after construction or clearVideoInfos re-resolves the position,
        // overriding what setmVideoInfos chose; later calls just return the stored video.
        if(isFirstGetVideoInfo){
            isFirstGetVideoInfo = false;
            if(null != mVideoInfos){
                mCurrentVideo = mVideoInfos.get(getPosition());
                setVideoDefinitionName();
            }
        }

        return mCurrentVideo;
    }

    /**
     * Reference comparison makes re-choosing the current video a no-op. Preferences and the label
     * are saved first, then the listener is told, and the row flags are updated last.
     */
    private void switchDefinition(int index){
        if(null == mVideoInfos || mVideoInfos.isEmpty()) return;
        if(mCurrentVideo == mVideoInfos.get(index)) return;
        mCurrentVideo = mVideoInfos.get(index);
        onclickVideoDefinitionItem(index);

        switchVideoDefinition();
        switchDefinitionSelectItem();

    }

    public void switchDefinition(VideoInfo videoInfo){

        if(null == videoInfo || null == mVideoInfos)
            return;
        // indexOf uses equals; a video not in the list is ignored.
        int index = mVideoInfos.indexOf(videoInfo);
        if(index > -1){
            switchDefinition(index);
        }


    }

    public void switchDefinitionSelectItem(){
        if(null == mDefinitionDatas || null == mCurrentVideo) return;
        for(RightBean rightBean : mDefinitionDatas ){
            // Tags are compared by reference with mCurrentVideo, so at most the rows holding that
            // exact object become selected.
            rightBean.setSelected(rightBean.getTag() == mCurrentVideo);
        }
    }


    /**
     * Holds a quality value, not a list index: the quality chosen while neither Wi-Fi nor mobile
     * data was available. It is reset to -1 whenever a network type is detected.
     */
    int mNoNetworkIndex = -1;
    private void onclickVideoDefinitionItem(int index){
        if(null == mVideoInfos || mVideoInfos.isEmpty()) return;
        VideoInfo mCurrentVideoInfo = mVideoInfos.get(index);
        // The chosen quality is saved for the current network type, and also saved in the general
        // preference below whatever the network state.
        if(NetUtil.isWifi(getContext())){
            VideoDefinitionSPreferences.setVideoPlayerSourceDefinitionWifi(mContext, mCurrentVideoInfo.getQuality());
            mNoNetworkIndex = -1;
        }else if(NetUtil.isMobile(getContext())){
            VideoDefinitionSPreferences.setVideoPlayerSourceDefinition4G(mContext, mCurrentVideoInfo.getQuality());
            mNoNetworkIndex = -1;
        }else{
            //无网
            mNoNetworkIndex = mCurrentVideoInfo.getQuality();

        }
        VideoDefinitionSPreferences.setVideoPlayerSourceDefinition(mContext, mCurrentVideoInfo.getQuality());

        mCurrentVideo = mCurrentVideoInfo;

        setVideoDefinitionName();
    }

    /**
     * With no current video the button is hidden; the non-null branch sets only the text and does
     * not change visibility.
     */
    public void setVideoDefinitionName(){
        if(null != mCurrentVideo){
            mVideoDefinition.setText(mCurrentVideo.getDesp());
        }else{
            mVideoDefinition.setVisibility(GONE);
        }
    }
    private VideoInfo mCurrentVideo;

    private void switchVideoDefinition(){
        if(null == mCurrentVideo) return;
        if(null != mSwitchVideoListener){
            // The first argument is always false from this view.
            mSwitchVideoListener.onSwitchListener(false,mCurrentVideo);
        }

    }

    public void setSwitchVideoListener(SwitchVideoDefinitionListener switchVideoListener) {
        // A null argument is ignored, so the previous listener stays registered.
        if(switchVideoListener !=null )
            this.mSwitchVideoListener = switchVideoListener;

    }

    public IShowVideoDefinitionView getIShowVideoDefinitionView() {
        return mIShowVideoDefinitionView;
    }

    public void setIShowVideoDefinitionView(IShowVideoDefinitionView mIShowVideoDefinitionView) {

        this.mIShowVideoDefinitionView = mIShowVideoDefinitionView;
    }

    /**
     * Only the video list and current video are cleared; the definition rows built earlier stay as
     * they were.
     */
    public void clearVideoInfos(){
        mVideoInfos = null;
        mCurrentVideo = null;
        isFirstGetVideoInfo = true;
        LogUtils.d("playerdev","********clearVideoInfos");
    }

    public void resetVideoSpeed(){
        // Restores the default label and rebuilds the rows so "1x" is selected again.
        mVideoSpeed.setText("倍速");
        setVideoSpeedData();
    }

    public void  hideOrShowVideoDefinitionClearSelect(int visibility){
        // Applied only when there is more than one definition; otherwise the button's visibility
        // is left untouched.
        if(null != mVideoInfos && mVideoInfos.size() > 1)
            mVideoDefinition.setVisibility(visibility);

    }
    public void hideOrShowTopRightBlock(int visibility){
        topRightBlock.setVisibility(visibility);
    }

    public LinearLayout getTopRightCorner(){
        return (LinearLayout) findViewById(R.id.fl_extended_layout);

    }

    public LinearLayout getTopLeftCorner(){
        return (LinearLayout) findViewById(R.id.fl_left_extended_layout);

    }

    @Override
    public void onClick(View v) {
    }
    public TextView getmUserFeedBack() {
        return mUserFeedBack;
    }
    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return videoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
        this.videoInfoListModifyListener = videoInfoListModifyListener;
    }

    public void setVoideSpeedListener(VoideSpeedListener voideSpeedListener){
        this.mVoideSpeedListener = voideSpeedListener;
    }
    public void setVideoPlayList(VideoPlayList videoPlayList){
        this.mVideoPlayList = videoPlayList;
        // Changing the play list rebuilds the speed rows, dropping any speed selection.
        setVideoSpeedData();//重置倍速播单中的index
        LogUtils.d("playerdev","********setVideoPlayList");

    }
    /**
     * 通知播单列表数据
     * @param rightListDataCall
     */
    public void setRightListDataCall(RightListDataCall rightListDataCall) {
        this.mRightListDataCall = rightListDataCall;
    }
    public List<RightBean> getPlayListData(){
        if(null != mVideoPlayList && null != mVideoPlayList.getPlayList()
        && !mVideoPlayList.getPlayList().isEmpty())
            return mVideoPlayList.getPlayList();
        else
            return null;
    }
    private boolean isVideoPlayListEmpty(VideoPlayList videoPlayList){
        // True when the play list object is null, its list is null, or the list is empty.
        return !(null != videoPlayList && null != videoPlayList.getPlayList() && !videoPlayList.getPlayList().isEmpty());
    }
    public void hideOrShowVideoSpeedList(boolean visibility){
        mVideoSpeed.setVisibility(visibility?VISIBLE:GONE);
    }
    public void hideOrShowPlayListView(boolean visibility){
        // Shown only when asked and the play list has rows.
        mPlayerSingle.setVisibility((visibility && !isVideoPlayListEmpty(mVideoPlayList))?VISIBLE:GONE);
    }
    public boolean getVideoDefinitionListVisibility(){
        // Always returns false.
        return false;
    }
    public RightListClickListener getPlayerSingleClickLinster(){
        return  mPlayerSingleClickLinster;
    }
    public void setPlayListClickListener(PlayListClickListener playListClickListener) {
        this.mPlayListClickListener = playListClickListener;
    }

    public interface IShowVideoDefinitionView {
        void changeVisibility();
    }
    private RightListClickListener mDefinitionClickListener = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            // The blank placeholder row has empty text and is ignored.
            if(TextUtils.isEmpty(rightBean.getShowText()))
                return;
            mVideoDefinition.setText(rightBean.getShowText());
            // The current video is taken from the row tag. onclickVideoDefinitionItem then
            // re-reads it by index from mVideoInfos, which is the same item as long as the list
            // has not changed since the rows were built.
            mCurrentVideo = (VideoInfo) rightBean.getTag();
            onclickVideoDefinitionItem(rightBean.getIndex());
            switchVideoDefinition();
            //用户操作采集
            callNotificationClick("");
        }
    };
    private RightListClickListener mSpeedClickListner = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            if(TextUtils.isEmpty(rightBean.getShowText()))
                return;
            // Choosing "1x" restores the default label instead of the row text, and the reported
            // tip is the normal-speed text rather than the row text.
            mVideoSpeed.setText("1x".equals(rightBean.getDistinction()) ? "倍速" : rightBean.getShowText());
            if(null != mVoideSpeedListener){
                mVoideSpeedListener.onVoiceSpeed(rightBean.getDistinction());
            }
            //用户操作采集
            callNotificationClick("1x".equals(rightBean.getDistinction()) ? "正常倍速" : rightBean.getShowText());
        }
    };
    private RightListClickListener mPlayerSingleClickLinster = new RightListClickListener() {
        @Override
        public void onClick(RightBean rightBean) {
            // The chosen row's text becomes the title and the speed is reset before the
            // VideoPlayList is told to switch.
            titleTextView.setText(rightBean.getShowText());
            resetVideoSpeed();
            //用户操作采集
            callNotificationClick("");
            //播单切换
            if(null != mVideoPlayList){
                mVideoPlayList.onClick(rightBean);
            }
        }
    };
    /**
     * Because the list is sorted by descending quality, the first entry below the current one is
     * the next lower step. With 300, 200, 100 and current 300, it returns 200. It returns null
     * with fewer than two videos or when nothing is lower.
     */
    public VideoInfo getDownVideoInfo(){
        if(null == getCurrentVideoInfo()) return null;
        if(null == mVideoInfos || mVideoInfos.size() < 2 )
            return null;
        for (int i = 0; i < mVideoInfos.size(); i++) {
            if(mVideoInfos.get(i).getQuality() < mCurrentVideo.getQuality()){
                return mVideoInfos.get(i);
            }
        }
        return null;
    }
    public VideoInfo getUpVideoInfo(){
        if(null == getCurrentVideoInfo()) return null;
        if(null == mVideoInfos || mVideoInfos.size() < 2 )
            return null;
        // Scanning from the end finds the smallest quality above the current one. With 300, 200,
        // 100 and current 100, it returns 200.
        for (int i = mVideoInfos.size() - 1; i >= 0 ; i--) {
            if(mVideoInfos.get(i).getQuality() > mCurrentVideo.getQuality()){
                return mVideoInfos.get(i);
            }
        }
        return null;

    }

    public TextView getVideoDefinitionView(){
        return mVideoDefinition;
    }
}
