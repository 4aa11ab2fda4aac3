/*
 * Keeps one AHCommVideoView as the only active player, resetting the previous one when another is
 * registered, and moves that player between screens without restarting it. netherSwap detaches the
 * view through saveNetherSwap, which records its parent, its layout params and both play settings,
 * then attaches the view to a new host. netherSwapReturn puts the view back into the recorded
 * parent and clears that record. savePlayerNetherSwap and playerNetherSwap carry the inner
 * AHVideoView and the danmaku view across in two save entities. clearSinglePlayManage drops the
 * player, its list position and those entities.
 */
package com.calbedor.common.player.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.DanmakuNetherSwapSaveEntify;
import com.calbedor.common.player.model.VideoViewNetherSwapSaveEntity;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;

/**
 * 同一时段内，只允许一个播放
 *
 */
public class SinglePlayManage {

    /**
     * Created lazily by getInstance and never cleared, so the state below lives for the whole
     * process.
     */
    private static SinglePlayManage mInstance;
    //当前播放器的视图
    protected AHCommVideoView mAHCommVideoView;
    //保存{@link AHCommVideoView}当前视图所处父控件
    protected ViewGroup mNowViewParent;
    //保存{@link AHCommVideoView}当前视图所处父控件 布局
    protected ViewGroup.LayoutParams mNowViewParentlayoutParams;
    //保存{@link AHCommVideoView}当前视图的播放设置
    protected AHVideoViewSetting mNowAHVideoViewSetting;
    //保存{@link AHCommVideoView}当前视图的全屏播放设置
    protected AHVideoViewSetting mNowFullAHVideoViewSetting;
    //当前播放的位置
    protected int mPosition = -1;

    /**
     * Danmaku state captured by savePlayerNetherSwap and applied by playerNetherSwap.
     */
    private DanmakuNetherSwapSaveEntify mDanmakuNetherSwapSaveEntify;

    /**
     * Player view, presenter, data, speed, playlist entry and quality captured by
     * savePlayerNetherSwap.
     */
    private VideoViewNetherSwapSaveEntity mVideoViewNetherSwapSaveEntity;

    public static SinglePlayManage getInstance() {
        if (mInstance == null) {
            synchronized (SinglePlayManage.class) {
                if (mInstance == null) {
                    mInstance = new SinglePlayManage();
                }
            }
        }
        return mInstance;
    }

    //设置单例播放视图
    public void singlePlay(AHCommVideoView obj, int position) {
        // Registering the same view again does not reset it and only updates the position; a
        // different view resets the old one first.
        if (mAHCommVideoView != null && mAHCommVideoView != obj) {
            mAHCommVideoView.resetVideoView();
        }
        mAHCommVideoView = obj;
        mPosition = position;
    }

    //得到单例播放视图
    public AHCommVideoView getSingleAHVideoBizView() {
        return mAHCommVideoView;
    }

    //得到单例播放视图 取得单例列表所在位置
    public int getSinglePosition() {
        return mPosition;
    }

    //清空所有单例内容
    public void clearSinglePlayManage(boolean isStopPlayer) {
        // With false, the view is forgotten but not reset.
        if (isStopPlayer) {
            if (mAHCommVideoView != null) {
                mAHCommVideoView.resetVideoView();
            }
        }
        mAHCommVideoView = null;
        mPosition = -1;
        // The entity's references are cleared before the entity itself is dropped.
        if (null != mVideoViewNetherSwapSaveEntity){
            mVideoViewNetherSwapSaveEntity.setAHVideoView(null);
            mVideoViewNetherSwapSaveEntity.setCommVideoViewPresenter(null);
            mVideoViewNetherSwapSaveEntity.setVideoBizViewData(null);
            mVideoViewNetherSwapSaveEntity = null;
        }
        if (null != mDanmakuNetherSwapSaveEntify){
            mDanmakuNetherSwapSaveEntify.setDanmakuPrepared(false);
            mDanmakuNetherSwapSaveEntify.setAHDanmakuView(null);
            mDanmakuNetherSwapSaveEntify.setOpenDanmakuSwitch(false);
            mDanmakuNetherSwapSaveEntify.setSupprotDanmakuFunc(false);
            mDanmakuNetherSwapSaveEntify = null;
        }
    }

    //清空所有单例内容  并停止播放器
    public void clearSinglePlayManage() {
        clearSinglePlayManage(true);
    }

    //是否是全屏状态
    public static boolean isFullScreenPlayback() {
        // Returns false when no player is registered.
        if(getInstance().getSingleAHVideoBizView()==null){
            return false;
        }
        return getInstance().getSingleAHVideoBizView().isFullScreen();
    }



    /********************************************
     *
     * 内部跳转
     *
     */
    /**
     * 内部跳转进行初始化，开始把视频截图放好
     * @param currentHeight
     * @param height
     */
    public void netherSwapBefore(AHCommVideoView videoBizView,int currentHeight,int height){
        // Only forwards to the view; no manager state changes here.
        videoBizView.saveScreenshot(currentHeight,height);
    }

    /*
     * 进行内部跳转，更换宿主Context。
     */
    public AHCommVideoView netherSwap(Context hostContext) {
        // saveNetherSwap returns null when no view is registered or it has no parent; this
        // overload then returns null too.
        AHCommVideoView commVideoView = saveNetherSwap();
        if(commVideoView==null){
            return null;
        }
        // hostContext must be an Activity whenever the view is in the complete or preparing state,
        // since it is cast for keepScreenOn.
        commVideoView.setHostContext(hostContext);
        if(commVideoView.getCurrentUIState()== AHCommVideoView.UI_STATE_COMPLETESHOW || commVideoView.getCurrentUIState()== AHCommVideoView.UI_STATE_PREPAREINGSHOW) {
            commVideoView.keepScreenOn((Activity) hostContext,true);
        }
        return commVideoView;
    }

    /*
     * 进行内部跳转，用当前播放视图替换commVideoView
     */
    public AHCommVideoView netherSwap(AHCommVideoView commVideoView, ViewGroup.LayoutParams lp) {
        AHCommVideoView VideoBizView = saveNetherSwap();
        if(VideoBizView==null){
            return null;
        }else{
            // With a null commVideoView, the registered view is detached and returned without
            // being placed anywhere, so the caller must add it. Otherwise commVideoView must sit
            // in a ViewGroup, and the registered view takes its slot with lp.
            if(commVideoView!=null){
                ViewGroup oldContainerParent = ((ViewGroup) commVideoView.getParent());
                oldContainerParent.removeView(commVideoView);
                oldContainerParent.addView(VideoBizView, lp);
                VideoBizView.setHostContext(commVideoView.getContext());
                if(VideoBizView.getCurrentUIState()== AHCommVideoView.UI_STATE_COMPLETESHOW || VideoBizView.getCurrentUIState()== AHCommVideoView.UI_STATE_PREPAREINGSHOW) {
                    VideoBizView.keepScreenOn((Activity) commVideoView.getContext(),true);
                }
            }
        }
        return VideoBizView;
    }

    // 用保存的播放器和弹幕视图替换commVideoView中的视图
    public void playerNetherSwap(AHCommVideoView commVideoView){
        // Uses the entities saved by savePlayerNetherSwap; before that call, or after
        // clearSinglePlayManage, both are null.
        commVideoView.replaceAHVideoView(mVideoViewNetherSwapSaveEntity);
        commVideoView.replaceDanmakuView(mDanmakuNetherSwapSaveEntify);
    }

    @Nullable
    private AHCommVideoView saveNetherSwap() {
        // A registered view that sits outside any layout is not swapped, and nothing is recorded.
        if(mAHCommVideoView==null|| mAHCommVideoView.getParent()==null){
            return null;
        }else {
            // Parent and layout params are read before removeView, because afterwards getParent
            // returns null and netherSwapReturn would have nowhere to put the view.
            mNowViewParent = (ViewGroup) mAHCommVideoView.getParent();
            mNowViewParentlayoutParams = mAHCommVideoView.getLayoutParams();
            mNowAHVideoViewSetting = mAHCommVideoView.getVideoViewSetting();
            mNowFullAHVideoViewSetting = mAHCommVideoView.getAHVideoViewFullScreenSetting();
            mNowViewParent.removeView(mAHCommVideoView);
            return mAHCommVideoView;
        }
    }

    /**
     *
     * @param commVideoView
     * @param isNeetInternalSwap  是否需要内部跳转，为true时关闭当前视图的弹幕功能
     */
    public void savePlayerNetherSwap(AHCommVideoView commVideoView,boolean isNeetInternalSwap ) {
        // A null view leaves any earlier saved entities in place.
        if (commVideoView==null)
            return;
        mVideoViewNetherSwapSaveEntity = new VideoViewNetherSwapSaveEntity();
        mVideoViewNetherSwapSaveEntity.setAHVideoView(commVideoView.getAHVideoView());
        mVideoViewNetherSwapSaveEntity.setVoiceSpeed(commVideoView.getVoideSpeed());
        mVideoViewNetherSwapSaveEntity.setCommVideoViewPresenter(commVideoView.getCommVideoViewPresenter());
        mVideoViewNetherSwapSaveEntity.setVideoBizViewData(commVideoView.getVideoViewData());
        mVideoViewNetherSwapSaveEntity.setPlaylistBean(commVideoView.getCurSelectPlaylistBean());
        // Quality is stored as a string, and only when video info is present.
        if(commVideoView.getCurrentVideoInfo()!=null) {
            mVideoViewNetherSwapSaveEntity.setQuality(String.valueOf(commVideoView.getCurrentVideoInfo().getQuality()));
        }
        mDanmakuNetherSwapSaveEntify = new DanmakuNetherSwapSaveEntify();
        mDanmakuNetherSwapSaveEntify.setSupprotDanmakuFunc(commVideoView.isSupportDanmakuFunc());
        mDanmakuNetherSwapSaveEntify.setOpenDanmakuSwitch(commVideoView.isOpenDanmakuSwitch());
        mDanmakuNetherSwapSaveEntify.setAHDanmakuView(commVideoView.getDanmakuView());
        mDanmakuNetherSwapSaveEntify.setDanmakuPrepared(commVideoView.isDanmakuPrepared());

        // Runs after the danmaku state is saved, so the entity keeps the original support flag.
        if (isNeetInternalSwap){
            commVideoView.setSupportDanmakuFunc(false);
        }

        AHVideoView ahVideoView = commVideoView.getAHVideoView();
        if (ahVideoView != null){
            // The player and danmaku views are removed from the player's parent because an Android
            // View can have only one parent; playerNetherSwap can then add them to another view.
            ViewGroup viewGroup = (ViewGroup) ahVideoView.getParent();
            if (viewGroup!=null){
                viewGroup.removeView(ahVideoView);
                viewGroup.removeView(commVideoView.getDanmakuView());
            }
        }
    }

    // 将播放视图放回内部跳转前所处的父控件
    public AHCommVideoView netherSwapReturn() {
        return netherSwapReturn(0,0);
    }
    // 将播放视图放回内部跳转前所处的父控件
    public AHCommVideoView netherSwapReturn(int x, int y) {
        AHCommVideoView videoBizView = SinglePlayManage.getInstance().getSingleAHVideoBizView();
        if (videoBizView == null) {
            return null;
        }
        // Requires an earlier netherSwap; after a return or cancelNetherSwap this yields null.
        if (mNowViewParent == null || mNowViewParentlayoutParams == null)
            return null;

        // The view is detached from its temporary host before adding, since a view may have only
        // one parent.
        if (videoBizView.getParent() != null) {
            ((ViewGroup) videoBizView.getParent()).removeView(videoBizView);
        }
        videoBizView.setHostContext(null);
        // Restores the settings saved by saveNetherSwap before reattaching.
        mAHCommVideoView.initVideoViewSetting(mNowAHVideoViewSetting, mNowFullAHVideoViewSetting);
        mNowViewParent.addView(videoBizView, mNowViewParentlayoutParams);
        // Clearing the record makes a second return without a new swap yield null.
        cancelNetherSwap();
        return videoBizView;
    }

    // 取消内部跳转，清除保存的父控件及布局
    public void cancelNetherSwap() {
        // Leaves the player where it is; only the recorded return slot is forgotten.
        mNowViewParent = null;
        mNowViewParentlayoutParams = null;
    }


}
