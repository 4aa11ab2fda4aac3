/*
 * These helpers support continuous video playback in the article feed and are built around
 * AHBusinessVideoView. The main path is replacePlayerView, which moves the old player's state
 * layouts, callbacks, flags, tag and play-state listeners onto a replacement view. It then points
 * the enclosing IVideoCardView at the replacement and puts it into the old view's slot in the
 * parent. replacePlayStateListener and tryObtainIVideoCardView serve only that path. The other
 * methods read a player's UI state, take video ids or URLs from card entities, compare them with
 * media data, decide autoplay from the saved play-type preference and the network, and hold one
 * process-wide continue-to-list flag.
 */
package com.calbedor.main.article.play;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.listener.IPlayStateListener;
import com.calbedor.common.player.listener.PlayStateObservable;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.common.player.widget.videostateview.IVideoStateView;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.error.IVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.play.IVideoPlayView;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.util.AHCardVideoBizViewUtils;
import com.calbedor.main.article.util.NetUtilsAH;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.video.IVideoCardView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;

import java.util.ArrayList;

/**
 * 连续播放 工具类
 */

public class ContinuedPlayUtilsAH {

    /**
     * The field is static, so one value is shared by every caller for the life of the process, and
     * it changes only through setContinuedToList.
     */
    private static boolean isContinuedToList;

    /**
     * 保存当前的截图
     */
    public static void saveScreenshot(AHBusinessVideoView newMultiPlayerView, int width, int height){
        if (newMultiPlayerView == null)
            return;
        newMultiPlayerView.saveScreenshot(width, height);
    }


    /**
     * 获取当前播放位置
     * @param newMultiPlayerView
     * @param filter
     * @return
     */
    public static int getSinglePosition(AHBusinessVideoView newMultiPlayerView, int filter){
        // The ternary yields an Object, so a null view or null tag becomes the text "null" before
        // StringUtil.getInt parses it with filter. replacePlayerView copies the tag onto the
        // replacement, so both views give the same position.
        int position = StringUtil.getInt(String.valueOf(newMultiPlayerView == null ? null : newMultiPlayerView.getTag()), filter);
        return position;
    }


    /**
     * <h3>连续播放时 替换播放器播放区域</h3>
     * <p>* 替换播放区域前，必须接口 IVideoCardView
     * @param newMultiPlayerView
     */
    public static void replacePlayerView(AHBusinessVideoView newMultiPlayerView, AHBusinessVideoView newPlayerView) {
        if (newMultiPlayerView == null)
            return;
        // A parent is required because the replacement is later inserted into it; without one
        // nothing is moved and the old view keeps all its state.
        if (!(newMultiPlayerView.getParent() instanceof ViewGroup))
            return;
    
        ViewGroup parent = (ViewGroup) newMultiPlayerView.getParent();
    
        // 当wrapperView == null时。创建一个新的wrapperView
        AHBusinessVideoView wrapperView = newPlayerView;
        // When no replacement is supplied, a new view is built from the plugin context and given
        // the old view's host context and media model, so obtainVid reads the same vid from it.
        if (wrapperView == null) {
            wrapperView = new AHBusinessVideoView(PluginContext.getInstance().getContext());
            wrapperView.setHostContext(newMultiPlayerView.getHostContext());
            wrapperView.setContentMediaModel(newMultiPlayerView.getContentMediaModel());
            //参数动态
            AHCardVideoBizViewUtils.commonInit(wrapperView);
        }
        wrapperView.initVideoViewSetting(newMultiPlayerView.getAHVideoViewNormalSetting(), newMultiPlayerView.getAHVideoViewFullScreenSetting());
    
        // Each state layout is removed from its current parent before it is handed over, because
        // an Android view that already has a parent cannot be added to another. The same instance
        // then belongs to the replacement.
        IVideoCompleteView completeView = newMultiPlayerView.getCompleteLayout();
        clearIVideoStateView(completeView);
        wrapperView.setCompleteLayout(completeView);
    
        IVideoErrorView errorView = newMultiPlayerView.getLoadFailLayout();
        clearIVideoStateView(errorView);
        wrapperView.setLoadFailLayout(errorView);
    
        IVideoInitialView initialView = newMultiPlayerView.getInitialLayout();
        clearIVideoStateView(initialView);
        wrapperView.setInitialLayout(initialView);
    
        IVideoLoadingView loadingView = newMultiPlayerView.getLoadingLayout();
        clearIVideoStateView(loadingView);
        wrapperView.setLoadingLayout(loadingView);
    
        IVideoPlayView playView = newMultiPlayerView.getPlayLayout();
        clearIVideoStateView(playView);
        wrapperView.setPlayLayout(playView);
    
        // The old view drops its references only after all five layouts have been copied, so the
        // two views never both hold the same layout objects.
        newMultiPlayerView.setCompleteLayout(null);
        newMultiPlayerView.setLoadFailLayout(null);
        newMultiPlayerView.setInitialLayout(null);
        newMultiPlayerView.setPlayLayout(null);
        newMultiPlayerView.setLoadingLayout(null);
    
        wrapperView.setShowVideo234GAlertCallback(newMultiPlayerView.getShowVideo234GAlertCallback());
        // The 2/3/4G alert callback is moved rather than shared, so only the replacement keeps it.
        newMultiPlayerView.setShowVideo234GAlertCallback(null);
    
        wrapperView.setAutoGainFocusEnabled(newMultiPlayerView.isAutoGainFocusEnabled());
        wrapperView.setQuietPlayMode(newMultiPlayerView.isQuietPlayMode());
    
        wrapperView.setInterceptTouchEvent(newMultiPlayerView.isInterceptTouchEvent());
        // Copying the tag keeps getSinglePosition returning the same list position for the
        // replacement.
        wrapperView.setTag(newMultiPlayerView.getTag());

        // 共有监听的搬运
        replacePlayStateListener(newMultiPlayerView, wrapperView);

        // The operate and list-modify listeners are also moved and then cleared on the old view,
        // so callbacks reach only the replacement.
        wrapperView.setVideoPlayOperateListener(newMultiPlayerView.getVideoPlayOperateListener());
        newMultiPlayerView.setVideoPlayOperateListener(null);
    
        wrapperView.setVideoInfoListModifyListener(newMultiPlayerView.getVideoInfoListModifyListener());
        newMultiPlayerView.setVideoInfoListModifyListener(null);

        // 新可点击事件同步
        wrapperView.setClickable(newMultiPlayerView.isClickable());
    
        // 设置容器
        IVideoCardView cardView = tryObtainIVideoCardView(newMultiPlayerView);
        // The nearest IVideoCardView ancestor is told about the replacement before the old view
        // leaves the hierarchy. After removeView the old view has no parent, so the upward search
        // would find nothing.
        if (cardView != null)
            cardView.replaceVideoView(wrapperView);
    
        // 播放器替换
        ViewGroup.LayoutParams multiLayoutParams = newMultiPlayerView.getLayoutParams();

        // The index is read before removal because indexOfChild returns -1 once the view is gone.
        // Reusing the old layout params keeps the same size and margins.
        int index = parent.indexOfChild(newMultiPlayerView);
        parent.removeView(newMultiPlayerView);
        // The replacement is inserted at the old view's index, so it keeps its place among the
        // parent's children.
        parent.addView(wrapperView, index, multiLayoutParams);
    }


    /**
     * <h3>搬运播放状态监听者</h3>
     * <p>若被搬运的监听者为PlayStateObservable的子类；则全部搬运
     * @param videoBizView 被搬运者
     * @param wrapperView   搬运者（新容器）
     */
    private static void replacePlayStateListener(AHBusinessVideoView videoBizView, AHBusinessVideoView wrapperView){
        // Both views are needed; if either is null, no listener is moved.
        if (videoBizView == null || wrapperView == null)
            return;

        // 获取新容器 播放监听
        IPlayStateListener newListener = wrapperView.getAHVideoPlayBizStateListener();

        // 获取旧容器 播放监听
        IPlayStateListener oldListener = videoBizView.getAHVideoPlayBizStateListener();

        // 旧容器 停止播放
        if (oldListener != null && isPlaying(videoBizView))
            oldListener.onStop();

        // 新容器 停止播放
        if (newListener != null && isPlaying(wrapperView))
            newListener.onStop();

        // 新容器 注销进度监听者
        wrapperView.unregisterProgressChangeListenerAll();

        // When the old listener is a PlayStateObservable, each listener registered with it is cast
        // to AbsPlayStateListener and registered on the replacement. If the replacement's listener
        // is also an observable, its listeners go back to the old view, so the two views swap
        // listener sets. The old view's progress listeners are cleared first in either branch.
        if (oldListener instanceof PlayStateObservable){

            // 循环add
            ArrayList<IPlayStateListener> list =
                    ((PlayStateObservable)oldListener).getRegisterListeners();

            for (int i = 0; i < list.size(); i++) {

                // 注册到新容器
                wrapperView.registerPlayBizStateListener((AbsPlayStateListener) list.get(i));
            }


            if (newListener instanceof PlayStateObservable){

                // 注销进度监听者
                videoBizView.unregisterProgressChangeListenerAll();

                ArrayList<IPlayStateListener> newList =
                        ((PlayStateObservable)newListener).getRegisterListeners();

                for (int i = 0; i < newList.size(); i++) {

                    videoBizView.registerPlayBizStateListener((AbsPlayStateListener) newList.get(i));
                }
            } else {

                // 注销旧容器播放监听者
                videoBizView.unregisterProgressChangeListenerAll();
            }

        } else {


            // Otherwise the old listener itself is cast and moved: it is registered on the
            // replacement and removed from the old view's progress listeners.
            AbsPlayStateListener listener = (AbsPlayStateListener) oldListener;

            // 注册到新容器
            wrapperView.registerPlayBizStateListener(listener);

            // 注销旧容器的播放监听者
            videoBizView.unregisterProgressChangeListener(listener);
        }
    }

    /**
     * 尝试获取IVideoCardView容器
     * @param newMultiPlayerView
     * @return
     */
    private static IVideoCardView tryObtainIVideoCardView(View newMultiPlayerView) {
        // The method walks up the parent chain recursively and returns the first ancestor that
        // implements IVideoCardView. A null parent, or a parent that is not a View, ends the
        // search with null.
        if (newMultiPlayerView == null ||
                newMultiPlayerView.getParent() == null)
            return null;
        ViewParent parent = newMultiPlayerView.getParent();

        if (parent instanceof IVideoCardView)
            return (IVideoCardView) parent;
        else if (parent instanceof View) {
            return tryObtainIVideoCardView((View) parent);
        } else
            return null;
    }


    /**
     * 替换context
     * @param playerView
     * @param context
     */
    public static void updateContext(AHBusinessVideoView playerView, Context context) {
        if (playerView == null || context == null)
            return;

        playerView.setHostContext(context);

        // setHostContext runs for any non-null view and context, but screen-on is requested only
        // when the context is an Activity and the player shows the completion or preparing UI
        // state.
        if (context instanceof Activity &&
                (playerView.getCurrentUIState() == AHCommVideoView.UI_STATE_COMPLETESHOW ||
                        playerView.getCurrentUIState() == AHCommVideoView.UI_STATE_PREPAREINGSHOW)) {
            playerView.keepScreenOn((Activity) context, true);
        }
    }

    private static void clearIVideoStateView(IVideoStateView iVideoStateView) {
        // Removes the state view from whatever parent holds it, and the cast assumes that parent
        // is a ViewGroup. A null state view, or one with no parent, is left as it is.
        if (iVideoStateView != null && iVideoStateView.getView().getParent() != null) {
            ((ViewGroup) iVideoStateView.getView().getParent()).removeView(iVideoStateView.getView());
        }
    }

    public static String obtainVid(ArticleCardEntity cardEntity) {
        if (cardEntity == null)
            return "";

        // Returns "" when the entity, its data or its cardinfo is missing, but passes videoid
        // through unchanged, so the result can still be null.
        return (cardEntity.data != null && cardEntity.data.cardinfo != null) ? cardEntity.data.cardinfo.videoid : "";
    }


    /**
     * 获取video url
     * @param cardEntity
     * @return
     */
    public static String obtainVideoUrl(AbsCardEntity cardEntity) {
        if (cardEntity == null)
            return "";

        String vUrl = "";

        // Only ArticleCardEntity supplies a video URL here; any other subtype, or missing data or
        // cardinfo, gives "".
        if(cardEntity instanceof ArticleCardEntity
                && ((ArticleCardEntity) cardEntity).data != null
                && ((ArticleCardEntity) cardEntity).data.cardinfo != null)
            vUrl = ((ArticleCardEntity) cardEntity).data.cardinfo.videourl;

        return vUrl;
    }

    public static String obtainVid(AHBusinessVideoView multiPlayerView) {
        // A null view or null media model gives ""; otherwise the model's vid is returned as it
        // is.
        MediaModel model = multiPlayerView != null ? multiPlayerView.getContentMediaModel() : null;
       return model != null ? model.getVid() : "";
    }

    public static String obtainVid(AbsCardEntity cardEntity) {
        String vid = "";

        if(cardEntity instanceof ArticleCardEntity) {
            // The cast selects the ArticleCardEntity overload instead of recursing into this one,
            // and its possible null result becomes "".
            String id = obtainVid((ArticleCardEntity) cardEntity);
            vid = id != null ? id : "";
        }

        return vid;
    }

    public static boolean isContinuedToList() {
        return isContinuedToList;
    }

    public static void setContinuedToList(boolean continuedToList) {
        isContinuedToList = continuedToList;
    }

    /**
     * 获取 是否能自动播放
     * <p>* 自动播放：1、wifi 设置自动； 2、网络可用 设置询问；
     * @param mContext
     * @return
     */
    public static boolean isAutoPlay(Context mContext) {
        if (mContext == null)
            return false;


        int videoPlayType = VideoDefinitionSPreferences.getVideoPlayType(mContext.getApplicationContext());

        // For example, type 0 on mobile data with the network available gives true. Type 1 on
        // mobile data gives false, because the Wi-Fi test fails and the second case needs type 0.
        // Type 2 gives false whatever the network.
        if (videoPlayType != 2 // 2：设置为手动播放
                && ((NetUtilsAH.isWifi() && videoPlayType == 1) // 1：设置为自动播放，且是WIFI连接状态
                || (NetUtilsAH.isAvailable() && videoPlayType == 0))) { // 0：设置了询问播放，且网络可用

            return true;
        }

    return false;
    }

    /**
     * 判断正在播放效果（播放或暂停）
     * @param newMultiPlayerView
     * @return
     */
    public static boolean isPlaying(AHBusinessVideoView newMultiPlayerView){
        if (newMultiPlayerView == null)
            return false;

        int currentUIState = newMultiPlayerView.getCurrentUIState();

        // A view counts as playing in two cases: isPlay() is true while the UI state is 2, or the
        // progress bar is above 0 while the state is 1. For example, state 1 with progress 0 gives
        // false, and state 1 with progress 30 gives true.
        return (newMultiPlayerView.isPlay() && currentUIState == 2)//播放了
            || (newMultiPlayerView.getProgressBarProgress() > 0 && currentUIState == 1); //或者是已播放一点了
    }


    /**
     * 判断是不是已经播放完成
     * @param newMultiPlayerView
     * @return
     */
    public static boolean isCompleted(AHBusinessVideoView newMultiPlayerView){
        if (newMultiPlayerView == null)
            return false;

        int currentUIState = newMultiPlayerView.getCurrentUIState();

        // Only UI state 4 counts as completed, and a null view gives false.
        return currentUIState == 4;
    }


    /**
     * 判断是否发生了错误
     * @param newMultiPlayerView
     * @return
     */
    public static boolean isError(AHBusinessVideoView newMultiPlayerView){
        if (newMultiPlayerView == null)
            return false;

        int currentUIState = newMultiPlayerView.getCurrentUIState();

        // Only UI state -1 counts as an error, and a null view gives false.
        return currentUIState == -1;
    }


    /**
     * 比较 vid 是否一致
     */
    public static boolean isEqualData(String aVid, MediaModel mediaModel){

        // An empty or null vid never matches, even when the model's vid is also empty. equals is
        // called on the argument, so a null vid in the model just gives false.
        if (TextUtils.isEmpty(aVid) || mediaModel == null)
            return false;

        return aVid.equals(mediaModel.getVid());
    }

    /**
     * 比较播放地址是否一致
     */
    public static boolean isEqualData(String vPlayUrl, VideoInfo info) {

        // Play URLs follow the same rule: empty input or null info gives false, and a null play
        // URL on info also gives false.
        if (TextUtils.isEmpty(vPlayUrl) || info == null)
            return false;

        return vPlayUrl.equals(info.getPlayurl());
    }

    /**
     * 获取第一个车系 ID
     * @return
     */
    public static String obtainFirstSeriesId(String serial) {

        if (TextUtils.isEmpty(serial))
            return "";

        // Keeps the text before the first comma. For example, "12,34,56" gives "12", "12" gives
        // "12", and ",34" gives "".
        return serial.contains(",") ? serial.substring(0, serial.indexOf(",")) : serial;
    }
}
