/*
 * Presenter variant whose bindData skips the parent's short-video, same-video and live-label
 * handling and reloads the card's video on every bind. processVideoNew prefers the card's videoId,
 * falls back to its videoUrl, and takes the loop flag from the card. setSlideAhVideoBizVIew
 * separately sets up a view for silent, looping, non-interactive playback of a card's videoUrl,
 * with stripped-down state layouts.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.videostateview.complete.DefaultVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.main.article.play.view.MuteVideoCompleteView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.view.cardlist.common.VideoPreloadUtils;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.platform.player.model.MediaModel;

import java.util.ArrayList;

public class NewDataVideoListCardPresenterImplNew extends NewDataVideoListCardPresenterImpl {

    public NewDataVideoListCardPresenterImplNew(Context context) {
        super(context);
    }

    @Override
    public void bindData(AHBusinessVideoView videoLayout, CardListData cardListData) {
        // There is no same-video check, so every bind clears the view's video infos and loads
        // again.
        processVideoNew(videoLayout, cardListData);
    }

    private void processVideoNew(AHBusinessVideoView videoLayout, CardListData cardListData) {
        if (videoLayout == null || cardListData == null) {
            return;
        }
        videoLayout.setLoopPlay(cardListData.isLoopPlay);

        final String key = cardListData.videoId;
        // Cleared before loading so the view holds nothing from its previous card; if both videoId
        // and videoUrl are empty, no video is loaded but the setting below is still applied.
        videoLayout.clearVideoInfos();
        if (!TextUtils.isEmpty(key)) {
            // videoId takes precedence over videoUrl when both are present.
            videoLayout.setContentMediaModel(new MediaModel(key, "", ""));

            videoLayout.initVideoViewSetting(new AHVideoViewSetting()
                    .setIsShowCenterStartButton(true)
                    .setIsShowTitleText(true) // -设置title
                    .setIsShowBottomContainer(true)
                    .setIsShowAlongProgressBar(true)
            );
        } else if (!TextUtils.isEmpty(cardListData.videoUrl)) {
            // Cards that only have a URL are wrapped as a one-item copies list whose id is derived
            // from the URL.
            VideoBizViewData dataVO = new VideoBizViewData();

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setPlayurl(cardListData.videoUrl);
            videoInfo.setId(VideoPreloadUtils.generateVideoId(cardListData.videoUrl));
            ArrayList<VideoInfo> videoInfos = new ArrayList<>();
            videoInfos.add(videoInfo);
            dataVO.setCopieslist(videoInfos);

            videoLayout.initVideoViewData(dataVO,
                    CardListData.generateImageInfo(cardListData.videoUrl),
                    true);
        }

        videoLayout.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowCenterStartButton(true)
                .setIsShowTitleText(true) // -设置title
                .setIsShowBottomContainer(true)
                .setIsShowAlongProgressBar(true)
        );
        // Applied after every initVideoViewSetting call in this method.
        if (videoLayout.getAHVideoViewNormalSetting() != null) {
            videoLayout.getAHVideoViewNormalSetting().setIsShowAlongProgressBar(false);
        }
    }

    /**
     * Both arguments must be non-null; the card's videoUrl is loaded even if the card also has a
     * videoId.
     */
    public void setSlideAhVideoBizVIew(AHBusinessVideoView videoLayout, final CardListData cardListData) {
        // Resets the view before the new setting, mode flags and layouts are applied.
        videoLayout.resetVideoView();

        videoLayout.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowCenterStartButton(false)
                .setIsShowTitleText(false) // -设置title
                .setIsShowBottomContainer(false)
                .setIsShowAlongProgressBar(false)
                .setIsShowBottomPlayButton(false)
                .setIsShowVideoDefinitionView(false)
                .setIsFastForwardAndRewind(false)
                .setIsShowCenterStartButton(false)
                .setIsShowAlongProgressBar(false)
        );
        // 静音播放
        videoLayout.setQuietPlayMode(true);
        videoLayout.setAutoGainFocusEnabled(false);
        videoLayout.setInterceptTouchEvent(true);
        videoLayout.setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {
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

        IVideoCompleteView videoCompleteView = videoLayout.getCompleteLayout();
        // Same test as inspectPlayStateLayout, but here the loading view uses bufferLoadingStyle
        // and the initial view loses its thumbnail background and play button; the load-fail
        // layout is left as it is.
        if (videoCompleteView == null || !(videoCompleteView instanceof MuteVideoCompleteView)) {
            // An exception is printed and swallowed, so layouts set before the failing step stay
            // replaced and the remaining ones keep their previous values.
            try {
                Context context = videoLayout.getHostContext();

                videoLayout.setCompleteLayout(new DefaultVideoCompleteView(context));
                DefaultVideoLoadingView videoLoadingView = new DefaultVideoLoadingView(context);
                videoLoadingView.bufferLoadingStyle();
                videoLayout.setLoadingLayout(videoLoadingView);
                DefaultVideoInitialView defaultVideoInitialView = new DefaultVideoInitialView(context);
                defaultVideoInitialView.getThumbImageView().setBackground(null);
                defaultVideoInitialView.getPlayButtonView().setVisibility(View.GONE);
                videoLayout.setInitialLayout(defaultVideoInitialView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Looping is forced on here, whereas processVideoNew reads cardListData.isLoopPlay.
        videoLayout.setLoopPlay(true);

        VideoBizViewData dataVO = new VideoBizViewData();

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setPlayurl(cardListData.videoUrl);
        videoInfo.setId(VideoPreloadUtils.generateVideoId(cardListData.videoUrl));
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        videoInfos.add(videoInfo);
        dataVO.setCopieslist(videoInfos);

        videoLayout.initVideoViewData(dataVO,
                CardListData.generateImageInfo(cardListData.videoUrl),
                true);
    }
}
