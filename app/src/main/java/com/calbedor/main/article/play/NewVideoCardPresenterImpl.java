/*
 * Binds a feed article entity to a video card view, choosing how to render it from the entity's
 * media type and, failing that, its card type. bindData sends each entity to one of the process
 * methods. Those methods reset the view holder and, when the bound video differs, reset the
 * player. They then load a media model or play URL, push thumbnails into the player's state
 * layouts and register a play-state listener. bindData then applies the initial layout's play
 * label, the bottom tags and the extend container, in that order. The page type set through
 * setPageType is shared by every mode check and by generatePlayStateListener, and decides whether
 * the mute layouts and listeners are used.
 */
package com.calbedor.main.article.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.main.article.adapter.bind.BaseCardViewBinder;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.factory.BindCardViewUtilsAH;
import com.calbedor.main.article.factory.NewCardEntityFactory;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.play.listener.FirstVideoPlayStateListener;
import com.calbedor.main.article.play.view.MuteVideoCompleteView;
import com.calbedor.main.article.play.view.MuteVideoErrorView;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.play.view.MuteVideoLoadingNewView;
import com.calbedor.main.article.util.AHCardVideoBizViewUtils;
import com.calbedor.main.article.util.ImageDisplayUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.util.ViewUtilsAH;
import com.calbedor.main.article.video.VideoPreloadUtilsAH;
import com.calbedor.main.article.view.cardview.MultipleImageBottomView;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.NoNullSpaceTextView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.platform.player.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频自定义处理类(有头部,有user信息)
 */
public class NewVideoCardPresenterImpl extends NewVideoCardPresenter {

    /**
     * Compared against entity.data.objinfo.type in setPlayState and setCommonData to pick the play
     * label for card type 14200 and media type 20; any other type value falls through to a default
     * branch.
     */
    public static final String STATE_ADVANCE = "0" ;
    public static final String STATE_PLAY = "1" ;
    public static final String RE_PLAY = "2" ;
    /**
     * Copied into each FirstVideoPlayStateListener built by generatePlayStateListener; stays false
     * until setIntelligent is called.
     */
    private boolean isIntelligent = false ;
    /**
     * Read by isMuteMode, onIntercept234GAlert, isInterceptToucheEventInVideoLayout,
     * inspectPlayStateLayout and generatePlayStateListener, which all test the same six values
     * 256, 257, 258, 261, 272 and 273. The default 256 is one of them, so all these checks pass
     * until setPageType sets another value.
     */
    private int pageType = 256;
    /**
     * Copied onto each play-state listener when generatePlayStateListener builds it.
     */
    private int pvType = 256;
    /**
     * Notified from the small-video author avatar click before the author scheme is opened; may
     * stay null, in which case only the scheme is opened.
     */
    private OnSmallVideoAdapterClickListener mSmallVideoAdapterClickListener;
    /**
     * Needed for the small-video author header: processSmallVideo builds the header only when this
     * is non-null, and the avatar click handler checks it again before starting the activity.
     */
    private Context mContext;
    /**
     * Callback for a tap on the author avatar that processSmallVideo adds to card type 12800; it
     * receives the bound entity.
     */
    public interface OnSmallVideoAdapterClickListener{
        void onSmallVideoHeaderClick(ArticleCardEntity entity);
    }

    /**
     * The click handler reads the field when the click happens, so a replacement also reaches
     * headers built earlier.
     */
    public void setOnSmallVideoAdapterClickListener(OnSmallVideoAdapterClickListener listener){
        mSmallVideoAdapterClickListener = listener;
    }
    /**
     * Returns without touching the view when the entity, its data or its cardinfo is null. Media
     * type is tested first and card type only in the default branch, so an entity with media type
     * 20 and card type 12800 is bound as live video. After the type-specific step it always runs
     * setPlayState and then setCommonData. setCommonData's 7000-position tag can therefore set the
     * play label again after setPlayState.
     */
    @Override
    protected void bindData(final VideoBizCardView_V2 cardView, final ArticleCardEntity entity, final int position) {
        if(entity == null || entity.data == null || entity.data.cardinfo == null){
            return;
        }

        switch (entity.data.mediatype) {
            case 3:// 视频(不区分一线小视频和样片)
            case 66:// 混剪
            case 73://审核中
                processVideo(cardView,  entity, position);
                break;
            case 14:// 自媒体
            case 82://大U
                processUVideo(cardView, entity, position);
                break;
            case 67:// 广告(旧版)
                // Media type 67 changes the card only when the initial layout is already a
                // MuteVideoInitialView; otherwise no process method runs and only the common steps
                // after the switch apply.
                if (cardView.getViewHolder().getVideoView().getInitialLayout() != null && cardView.getViewHolder().getVideoView().getInitialLayout() instanceof MuteVideoInitialView) {
                    MuteVideoInitialView initialLayout = (MuteVideoInitialView) cardView.getViewHolder().getVideoView().getInitialLayout();
                    // Uses this class's generateImageInfo, which carries only the entity's
                    // sourceUrl, rather than the NewsEntityFactoryAH version the process methods
                    // use.
                    ImageInfo imageInfo = generateImageInfo(entity);
                    initialLayout.getPlayButtonView().setVisibility(View.GONE);
                    initialLayout.getDuration().setVisibility(View.GONE);
                    cardView.getViewHolder().getTitle().setMaxLines(2);
                    cardView.getViewHolder().getTitle().setEllipsize(TextUtils.TruncateAt.END);
                    cardView.getViewHolder().getTitle().setText(entity.data.cardinfo.title);

                    // The thumbnail size here is computed with 40 as the second argument, while
                    // setVideoThumb and setLiveThumb pass 0. A null or empty cardinfo.img list, or
                    // an empty first URL, gives an empty thumbnail URL.
                    int[] imgThumbWH = ImageDisplayUtilsAH.getCommonScreenImgWidthAndHeight(0.56f, 40);
                    AHResizeOptions options = AHResizeOptions.forDimensions(imgThumbWH[0], imgThumbWH[1]);
                    initialLayout.setThumbImage(entity.data.cardinfo.img != null && entity.data.cardinfo.img.size() > 0 && !TextUtils.isEmpty(entity.data.cardinfo.img.get(0).url) ? entity.data.cardinfo.img.get(0).url : "", imageInfo, options);
                }
                break;
            case 20:// 直播
            case 21:// 重播
                processLiveVideo(cardView, entity, position);
                break;
            case 68:// 自播
            case 221:
                processSmallVideo(cardView, entity, position);
                // After the small-video setup, the first image is requested again through
                // AHPictureHelper with a null callback. This is skipped when the list is null or
                // empty or its first URL is empty.
                if(entity.data.cardinfo.img != null && entity.data.cardinfo.img.size() > 0 && !TextUtils.isEmpty(entity.data.cardinfo.img.get(0).url)){
                    AHPictureHelper.getInstance().loadBitmap(entity.data.cardinfo.img.get(0).url, null);
                }
                break;
            default:
                // Card types 12800 and 14200 are only checked when the media type matched no case
                // above; every other card type falls back to processVideo.
                if (entity.cardtype == 12800) {
                    processSmallVideo(cardView, entity, position);
                    if(entity.data.cardinfo.img != null && entity.data.cardinfo.img.size() > 0 && !TextUtils.isEmpty(entity.data.cardinfo.img.get(0).url)){
                        AHPictureHelper.getInstance().loadBitmap(entity.data.cardinfo.img.get(0).url, null);
                    }
                } else if (entity.cardtype == 14200) {
                    processLiveVideo(cardView, entity, position);
                } else {
                    processVideo(cardView,  entity, position);
                }
                break;
        }

        setPlayState(cardView,entity);
        setCommonData(cardView, entity);

        // Video caching is turned on for every bind, whichever path ran above.
        cardView.getVideoView().setCacheVideo(true);
        BaseCardViewBinder.showNegativeFeedbackIcon(cardView.getViewHolder(), entity, mListener);
        // Runs last, and also removes any views a previous binding of this recycled card left in
        // the extend container.
        setExtendContainer(cardView,entity,position);
    }

    /**
     * Builds an ImageInfo holding the entity's sourceUrl; an empty or null sourceUrl leaves that
     * field at its default.
     */
    private static ImageInfo generateImageInfo(AbsCardEntity entity) {
        ImageInfo imageInfo = new ImageInfo();
        if(!TextUtils.isEmpty(entity.sourceUrl)) {
            imageInfo.sourceurl = entity.sourceUrl;
        }
        return imageInfo;
    }

    /**
     * For the six mute page types, replaces the complete, load-fail, loading and initial layouts
     * with their Mute variants. Only the complete layout is checked, so once a
     * MuteVideoCompleteView is installed, later calls change nothing. For other page types the
     * existing layouts stay. Any exception while creating or setting these views is caught and
     * ignored, so a failure part-way through keeps the layouts set before it.
     */
    @Override
    protected void inspectPlayStateLayout(VideoBizCardView_V2 cardView) {
        if(cardView == null){
            return ;
        }
        AHBusinessVideoView videoView = cardView.getVideoView();
        IVideoCompleteView completeLayout = videoView.getCompleteLayout();
        if((pageType == 257
                || pageType == 256
                || pageType == 258
                || pageType == 261
                || pageType == 273
                || pageType == 272
                ) && (completeLayout == null || !(completeLayout instanceof MuteVideoCompleteView))){

            try {
                // Every Mute view is created with the video view's host context, not the card's
                // context.
                Context context = videoView.getHostContext();
                IVideoCompleteView completeView = new MuteVideoCompleteView(context);
                videoView.setCompleteLayout(completeView);
                MuteVideoErrorView errorView = new MuteVideoErrorView(context);
                videoView.setLoadFailLayout(errorView);
                MuteVideoLoadingNewView loadingView = new MuteVideoLoadingNewView(context);
                videoView.setLoadingLayout(loadingView);
                IVideoInitialView initialView = new MuteVideoInitialView(context);
                videoView.setInitialLayout(initialView);
            }catch (Exception e){

            }
        }
    }

    /**
     * True only for page types 256, 257, 258, 261, 272 and 273, the same set tested by the two
     * checks below and by generatePlayStateListener. generateClarityListener returns a listener
     * only when this is true.
     */
    @SuppressWarnings("all")
    @Override
    protected boolean isMuteMode() {
        return pageType == 257
                || pageType == 256
                || pageType == 258
                || pageType == 261
                || pageType == 273
                || pageType == 272;
    }

    /**
     * Tests the same six page types as isMuteMode, listed in another order; any other page type
     * returns false.
     */
    @SuppressWarnings("all")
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
     * Same six-value test as isMuteMode, so with the default page type 256 it returns true.
     */
    @SuppressWarnings("all")
    @Override
    protected boolean isInterceptToucheEventInVideoLayout() {
        return pageType == 256
                || pageType == 258
                || pageType == 257
                || pageType == 272
                || pageType == 261
                || pageType == 273
                ;
    }

    /**
     * Handed to BaseCardViewBinder.showNegativeFeedbackIcon on every bind; null until
     * setNegativeFeedbackListener is called.
     */
    private BaseCardViewBinder.BindCardViewCallBack mListener;
    /**
     * 卡片右上角的x
     * @param mListener
     */
    public void setNegativeFeedbackListener(BaseCardViewBinder.BindCardViewCallBack mListener) {
        // The stored callback is read again on each later bind.
        this.mListener = mListener;
    }

    /**
     * @param thumbUrl 图片的Url
     * @param cardType 卡片类型，用于选择播放图标
     */
    private void setLiveThumb(VideoBizCardView_V2 cardView, String thumbUrl, int mediatype, String duration, ImageInfo sourceUrl, int cardType) {
        // Pushes one thumbnail into each of the player's four state layouts, each handled on its
        // own. This matches setVideoThumb except that card type 14200 also selects the live play
        // icon, alongside media types 20 and 21. The load-fail and loading layouts get the
        // thumbnail only when they are Mute variants. The complete and initial layouts otherwise
        // fall back to the base video view setters, which get no resize options or icon.
        if(cardView == null){
            return;
        }
        AHBusinessVideoView videoView = cardView.getVideoView();

        // One resize target shared by the complete, load-fail and loading thumbnails; the initial
        // layout gets an icon instead of resize options.
        int[] imgThumbWH = ImageDisplayUtilsAH.getCommonScreenImgWidthAndHeight(0.56f, 0);
        AHResizeOptions options = AHResizeOptions.forDimensions(imgThumbWH[0], imgThumbWH[1]);

        if(videoView.getCompleteLayout() != null && videoView.getCompleteLayout() instanceof MuteVideoCompleteView){
            MuteVideoCompleteView completeLayout = (MuteVideoCompleteView) videoView.getCompleteLayout();
            completeLayout.setThumbImage(thumbUrl,sourceUrl,options);
        }else{
            videoView.setCompleteThumbImageUrl(thumbUrl, sourceUrl);
        }

        if(videoView.getLoadFailLayout() != null && videoView.getLoadFailLayout() instanceof MuteVideoErrorView){
            MuteVideoErrorView loadFailLayout = (MuteVideoErrorView) videoView.getLoadFailLayout();
            loadFailLayout.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
            // The live icon is chosen for media type 20 or 21, or card type 14200; for example,
            // media type 3 with card type 14200 still gets the live icon.
            int playIconRes = mediatype == 20 || mediatype == 21 || 14200 == cardType ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector;
            loadFailLayout.setThumbImage(thumbUrl, duration, sourceUrl, options);
            loadFailLayout.setPlayIcon(playIconRes);
        }

        if(videoView.getInitialLayout() != null && videoView.getInitialLayout() instanceof MuteVideoInitialView){
            MuteVideoInitialView initialLayout = (MuteVideoInitialView) videoView.getInitialLayout();
            int playIconRes = mediatype == 20 || mediatype == 21 || 14200 == cardType ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector;

            // The play view is turned off and the default corner logo is set as the thumbnail
            // background before the thumbnail URL is applied.
            initialLayout.setPlayView(false);
            initialLayout.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
            initialLayout.setThumbImage(thumbUrl,sourceUrl, playIconRes);
            // Both branches set the same icon; media type 68 also hides the duration label.
            if(mediatype == 68) {//自播视频处理
                initialLayout.setPlayIcon(playIconRes);
                initialLayout.getDuration().setVisibility(View.GONE);
            }else{
                initialLayout.setPlayIcon(playIconRes);
            }
        }else {
            videoView.setInitialThumbImageUrl(thumbUrl, sourceUrl);
        }

        if(videoView.getLoadingLayout() != null && videoView.getLoadingLayout() instanceof MuteVideoLoadingNewView){
            MuteVideoLoadingNewView loadingLayout = (MuteVideoLoadingNewView) videoView.getLoadingLayout();
            loadingLayout.setThumbImage(thumbUrl,sourceUrl,options);
        }
    }

    /**
     * @param thumbUrl 图片的Url
     */
    private void setVideoThumb(VideoBizCardView_V2 cardView, String thumbUrl, int mediatype, String duration, ImageInfo sourceUrl) {
        // Same four-layout thumbnail update as setLiveThumb, but no card type is passed, so only
        // media types 20 and 21 pick the live icon. The duration string is used only when the
        // load-fail layout is a MuteVideoErrorView. Returns at once on a null card view.
        if(cardView == null){
            return;
        }
        AHBusinessVideoView videoView = cardView.getVideoView();

        // The size comes from the screen through ImageDisplayUtilsAH and is computed again on each
        // call.
        int[] imgThumbWH = ImageDisplayUtilsAH.getCommonScreenImgWidthAndHeight(0.56f, 0);
        AHResizeOptions options = AHResizeOptions.forDimensions(imgThumbWH[0], imgThumbWH[1]);

        if(videoView.getCompleteLayout() != null && videoView.getCompleteLayout() instanceof MuteVideoCompleteView){
            MuteVideoCompleteView completeLayout = (MuteVideoCompleteView) videoView.getCompleteLayout();
            completeLayout.setThumbImage(thumbUrl,sourceUrl,options);
        }else{
            videoView.setCompleteThumbImageUrl(thumbUrl, sourceUrl);
        }

        if(videoView.getLoadFailLayout() != null && videoView.getLoadFailLayout() instanceof MuteVideoErrorView){
            MuteVideoErrorView loadFailLayout = (MuteVideoErrorView) videoView.getLoadFailLayout();
            loadFailLayout.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
            int playIconRes = mediatype == 20 || mediatype == 21 ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector;
            loadFailLayout.setThumbImage(thumbUrl,duration,sourceUrl,options);
            loadFailLayout.setPlayIcon(playIconRes);
        }

        if(videoView.getInitialLayout() != null && videoView.getInitialLayout() instanceof MuteVideoInitialView){
            MuteVideoInitialView initialLayout = (MuteVideoInitialView) videoView.getInitialLayout();
            int playIconRes = mediatype == 20 || mediatype == 21 ? R.drawable.cardlib_icon_video_live_selector : R.drawable.cardlib_icon_video_play_selector;

            initialLayout.setPlayView(false);
            initialLayout.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
            initialLayout.setThumbImage(thumbUrl,sourceUrl, playIconRes);
            if(mediatype == 68) {//自播视频处理
                initialLayout.setPlayIcon(playIconRes);
                initialLayout.getDuration().setVisibility(View.GONE);
            }else{
                initialLayout.setPlayIcon(playIconRes);
            }
        }else {
            videoView.setInitialThumbImageUrl(thumbUrl, sourceUrl);
        }

        if(videoView.getLoadingLayout() != null && videoView.getLoadingLayout() instanceof MuteVideoLoadingNewView){
            MuteVideoLoadingNewView loadingLayout = (MuteVideoLoadingNewView) videoView.getLoadingLayout();
            loadingLayout.setThumbImage(thumbUrl,sourceUrl,options);
        }
    }

    /**
     * 处理普通的视频
     */
    private void processVideo(VideoBizCardView_V2 cardView,  ArticleCardEntity entity, int position) {
        // 清除所有数据
        VideoBizCardView_V2.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        // Resets the view holder on every bind. The player is reset and a new MediaModel loaded
        // only when isEqualData reports that the view's current media model does not match
        // cardinfo.videoid. On a match the player, thumbnails and title line limit from the
        // earlier bind are kept. The steps after this block always run, so the duration flag,
        // progress-bar setting, loading layout, listeners and titles are refreshed either way.
        viewHolder.resetAllViewState();
        String key = entity.data.cardinfo.videoid;
        if (!ContinuedPlayUtilsAH.isEqualData(key, viewHolder.getVideoView().getContentMediaModel())) {
            cardView.getVideoView().resetVideoView();
            cardView.getVideoView().setLoopPlay(false);
            cardView.getVideoView().setContentMediaInfo(null);
            // An empty videoid leaves no media model after the reset, but the thumbnail is still
            // set below.
            if (!TextUtils.isEmpty(key)) {
                MediaModel mediaModel = new MediaModel(key, "", "");
                AHBusinessVideoView videoView = viewHolder.getVideoView();
                videoView.setContentMediaModel(mediaModel);
                videoView.initVideoViewSetting(new AHVideoViewSetting()
                        .setIsShowTitleText(true)
                        .setIsShowBottomContainer(true)
                        .setIsShowAlongProgressBar(true)
                        .setIsShowMaskLayer(true));
                AHCardVideoBizViewUtils.commonInit(videoView);
            }

            ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(entity);
            // Reads the first entry of cardinfo.img, so this path needs at least one image.
            setVideoThumb(cardView, entity.data.cardinfo.img.get(0).url,
                    entity.data.mediatype, entity.data.cardinfo.playtime, imageInfo);
            viewHolder.getTitle().setMaxLines(2);
        }
        cardView.setShowVideoDuration(true);
        // Turns off the along-progress bar in the normal setting, only when such a setting exists.
        if(cardView.getVideoView().getAHVideoViewNormalSetting() != null){
            cardView.getVideoView().getAHVideoViewNormalSetting().setIsShowAlongProgressBar(false);
        }
        // A new MuteVideoLoadingNewView replaces the loading layout on every bind, including when
        // the video matched and the player was not reset.
        cardView.getVideoView().setLoadingLayout(new MuteVideoLoadingNewView(cardView.getVideoView().getHostContext()));
        // All progress-change listeners are removed before the play-state listener is added.
        // generatePlayStateListener returns null outside the six mute page types, and that null is
        // what gets registered.
        cardView.getVideoView().unregisterProgressChangeListenerAll();

        // 播放完成后状态监听
        cardView.getVideoView().registerPlayBizStateListener(generatePlayStateListener(cardView, entity, position));

        if (!isIntelligent && pageType != 258) {
        }
        // 播放时长
        viewHolder.getDurationLabelView().setText(entity.data.cardinfo.playtime);

        viewHolder.getTitle().setText(entity.data.cardinfo.title);
        cardView.getViewHolder().getVideoView().setVideoTitle(entity.data.cardinfo.title);
    }

    /**
     * 处理直播视频
     */
    private void processLiveVideo(VideoBizCardView_V2 cardView, ArticleCardEntity entity, int position) {
        // 清除所有数据
        VideoBizCardView_V2.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        // Unlike processVideo, it resets the player on every call and sets no media model or play
        // URL. Click handling on the video view is removed and no play-state listener is
        // registered. The duration passed to setLiveThumb is empty, and the card type is passed so
        // that 14200 picks the live icon.
        viewHolder.resetAllViewState();
        cardView.getVideoView().resetVideoView();
        cardView.getVideoView().setLoopPlay(false);
        cardView.getVideoView().setContentMediaInfo(null);

        viewHolder.getVideoView().setOnClickListener(null);
        viewHolder.getVideoView().setClickable(false);
        if(cardView.getVideoView().getAHVideoViewNormalSetting() != null){
            cardView.getVideoView().getAHVideoViewNormalSetting().setIsShowAlongProgressBar(false);
        }
        cardView.getVideoView().unregisterProgressChangeListenerAll();

        ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(entity);
        // Reads the first entry of cardinfo.img, so a live card needs at least one image.
        setLiveThumb(cardView, entity.data.cardinfo.img.get(0).url,
                entity.data.mediatype, "", imageInfo, entity.cardtype);

        viewHolder.getTitle().setText(entity.data.cardinfo.title);
        cardView.getViewHolder().getVideoView().setVideoTitle(entity.data.cardinfo.title);
    }
    /**
     * 处理普通 大U 视频
     */
    private void processUVideo(VideoBizCardView_V2 cardView,  ArticleCardEntity entity, int position) {
        // 清除所有数据
        VideoBizCardView_V2.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        // Same flow as processVideo, but the entity null checks come after resetAllViewState, so
        // the holder is cleared even when the method then returns. It keeps the existing loading
        // layout instead of replacing it, and always limits the title to two lines.
        viewHolder.resetAllViewState();
        if(entity == null||entity.data==null||entity.data.cardinfo == null)
            return;
        String key = entity.data.cardinfo.videoid;
        // Same match test as processVideo: a matching videoid keeps the current player and
        // thumbnails.
        if (!ContinuedPlayUtilsAH.isEqualData(key, viewHolder.getVideoView().getContentMediaModel())) {
            cardView.getVideoView().resetVideoView();
            cardView.getVideoView().setLoopPlay(false);
            cardView.getVideoView().setContentMediaInfo(null);
            if (!TextUtils.isEmpty(key)) {
                MediaModel mediaModel = new MediaModel(key, "", "");
                AHBusinessVideoView videoView = viewHolder.getVideoView();
                videoView.setContentMediaModel(mediaModel);
                videoView.initVideoViewSetting(new AHVideoViewSetting()
                        .setIsShowTitleText(true)
                        .setIsShowBottomContainer(true)
                        .setIsShowAlongProgressBar(true)
                        .setIsShowMaskLayer(true));
                AHCardVideoBizViewUtils.commonInit(videoView);
            }

            ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(entity);
            setVideoThumb(cardView, entity.data.cardinfo.img.get(0).url,
                    entity.data.mediatype, entity.data.cardinfo.playtime, imageInfo);
        }
        cardView.setShowVideoDuration(true);
        if(cardView.getVideoView().getAHVideoViewNormalSetting() != null){
            cardView.getVideoView().getAHVideoViewNormalSetting().setIsShowAlongProgressBar(false);
        }
        cardView.getVideoView().unregisterProgressChangeListenerAll();
        // 播放完成后状态监听
        cardView.getVideoView().registerPlayBizStateListener(generatePlayStateListener(cardView, entity, position));
        viewHolder.getDurationLabelView().setText(entity.data.cardinfo.playtime);

        viewHolder.getTitle().setMaxLines(2);
        viewHolder.getTitle().setText(entity.data.cardinfo.title);
        cardView.getViewHolder().getVideoView().setVideoTitle(entity.data.cardinfo.title);
    }


    /**
     * 处理小视频
     */
    @SuppressLint("ResourceType")
    private void processSmallVideo(VideoBizCardView_V2 cardView, final ArticleCardEntity entity, final int position){
        // 清除所有数据
        VideoBizCardView_V2.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        // Matches cardinfo.videourl against the player's current video info, rather than matching
        // videoid. On a mismatch it resizes the player for card type 12800, resets it, and for a
        // non-empty URL loads a single-entry VideoBizViewData with looping on and the center start
        // button shown. The thumbnail is set either way. The duration and icon views are always
        // hidden, and for card type 12800 with a context the title area becomes an author header.
        viewHolder.resetAllViewState();
        if (!ContinuedPlayUtilsAH.isEqualData(entity.data.cardinfo.videourl, viewHolder.getVideoView().getCurrentVideoInfo())) {
            AHBusinessVideoView videoView = cardView.getVideoView();
            if(entity.cardtype == 12800
                    && videoView.getParent() instanceof AHVideoBizViewFather){
                //如果是小视频，需要动态计算视频view宽高
                int availWidth = ScreenUtils.getScreenWidth(cardView.getContext())
                        - ScreenUtils.dpToPxInt(cardView.getContext(), 20) * 2;
                // Default 3:4 ratio (0.75), kept when the objinfo width or height is not positive.
                float ratio = (float) 3 / 4;
                float realWidth,realHeight;
                // Width and height arrive as strings and are parsed with Integer.valueOf, so they
                // must be decimal integers.
                if(!TextUtils.isEmpty(entity.data.objinfo.width)
                        && !TextUtils.isEmpty(entity.data.objinfo.height)){
                    int width = Integer.valueOf(entity.data.objinfo.width).intValue();
                    int height = Integer.valueOf(entity.data.objinfo.height).intValue();

                    if(width > 0 && height > 0){
                        ratio = (float) width / height;
                        // With availWidth 960, a 720x1280 video (ratio 0.5625) gets width 960 *
                        // 0.58 = 556.8. Since its ratio is at most 0.75, its height is 556.8 /
                        // 0.75 = 742.4. A 1000x1000 video gets 556.8 by 556.8. A 1920x1080 video
                        // (ratio about 1.78, at least 1.5) takes the full 960 width and 960 / 1.78
                        // = 540 height.
                        if(ratio < 1.5){
                            realWidth = (float) (availWidth * 0.58);
                            // Ratios at or below 0.75 are held to a 3:4 box, so a very tall video
                            // is never taller than width / 0.75.
                            if(ratio <= 0.75){
                                realHeight = (float) (realWidth/0.75);
                            }else{
                                realHeight = realWidth/ratio;
                            }
                        }else{
                            realWidth = availWidth;
                            realHeight = realWidth/ratio;
                        }
                    }else{
                        // Non-positive dimensions keep the default 0.75 ratio, giving the same
                        // 556.8 by 742.4 box as missing dimensions.
                        realWidth = (float) (availWidth * 0.58);
                        realHeight = realWidth/ratio;
                    }
                }else{ //如果没有拿到视频宽高，则按照默认处理
                    realWidth = (float) (availWidth * 0.58);
                    realHeight = (float) (realWidth/0.75);
                }
                // The parent's width and both views' ratios come from the computed box, truncated
                // to int. The video view takes the parent's width and the computed height, and its
                // video aspect ratio is set to 1.
                AHVideoBizViewFather videoViewFather = (AHVideoBizViewFather) videoView.getParent();
                ViewGroup.LayoutParams fatherParam = videoViewFather.getLayoutParams();
                fatherParam.width = (int) realWidth;
                videoViewFather.setRatio(realHeight,realWidth);
                videoViewFather.setLayoutParams(fatherParam);
                ViewGroup.LayoutParams param = videoView.getLayoutParams();
                param.width = fatherParam.width;
                param.height = (int) realHeight;
                videoView.setRatio(realHeight,realWidth);
                videoView.setVideoAspectRatio(1);
                videoView.setLayoutParams(param);
            }

            // This reset runs after the resize and only on a URL mismatch, so a matching URL keeps
            // both the size and the playback state.
            cardView.getVideoView().resetVideoView();

            cardView.getVideoView().setContentMediaInfo(null);
            if (!TextUtils.isEmpty(entity.data.cardinfo.videourl)) {

                VideoBizViewData videoModel = new VideoBizViewData();
                ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPlayurl(entity.data.cardinfo.videourl);
                // The VideoInfo id comes from VideoPreloadUtilsAH.generateVideoId applied to the
                // play URL.
                videoInfo.setId(VideoPreloadUtilsAH.generateVideoId(entity.data.cardinfo.videourl));
                videoInfos.add(videoInfo);
                videoModel.setCopieslist(videoInfos);

                ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(entity);
                cardView.getVideoView().initVideoViewData(videoModel, imageInfo, true);
                // Looping is turned on only here; the other process methods set it to false
                // whenever they reset the player.
                cardView.getVideoView().setLoopPlay(true);//小视频循环播放
                cardView.getVideoView().setLoadingLayout(new MuteVideoLoadingNewView(cardView.getVideoView().getHostContext()));
                cardView.getVideoView().initVideoViewSetting(new AHVideoViewSetting()
                        .setIsShowCenterStartButton(true)
                        .setIsShowTitleText(true)
                        .setIsShowBottomContainer(true)
                        .setIsShowAlongProgressBar(false));

                AHCardVideoBizViewUtils.commonInit(cardView.getVideoView());

            }
            // The thumbnail is set even when videourl is empty and nothing was loaded; the first
            // cardinfo.img entry must exist.
            ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(entity);
            setVideoThumb(cardView, entity.data.cardinfo.img.get(0).url,
                    entity.data.mediatype, entity.data.cardinfo.playtime, imageInfo);
            viewHolder.getTitle().setMaxLines(2);
        }
        // The duration is hidden in two ways: through the card's duration flag here and by hiding
        // the label below.
        cardView.setShowVideoDuration(false);
        cardView.getVideoView().unregisterProgressChangeListenerAll();
        // generatePlayStateListener only returns a FirstVideoPlayStateListener or null, so this
        // cast holds for every page type.
        FirstVideoPlayStateListener firstVideoPlayStateListener = (FirstVideoPlayStateListener) generatePlayStateListener(
                cardView, entity, position);
        cardView.getVideoView().registerPlayBizStateListener(firstVideoPlayStateListener);

        // 暂不显示播放时长
        viewHolder.getDurationLabelView().setVisibility(View.GONE);

        //作者的icon也暂不显示
        viewHolder.getIconImageView().setVisibility(View.GONE);

        // 小视频卡片的头部替换为作者信息
        if(entity.cardtype == 12800 && mContext != null){
            // The header replaces the title only when the title's parent is a LinearLayout;
            // otherwise, as when mContext is null, the title just gets cardinfo.title.
            if(viewHolder.getTitle() != null
                    && viewHolder.getTitle().getParent() != null
                    && viewHolder.getTitle().getParent() instanceof LinearLayout){
                try{
                    final LinearLayout titleContainer = (LinearLayout) viewHolder.getTitle().getParent();
                    // Walks the children from the last index down, so removals do not shift
                    // indices still to be visited. Every child is hidden; the title view is kept
                    // but hidden, and all others are removed. Rebinding the same view therefore
                    // drops the header added last time before adding a new one.
                    for(int i=titleContainer.getChildCount()-1; i>=0; i--){
                        titleContainer.getChildAt(i).setVisibility(View.GONE);
                        if(titleContainer.getChildAt(i) == viewHolder.getTitle()){
                            viewHolder.getTitle().setVisibility(View.GONE);
                        }else{
                            titleContainer.removeView(titleContainer.getChildAt(i));
                        }
                    }

                    // Inflated with a null parent, so layout parameters on the header's root
                    // element are not applied when it is added below.
                    View titleView = LayoutInflater.from(mContext).
                            inflate(R.layout.cardlib_common_header,null);
                    AHPictureView headerIconAPI = (AHPictureView) titleView.findViewById(R.id.new_header_icon);
                    // The avatar is drawn as a circle through AHRoundingParams.
                    headerIconAPI.setDisplayOptions(AHDisplayOptions.newInstance(mContext.getResources()).setRoundingParams(AHRoundingParams.asCircle()));
                    NoNullSpaceTextView titleTextView = (NoNullSpaceTextView) titleView.findViewById(R.id.slide_tv_cardbox_title);
                    titleTextView.setText("");
                    titleTextView.setText(entity.data.cardinfo.title);
                    titleTextView.setVisibility(View.VISIBLE);


                    TextView titleTextView1 = (TextView) titleView.findViewById(R.id.new_header_username);
                    // An empty author name hides the name view rather than showing blank text.
                    if (!TextUtils.isEmpty(entity.data.objinfo.authorname)) {
                        titleTextView1.setText(entity.data.objinfo.authorname);
                    }else{
                        titleTextView1.setVisibility(View.GONE);
                    }

                    // The default user picture is set as the background first. It stays when
                    // authorheadimg is empty, and a non-empty URL is loaded over it.
                    headerIconAPI.setBackgroundResource(R.drawable.cardlib_user_default_pic);
                    if(!TextUtils.isEmpty(entity.data.objinfo.authorheadimg)
                            ){
                        headerIconAPI.setPictureUrl(entity.data.objinfo.authorheadimg);
                    }else{
                        headerIconAPI.setBackgroundResource(R.drawable.cardlib_user_default_pic);
                    }

                    // The click does something only when authorscheme is non-empty and mContext is
                    // set. It calls the adapter listener first, then opens the scheme through
                    // SchemaUtilAH with mContext.
                    headerIconAPI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mContext != null && !TextUtils.isEmpty(entity.data.objinfo.authorscheme)) {
                                if(mSmallVideoAdapterClickListener != null){
                                    mSmallVideoAdapterClickListener.onSmallVideoHeaderClick(entity);
                                }

                                SchemaUtilAH.startActivity(mContext, entity.data.objinfo.authorscheme);

                            }
                        }
                    });

                    // The header is appended after the hidden title, and the title is hidden
                    // again. Any exception while building the header is caught and ignored.
                    titleContainer.addView(titleView);
                    viewHolder.getTitle().setVisibility(View.GONE);
                }catch (Exception e){}

            }else{
                viewHolder.getTitle().setText(entity.data.cardinfo.title);
            }
        }else{
            viewHolder.getTitle().setText(entity.data.cardinfo.title);
        }
        // The player's title is set in every branch, even when the card title has been replaced by
        // the header.
        cardView.getViewHolder().getVideoView().setVideoTitle(entity.data.cardinfo.title);
    }

    /**
     * 处理动态视频
     */
    private void processDefaultVideo(VideoBizCardView_V2 cardView, ArticleCardEntity entity) {
        // 清除所有数据
        VideoBizCardView_V2.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        // Always resets the player and builds a MediaModel from objinfo.id turned into a string,
        // without comparing it with the current model. The thumbnail's ImageInfo comes from
        // NewCardEntityFactory. The playtime goes into the comment-count view, which is cleared
        // and given a transparent background when the playtime is empty.
        viewHolder.resetAllViewState();

        cardView.getVideoView().resetVideoView();
        cardView.getVideoView().setLoopPlay(false);
        cardView.getVideoView().setContentMediaInfo(null);

        MediaModel mediaModel = new MediaModel(String.valueOf(entity.data.objinfo.id), "", "");
        AHBusinessVideoView videoView = viewHolder.getVideoView();
        videoView.setContentMediaModel(mediaModel);
        videoView.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowTitleText(true)
                .setIsShowBottomContainer(true)
                .setIsShowAlongProgressBar(true)
                .setIsShowMaskLayer(true));
        AHCardVideoBizViewUtils.commonInit(videoView);



        viewHolder.getVideoView().setOnClickListener(null);
        viewHolder.getVideoView().setClickable(false);
        cardView.getVideoView().unregisterProgressChangeListenerAll();

        ImageInfo imageInfo = NewCardEntityFactory.generateImageInfo(entity);
        setVideoThumb(cardView, entity.data.cardinfo.img.get(0).url,
                entity.data.mediatype, "", imageInfo);

        if (!TextUtils.isEmpty(entity.data.cardinfo.playtime)) {
            viewHolder.getCommentCount().setText(entity.data.cardinfo.playtime);
        }else {
            viewHolder.getCommentCount().setText("");
            viewHolder.getCommentCount().setBackgroundColor(Color.TRANSPARENT);
        }
        viewHolder.getTitle().setMaxLines(2);
        viewHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.getTitle().setText(entity.data.cardinfo.title);
    }

    /**
     * The value is copied into listeners when they are built, so only later binds see a change.
     */
    public void setIntelligent(boolean isIntelligent){
        this.isIntelligent =  isIntelligent ;
    }

    /**
     * Changing this switches every page-type check. Mute layouts already installed by
     * inspectPlayStateLayout are not removed when switching to another page type.
     */
    public void setPageType(int pageType){
        this.pageType = pageType;
    }

    /**
     * Read each time generatePlayStateListener builds a listener.
     */
    public void setPVType(int pvType) {
        this.pvType = pvType;
    }

    /**
     * Without a context, card type 12800 keeps a plain title instead of the author header.
     */
    public void setContext(Context context){
        this.mContext = context;
    }

    /**
     * Creates a new FirstVideoPlayStateListener on every call. For the six mute page types it is
     * given isIntelligent, the page type and the card position, and then returned. For any other
     * page type the method returns null, although pvType is still set on the unused listener.
     */
    protected AbsPlayStateListener generatePlayStateListener(final VideoBizCardView_V2 cardView, final ArticleCardEntity entity, final int position) {
        FirstVideoPlayStateListener playStateListener = new FirstVideoPlayStateListener(cardView, entity);
        FirstVideoPlayStateListener result;
        switch (pageType) {
            case 256:
            case 272:
            case 258:
            case 257:
            case 261:
            case 273:
                playStateListener.setIntelligent(isIntelligent);
                playStateListener.setPageType(pageType);
                playStateListener.setPosition(position);
                result = playStateListener;
                break;


            default:
                result = null;
                break;
        }
        playStateListener.setPvtype(pvType);
        return result;
    }
    private IVideoInfoListModifyListener generateClarityListener(){
        // In mute mode, returns a listener that picks the index
        // VideoPreloadUtilsAH.obtainLowQualityPosition gives for the offered list; otherwise
        // returns null.
        return isMuteMode() ? new IVideoInfoListModifyListener() {
                    @Override
                    public int getVideoIndex(List<VideoInfo> videoInfos) {
                        return VideoPreloadUtilsAH.obtainLowQualityPosition(videoInfos);
                    }
                } : null;
    }

    /**
     * Applies only when the initial layout is a MuteVideoInitialView, calling hidePlayState before
     * setShowPlay. For card type 14200, objinfo.type "0" and "2" hide the play view, and "1" or
     * any other value shows it, each with its own label. Otherwise, media type 20 shows play
     * unless the type is "0", media type 21 always hides it, and other media types only have their
     * play state hidden.
     */
    private void setPlayState(VideoBizCardView_V2 cardView,ArticleCardEntity entity){
        IVideoInitialView initialLayout = cardView.getVideoView().getInitialLayout();
        if(initialLayout != null && initialLayout instanceof MuteVideoInitialView){

            MuteVideoInitialView muteVideoInitialView = (MuteVideoInitialView) initialLayout;
            boolean isShowPlay = false;
            // Default label; the card type 14200 fallback branch changes only isShowPlay and keeps
            // this text.
            String text = "预告";
            if(14200 == entity.cardtype){
                if(STATE_ADVANCE.equals(entity.data.objinfo.type)){
                    isShowPlay = false;
                    text = "预告";
                }else if(STATE_PLAY.equals(entity.data.objinfo.type)){
                    isShowPlay = true;
                    text = "直播中";
                }else if(RE_PLAY.equals(entity.data.objinfo.type)){
                    isShowPlay = false;
                    text = "重播";
                }else{
                    isShowPlay = true;
                }
                muteVideoInitialView.hidePlayState();
                muteVideoInitialView.setShowPlay(isShowPlay,text);
            }else {
                if (entity.data.mediatype == 20) {
                    if (STATE_ADVANCE.equals(entity.data.objinfo.type)) {
                        isShowPlay = false;
                        text = "预告";
                    } else {
                        isShowPlay = true;
                        text = "直播中";
                    }
                    muteVideoInitialView.hidePlayState();
                    muteVideoInitialView.setShowPlay(isShowPlay, text);
                } else if (entity.data.mediatype == 21) {
                    isShowPlay = false;
                    text = "重播";
                    muteVideoInitialView.hidePlayState();
                    muteVideoInitialView.setShowPlay(isShowPlay, text);
                }else{
                    muteVideoInitialView.hidePlayState();
                }
            }
        }
    }
    /**
     * The tag background view is hidden first, so every early return below leaves it hidden. The
     * position argument is an index into cardinfo.taginfo; setCommonData passes the loop index of
     * the 7000-position tag, so it points at that tag. Tag text longer than 12 characters is cut
     * to 12 plus an ellipsis: a 15-character tag shows its first 12 and "...".
     */
    private void setBottomRightView(ArticleCardEntity entity, MuteVideoInitialView muteVideoInitialView, boolean isAdvance, int position){
        muteVideoInitialView.getViewTvTagBg().setVisibility(View.GONE);
        if(entity == null){

            return;
        }
        if(entity.data == null){
            return;
        }
        if(entity.data.cardinfo == null){
            return;
        }
        if(entity.data.cardinfo.taginfo == null){
            return;
        }

        if(entity.data.cardinfo.taginfo.size()<=0){
            return;
        }

        // The index must be inside the list; the loop index setCommonData passes always is.
        TagElement tagElement = entity.data.cardinfo.taginfo.get(position);
        if(tagElement == null){
            return;
        }
        String tag = tagElement.text;
        if(!TextUtils.isEmpty(tag)){
            muteVideoInitialView.getTv_tag().setVisibility(View.VISIBLE);
        }else{
            muteVideoInitialView.getTv_tag().setVisibility(View.GONE);
        }
        if(tag != null && tag.length()>12){
            tag = tag.substring(0, 12)+"...";
        }

        // With the flag set and a style type other than 0 or 11, the tag sits flush in the
        // bottom-right corner with no margins, styled by the tag's style type using mContext.
        // Otherwise it gets an 8dp right and 6dp bottom margin, the alternate font, and style 0
        // using the view's own context. The separate background view is then shown whenever the
        // text is non-empty.
        if(isAdvance&&tagElement.styletype!=0&&tagElement.styletype!=11){

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            muteVideoInitialView.getTv_tag().setLayoutParams(params);
            muteVideoInitialView.getTv_tag().setText(tag);

            BindCardViewUtilsAH.setLiveVideoTagViewBg(mContext, muteVideoInitialView.getTv_tag(),tagElement.styletype);
            muteVideoInitialView.requestLayout();
        }else{
            muteVideoInitialView.getTv_tag().setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            params.rightMargin = com.calbedor.commontools.android.ScreenUtils.dpToPxInt(muteVideoInitialView.getContext(), 8);
            params.bottomMargin = com.calbedor.commontools.android.ScreenUtils.dpToPxInt(muteVideoInitialView.getContext(), 6);
            muteVideoInitialView.getTv_tag().setLayoutParams(params);
            muteVideoInitialView.getTv_tag().setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            muteVideoInitialView.getTv_tag().setText(tag);
            BindCardViewUtilsAH.setLiveVideoTagViewBg(muteVideoInitialView.getContext(), muteVideoInitialView.getTv_tag(),0);

            muteVideoInitialView.getViewTvTagBg().setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
            muteVideoInitialView.requestLayout();
        }
    }
    /**
     * 重置底部区域
     */
    protected void setCommonData(VideoBizCardView_V2 cardView,final ArticleCardEntity entity) {
        // Hides the tag, category, comment-count, source and icon views, then walks
        // cardinfo.taginfo in order and routes each tag by its position field. Up to two 1000 tags
        // fill tag1 and tag2, and up to three 3000 tags fill category, comment count and source.
        // 2000 tags fill the more view, and a 7000 tag sets the initial layout's play label and
        // bottom-right tag.
        cardView.getViewHolder().getTag1().setVisibility(View.GONE);
        cardView.getViewHolder().getTag2().setVisibility(View.GONE);
        cardView.getViewHolder().getCategory().setVisibility(View.GONE);
        cardView.getViewHolder().getCommentCount().setVisibility(View.GONE);
        cardView.getViewHolder().getSource().setVisibility(View.GONE);
        cardView.getViewHolder().getIconImageView().setVisibility(View.GONE);

        List<TagElement> taginfo = entity.data.cardinfo.taginfo;
        // The source view goes from GONE to INVISIBLE, so it keeps its layout space while empty;
        // of the views hidden above, it is the only one this method makes visible again, when a
        // third 3000 tag arrives.
        cardView.getViewHolder().getSource().setVisibility(View.INVISIBLE);
        Context context = cardView.getVideoView().getHostContext();
        int taginfoIndex = 0;
        int tagPosition = 0;
        VideoBizCardView_V2.VideoCardViewHolder_V2 holder = cardView.getViewHolder();
        boolean setMoreChild = false;
        // A null taginfo shows no tags.
        for (int i = 0; taginfo != null && i < taginfo.size(); i++) {
            // taginfoIndex counts only accepted 1000 tags, so a third 1000 tag fails here, matches
            // none of the later branches and is dropped.
            if (taginfo.get(i).position == 1000 && taginfoIndex <= 1) {
                if (taginfoIndex == 0) {
                    // The first 1000 tag is skipped when it sits at index 0, the media type is 20
                    // and its text contains the shown substring. The counter still advances, so
                    // the next 1000 tag goes to tag2 and tag1 is left unset.
                    if (entity.data.mediatype != 20 || !taginfo.get(i).text.contains("直播") || i != 0) {
                        holder.getTag1().setText(taginfo.get(i).text);
                        ViewUtilsAH.setTagViewBg(context, holder.getTag1(), taginfo.get(i).styletype);
                    }
                } else if (taginfoIndex == 1) {
                    holder.getTag2().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, holder.getTag2(), taginfo.get(i).styletype);
                }
                taginfoIndex++;
            } else if (taginfo.get(i).position == 2000) {
                // Once a 2000 tag whose text is "x" in any case is seen, setMoreChild stays true
                // and no further 2000 tag is written. Until then each 2000 tag overwrites the
                // previous one.
                if ("x".equalsIgnoreCase(taginfo.get(i).text)) {
                    setMoreChild = true;
                }
                if (!setMoreChild) {
                    holder.getMore().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, holder.getMore(), taginfo.get(i).styletype);
                }
            } else if (taginfo.get(i).position == 3000 && tagPosition <= 2) {
                if (tagPosition == 0) {
                    holder.getCategory().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, holder.getCategory(), taginfo.get(i).styletype);
                } else if (tagPosition == 1) {
                    holder.getCommentCount().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, holder.getCommentCount(), taginfo.get(i).styletype);
                } else if (tagPosition == 2) {
                    holder.getSource().setVisibility(View.VISIBLE);
                    holder.getSource().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(context, holder.getSource(), taginfo.get(i).styletype);
                }
                tagPosition++;
            } else if (taginfo.get(i).position == 4000) {
                // 暂未使用
            } else if (taginfo.get(i).position == 5000) {
                // 暂未使用
            } else if (taginfo.get(i).position == 6000) {
                // 暂未使用
            } else if (taginfo.get(i).position == 7000) {

                // Repeats setPlayState's choice of label and adds setBottomRightView with this
                // tag's index. Since setPlayState ran earlier in bindData, this pass sets the same
                // label again and then places the tag.
                IVideoInitialView initialLayout = cardView.getVideoView().getInitialLayout();
                if(initialLayout != null && initialLayout instanceof MuteVideoInitialView){

                    MuteVideoInitialView muteVideoInitialView = (MuteVideoInitialView) initialLayout;
                    boolean isShowPlay = false;
                    String text = "预告";
                    if(14200 == entity.cardtype){
                        muteVideoInitialView.hidePlayState();
                        if(STATE_ADVANCE.equals(entity.data.objinfo.type)){
                            isShowPlay = false;
                            text = "预告";
                        }else if(STATE_PLAY.equals(entity.data.objinfo.type)){
                            isShowPlay = true;
                            text = "直播中";
                        }else if(RE_PLAY.equals(entity.data.objinfo.type)){
                            isShowPlay = false;
                            text = "重播";
                        }else{
                            isShowPlay = true;
                            text = "预告";
                        }
                        muteVideoInitialView.setShowPlay(isShowPlay,text);

                        // The bottom-right flag is true when play is shown or the type is "2"; for
                        // example, type "0" gives false, so the tag gets margins and style 0.
                        boolean isVideoBottom = isShowPlay || RE_PLAY.equals(entity.data.objinfo.type);
                        setBottomRightView(entity,muteVideoInitialView,isVideoBottom,i);
                    }else {
                        if (entity.data.mediatype == 20) {
                            if (STATE_ADVANCE.equals(entity.data.objinfo.type)) {
                                isShowPlay = false;
                                text = "预告";
                            } else {
                                isShowPlay = true;
                                text = "直播中";
                            }
                            muteVideoInitialView.hidePlayState();
                            muteVideoInitialView.setShowPlay(isShowPlay, text);
                            // For media type 20 the flag equals isShowPlay; for 21 it is always
                            // true, so a media type 21 tag with a style other than 0 or 11 sits
                            // flush in the corner.
                            setBottomRightView(entity, muteVideoInitialView, isShowPlay, i);
                        } else if (entity.data.mediatype == 21) {
                            isShowPlay = false;
                            text = "重播";
                            muteVideoInitialView.hidePlayState();
                            muteVideoInitialView.setShowPlay(isShowPlay, text);
                            setBottomRightView(entity, muteVideoInitialView, true, i);
                        }else{
                            muteVideoInitialView.hidePlayState();
                        }
                    }
                }

            }
        }
    }
    /**
     * Clears any previous background first, so a reused TextView does not keep an old style.
     * Styles 1 and 3 set a text color and a label drawable, and style 2 sets a drawable and the
     * cardlib_color05 color. Style 0 and unknown values leave no background and keep the current
     * text color. Every call with a non-null view and context then sets 12sp text, no font padding
     * and left gravity.
     */
    private void setTagViewBg(final Context context,TextView mTextView,int styletag){
        if(mTextView==null||context==null){
            return ;
        }
        mTextView.setBackground(null);
        switch (styletag){
            case 0://直播

                break;
            case 1://优惠
                mTextView.setTextColor(Color.parseColor("#2873FF"));
                mTextView.setBackground(context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label));
                break;
            case 2://vr 美店
                mTextView.setBackground(context.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style2));
                mTextView.setTextColor(context.getResources().getColor(R.color.cardlib_color05));
                break;
            case 3://通用，带小p
                mTextView.setTextColor(Color.parseColor("#ffffff"));
                mTextView.setBackground(context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label2));
                break;
            default:
                break;
        }
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        mTextView.setIncludeFontPadding(false);
        mTextView.setGravity(Gravity.LEFT);
    }

    /**
     * Does nothing without a card view, view holder, extend container or entity. Otherwise it
     * empties the container. When cardinfo.theme has a non-empty keyword and entity.isClick is
     * true, it adds a full-width MultipleImageBottomView built for this entity and position and
     * shows the container; otherwise it hides the container. entity.isExtendShow records which way
     * it went.
     */
    public void setExtendContainer(VideoBizCardView_V2 cardView, ArticleCardEntity entity,final int position) {
        //根据theme字段是否为空判断是否显示话题等（全部区域结构）
        if (cardView != null && cardView.getViewHolder() != null) {
            if (cardView.getViewHolder().getExtendContainer() != null) {
                if (entity != null) {
                    cardView.getViewHolder().getExtendContainer().removeAllViews();
                    // Reads entity.data.cardinfo without its own null check; bindData has already
                    // checked both before calling here.
                    if (entity.data.cardinfo.theme != null&&!TextUtils.isEmpty(entity.data.cardinfo.theme.keyword)&&entity.isClick) {
                        MultipleImageBottomView mView = new MultipleImageBottomView(cardView.getVideoView().getHostContext());
                        mView.updateView(entity,position);
                        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        cardView.getViewHolder().getExtendContainer().addView(mView,params);
                        cardView.getViewHolder().getExtendContainer().setVisibility(View.VISIBLE);
                        entity.isExtendShow = true;
                    }else{
                        cardView.getViewHolder().getExtendContainer().setVisibility(View.GONE);
                        entity.isExtendShow = false;
                    }
                }
            }
        }
    }

}
