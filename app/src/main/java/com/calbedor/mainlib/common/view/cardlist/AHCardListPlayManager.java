/*
 * Holds one shared AHBusinessVideoView, and the CardListData it is playing, for all card lists in
 * the process so that rows can reuse one player. singlePlay swaps the current player. It resets
 * the old one only when a different view is passed. clearVideoView and release drop the
 * references, and release also clears the singleton. setSlideAhVideoBizVIew and
 * resetVideoPlayState set up a view for muted, touch-intercepting play with most controls hidden.
 * setSlideAhVideoBizVIew also loads one video URL from a NewPointElement and makes that view
 * current.
 */
package com.calbedor.mainlib.common.view.cardlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.videostateview.complete.DefaultVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.play.DefaultVideoPlayView;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.play.view.MuteVideoCompleteView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.view.cardlist.common.VideoPreloadUtils;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.mainlib.common.view.cardlist.play.AHCardBusinessVideoView;
import com.calbedor.mainlib.common.view.cardlist.play.AhVideoCompleteView;

import java.util.ArrayList;

/**
 * 列表共用播放器管理类
 */
public class AHCardListPlayManager {
    /**
     * Created lazily by getInstance. release sets it back to null, so the next getInstance builds
     * a new, empty manager.
     */
    private static AHCardListPlayManager mInstance;

    /**
     * The single player handed out. It is replaced by singlePlay, getVideoView(Context) and
     * setSlideAhVideoBizVIew, and is null after clearVideoView or release.
     */
    private AHBusinessVideoView curVideoView;
    /**
     * Set only by singlePlay and cleared by clearVideoView. setSlideAhVideoBizVIew and release
     * leave it as it was.
     */
    private CardListData curEntity;

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static AHCardListPlayManager getInstance() {
        if (mInstance == null) {
            synchronized (AHCardListPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new AHCardListPlayManager();
                }
            }
        }
        return mInstance;
    }

    private AHCardListPlayManager() {

    }

    /**
     * 单列表时，播放1个视频
     * 自动控制，当前是否存在可复用的播放器实例，如果有，则直接使用
     */
    public void singlePlay(AHBusinessVideoView videoView) {
        // Forwards a null entity and needRelease true to the three-argument form.
        singlePlay(videoView, null);
    }

    /**
     * 单列表时，播放1个视频
     * 自动控制，当前是否存在可复用的播放器实例，如果有，则直接使用
     */
    public void singlePlay(AHBusinessVideoView videoView, CardListData entity) {
        singlePlay(videoView, entity, true);
    }

    /**
     * 多列表时，播放1个视频
     * 自动控制，当前是否存在可复用的播放器实例，如果有，则直接使用
     */
    public void singlePlay(AHBusinessVideoView videoView, CardListData entity, boolean needRelease) {
        //与当前播放器相同时，不用重置
        boolean shouldReset = this.curVideoView != videoView;
        // Passing the view already held only clears the fields, so that view keeps playing. A
        // different view makes the old one reset first, with needRelease forwarded to
        // resetVideoView.
        clearVideoView(shouldReset, needRelease);//每次先清空

        // Assigned after the clear, because clearVideoView nulls both fields.
        this.curVideoView = videoView;
        this.curEntity = entity;
    }

    /**
     * 直接获取播放器
     */
    public AHBusinessVideoView getVideoView() {
        return curVideoView;
    }

    /**
     * 获取播放器，自动创建
     */
    public AHBusinessVideoView getVideoView(Context context) {
        // Reuses the held player. A newly created one becomes current with no entity attached.
        if (curVideoView == null) {
            curVideoView = createVideoView(context);
        }

        return curVideoView;
    }

    /**
     * 创建播放器
     */
    public AHBusinessVideoView createVideoView(Context context) {
        // The view is not stored here, unlike in getVideoView(Context).
        AHBusinessVideoView videoView = new AHCardBusinessVideoView(context);
        // MATCH_PARENT on both axes, so the player fills whatever container it is added to.
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return videoView;
    }

    /**
     * 直接获取当前播放器对应的实体
     */
    public CardListData getEntity() {
        return this.curEntity;
    }

    public void clearVideoView(boolean shouldReset) {
        // needRelease defaults to true.
        clearVideoView(shouldReset, true);
    }

    /**
     * 清空播放资源，并决策是否重置
     *
     * @param shouldReset true - 重置，false - 不重置, play不停止，removeview,释放资源
     */
    public void clearVideoView(boolean shouldReset, boolean needRelease) {
        // With shouldReset false, the old view is not touched; it stays attached and keeps its
        // state, and the manager only forgets it.
        if (shouldReset && this.curVideoView != null) {
            this.curVideoView.resetVideoView(true, needRelease); //reset，可以停止播放，移除view,释放资源
        }
        this.curVideoView = null;
        this.curEntity = null;
    }

    /**
     * cardlist不使用时，清空内存数据
     */
    public void release() {
        // Listeners are unregistered and the view is reset before the reference is cleared;
        // curEntity is left as it was.
        if (this.curVideoView != null) {
            this.curVideoView.unregisterProgressChangeListenerAll();
            this.curVideoView.resetVideoView();
            this.curVideoView = null;
        }
        mInstance = null;
    }

    /**
     * Sets up the given view to loop one muted video taken from newPointElement and makes it
     * current. extendmap, img and id are read directly, so extendmap and img must be non-null.
     */
    public void setSlideAhVideoBizVIew(AHBusinessVideoView videoView, CardListData cardListData, NewPointElement newPointElement) {
        //先reset
        videoView.resetVideoView();
        videoView.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowCenterStartButton(false)
                .setIsShowTitleText(false)
                .setIsShowBottomContainer(false)
                .setIsShowAlongProgressBar(false)
                .setIsShowBottomPlayButton(false)
                .setIsShowVideoDefinitionView(false)
                .setIsFastForwardAndRewind(false)
                .setIsShowCenterStartButton(false)
                .setIsShowAlongProgressBar(false)
        );
        // Quiet mode, no automatic focus gain, and touch interception are applied before the
        // layouts and data are set.
        videoView.setQuietPlayMode(true);
        videoView.setAutoGainFocusEnabled(false);
        videoView.setInterceptTouchEvent(true);

        // The alert is intercepted, and confirm and cancel do nothing.
        videoView.setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {
            //自定义2g/3g/4g提示,如果返回true,则播放器库不会弹出提示,为false时播放器会弹出提示;
            @Override
            public boolean onInterceptAlert() {
                return true;
            }

            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {
            }
        });
        IVideoCompleteView completeView = videoView.getCompleteLayout();
        // The custom layouts are installed only when the current complete layout is not a
        // MuteVideoCompleteView. Any exception while building them is printed, and the data setup
        // below still runs.
        if (completeView == null || !(completeView instanceof MuteVideoCompleteView)) {
            try {
                Context context = videoView.getHostContext();
                videoView.setCompleteLayout(new DefaultVideoCompleteView(context));

                DefaultVideoLoadingView loadingView = new DefaultVideoLoadingView(context);
                loadingView.bufferLoadingStyle();//加载样式
                videoView.setLoadingLayout(loadingView);

                DefaultVideoInitialView initialView = new DefaultVideoInitialView(context);
                // The initial layout has no thumbnail background and no play button, in line with
                // the hidden center start button.
                initialView.getThumbImageView().setBackground(null);
                initialView.getPlayButtonView().setVisibility(View.GONE);  //设置播放按钮不显示
                videoView.setInitialLayout(initialView);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        videoView.setLoopPlay(true);
        VideoBizViewData videoBizViewData = new VideoBizViewData();

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setPlayurl(newPointElement.extendmap.videourl);
        videoInfo.setId(VideoPreloadUtils.generateVideoId(newPointElement.extendmap.videourl));
        // A single-entry copies list makes this one URL the only source.
        ArrayList<VideoInfo> copiesList = new ArrayList<>();
        copiesList.add(videoInfo);
        videoBizViewData.setCopieslist(copiesList);

        // The same ImageInfo, built from the video URL, serves as both first frame and thumbnail,
        // each paired with the cover image URL.
        ImageInfo firstFrameImageInfo = CardListData.generateImageInfo(newPointElement.extendmap.videourl);
        videoView.setFirstFrame(newPointElement.img.url, firstFrameImageInfo);
        videoView.setThumbImageUrl(newPointElement.img.url, firstFrameImageInfo);
        //数据初始化
        videoView.initVideoViewData(videoBizViewData, firstFrameImageInfo, true);
        // The id becomes a string by concatenation, e.g. 42 gives "42"; the first argument is
        // empty.
        videoView.setContentMediaInfo(new MediaInfo("", newPointElement.id + ""));
        this.curVideoView = videoView;
    }

    /**
     * Only a playing player is stopped and detached. A paused or idle one stays attached.
     */
    public void stopCurrentPlayAndRemove() {
        if (curVideoView != null) {
            if (curVideoView.isPlay()) {
                curVideoView.stopPlay();
                removeCurrentPlayFromParent();
            }
        }
    }

    public void removeCurrentPlayFromParent() {
        // The view is detached only when its parent is a ViewGroup; the manager still holds it
        // afterwards.
        if (curVideoView != null && curVideoView.getParent() != null) {
            if (curVideoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) curVideoView.getParent()).removeView(((curVideoView)));
            }
        }
    }


    /**
     * Puts the held player back to list-card defaults: no loop, no listeners, muted, no danmaku,
     * not clickable, with fresh state layouts. Does nothing when no player is held or context is
     * null.
     */
    public void resetVideoPlayState(Context context) {
        if (this.curVideoView != null && context != null) {
            this.curVideoView.unregisterProgressChangeListenerAll();
            this.curVideoView.setLoopPlay(false);
            this.curVideoView.setInterceptTouchEvent(true);
            //拦截后代控件的focus，使播放器视频自己能获取焦点，这个是列表以下的控件不能获取焦点，而非播放器自己不能获取焦点
            this.curVideoView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            //回调不可为空，未设置时补一个默认回调
            if (this.curVideoView.getShowVideo234GAlertCallback() == null) {
                this.curVideoView.setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {
                    //自定义2g/3g/4g提示,如果返回true,则播放器库不会弹出提示,为false时播放器会弹出提示;
                    @Override
                    public boolean onInterceptAlert() {
                        return true;
                    }

                    @Override
                    public void confirm() {
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }

            this.curVideoView.setQuietPlayMode(true);
            this.curVideoView.hideOrShowBottomContainer(false);
            // Clears any views left in the reserve layout by earlier use.
            if (this.curVideoView.getReserveLayout() != null) {
                this.curVideoView.getReserveLayout().removeAllViews();
            }
            this.curVideoView.setSupportDanmakuFunc(false);
            this.curVideoView.setVideoInfoListModifyListener(null);
            this.curVideoView.setClickable(false);
            this.curVideoView.setAutoGainFocusEnabled(false);
            this.curVideoView.initVideoViewSetting(new AHVideoViewSetting()
                    .setIsShowTitleText(false)
                    .setIsShowBottomContainer(false)
                    .setIsShowAlongProgressBar(false)
                    .setIsShowMaskLayer(false)
            );
            // The host context is set to the same context the new layouts are built from. The
            // complete layout uses the view's own getContext instead.
            this.curVideoView.setHostContext(context);
            DefaultVideoLoadingView loadingView = new DefaultVideoLoadingView(context);
            this.curVideoView.setLoadingLayout(loadingView);

            DefaultVideoInitialView initialView = new DefaultVideoInitialView(context);
            this.curVideoView.setInitialLayout(initialView);

            this.curVideoView.setCompleteLayout(new AhVideoCompleteView(this.curVideoView.getContext()));

            DefaultVideoPlayView playView = new DefaultVideoPlayView(context);
            this.curVideoView.setPlayLayout(playView);

            DefaultVideoErrorView errorView = new DefaultVideoErrorView(context);
            this.curVideoView.setLoadFailLayout(errorView);
        }
    }
}
