/*
 * Binds an ArticleCardEntity to a LiveBizCardView that holds two players, a normal one and a live
 * one, and shows exactly one of them. bindData picks the player from mediatype, cardtype and the
 * livebroadcast flag. It hands the work to processUVideo or processLiveVideo, which reset or keep
 * the player, load its data, register a play-state listener and set cover images. setPlayState,
 * setCommonData and setExtendContainer then fill the status text, the tag views and the extension
 * area. The host sets pageType before binding; it decides mute mode and whether a play-state
 * listener is built. The static Live_play_id is shared by every instance.
 */
package com.calbedor.main.article.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardFontsUtil;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.adapter.bind.BaseCardViewBinder;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.factory.BindCardViewUtilsAH;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.play.ContinuedPlayUtilsAH;
import com.calbedor.main.article.play.view.MuteVideoCompleteView;
import com.calbedor.main.article.play.view.MuteVideoErrorView;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.play.view.MuteVideoLoadingNewView;
import com.calbedor.main.article.util.AHCardVideoBizViewUtils;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.ImageDisplayUtilsAH;
import com.calbedor.main.article.util.ViewUtilsAH;
import com.calbedor.main.article.video.VideoPreloadUtilsAH;
import com.calbedor.main.article.view.cardview.MultipleImageBottomView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessLiveVideoView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.platform.player.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoCardPresenterImpl extends LiveVideoCardPresenter {

    /**
     * Id of the live item whose player must survive the next bind; 0 means none. processLiveVideo
     * clears it after one match. Example: with a value of 42, the first live card with objinfo.id
     * 42 keeps its player and the value drops to 0, so a later bind of that card resets the player
     * again.
     */
    public static long Live_play_id = 0L;

    /**
     * These values equal the objinfo.type strings "0", "1" and "2" that setPlayState and
     * setCommonData compare as literals.
     */
    public static final String STATE_PLAY = "1";
    public static final String STATE_ADVANCE = "0";
    public static final String RE_PLAY = "2";

    /**
     * Passed on to the play-state listener only for the six mute page types in
     * generatePlayStateListener.
     */
    private boolean isIntelligent = false;

    /**
     * The default 256 is in the mute page set, so an instance that never gets setPageType runs in
     * mute mode and builds play-state listeners.
     */
    private int pageType = 256;
    /**
     * Set on every listener that generatePlayStateListener builds.
     */
    private int pvType = 256;
    /**
     * Stays null until setContext; in the shown code only the styled branch of setBottomRightView
     * reads it.
     */
    private Context mContext;
    /**
     * Null until setNegativeFeedbackListener is called; it is passed to showNegativeFeedbackIcon
     * on every bind.
     */
    private BaseCardViewBinder.BindCardViewCallBack mListener;


    /**
     * An entity without data or cardinfo returns at once and leaves the view as it was last bound.
     * Mediatypes 14 and 82 always use the normal player, and 21 does too because the flag stays
     * false. Only mediatype 20, or an unmatched mediatype with cardtype 14200, can select the live
     * player.
     */
    @Override
    protected void bindData(LiveBizCardView bindView, ArticleCardEntity ace, int position) {
        if (ace == null || ace.data == null || ace.data.cardinfo == null) {
            return;
        }
        boolean isPlayLiveVideo = false;//用于判断是否使用直播播放器播放视频
        switch (ace.data.mediatype) {
            case 14:
            case 82:
                processUVideo(bindView, ace, position);
                break;
            case 20://直播
                // A missing function block counts as live. Example: mediatype 20 with function
                // null gives the live player, while livebroadcast 0 gives the normal player.
                isPlayLiveVideo = ace != null && ace.data != null && (ace.data.function == null || ace.data.function.livebroadcast == 1);
                processLiveVideo(bindView, ace, position, isPlayLiveVideo);
                break;
            case 21://回播
                // Any exception while binding a replay card is dropped, so visibility, play state,
                // tags and extension are still set below.
                try {
                    processLiveVideo(bindView, ace, position, isPlayLiveVideo);
                } catch (Exception e) {
                }
                break;
            default:
                // Cards with any other mediatype get no player setup unless cardtype is 14200, but
                // they still pass through the steps below.
                if (ace.cardtype == 14200) {
                    isPlayLiveVideo = ace != null && ace.data != null && (ace.data.function == null || ace.data.function.livebroadcast == 1);
                    processLiveVideo(bindView, ace, position, isPlayLiveVideo);
                }
                break;
        }
        // This must run before setCommonData, which reads the live view's visibility to decide
        // which player's initial layout gets the overlay tag.
        bindView.getVideoView().setVisibility(isPlayLiveVideo ? View.GONE : View.VISIBLE);
        bindView.getLiveVideoView().setVisibility(isPlayLiveVideo ? View.VISIBLE : View.GONE);

        // This runs after processing so it acts on the initial layout of the player chosen above,
        // and before setCommonData, which can overwrite the same state text.
        setPlayState(bindView, ace, isPlayLiveVideo);
        setCommonData(bindView, ace);

        //设置视频缓存
        bindView.getVideoView().setCacheVideo(true);
        // Caching is switched on for both players on every bind, including the hidden one.
        bindView.getLiveVideoView().setCacheVideo(true);

        // Uses the listener from setNegativeFeedbackListener, which may still be null.
        BaseCardViewBinder.showNegativeFeedbackIcon(bindView.getViewHolder(), ace, mListener);

        // Runs last and rebuilds the extension area from scratch on every bind.
        setExtendContainer(bindView, ace, position);
    }


    /**
     * In mute page types this swaps in the Mute* complete, error, loading and initial layouts on
     * each player. The instanceof check on the complete layout means repeated calls do not rebuild
     * them. An exception while constructing a layout is dropped, so some layouts may already be
     * replaced. The thumbnail setters rely on these layouts, because they fill the Mute* views
     * directly and fall back to the player's own setters only for the complete and initial
     * layouts.
     */
    @Override
    protected void inspectPlayStateLayout(LiveBizCardView liveBizCardView) {

        if (liveBizCardView == null) {
            return;
        }
        // 普通播放器，刷新界面布局
        AHBusinessVideoView normalPlayer = liveBizCardView.getVideoView();
        IVideoCompleteView completeLayout = normalPlayer.getCompleteLayout();
        // This is the same six-value set as isMuteMode.
        boolean isMute = pageType == 256 || pageType == 258 || pageType == 261 || pageType == 273
                || pageType == 257 || pageType == 272;
        if (isMute && (completeLayout == null || !(completeLayout instanceof MuteVideoCompleteView))) {
            try {
                Context hostContext = normalPlayer.getHostContext();
                normalPlayer.setCompleteLayout(new MuteVideoCompleteView(hostContext));
                normalPlayer.setLoadFailLayout(new MuteVideoErrorView(hostContext));
                normalPlayer.setLoadingLayout(new MuteVideoLoadingNewView(hostContext));
                normalPlayer.setInitialLayout(new MuteVideoInitialView(hostContext));
            } catch (Exception e) {
            }
        }

        // 直播播放器，刷新界面布局
        AHBusinessLiveVideoView liveVideoView = liveBizCardView.getLiveVideoView();
        // The live player keeps its own layout objects, so it is checked and replaced separately
        // from the normal player.
        IVideoCompleteView completeLayout1 = liveVideoView.getCompleteLayout();
        boolean isMute1 = pageType == 256 || pageType == 258 || pageType == 261 || pageType == 273
                || pageType == 257 || pageType == 272;
        if (isMute1 && (completeLayout1 == null || !(completeLayout1 instanceof MuteVideoCompleteView))) {
            try {
                Context hostContext = liveVideoView.getHostContext();
                liveVideoView.setCompleteLayout(new MuteVideoCompleteView(hostContext));
                liveVideoView.setLoadFailLayout(new MuteVideoErrorView(hostContext));
                liveVideoView.setLoadingLayout(new MuteVideoLoadingNewView(hostContext));
                liveVideoView.setInitialLayout(new MuteVideoInitialView(hostContext));
            } catch (Exception e) {
            }
        }
    }

    /**
     * True for page types 256, 257, 258, 261, 272 and 273, which includes the default value 256.
     */
    @Override
    protected boolean isMuteMode() {
        return pageType == 256
                || pageType == 258
                || pageType == 261
                || pageType == 273
                || pageType == 257
                || pageType == 272;
    }

    /**
     * Returns true for exactly the same six page types as isMuteMode, only listed in a different
     * order.
     */
    @Override
    protected boolean onIntercept234GAlert() {
        return pageType == 256
                || pageType == 258
                || pageType == 257
                || pageType == 272
                || pageType == 261
                || pageType == 273;
    }

    /**
     * Returns true for the same six page types as isMuteMode.
     */
    @Override
    protected boolean isInterceptToucheEventInVideoLayout() {
        // 卡片为静音播放模式时，点击事件透传到外层view，即触发为点击item
        return pageType == 256
                || pageType == 258
                || pageType == 257
                || pageType == 272
                || pageType == 261
                || pageType == 273;
    }


    public void setNegativeFeedbackListener(BaseCardViewBinder.BindCardViewCallBack listener) {
        mListener = listener;
    }

    /**
     * Copies sourceUrl only when it is non-empty, so an empty or null sourceUrl leaves the
     * ImageInfo at its defaults.
     */
    private static ImageInfo generateImageInfo(AbsCardEntity ace) {
        ImageInfo imageInfo = new ImageInfo();
        if (!TextUtils.isEmpty(ace.sourceUrl)) {
            imageInfo.sourceurl = ace.sourceUrl;
        }
        return imageInfo;
    }

    /**
     * Pushes the cover into each state layout of the player chosen by isPlayLiveVideo. cardType
     * receives the mediatype and cardtype receives ace.cardtype. The live icon is chosen when the
     * mediatype is 20 or 21 or the cardtype is 14200. Otherwise the play icon is used.
     */
    private void setLiveThumb(LiveBizCardView videoCardView, String thumbImageUrl, int cardType, String playTime, ImageInfo imageInfo,
                              int cardtype, boolean isPlayLiveVideo) {
        if (videoCardView == null) {
            return;
        }
        // 普通播放器
        AHBusinessVideoView normalPlayer = videoCardView.getVideoView();
        // 直播播放器
        AHBusinessLiveVideoView liveVideoView = videoCardView.getLiveVideoView();


        // ws[0] and ws[1] become the decode size in AHResizeOptions, which is passed only to the
        // Mute* layouts.
        int[] ws = ImageDisplayUtilsAH.getCommonScreenImgWidthAndHeight(0.56f, 0);
        AHResizeOptions op = AHResizeOptions.forDimensions(ws[0], ws[1]);

        if (isPlayLiveVideo) {
            // A mute complete layout gets the resized cover; any other complete layout gets the
            // URL through the player's own setter.
            if (liveVideoView.getCompleteLayout() != null && liveVideoView.getCompleteLayout() instanceof MuteVideoCompleteView) {
                ((MuteVideoCompleteView) liveVideoView.getCompleteLayout()).setThumbImage(thumbImageUrl, imageInfo, op);
            } else {
                liveVideoView.setCompleteThumbImageUrl(thumbImageUrl, imageInfo);
            }
            // The error layout is only updated when it is a MuteVideoErrorView; other error
            // layouts get no cover.
            if (liveVideoView.getLoadFailLayout() != null && liveVideoView.getLoadFailLayout() instanceof MuteVideoErrorView) {
                MuteVideoErrorView loadFailLayout = (MuteVideoErrorView) liveVideoView.getLoadFailLayout();
                loadFailLayout.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
                loadFailLayout.setThumbImage(thumbImageUrl, playTime, imageInfo, op);
                loadFailLayout.setPlayIcon((cardType == 21 ||
                        cardType == 20 ||
                        14200 == cardtype)
                        ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector);
            }
            if (liveVideoView.getInitialLayout() != null && liveVideoView.getInitialLayout() instanceof MuteVideoInitialView) {
                MuteVideoInitialView mivpl = (MuteVideoInitialView) liveVideoView.getInitialLayout();
                // Example: mediatype 14 with cardtype 0 gives the play selector, while mediatype
                // 20, or cardtype 14200 with any mediatype, gives the live selector.
                int resid = (cardType == 21 ||
                        cardType == 20 ||
                        14200 == cardtype)
                        ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector;
                mivpl.setPlayView(false);
                mivpl.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
                mivpl.setThumbImage(thumbImageUrl, imageInfo, resid);
                // Both branches set the same icon; mediatype 68 also hides the duration view.
                if (cardType == 68) {
                    mivpl.setPlayIcon(resid);
                    mivpl.getDuration().setVisibility(View.GONE);
                } else {
                    mivpl.setPlayIcon(resid);
                }
            } else {
                liveVideoView.setInitialThumbImageUrl(thumbImageUrl, imageInfo);
            }
            // The loading layout gets a cover only when it is a MuteVideoLoadingNewView.
            if (liveVideoView.getLoadingLayout() != null && liveVideoView.getLoadingLayout() instanceof MuteVideoLoadingNewView) {
                ((MuteVideoLoadingNewView) liveVideoView.getLoadingLayout()).setThumbImage(thumbImageUrl, imageInfo, op);
            }
        } else {
            // This branch repeats the same steps on the normal player.
            if (normalPlayer.getCompleteLayout() != null && normalPlayer.getCompleteLayout() instanceof MuteVideoCompleteView) {
                ((MuteVideoCompleteView) normalPlayer.getCompleteLayout()).setThumbImage(thumbImageUrl, imageInfo, op);
            } else {
                normalPlayer.setCompleteThumbImageUrl(thumbImageUrl, imageInfo);
            }
            if (normalPlayer.getLoadFailLayout() != null && normalPlayer.getLoadFailLayout() instanceof MuteVideoErrorView) {
                MuteVideoErrorView loadFailLayout = (MuteVideoErrorView) normalPlayer.getLoadFailLayout();
                loadFailLayout.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
                loadFailLayout.setThumbImage(thumbImageUrl, playTime, imageInfo, op);
                loadFailLayout.setPlayIcon((cardType == 21 ||
                        cardType == 20 ||
                        14200 == cardtype)
                        ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector);
            }
            if (normalPlayer.getInitialLayout() != null && normalPlayer.getInitialLayout() instanceof MuteVideoInitialView) {
                MuteVideoInitialView mivpl = (MuteVideoInitialView) normalPlayer.getInitialLayout();
                int resid = (cardType == 21 ||
                        cardType == 20 ||
                        14200 == cardtype)
                        ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector;
                mivpl.setPlayView(false);
                mivpl.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
                mivpl.setThumbImage(thumbImageUrl, imageInfo, resid);
                if (cardType == 68) {
                    mivpl.setPlayIcon(resid);
                    mivpl.getDuration().setVisibility(View.GONE);
                } else {
                    mivpl.setPlayIcon(resid);
                }
            } else {
                normalPlayer.setInitialThumbImageUrl(thumbImageUrl, imageInfo);
            }
            if (normalPlayer.getLoadingLayout() != null && normalPlayer.getLoadingLayout() instanceof MuteVideoLoadingNewView) {
                ((MuteVideoLoadingNewView) normalPlayer.getLoadingLayout()).setThumbImage(thumbImageUrl, imageInfo, op);
            }
        }
    }


    /**
     * Cover setup for the normal player only. The live icon depends on mediatype alone, without
     * the 14200 cardtype check. processUVideo calls it only for mediatype 14 or 82, so on that
     * path resid is always the play selector and the 68 branch is not taken.
     */
    private void setVideoThumb(LiveBizCardView videoCardView, String thumbImageUrl, int cardType, String playTime, ImageInfo imageInfo) {
        if (videoCardView == null) {
            return;
        }
        AHBusinessVideoView videoView = videoCardView.getVideoView();
        int[] ws = ImageDisplayUtilsAH.getCommonScreenImgWidthAndHeight(0.56f, 0);
        AHResizeOptions op = AHResizeOptions.forDimensions(ws[0], ws[1]);
        if (videoView.getCompleteLayout() != null && videoView.getCompleteLayout() instanceof MuteVideoCompleteView) {
            ((MuteVideoCompleteView) videoView.getCompleteLayout()).setThumbImage(thumbImageUrl, imageInfo, op);
        } else {
            videoView.setCompleteThumbImageUrl(thumbImageUrl, imageInfo);
        }
        if (videoView.getLoadFailLayout() != null && videoView.getLoadFailLayout() instanceof MuteVideoErrorView) {
            MuteVideoErrorView loadFailLayout = (MuteVideoErrorView) videoView.getLoadFailLayout();
            loadFailLayout.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
            loadFailLayout.setThumbImage(thumbImageUrl, playTime, imageInfo, op);
            loadFailLayout.setPlayIcon((cardType == 21 ||
                    cardType == 20)
                    ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector);
        }
        if (videoView.getInitialLayout() != null && videoView.getInitialLayout() instanceof MuteVideoInitialView) {
            MuteVideoInitialView mivpl = (MuteVideoInitialView) videoView.getInitialLayout();
            int resid = (cardType == 21 ||
                    cardType == 20)
                    ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector;
            mivpl.setPlayView(false);
            mivpl.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
            mivpl.setThumbImage(thumbImageUrl, imageInfo, resid);
            if (cardType == 68) {
                mivpl.setPlayIcon(resid);
                mivpl.getDuration().setVisibility(View.GONE);
            } else {
                mivpl.setPlayIcon(resid);
            }
        } else {
            videoView.setInitialThumbImageUrl(thumbImageUrl, imageInfo);
        }
        if (videoView.getLoadingLayout() != null && videoView.getLoadingLayout() instanceof MuteVideoLoadingNewView) {
            ((MuteVideoLoadingNewView) videoView.getLoadingLayout()).setThumbImage(thumbImageUrl, imageInfo, op);
        }
    }

    /**
     * 直播
     */
    private void processLiveVideo(LiveBizCardView videoCardView, ArticleCardEntity ace, int position, boolean isPlayLiveVideo) {
        // The holder's views are reset before the new card data is set, so nothing from the
        // previous item stays.
        LiveBizCardView.LiveBizCardViewHolder holder = videoCardView.getViewHolder();

        holder.resetAllViewState();

        videoCardView.setCardData(ace);

        // A live item whose id equals a non-zero Live_play_id keeps its current player, and the id
        // is then consumed. This path reads data.objinfo.id, so objinfo must be present when
        // livebroadcast is 1 and Live_play_id is set.
        if (ace != null && ace.data != null &&
                ace.data.function != null &&
                ace.data.function.livebroadcast == 1 &&
                Live_play_id != 0
                && ace.data.objinfo.id == Live_play_id) {
            //如果item的id和用于记录正在播放视频的id相同则不去销毁播放器
            //直播继续播放时如果不判断直播ID可能导致播放错误的视频
            Live_play_id = 0;
        } else {
            // Only the player that will be shown is reset; the hidden one keeps its state.
            if (isPlayLiveVideo) {
                videoCardView.getLiveVideoView().resetVideoView();
            } else {
                videoCardView.getVideoView().resetVideoView();
            }
        }

        //非直播状态且有视频地址时，初始化播放数据
        if (ace != null && ace.data != null &&
                ace.data.function != null &&
                ace.data.function.livebroadcast == 0) {
            // Play data is built only when livebroadcast is exactly 0 and videourl is non-empty. A
            // null function block skips this, even though bindData treats that case as live. The
            // single VideoInfo takes its id from VideoPreloadUtilsAH.generateVideoId applied to
            // the URL.
            if (!TextUtils.isEmpty(ace.data.cardinfo.videourl)) {
                VideoBizViewData VideoBizViewData = new VideoBizViewData();
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPlayurl(ace.data.cardinfo.videourl);
                videoInfo.setId(VideoPreloadUtilsAH.generateVideoId(ace.data.cardinfo.videourl));
                ArrayList<VideoInfo> dlist = new ArrayList<>();
                dlist.add(videoInfo);
                VideoBizViewData.setCopieslist(dlist);
                ImageInfo ii = NewsEntityFactoryAH.generateImageInfo(ace);
                if (isPlayLiveVideo) {
                    videoCardView.getLiveVideoView().initVideoViewData(VideoBizViewData, ii, true);
                } else {
                    videoCardView.getVideoView().initVideoViewData(VideoBizViewData, ii, true);
                }
            }
        }

        // The live player hides the along progress bar, while the normal player below shows it. In
        // both branches the old progress listeners are dropped before the new play-state listener
        // is registered. That listener is null outside the mute page types.
        if (isPlayLiveVideo) {
            videoCardView.getLiveVideoView().setLoopPlay(false);
            // With no click listener and not clickable, the player view does not take the tap
            // itself.
            holder.getLiveVideoView().setOnClickListener(null);
            holder.getLiveVideoView().setClickable(false);
            if (videoCardView.getLiveVideoView().getAHVideoViewNormalSetting() != null) {
                videoCardView.getLiveVideoView().getAHVideoViewNormalSetting().setIsShowAlongProgressBar(false);
            }
            videoCardView.getLiveVideoView().unregisterProgressChangeListenerAll();
            videoCardView.getLiveVideoView().registerPlayBizStateListener(generatePlayStateListener(videoCardView, ace, position));
        } else {
            videoCardView.getVideoView().setLoopPlay(false);
            holder.getVideoView().setOnClickListener(null);
            holder.getVideoView().setClickable(false);
            if (videoCardView.getVideoView().getAHVideoViewNormalSetting() != null) {
                videoCardView.getVideoView().getAHVideoViewNormalSetting().setIsShowAlongProgressBar(true);
            }
            videoCardView.getVideoView().unregisterProgressChangeListenerAll();
            videoCardView.getVideoView().registerPlayBizStateListener(generatePlayStateListener(videoCardView, ace, position));
        }

        // 设置视频封面
        ImageInfo ii = NewsEntityFactoryAH.generateImageInfo(ace);
        // The cover is the first image's URL, or "" when the image list is empty. The mediatype is
        // passed as cardType, and the play time is passed as "" here.
        setLiveThumb(videoCardView, !CollectionUtilsAH.isEmpty(ace.data.cardinfo.img)
                        ? ace.data.cardinfo.img.get(0).url : "",
                ace.data.mediatype, "", ii, ace.cardtype, isPlayLiveVideo);


        // The title goes both to the card's title view and to the visible player's title.
        holder.getTitle().setText(ace.data.cardinfo.title);

        if (isPlayLiveVideo) {
            videoCardView.getViewHolder().getLiveVideoView().setVideoTitle(
                    ace.data.cardinfo.title);
        } else {
            videoCardView.getViewHolder().getVideoView().setVideoTitle(
                    ace.data.cardinfo.title);
        }
    }


    /**
     * U视频
     */
    private void processUVideo(LiveBizCardView videoCardView, ArticleCardEntity ace, int position) {
        // The holder is reset before the null check, so it is cleared even when this returns
        // early.
        LiveBizCardView.LiveBizCardViewHolder holder = videoCardView.getViewHolder();

        holder.resetAllViewState();

        if (ace == null || ace.data == null || ace.data.cardinfo == null) {
            return;
        }

        String videoid = ace.data.cardinfo.videoid;
        // When the player already holds this videoid, the reset, model and cover steps are
        // skipped. A card rebound with the same video therefore keeps its playback. Only a
        // different id rebuilds the player.
        if (!ContinuedPlayUtilsAH.isEqualData(videoid, holder.getVideoView().getContentMediaModel())) {

            videoCardView.getVideoView().resetVideoView();
            videoCardView.getVideoView().setLoopPlay(false);
            // Media info is cleared first, so an empty videoid leaves the player with no content
            // model at all.
            videoCardView.getVideoView().setContentMediaInfo(null);
            if (!TextUtils.isEmpty(videoid)) {
                MediaModel model = new MediaModel(videoid, "", "");
                AHBusinessVideoView videoView = holder.getVideoView();
                videoView.setContentMediaModel(model);
                // The along progress bar turned on here is switched off again below, through the
                // normal setting when it exists.
                videoView.initVideoViewSetting(new AHVideoViewSetting()
                        .setIsShowTitleText(true)
                        .setIsShowBottomContainer(true).setIsShowAlongProgressBar(true)
                        .setIsShowMaskLayer(true));
                AHCardVideoBizViewUtils.commonInit(videoView);
            }

            // 设置视频封面
            ImageInfo ii = NewsEntityFactoryAH.generateImageInfo(ace);
            // The cover here gets the card's play time, which is passed on to the mute error
            // layout.
            setVideoThumb(videoCardView, !CollectionUtilsAH.isEmpty(ace.data.cardinfo.img)
                            ? ace.data.cardinfo.img.get(0).url : "",
                    ace.data.mediatype, ace.data.cardinfo.playtime, ii);
        }

        // Unlike the live path, the duration is shown, and the duration label is filled from
        // playtime.
        videoCardView.setShowVideoDuration(true);
        if (videoCardView.getVideoView().getAHVideoViewNormalSetting() != null) {
            videoCardView.getVideoView().getAHVideoViewNormalSetting().setIsShowAlongProgressBar(false);
        }
        videoCardView.getVideoView().unregisterProgressChangeListenerAll();
        videoCardView.getVideoView().registerPlayBizStateListener(generatePlayStateListener(videoCardView, ace, position));
        holder.getDurationLabelView().setText(ace.data.cardinfo.playtime);

        // The title is capped at two lines on this path; processLiveVideo does not set a cap.
        holder.getTitle().setMaxLines(2);
        holder.getTitle().setText(ace.data.cardinfo.title);

        videoCardView.getViewHolder().getVideoView().setVideoTitle(
                ace.data.cardinfo.title);
    }

    public void setIntelligent(boolean isIntelligent) {
        this.isIntelligent = isIntelligent;
    }

    /**
     * Call this before binding; pageType is read by the mute checks, by inspectPlayStateLayout and
     * by generatePlayStateListener on every bind.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPVType(int pvType) {
        this.pvType = pvType;
    }

    /**
     * This context is used only by the styled branch of setBottomRightView; the other branch uses
     * the layout's own context.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }


    /**
     * Always builds a listener bound to this view and entity. It is returned, with isIntelligent,
     * pageType and position set, only for page types 256, 257, 258, 261, 272 and 273; any other
     * page type yields null. pvType is set on the listener in both cases, but a null result makes
     * that setting unreachable for callers.
     */
    protected AbsPlayStateListener
    generatePlayStateListener(LiveBizCardView view, ArticleCardEntity ace, int position) {
        LiveVideoPlayStateListener listener = new LiveVideoPlayStateListener(view, ace);
        LiveVideoPlayStateListener result;
        switch (pageType) {
            case 256:
            case 257:
            case 258:
            case 261:
            case 272:
            case 273:
                listener.setIntelligent(isIntelligent);
                listener.setPageType(pageType);
                listener.setPosition(position);
                result = listener;
                break;
            default:
                result = null;
                break;
        }
        listener.setPvtype(pvType);
        return result;
    }

    private IVideoInfoListModifyListener generateClarityListener() {
        // In mute mode the returned listener picks the index that
        // VideoPreloadUtilsAH.obtainLowQualityPosition gives for the list; otherwise the result is
        // null.
        boolean isMute = isMuteMode();
        if (isMute) {
            return new IVideoInfoListModifyListener() {
                @Override
                public int getVideoIndex(List<VideoInfo> videoInfos) {
                    return VideoPreloadUtilsAH.obtainLowQualityPosition(videoInfos);
                }
            };
        }
        return null;
    }


    /**
     * Only a MuteVideoInitialView on the player chosen by bindData is changed. For cardtype 14200:
     * "0" gives 预告 without play, "1" gives 直播中 with play, "2" gives 重播 without play, and any other
     * value, null included, gives 预告 with play. For mediatype 20, every type except "0" shows 直播中
     * with play. Mediatype 21 always shows 重播 without play. data.objinfo must be present for
     * cardtype 14200 and mediatype 20.
     */
    private void setPlayState(LiveBizCardView liveBizCardView, ArticleCardEntity articleCardEntity, boolean isPlayLiveVideo) {
        IVideoInitialView initialLayout;
        if (isPlayLiveVideo) {
            initialLayout = liveBizCardView.getLiveVideoView().getInitialLayout();
        } else {
            initialLayout = liveBizCardView.getVideoView().getInitialLayout();
        }
        if (initialLayout != null && initialLayout instanceof MuteVideoInitialView) {
            MuteVideoInitialView mivpl = (MuteVideoInitialView) initialLayout;
            String state_txt = "直播中";
            boolean isShowPlay = false;
            if (14200 == articleCardEntity.cardtype) {
                String type = articleCardEntity.data.objinfo.type;
                if ("0".equals(type)) {
                    state_txt = "预告";
                    isShowPlay = false;
                } else if ("1".equals(type)) {
                    state_txt = "直播中";
                    isShowPlay = true;
                } else if ("2".equals(type)) {
                    state_txt = "重播";
                } else {
                    state_txt = "预告";
                    isShowPlay = true;
                }
                mivpl.hidePlayState();
                mivpl.setShowPlay(isShowPlay, state_txt);
            } else if (articleCardEntity.data.mediatype == 20) {
                String type = articleCardEntity.data.objinfo.type;
                isShowPlay = !"0".equals(type);
                mivpl.hidePlayState();
                mivpl.setShowPlay(isShowPlay, isShowPlay ? state_txt : "预告");
            } else if (articleCardEntity.data.mediatype == 21) {
                mivpl.hidePlayState();
                mivpl.setShowPlay(false, "重播");
            } else {
                mivpl.hidePlayState();
            }
        }
    }


    /**
     * 将字体显示在视频右下角
     */
    private void setBottomRightView(ArticleCardEntity articleCardEntity, MuteVideoInitialView mivpl, boolean state_txt, int index) {
        // The tag background is hidden first, so every early return leaves it hidden. The tag text
        // view keeps its earlier state. The index is the taginfo position of the 7000 entry in
        // setCommonData, so it is within the list on that path.
        mivpl.getViewTvTagBg().setVisibility(View.GONE);
        if (articleCardEntity == null) {
            return;
        }
        if (articleCardEntity.data == null) {
            return;
        }

        if (articleCardEntity.data.cardinfo == null) {
            return;
        }

        if (articleCardEntity.data.cardinfo.taginfo == null) {
            return;
        }
        if (articleCardEntity.data.cardinfo.taginfo.size() <= 0) {
            return;
        }
        TagElement page6000 = articleCardEntity.data.cardinfo.taginfo.get(index);

        if (page6000 == null) {
            return;
        }
        String text = page6000.text;

        //文字为空时不展示这个View
        if (!TextUtils.isEmpty(text)) {
            mivpl.getTv_tag().setVisibility(View.VISIBLE);
        } else {
            mivpl.getTv_tag().setVisibility(View.GONE);
        }

        //只展示12个字符
        if (text != null && text.length() > 12) {
            // Example: a 15-character text becomes its first 12 characters plus "...", so 15
            // characters are shown in total.
            text = text.substring(0, 12) + "...";
        }

        // The styled branch needs a true flag and a styletype other than 0 or 11. It uses no
        // margins and the styletype background with the mContext field. The other branch uses 8dp
        // right and 6dp bottom margins, the alternate font and style 0, and shows the tag
        // background only when there is text.
        if (state_txt && page6000.styletype != 0 && page6000.styletype != 11) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            mivpl.getTv_tag().setLayoutParams(layoutParams);

            mivpl.getTv_tag().setText(text);
            BindCardViewUtilsAH.setLiveVideoTagViewBg(mContext, mivpl.getTv_tag(), page6000.styletype);
            mivpl.requestLayout();
        } else {
            mivpl.getTv_tag().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.rightMargin = ScreenUtils.dpToPxInt(mivpl.getContext(), 8);
            layoutParams.bottomMargin = ScreenUtils.dpToPxInt(mivpl.getContext(), 6);
            mivpl.getTv_tag().setLayoutParams(layoutParams);

            mivpl.getTv_tag().setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            mivpl.getTv_tag().setText(text);
            BindCardViewUtilsAH.setLiveVideoTagViewBg(mivpl.getContext(), mivpl.getTv_tag(), 0);
            mivpl.getViewTvTagBg().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mivpl.requestLayout();
        }
    }


    protected void setCommonData(LiveBizCardView liveBizCardView, ArticleCardEntity articleCardEntity) {
        //首先将所有相关的View全部隐藏掉
        liveBizCardView.getViewHolder().getTag1().setVisibility(View.GONE);
        // The tag views are hidden first, so a recycled view only shows what this item's taginfo
        // provides.
        liveBizCardView.getViewHolder().getTag2().setVisibility(View.GONE);
        liveBizCardView.getViewHolder().getCategory().setVisibility(View.GONE);
        liveBizCardView.getViewHolder().getCommentCount().setVisibility(View.GONE);
        liveBizCardView.getViewHolder().getSource().setVisibility(View.GONE);
        liveBizCardView.getViewHolder().getIconImageView().setVisibility(View.GONE);

        //获取各个位置展示的标签数据源
        List<TagElement> taginfo = articleCardEntity.data.cardinfo.taginfo;

        // Source ends up INVISIBLE rather than GONE, so it keeps its space; only a third 3000
        // entry makes it visible again.
        liveBizCardView.getViewHolder().getSource().setVisibility(View.INVISIBLE);

        // tag1 counts position-1000 entries, category counts position-3000 entries, and pageMore
        // records that an "x" entry at position 2000 was seen.
        int tag1 = 0;
        int category = 0;
        int pageMore = 0;

        Context context = liveBizCardView.getVideoView().getHostContext();
        for (int i = 0; taginfo != null && i < taginfo.size(); i++) {
            LiveBizCardView.LiveBizCardViewHolder viewHolder = liveBizCardView.getViewHolder();
            // Only the first two 1000 entries are used, because tag1 counts 0 and 1. The first
            // goes to tag1 and the second to tag2.
            if ((taginfo.get(i).position == 1000) && (tag1 <= 1)) {
                if (tag1 == 0) {
                    // Example: for mediatype 20, an entry at index 0 whose text contains 直播 is
                    // skipped. tag1 still counts it, so the next 1000 entry fills tag2 and tag1
                    // stays empty.
                    if (articleCardEntity.data.mediatype == 20 && (taginfo.get(i).text.contains("直播")) && i == 0) {
                        //将与直播相关的文字隐藏掉
                    } else {
                        viewHolder.getTag1().setText(taginfo.get(i).text);
                        ViewUtilsAH.setTagViewBg(context, viewHolder.getTag1(), taginfo.get(i).styletype);
                    }
                } else if (tag1 == 1) {
                    viewHolder.getTag2().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, viewHolder.getTag2(), taginfo.get(i).styletype);
                }
                tag1++;
            } else if (taginfo.get(i).position == 2000) {
                // A text of "x", in any case, blocks later 2000 entries. Text already written by
                // an earlier entry stays. Example: ["abc", "x"] shows abc, while ["x", "abc"]
                // shows nothing.
                boolean x = "x".equalsIgnoreCase(taginfo.get(i).text);
                if (x) {
                    pageMore = 1;
                } else if (pageMore == 0) {
                    viewHolder.getMore().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, viewHolder.getMore(), taginfo.get(i).styletype);
                }
            } else if ((taginfo.get(i).position == 3000) && category <= 2) {
                // The first three 3000 entries fill category, comment count and source in that
                // order; any more are ignored.
                if (category == 0) {
                    viewHolder.getCategory().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, viewHolder.getCategory(), taginfo.get(i).styletype);
                } else if (category == 1) {
                    viewHolder.getCommentCount().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, viewHolder.getCommentCount(), taginfo.get(i).styletype);
                } else if (category == 2) {
                    viewHolder.getSource().setVisibility(View.VISIBLE);
                    viewHolder.getSource().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, viewHolder.getSource(), taginfo.get(i).styletype);
                }
                category++;
            } else if (taginfo.get(i).position == 7000) {
                // This relies on bindData having set the players' visibility already. It repeats
                // setPlayState's mapping and then adds the bottom-right tag from entry i. For
                // 14200 the styled flag is true when play is shown or the type is "2". Example:
                // type "0" gives the plain margined tag, while "1" or "2" allow the styled one.
                // Mediatype 21 always passes true.
                IVideoInitialView initialLayout = liveBizCardView.getLiveVideoView().getVisibility() == View.VISIBLE
                        ? liveBizCardView.getLiveVideoView().getInitialLayout()
                        : liveBizCardView.getVideoView().getInitialLayout();
                if (initialLayout != null && initialLayout instanceof MuteVideoInitialView) {
                    MuteVideoInitialView mivpl = (MuteVideoInitialView) initialLayout;
                    String state_txt = "直播中";
                    boolean isShowPlay = false;
                    if (14200 == articleCardEntity.cardtype) {
                        mivpl.hidePlayState();
                        String type = articleCardEntity.data.objinfo.type;
                        if ("0".equals(type)) {
                            state_txt = "预告";
                            isShowPlay = false;
                        } else if ("1".equals(type)) {
                            state_txt = "直播中";
                            isShowPlay = true;
                        } else if ("2".equals(type)) {
                            state_txt = "重播";
                            isShowPlay = false;
                        } else {
                            state_txt = "预告";
                            isShowPlay = true;
                        }
                        mivpl.setShowPlay(isShowPlay, state_txt);
                        setBottomRightView(articleCardEntity, mivpl, isShowPlay || "2".equals(type), i);
                    } else if (articleCardEntity.data.mediatype == 20) {
                        String type = articleCardEntity.data.objinfo.type;
                        isShowPlay = !"0".equals(type);
                        mivpl.hidePlayState();
                        mivpl.setShowPlay(isShowPlay, isShowPlay ? state_txt : "预告");
                        setBottomRightView(articleCardEntity, mivpl, isShowPlay, i);
                    } else if (articleCardEntity.data.mediatype == 21) {
                        mivpl.hidePlayState();
                        mivpl.setShowPlay(false, "重播");
                        setBottomRightView(articleCardEntity, mivpl, true, i);
                    } else {
                        mivpl.hidePlayState();
                    }
                }
            }
        }
    }

    /**
     * A null view or context changes nothing. Otherwise the background is cleared, and styletypes
     * 1 to 3 set their own background and text colour. Style 0 or any other value leaves the text
     * colour as it was. The size of 12sp, no font padding and left gravity are applied every time.
     */
    private void setTagViewBg(Context mContext, TextView textView, int styletype) {
        if (textView == null || mContext == null) {
            return;
        }
        textView.setBackground(null);
        switch (styletype) {
            case 0:
                break;
            case 1:
                textView.setTextColor(Color.parseColor("#2873FF"));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label));
                break;
            case 2:
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style2));
                textView.setTextColor(mContext.getResources().getColor(R.color.cardlib_color05));
                break;
            case 3:
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label2));
                break;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.LEFT);
    }

    /**
     * The container is emptied on each bind, so a recycled view never keeps the previous item's
     * bottom view. A MultipleImageBottomView is added only when the theme keyword is non-empty and
     * aec.isClick is set. isExtendShow records the result. If any guard fails, nothing changes,
     * including isExtendShow. This method reads aec.data.cardinfo without its own null check.
     */
    public void setExtendContainer(LiveBizCardView LiveBizCardView, ArticleCardEntity aec, int position) {
        if ((LiveBizCardView != null) && (LiveBizCardView.getViewHolder() != null) && (LiveBizCardView.getViewHolder().getExtendContainer() != null) && aec != null) {
            LiveBizCardView.getViewHolder().getExtendContainer().removeAllViews();

            if ((aec.data.cardinfo.theme != null) && !TextUtils.isEmpty(aec.data.cardinfo.theme.keyword) && aec.isClick) {
                MultipleImageBottomView mibview = new MultipleImageBottomView(LiveBizCardView.getVideoView().getHostContext());
                mibview.updateView(aec, position);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LiveBizCardView.getViewHolder().getExtendContainer().addView(mibview, layoutParams);
                LiveBizCardView.getViewHolder().getExtendContainer().setVisibility(View.VISIBLE);
                aec.isExtendShow = true;
            } else {
                LiveBizCardView.getViewHolder().getExtendContainer().setVisibility(View.GONE);
                aec.isExtendShow = false;
            }
        }
    }


}
