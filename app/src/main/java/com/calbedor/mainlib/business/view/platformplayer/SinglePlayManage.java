/*
 * Process-wide singleton that tracks which business video view is currently playing and its list
 * position, resetting the previous view when another takes over. It also moves that single view
 * between pages. saveNetherSwap detaches it and records its parent, layout params and settings. A
 * netherSwap overload then places it in a full-screen page or in another view's slot. Finally
 * netherSwapReturn puts it back into the recorded parent and clears that record, so a return needs
 * a prior swap that was not cancelled.
 */
package com.calbedor.mainlib.business.view.platformplayer;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;

/**
 * 业务级别单例播放管理类
 */
public class SinglePlayManage {
    /**
     * The instance is created lazily by getInstance and never released.
     */
    private static SinglePlayManage mInstance = null;
    /**
     * -1 means no view is registered; it is reset by clearSinglePlayManage.
     */
    protected int mPosition = -1;
    protected AHBusinessVideoView mAHVideoBizView;

    protected ViewGroup mNowViewParent;//正在处于全屏播放视频的父布局

    protected ViewGroup.LayoutParams mNowViewParentlayoutParams;//正在处于全屏播放视频的布局信息

    protected AHVideoViewSetting mNowAHVideoViewSetting;
    protected AHVideoViewSetting mNowFullAHVideoViewSetting;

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

    /**
     * Registering a different view resets the previous one, so only one plays at a time;
     * re-registering the same view only updates the position.
     */
    public void singlePlay(AHBusinessVideoView videoView, int position) {
        if (mAHVideoBizView != null && mAHVideoBizView != videoView) {
            mAHVideoBizView.resetVideoView();
        }
        mAHVideoBizView = videoView;
        mPosition = position;
    }

    /**
     * 获取当前播放界面的VideoView
     */
    public AHBusinessVideoView getSingleAHVideoBizView() {
        return mAHVideoBizView;
    }

    public int getSinglePosition() {
        return mPosition;
    }

    /**
     * @param isRest 初始化或者快速播放列表切换时 重置视频播放，部分情况不需要
     */
    public void clearSinglePlayManage(boolean isRest) {

        // The view is reset only when isRest is true, but the registration is cleared in both
        // cases.
        if (isRest == true && mAHVideoBizView != null) {
            mAHVideoBizView.resetVideoView();
        }
        mAHVideoBizView = null;
        mPosition = -1;
    }

    /**
     * 初始化或者快速播放列表切换时 重置视频播放，部分情况不需要
     */
    public void clearSinglePlayManage() {
        clearSinglePlayManage(true);
    }

    /**
     * 当前是否是全屏播放状态
     *
     * @return
     */
    public static boolean isFullScreenPlayback() {
        // Without a registered view the answer is false rather than a null dereference.
        if (SinglePlayManage.getInstance().getSingleAHVideoBizView() == null) {//当前无视频播放
            return false;
        }
        return SinglePlayManage.getInstance().getSingleAHVideoBizView().isFullScreen();
    }


    /**
     * 切换VideoView 之前要添加的处理
     */
    public void netherSwapBefore(AHBusinessVideoView faVideoView, int width, int height) {
        // The screenshot is taken at the given size before the view leaves its parent.
        faVideoView.saveScreenshot(width, height);
    }

    /**
     * 切换VideoView 的方法(针对全屏播放)
     */
    public AHBusinessVideoView netherSwap(Context context) {

        // The view is detached, and its parent, params and settings are recorded for
        // netherSwapReturn; null means nothing was registered or it had no parent.
        AHBusinessVideoView defaultVideoView = saveNetherSwap();//这里默认只管全屏下的切换，不兼容其他界面的切换
        if (defaultVideoView == null) {
            return null;
        }
        defaultVideoView.setHostContext(context);

        // The screen is kept on only in the complete or preparing UI states; the context is cast
        // to Activity, so it must be one.
        if (defaultVideoView.getCurrentUIState() == AHCommVideoView.UI_STATE_COMPLETESHOW || defaultVideoView.getCurrentUIState() == AHCommVideoView.UI_STATE_PREPAREINGSHOW) {
            defaultVideoView.keepScreenOn((Activity) context, true);
        }

        return defaultVideoView;
    }

    /**
     * 切换VideoView 的方法(针对非全屏播放)
     */
    public AHBusinessVideoView netherSwap(AHBusinessVideoView fgVideoView, ViewGroup.LayoutParams oNowViewParentlayoutParams) {

        AHBusinessVideoView defaultVideoView = saveNetherSwap();
        if (defaultVideoView == null) {
            return null;
        }
        if (fgVideoView != null) {
            // The foreground view's parent receives the shared view in its place with the given
            // layout params; if fgVideoView is null the detached view is returned without being
            // attached anywhere.
            ViewGroup viewToAddFrom = (ViewGroup) fgVideoView.getParent();
            viewToAddFrom.removeView(fgVideoView);
            viewToAddFrom.addView(defaultVideoView, oNowViewParentlayoutParams);//先添加到列表
            //如果是全屏关闭后，当前页面播放的视频context 可能改变了,所以在这里修改
            defaultVideoView.setHostContext(fgVideoView.getContext());

            if (defaultVideoView.getCurrentUIState() == AHCommVideoView.UI_STATE_COMPLETESHOW || defaultVideoView.getCurrentUIState() == AHCommVideoView.UI_STATE_PREPAREINGSHOW) {
                defaultVideoView.keepScreenOn((Activity) fgVideoView.getContext(), true);
            }
        }
        return defaultVideoView;
    }

    /**
     * 记录当前视频控件的父布局及设置，并将其从父布局移除
     *
     * @return 被移除的视频控件，无可切换的控件时为null
     */
    @Nullable
    private AHBusinessVideoView saveNetherSwap() {
        // With no registered view or no parent, nothing is recorded and the earlier record is left
        // untouched.
        if (mAHVideoBizView == null || mAHVideoBizView.getParent() == null) {//处于全屏播放的视频控件 为空 或者没有父布局 直接返回
            return null;
        }
        //saveNetherSwap 都是保存切换以前的状态
        mNowViewParent = (ViewGroup) mAHVideoBizView.getParent();//记录父布局
        mNowViewParentlayoutParams = mAHVideoBizView.getLayoutParams();//记录布局
        mNowAHVideoViewSetting = mAHVideoBizView.getVideoViewSetting();//记录视频的设置
        mNowFullAHVideoViewSetting = mAHVideoBizView.getAHVideoViewFullScreenSetting();

        // The removal comes after recording so the layout params are read while the view is still
        // attached.
        mNowViewParent.removeView(mAHVideoBizView);//父布局先删除该视频
        return mAHVideoBizView;
    }

    /**
     * 切换VideoView重新回到父布局
     */
    public AHBusinessVideoView netherSwapReturn() {
        return netherSwapReturn(0, 0);
    }

    /**
     * 切换VideoView重新回到父布局
     */
    public AHBusinessVideoView netherSwapReturn(int x, int y) {
        AHBusinessVideoView videoView = SinglePlayManage.getInstance().getSingleAHVideoBizView();
        if (videoView == null) {//当前界面无视频
            return null;
        }
        // Both values must come from a saveNetherSwap that was not cancelled since; otherwise the
        // view is left where it is.
        if (mNowViewParent == null || mNowViewParentlayoutParams == null) {
            return null;
        }
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }

        // The host context is cleared before the view goes back into its original parent.
        videoView.setHostContext(null);//先置空宿主context
        //重置播放控件属性
        mAHVideoBizView.initVideoViewSetting(mNowAHVideoViewSetting, mNowFullAHVideoViewSetting);
        mNowViewParent.addView(videoView, mNowViewParentlayoutParams);//重新布局到父布局
        // Only the parent and the params are cleared, so a second return yields null; the saved
        // settings fields stay until the next swap.
        cancelNetherSwap();
        return videoView;
    }

    /**
     * 取消上一次切换的记录
     */
    public void cancelNetherSwap() {
        mNowViewParent = null;
        mNowViewParentlayoutParams = null;
    }
}
