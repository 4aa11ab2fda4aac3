/*
 * Binds a list card's video data to an AHBusinessVideoView in muted mode. Media types 68 and 221
 * take a short-video path; all other types take a long-video path, and live cards also get a
 * status label on the initial layout. Both paths skip the heavy setup when the view already holds
 * the same video, matched by videoId or by play URL, but still refresh the parts that change on
 * each bind. The pageType set beforehand is handed to the play-state listener that is registered
 * for short videos. Several overrides return constant true values.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.videostateview.complete.DefaultVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.model.LiveCardModel;
import com.calbedor.main.article.model.SmallVideoSimpleCardModel;
import com.calbedor.main.article.model.VideoCardModel;
import com.calbedor.main.article.play.view.MuteVideoCompleteView;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.view.cardlist.common.NewFirstVideoPlayStateListener;
import com.calbedor.mainlib.common.view.cardlist.common.VideoPreloadUtils;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.platform.player.model.MediaModel;

import java.util.ArrayList;

public class NewDataVideoListCardPresenterImpl extends NewDataVideoCardPresenter {

    // -智选车列表
    private boolean isIntelligent = false;

    /**
     * Passed to each NewFirstVideoPlayStateListener created in processSmallVideo, so setPageType
     * must be called before bindData for a value to reach the listener; it defaults to 0.
     */
    private int pageType;

    /**
     * The context argument is not kept; wherever a context is needed, the view's own context or
     * host context is used.
     */
    public NewDataVideoListCardPresenterImpl(Context context) {
    }

    @Override
    public void bindData(AHBusinessVideoView videoLayout, CardListData cardListData) {
        // Media types 68 and 221 read their URL, size and cover from the first point of a
        // SmallVideoSimpleCardModel; every other type goes through processVideo, keyed by the
        // card's videoId.
        if (68 == cardListData.cardData.mediatype ||
                221 == cardListData.cardData.mediatype) {
            // 短视频处理
            processSmallVideo(videoLayout, cardListData);
        } else {
            processVideo(videoLayout, cardListData);

            // Only card type 14200 whose cardinfo is a LiveCardModel gets a live label; the
            // instanceof test also rejects null.
            if (cardListData.cardData.cardtype == 14200 && cardListData.cardData.cardinfo != null &&
                    cardListData.cardData.cardinfo instanceof LiveCardModel) {
                //  设置直播状态 直播中状态值
                setPlayState(videoLayout, (LiveCardModel) cardListData.cardData.cardinfo);
            }
        }

    }

    @Override
    protected void inspectPlayStateLayout(AHBusinessVideoView videoLayout) {
        if (videoLayout == null) {
            return;
        }
        // isMuteMode returns true in this class, so execution always continues past here unless a
        // subclass overrides it.
        if (!isMuteMode()) {
            return;
        }
        IVideoCompleteView videoCompleteView = videoLayout.getCompleteLayout();
        // A null layout also fails the instanceof test, so any complete layout other than a
        // MuteVideoCompleteView causes all four state layouts (complete, error, loading and
        // initial) to be replaced together by defaults built on the host context.
        if (videoCompleteView == null || !(videoCompleteView instanceof MuteVideoCompleteView)) {
            Context context = videoLayout.getHostContext();
            videoLayout.setCompleteLayout(new DefaultVideoCompleteView(context));
            videoLayout.setLoadFailLayout(new DefaultVideoErrorView(context));
            videoLayout.setLoadingLayout(new DefaultVideoLoadingView(context));
            videoLayout.setInitialLayout(new DefaultVideoInitialView(context));
        }
    }


    /**
     * Installs a fresh AhVideoCompleteView on every call, then sets the thumbnail from imgUrl; a
     * null view is ignored.
     */
    private void setVideoThumb(AHBusinessVideoView ahVideoView, final String imgUrl, int cardType,
                               String playTime, ImageInfo imageInfo) {
        if (ahVideoView == null) {
            return;
        }
        ahVideoView.setCompleteLayout(new AhVideoCompleteView(ahVideoView.getContext()));

        ahVideoView.setThumbImageUrl(imgUrl);
    }

    private void processVideo(AHBusinessVideoView videoLayout, CardListData cardListData) {
        if (videoLayout == null || cardListData == null) {
            return;
        }

        final String key = cardListData.videoId;

        // isEqualData returns false for an empty key, so a card without a videoId always runs this
        // block, but it only sets the thumbnail and gets no media model.
        boolean isSame = isEqualData(key, videoLayout.getContentMediaModel());
        if (!isSame) {
            if (!TextUtils.isEmpty(key)) {
                // Loads by vid alone; the other two MediaModel fields are passed empty.
                videoLayout.setContentMediaModel(new MediaModel(key, "", ""));

                videoLayout.initVideoViewSetting(new AHVideoViewSetting()
                        .setIsShowCenterStartButton(false)
                        .setIsShowTitleText(false) // -设置title
                        .setIsShowBottomContainer(false)
                        .setIsShowAlongProgressBar(false)
                );
            }

            ImageInfo imageInfo = CardListData.generateImageInfo(cardListData.videoUrl);
            // Requires cardinfo to be a VideoCardModel with at least one image: any other model
            // type throws ClassCastException, and an empty img list throws
            // IndexOutOfBoundsException.
            setVideoThumb(videoLayout, ((VideoCardModel) cardListData.cardData.cardinfo).img.get(0).url,
                          cardListData.cardData.cardtype,
                          ((VideoCardModel) cardListData.cardData.cardinfo).playtime, imageInfo);
        }

        // These two steps run on every bind, including when the same video is already loaded, so
        // the title follows the current card even without a reload.
        if (videoLayout.getAHVideoViewNormalSetting() != null) {
            videoLayout.getAHVideoViewNormalSetting().setIsShowAlongProgressBar(false);
        }
        videoLayout.setVideoTitle(cardListData.cardData.cardinfo.title);
    }

    private void processSmallVideo(AHBusinessVideoView videoLayout, CardListData cardListData) {
        // Requires cardinfo to be a SmallVideoSimpleCardModel with at least one point; that first
        // point supplies the URL, the size strings and the cover image.
        NewPointElement pointsBean = ((SmallVideoSimpleCardModel) cardListData.cardData.cardinfo).points.get(0);
        // The view counts as already loaded when its current play URL equals the point's URL; a
        // null current video info counts as not loaded.
        boolean isEqual = (videoLayout.getCurrentVideoInfo() != null &&
                videoLayout.getCurrentVideoInfo().getPlayurl().equals(pointsBean.extendmap.videourl));
        if (!isEqual) {
            // Only card type 12800 resizes the view; other card types keep their existing layout
            // params.
            if (cardListData.cardData.cardtype == 12800) {
                // Available width is the screen width minus 20dp on each side; for example, a
                // 1080px screen at density 3 gives 1080 - 2*60 = 960px.
                int videoLayoutWidth = ScreenUtils.getScreenWidth(videoLayout.getContext())
                        - ScreenUtils.dpToPxInt(videoLayout.getContext(), 20) * 2;
                // Default portrait 3:4 ratio, used when a size string is missing or the sizes are
                // not both positive.
                float ratio = 3f / 4;
                float videoViewHeight;
                float videoViewWidth;
                if (!(TextUtils.isEmpty(pointsBean.extendmap.width) || TextUtils.isEmpty(pointsBean.extendmap.height))) {
                    // Integer.valueOf throws NumberFormatException if the width or height string
                    // is not numeric.
                    if ((Integer.valueOf(pointsBean.extendmap.width) > 0 && Integer.valueOf(pointsBean.extendmap.height) > 0)) {
                        ratio = (float) Integer.valueOf(pointsBean.extendmap.width) / Integer.valueOf(pointsBean.extendmap.height);
                        // Ratios below 1.5 use 58% of the width. For a 720x1280 source the ratio
                        // is 0.5625, so the width is 960*0.58 = 556.8 and, clamped to 3:4, the
                        // height is 556.8/0.75 = 742.4. A 1000x1000 source gives 556.8 by 556.8.
                        if (ratio < 1.5) {
                            videoViewWidth = (float) (videoLayoutWidth * 0.58);
                            if (ratio <= (float) 3 / 4) {
                                videoViewHeight = videoViewWidth / (3f / 4);
                            } else {
                                videoViewHeight = videoViewWidth / ratio;
                            }
                        } else {
                            // Sources with a ratio of 1.5 or more fill the width: 1920x1080 gives
                            // a ratio of 1.777..., so the view becomes 960 by 540.
                            videoViewWidth = videoLayoutWidth;
                            videoViewHeight = videoViewWidth / ratio;
                        }
                    } else {
                        // When sizes are present but zero or negative, the ratio stays at the 3/4
                        // default, which gives the same 58%-wide 3:4 box as the missing-size case.
                        videoViewWidth = (float) (videoLayoutWidth * 0.58);
                        videoViewHeight = videoViewWidth / ratio;
                    }
                } else {
                    videoViewWidth = (float) (videoLayoutWidth * 0.58);
                    videoViewHeight = videoViewWidth / (3f / 4);
                }
                ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
                // The int casts truncate fractions, so 742.4 becomes 742.
                lp.width = (int) videoViewWidth;
                lp.height = (int) videoViewHeight;
                // setRatio takes the height first and the width second.
                videoLayout.setRatio(videoViewHeight, videoViewWidth);
                videoLayout.setVideoAspectRatio(1);
                videoLayout.setLayoutParams(lp);
            }

            if (!TextUtils.isEmpty(pointsBean.extendmap.videourl)) {
                // The URL is wrapped as a one-item copies list whose id
                // VideoPreloadUtils.generateVideoId derives from that URL.
                VideoBizViewData dataVO = new VideoBizViewData();

                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPlayurl(pointsBean.extendmap.videourl);
                videoInfo.setId(VideoPreloadUtils.generateVideoId(pointsBean.extendmap.videourl));
                ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                videoInfos.add(videoInfo);
                dataVO.setCopieslist(videoInfos);

                videoLayout.initVideoViewData(dataVO,
                                              CardListData.generateImageInfo(pointsBean.extendmap.videourl),
                                              true);

                if (pointsBean.img != null) {
                    TextUtils.isEmpty(pointsBean.img.url);
                }

                // Unlike the long-video path, short videos loop, and their setting shows the start
                // button, title and bottom bar.
                videoLayout.setLoopPlay(true);

                videoLayout.setLoadingLayout(new DefaultVideoLoadingView(videoLayout.getHostContext()));

                videoLayout.initVideoViewSetting(new AHVideoViewSetting()
                        .setIsShowCenterStartButton(true)
                        .setIsShowTitleText(true) // -设置title
                        .setIsShowBottomContainer(true)
                        .setIsShowAlongProgressBar(false)
                );
            }
            ImageInfo imageInfo = CardListData.generateImageInfo(pointsBean.extendmap.videourl);
            // The thumbnail is set even when the video URL is empty; a point without a cover image
            // passes a null URL.
            setVideoThumb(videoLayout, pointsBean.img != null ? pointsBean.img.url : null,
                           cardListData.cardData.cardtype, "",
                           imageInfo);
        }
        // Runs on every bind, whether or not the video was reloaded: progress listeners are
        // cleared, and a new state listener for this card and the current pageType is registered.
        videoLayout.unregisterProgressChangeListenerAll();
        NewFirstVideoPlayStateListener newFirstVideoPlayStateListener =
                new NewFirstVideoPlayStateListener(videoLayout, cardListData);
        newFirstVideoPlayStateListener.setPageType(pageType);
        videoLayout.registerPlayBizStateListener(newFirstVideoPlayStateListener);
    }

    public void setIntelligent(boolean intelligent) {
        isIntelligent = intelligent;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Constant overrides: touch events in the video layout are intercepted, mute mode is always
     * on, and onIntercept234GAlert always returns true.
     */
    @Override
    public boolean isInterceptToucheEventInVideoLayout() {
        return true;
    }

    @Override
    public boolean isMuteMode() {
        return true;
    }

    /**
     * An empty key or a missing media model counts as different, which forces processVideo to run
     * its setup block; otherwise the key is compared with the model's vid.
     */
    protected boolean isEqualData(String key, MediaModel mediaModel) {
        if (TextUtils.isEmpty(key) || mediaModel == null) {
            return false;
        }
        return key.equals(mediaModel.getVid());
    }

    @Override
    public boolean onIntercept234GAlert() {
        return true;
    }

    /**
     * Does nothing unless the view's initial layout is a MuteVideoInitialView.
     */
    private void setPlayState(AHBusinessVideoView videoLayout, LiveCardModel cardModel) {
        IVideoInitialView videoInitialView = videoLayout.getInitialLayout();
        if (videoInitialView != null && (videoInitialView instanceof MuteVideoInitialView)) {
            MuteVideoInitialView muteVideoInitialView = (MuteVideoInitialView) videoInitialView;

            // For card type 14200, livetype 0 gives "预告" without a play button, 1 gives "直播中" with
            // one, 2 gives "重播" without one, and any other value keeps "预告" but shows the play
            // button.
            if (14200 == cardModel.getCardType()) {
                boolean isShowPlay = false;
                String text = "预告";
                if (cardModel.livetype != 0) {
                    if (1 == cardModel.livetype) { // 直播中
                        isShowPlay = true;
                        text = "直播中";
                    } else if (2 == cardModel.livetype) { // 回放
                        text = "重播";
                    } else {
                        isShowPlay = true;
                    }
                }
                muteVideoInitialView.hidePlayState();
                muteVideoInitialView.setShowPlay(isShowPlay, text);
            } else if (cardModel.mediatype == 20) {
                // livetype 非0 显示直播中，否则显示预告
                String text = "直播中";
                boolean isShowPlay = true;
                // For media type 20, only livetype 0 differs: it shows "预告" without the play
                // button, while every other value shows "直播中" with it.
                if (cardModel.livetype == 0) {
                    text = "预告";
                    isShowPlay = false;
                }
                muteVideoInitialView.hidePlayState();
                muteVideoInitialView.setShowPlay(isShowPlay, text);
            } else if (cardModel.mediatype == 21) {
                // Media type 21 always shows "重播" without the play button.
                muteVideoInitialView.hidePlayState();
                muteVideoInitialView.setShowPlay(false, "重播");
            } else {
                // Any other type only hides the play state and sets no label.
                muteVideoInitialView.hidePlayState();
            }
        }
    }
}
