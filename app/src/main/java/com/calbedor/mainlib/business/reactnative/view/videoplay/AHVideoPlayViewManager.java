/*
 * Exposes the native video player view to React Native as the component AHRNVideoPlayer.
 * createViewInstance builds one AHRNVideoBizView per JS element and attaches listeners that turn
 * player callbacks into JS events: onVideoPlayerStateChange, onVideoPlayerUIChange,
 * onProgressChange, onPlayButtonClick and onPureCoverViewClick. Those events are exported as
 * bubbling events at the end of the class. Most ReactProp setters read the view's current pair of
 * settings (normal and full screen), change some flags and apply both again with
 * initVideoViewSetting, so their effects build on each other; videoType instead starts from fresh
 * settings. The seekTime prop and the play command share the view's initTime field, and the app
 * foreground/background listener shares the view's isToBackgroundStop flag.
 */
package com.calbedor.mainlib.business.reactnative.view.videoplay;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.VideoClickCall;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each created view gets its own anonymous listeners, and each listener captures that view, so
 * every event is sent with the React tag returned by that view's getId().
 */
public class AHVideoPlayViewManager extends SimpleViewManager<AHRNVideoBizView> {

    /**
     * Log tag used only by the debug-guarded message in isNotNeedPlayerControl.
     */
    public static final String TAG="AHVideoPlayView";


    /**
     * Values sent in the type field of onVideoPlayerUIChange when the bottom container is shown
     * (3) or hidden (2).
     */
    public static int AHRN_VideoPlayerView_UI_StatusBar_hide = 2;
    public static int AHRN_VideoPlayerView_UI_StatusBar_show = 3;

    /**
     * Values sent in the type field of onVideoPlayerUIChange after a screen size change: 1 for
     * full screen and 0 otherwise. This shares the event and the field with the status bar codes,
     * and only the number tells the two apart.
     */
    public static int AHRN_VideoPlayerViewS_UI_FullScreen = 0;
    public static int AHRN_VideoPlayerViewS_UI_FullScreen_Full = 1;

    /**
     * Status codes carried in the status field of onVideoPlayerStateChange. Play, Paused, Stopped
     * and Complete come from the play state listener; Error, Loading and Init come from
     * onChangeUiStateType; SourceChange comes from a clarity switch.
     */
    public static int AHRN_VideoPlayerViewStatePlay = 0;
    public static int AHRN_VideoPlayerViewStatePaused = 1;
    public static int AHRN_VideoPlayerViewStateStopped = 4;
    public static int AHRN_VideoPlayerViewStateComplete = 3;
    public static int AHRN_VideoPlayerViewStateError = 5;
    public static int AHRN_VideoPlayerViewStateLoading = 6;
    public static int AHRN_VideoPlayerViewStateSourceChange = 7;
    public static int AHRN_VideoPlayerViewStateInit = 8;


    public IMediaController.IPlayStateChangeListener mPlayStateChangeListener = null;


    /**
     * React Native calls this once for each JS element. All wiring happens here, before the view
     * is returned and before any prop setter runs on it.
     */
    @Override
    protected AHRNVideoBizView createViewInstance(final ThemedReactContext context) {
        final AHRNVideoBizView ahVideoBizView = new AHRNVideoBizView(context);
        // Passes the activity that is attached to the React context at creation time. It is read
        // only once, here.
        ahVideoBizView.setHostContext(context.getCurrentActivity());
        ahVideoBizView.setVideoPlayOperateListener(new IOperateListener() {

            @Override
            public void onChangeTopBottomLayoutVisibility(boolean isShow) {
                // Each callback in this listener that reports a visibility change calls
                // redrawVideoView before anything else.
                ahVideoBizView.redrawVideoView();
            }

            @Override
            public boolean onFirstClickStartButton() {
                // The cast holds because the view was built with the ThemedReactContext that was
                // passed into createViewInstance. The same reasoning covers every later cast of
                // getContext in this class.
                ReactContext reactContext = (ReactContext) ahVideoBizView.getContext();
                WritableMap param = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(ahVideoBizView.getId(), "onPlayButtonClick", param);
                // Returns true. Every other boolean callback in this listener returns false. JS is
                // told about the first start through onPlayButtonClick with an empty payload.
                return true;
            }

            @Override
            public void onClickClaritySwitch(VideoInfo videoInfo) {
                ahVideoBizView.redrawVideoView();
                // No event is sent when the switch gives no VideoInfo. Otherwise JS receives
                // status 7 together with the url of the newly chosen entry.
                if (videoInfo != null) {
                    WritableMap param = Arguments.createMap();
                    param.putInt("status", AHRN_VideoPlayerViewStateSourceChange);
                    param.putString("url", videoInfo.getPlayurl());
                    ((ReactContext) ahVideoBizView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(ahVideoBizView.getId(), "onVideoPlayerStateChange", param);
                }
            }

            @Override
            public boolean onChangeBottomContainerDisplay(boolean isShow) {

                ahVideoBizView.redrawVideoView();
                WritableMap param = Arguments.createMap();
                // Example: isShow true sends type 3 and false sends type 2.
                param.putInt("type", isShow ? AHRN_VideoPlayerView_UI_StatusBar_show : AHRN_VideoPlayerView_UI_StatusBar_hide);
                ((ReactContext) ahVideoBizView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(ahVideoBizView.getId(), "onVideoPlayerUIChange", param);
                return false;
            }


            /**
             * 旋转屏幕动作之前的回调接口
             */
            @Override
            public void onChangedScreenSizeBefore(boolean isToFullScreenLand) {
            }

            /**
             * 旋转屏幕动作完毕的回调接口
             */
            @Override
            public void onChangedScreenSizeAfter(boolean isFullScreen) {

                // Example: entering full screen sends type 1 and leaving it sends type 0. The
                // event is sent before the rotation time is stored.
                WritableMap param = Arguments.createMap();
                param.putInt("type", isFullScreen ? AHRN_VideoPlayerViewS_UI_FullScreen_Full : AHRN_VideoPlayerViewS_UI_FullScreen);
                ((ReactContext) ahVideoBizView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(ahVideoBizView.getId(), "onVideoPlayerUIChange", param);

                //记录屏幕旋转的时间
                ahVideoBizView.setConfigurationChangedTime(System.currentTimeMillis());
            }

            /**
             * 设置进度条的进度
             */
            @Override
            public void onChangeProgressBar(int duration) {

            }

            @Override
            public boolean onChangeTopContainerDisplay(boolean isShow) {

                ahVideoBizView.redrawVideoView();
                return false;
            }

            // This callback and the three below it only return false. Apart from that they do
            // nothing.
            @Override
            public boolean onClickFullScreen() {
                return false;
            }


            @Override
            public boolean onClickPlay() {
                return false;
            }

            @Override
            public boolean onClickBack() {
                return false;
            }

            @Override
            public boolean onKeyDownBack() {
                return false;
            }
        });


        /**
         * 重试按钮点击监听
         */
        ahVideoBizView.setOnRetryButtonClickListener(new AHCommVideoView.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick() {
                // A retry emits the same empty onPlayButtonClick event as the first start button,
                // so JS cannot tell the two apart by the payload.
                ReactContext reactContext = (ReactContext) ahVideoBizView.getContext();
                WritableMap param = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(ahVideoBizView.getId(), "onPlayButtonClick", param);
            }
        });


        // Turns player lifecycle callbacks into onVideoPlayerStateChange events. Volume and audio
        // focus changes produce no event.
        ahVideoBizView.registerPlayBizStateListener(new AbsPlayStateListener() {
            @Override
            public void onPlay() {
                // Builds its own empty map and calls the three-argument overload. The payload ends
                // up the same status-only shape as for the other states.
                WritableMap param = Arguments.createMap();
                sendVideoPlayerStateChange(ahVideoBizView, AHRN_VideoPlayerViewStatePlay, param);
            }

            @Override
            public void onPause() {
                sendVideoPlayerStateChange(ahVideoBizView, AHRN_VideoPlayerViewStatePaused);
            }

            @Override
            public void onStop() {
                sendVideoPlayerStateChange(ahVideoBizView, AHRN_VideoPlayerViewStateStopped);
            }

            @Override
            public void playComplete() {
                sendVideoPlayerStateChange(ahVideoBizView, AHRN_VideoPlayerViewStateComplete);
            }

            @Override
            public void onVideoVolumeChange(int volume) {
            }

            @Override
            public void onAudioFocusLoss() {
            }

            @Override
            public void onChangeUiStateType(int type) {
                // The redraw happens for every type. Types other than -1, 1 and 0 cause only the
                // redraw and send nothing.
                ahVideoBizView.redrawVideoView();
                // Example: type -1 sends status 5, type 1 sends 6 and type 0 sends 8. Each check
                // is independent, so at most one of them matches.
                if (type == -1) {//加载失败
                    LogUtils.d("videodev", "RN视频加载错误");
                    sendVideoPlayerStateChange(ahVideoBizView, AHRN_VideoPlayerViewStateError);
                }
                if (type == 1) {//加载
                    LogUtils.d("videodev", "RN视频加载中");
                    sendVideoPlayerStateChange(ahVideoBizView, AHRN_VideoPlayerViewStateLoading);
                }
                if (type == 0) {//初始化
                    LogUtils.d("videodev", "RN视频初始化");
                    sendVideoPlayerStateChange(ahVideoBizView, AHRN_VideoPlayerViewStateInit);
                }
            }

            @Override
            public void onChangeProgressBarProgress(int i) {

                // position is the value the player passed in, and duration is read from the view
                // at the same moment, so one onProgressChange event carries both.
                WritableMap param = Arguments.createMap();
                param.putInt("position", i);
                param.putInt("duration", ahVideoBizView.getDuration());
                ((ReactContext) ahVideoBizView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(ahVideoBizView.getId(), "onProgressChange", param);
            }
        });

        /**
         * 监听App前后台状态
         */
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
            @Override
            public void onAppSwitchToForeground() {
                // Resumes only if the background handler recorded that playback was running. The
                // flag is cleared first, so a second foreground switch without a background switch
                // in between does nothing.
                if (ahVideoBizView.isToBackgroundStop) {
                    ahVideoBizView.isToBackgroundStop = false;
                    ahVideoBizView.startPlay();
                }
            }

            @Override
            public void onAppSwitchToBackground() {
                // The playing state is read before stopPlay, so the flag reflects playback as it
                // was when the app left the foreground. The listener is registered on the
                // AHUIAnalysis singleton once per created view.
                ahVideoBizView.isToBackgroundStop = ahVideoBizView.isGuessTheStatePlay();
                ahVideoBizView.stopPlay();
            }
        });


        return ahVideoBizView;
    }

    /**
     * Builds a payload that holds only the status and hands it to the three-argument form.
     */
    private void sendVideoPlayerStateChange(AHRNVideoBizView ahVideoBizView, int type) {
        WritableMap param = Arguments.createMap();
        param.putInt("status", type);
        sendVideoPlayerStateChange(ahVideoBizView, type, param);
    }

    /**
     * Writes status into the given map, replacing any earlier value under that key, and emits the
     * map as onVideoPlayerStateChange for this view's tag.
     */
    private void sendVideoPlayerStateChange(AHRNVideoBizView ahVideoBizView, int type, WritableMap param) {
        param.putInt("status", type);
        ((ReactContext) ahVideoBizView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(ahVideoBizView.getId(), "onVideoPlayerStateChange", param);
    }


    /**
     * Builds the list of quality entries from a JS array of objects. An item is skipped if it is
     * not a map or lacks any one of playurl, quality or desp. If no item survives, the view keeps
     * its previous data.
     */
    @ReactProp(name = "sources")
    public void sources(AHRNVideoBizView ahVideoBizView, ReadableArray sources) {
        try {
            // A null or empty array also leaves the view untouched. toArrayList turns nested JS
            // objects into HashMap instances, which the instanceof check below relies on.
            if (sources != null && sources.toArrayList() != null && sources.toArrayList().size() > 0) {
                ArrayList<Object> listArr = sources.toArrayList();
                ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
                for (int i = 0; i < listArr.size(); i++) {
                    if (!(listArr.get(i) instanceof HashMap)) continue;
                    HashMap hashMap = (HashMap) listArr.get(i);
                    if (hashMap.containsKey("playurl") && hashMap.containsKey("quality") && hashMap.containsKey("desp")) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setPlayurl(hashMap.get("playurl").toString());
                        // JS numbers arrive as Double, so the value is parsed from its string form
                        // and truncated. Example: 720 becomes "720.0" and then 720; 2.9 becomes 2.
                        videoInfo.setQuality(Double.valueOf(hashMap.get("quality").toString()).intValue());
                        videoInfo.setDesp(hashMap.get("desp").toString());
                        videoInfos.add(videoInfo);
                    }
                }

                if (videoInfos.size() > 0) {
                    VideoBizViewData videoBizViewData = new VideoBizViewData();
                    videoBizViewData.setCopieslist(videoInfos);
                    ahVideoBizView.initVideoViewData(videoBizViewData);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Chooses which entry of the quality list should play by matching its url. It does not supply
     * a list of its own.
     */
    @ReactProp(name = "source")
    public void source(AHRNVideoBizView ahVideoBizView, ReadableMap source) {
        try {
            if (source != null && source.hasKey("playurl")) {
                final String playUrl = source.getString("playurl");
                if (!TextUtils.isEmpty(playUrl)) {
                    //确定播放清晰度索引
                    ahVideoBizView.setVideoInfoListModifyListener(new IVideoInfoListModifyListener() {
                        @Override
                        public int getVideoIndex(List<VideoInfo> videoInfoLists) {
                            for (int i = 0; i < videoInfoLists.size(); i++) {
                                if (videoInfoLists.get(i).getPlayurl().equals(playUrl))
                                    return i;
                            }
                            return 0;
                        }
                    });

                    // The current list is applied again only when it holds more than one entry. If
                    // sources has not filled in the data yet, or there is only one entry, only the
                    // listener is stored.
                    if (ahVideoBizView.getVideoBizViewData() != null && ahVideoBizView.getVideoBizViewData().getCopieslist() != null
                            && ahVideoBizView.getVideoBizViewData().getCopieslist().size() > 1) {
                        ahVideoBizView.setVideoInfos(ahVideoBizView.getVideoBizViewData().getCopieslist());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @ReactProp(name = "title")
    public void title(AHRNVideoBizView ahVideoBizView, String title) {
        // A null or empty title is ignored, so clearing the prop from JS leaves the last title in
        // place.
        if (!TextUtils.isEmpty(title)) {
            ahVideoBizView.setVideoTitle(title);
        }
    }

    @ReactProp(name = "imageUrl")
    public void imageUrl(AHRNVideoBizView ahVideoBizView, String imageUrl) {
        // A null or empty url is ignored, so the previous thumbnail stays.
        if (!TextUtils.isEmpty(imageUrl)) {
            ahVideoBizView.setThumbImageUrl(imageUrl);
        }
    }


    /**
     * 设置静音
     */
    @ReactProp(name = "quietPlayMode")
    public void imageUrl(AHRNVideoBizView ahVideoBizView, boolean isQuiet) {
        // This method shares its name with the imageUrl setter above but takes a boolean, so Java
        // treats it as an overload. React Native binds it through the quietPlayMode annotation.
        ahVideoBizView.setQuietPlayMode(isQuiet);
    }

    /**
     * 是否开启处于2g，3g,4g网络直接播放
     */
    @ReactProp(name = "ignoreNetworkState")
    public void ignoreNetworkState(AHRNVideoBizView videoView, final boolean isIgnore) {
        // A new callback replaces the old one on every prop update. onInterceptAlert returns the
        // captured flag, and confirm and cancel do nothing.
        videoView.setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {
            @Override
            public boolean onInterceptAlert() {
                return isIgnore;
            }

            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * @param videoView
     * @param isIgnore  是否忽略重力加速感应
     */
    @ReactProp(name = "ignoreMotion")
    public void ignoreMotion(AHRNVideoBizView videoView, boolean isIgnore) {
        AHVideoViewSetting ahVideoViewSetting = getAhVideoViewSetting(videoView);
        AHVideoViewSetting fullVideoViewSetting = getAhVideoViewFullScreenSetting(videoView);
        // Gravity induction is set to the opposite of ignoreMotion in both the normal and
        // full-screen settings, and both are then applied together.
        ahVideoViewSetting.setIsGravityInduction(!isIgnore);
        fullVideoViewSetting.setIsGravityInduction(!isIgnore);
        videoView.initVideoViewSetting(ahVideoViewSetting, fullVideoViewSetting);
    }

    /**
     * @param videoView
     * @param isNotNeedPlayerControl 是否需要播放器控制按钮
     */
    @ReactProp(name = "isNotNeedPlayerControl")
    public void isNotNeedPlayerControl(final AHRNVideoBizView videoView, boolean isNotNeedPlayerControl) {
        LogUtils.d("videodev", "isNotNeedPlayerControl = " + isNotNeedPlayerControl);
        if (LogUtils.isDebug)
            LogUtils.d(TAG, ",,,rn 业务线设置isNotNeedPlayerControl：" + isNotNeedPlayerControl);
        // A true value turns off five flags in both settings: bottom play button, center start
        // button, along progress bar, bottom container and mask layer. A false value turns them
        // all on.
        AHVideoViewSetting ahVideoViewSetting = getAhVideoViewSetting(videoView);
        AHVideoViewSetting fullVideoViewSetting = getAhVideoViewFullScreenSetting(videoView);
        ahVideoViewSetting.setIsShowBottomPlayButton(!isNotNeedPlayerControl);
        fullVideoViewSetting.setIsShowBottomPlayButton(!isNotNeedPlayerControl);
        ahVideoViewSetting.setIsShowCenterStartButton(!isNotNeedPlayerControl);
        fullVideoViewSetting.setIsShowCenterStartButton(!isNotNeedPlayerControl);
        ahVideoViewSetting.setIsShowAlongProgressBar(!isNotNeedPlayerControl);
        fullVideoViewSetting.setIsShowAlongProgressBar(!isNotNeedPlayerControl);
        ahVideoViewSetting.setIsShowBottomContainer(!isNotNeedPlayerControl);
        fullVideoViewSetting.setIsShowBottomContainer(!isNotNeedPlayerControl);
        ahVideoViewSetting.setIsShowMaskLayer(!isNotNeedPlayerControl);
        fullVideoViewSetting.setIsShowMaskLayer(!isNotNeedPlayerControl);
        videoView.initVideoViewSetting(ahVideoViewSetting, fullVideoViewSetting);
        LogUtils.d("videodev", "设置完成！");
    }

    /**
     * 设置视频类型
     */
    @ReactProp(name = "videoType")
    public void videoType(AHRNVideoBizView videoView, int videoType) {
        // The current pair is read only to carry its gravity induction setting over. Each case
        // builds new settings from defaults, so flags set earlier by props such as isControlHidden
        // are not kept.
        AHVideoViewSetting ahVideoViewNormalSetting = getAhVideoViewSetting(videoView);
        AHVideoViewSetting ahVideoViewFullScreenSetting = getAhVideoViewFullScreenSetting(videoView);
        // Only 1, 2 and 3 are handled. Any other value leaves the view's settings unchanged.
        switch (videoType) {
            // Case 1 turns on the center start button, bottom container and along progress bar in
            // a default normal setting, and uses the default full-screen setting.
            case 1:
                AHVideoViewSetting ahVideoViewSettingShort = new AHVideoViewSetting();
                AHVideoViewSetting fullVideoViewSettingShort = AHVideoViewSetting.createFullScreenSetting();
                fullVideoViewSettingShort.setIsGravityInduction(ahVideoViewFullScreenSetting.isGravityInduction());
                ahVideoViewSettingShort.setIsGravityInduction(ahVideoViewNormalSetting.isGravityInduction());
                ahVideoViewSettingShort.setIsShowCenterStartButton(true);
                ahVideoViewSettingShort.setIsShowBottomContainer(true);
                ahVideoViewSettingShort.setIsShowAlongProgressBar(true);
                ahVideoViewNormalSetting.setIsShowMaskLayer(true);
                ahVideoViewFullScreenSetting.setIsShowMaskLayer(true);
                videoView.initVideoViewSetting(ahVideoViewSettingShort, fullVideoViewSettingShort);
                break;
            // Case 2 turns on the bottom container, bottom play button, fast forward and rewind,
            // and double touch in a default normal setting.
            case 2:
                AHVideoViewSetting ahVideoViewSettingNormal = new AHVideoViewSetting();
                AHVideoViewSetting fullVideoViewSettingNormal = AHVideoViewSetting.createFullScreenSetting();
                fullVideoViewSettingNormal.setIsGravityInduction(ahVideoViewFullScreenSetting.isGravityInduction());
                ahVideoViewSettingNormal.setIsGravityInduction(ahVideoViewNormalSetting.isGravityInduction());
                ahVideoViewNormalSetting.setIsShowMaskLayer(true);
                ahVideoViewFullScreenSetting.setIsShowMaskLayer(true);
                ahVideoViewSettingNormal.setIsShowBottomContainer(true);
                ahVideoViewSettingNormal.setIsShowBottomPlayButton(true);
                ahVideoViewSettingNormal.setIsFastForwardAndRewind(true);
                ahVideoViewSettingNormal.setIsSupportDoubleTouch(true);
                videoView.initVideoViewSetting(ahVideoViewSettingNormal, fullVideoViewSettingNormal);
                break;
            // Case 3 uses full-screen defaults for both the normal and the full-screen setting,
            // keeping only the gravity induction values.
            case 3:
                AHVideoViewSetting ahVideoViewSetting = AHVideoViewSetting.createFullScreenSetting();
                AHVideoViewSetting fullVideoViewSetting = AHVideoViewSetting.createFullScreenSetting();
                fullVideoViewSetting.setIsGravityInduction(ahVideoViewFullScreenSetting.isGravityInduction());
                ahVideoViewSetting.setIsGravityInduction(ahVideoViewNormalSetting.isGravityInduction());
                videoView.initVideoViewSetting(ahVideoViewSetting, fullVideoViewSetting);
                break;
        }
    }

    /**
     * @param videoView
     * @param isControlHidden 是否设置控件隐藏
     */
    @ReactProp(name = "isControlHidden")
    public void isControlHidden(final AHRNVideoBizView videoView, boolean isControlHidden) {
        LogUtils.d("videodev", "AHVideoPlayViewManager -> isControlHidden = " + !isControlHidden);
        // Every control flag below follows this inverted value in both settings.
        boolean isShow = !isControlHidden;//是否显示播放控件
        AHVideoViewSetting ahVideoViewSetting = getAhVideoViewSetting(videoView);
        AHVideoViewSetting fullVideoViewSetting = getAhVideoViewFullScreenSetting(videoView);
        ahVideoViewSetting.setIsShowBottomPlayButton(isShow);
        fullVideoViewSetting.setIsShowBottomPlayButton(isShow);
        ahVideoViewSetting.setIsShowCenterStartButton(isShow);
        fullVideoViewSetting.setIsShowCenterStartButton(isShow);
        ahVideoViewSetting.setIsShowAlongProgressBar(isShow);
        fullVideoViewSetting.setIsShowAlongProgressBar(isShow);
        ahVideoViewSetting.setIsShowBottomContainer(isShow);
        fullVideoViewSetting.setIsShowBottomContainer(isShow);
        ahVideoViewSetting.setIsShowMaskLayer(isShow);
        fullVideoViewSetting.setIsShowMaskLayer(isShow);
        videoView.initVideoViewSetting(ahVideoViewSetting, fullVideoViewSetting);
        // The along progress bar is also shown directly on the view, but only when the controls
        // become visible.
        if (isShow) {
            videoView.setProgressBarAlongVisibility();//显示滑动条
        }
        //设置显示或隐藏videoloading view
        isHiddenStateView(videoView, isShow);
    }

    /**
     * 设置单独的 cover 点击事件
     *
     * @param videoView
     * @param isAddView
     */
    @ReactProp(name = "isAddActionView")
    public void isAddActionView(final AHRNVideoBizView videoView, boolean isAddView) {
        LogUtils.d("videodev", "AHVideoPlayViewManager -> isAddActionView = " + isAddView);
        if (isAddView) {//单独cover点击事件设置
            // Order of steps: install the cover click call, hide all controls through
            // isControlHidden(true) (which leaves the loading and failure views visible), then
            // turn only the along progress bar back on in both settings.
            onPureCoverViewClick(videoView);
            isControlHidden(videoView, true);
            AHVideoViewSetting ahVideoViewSetting = getAhVideoViewSetting(videoView);
            AHVideoViewSetting fullVideoViewSetting = getAhVideoViewFullScreenSetting(videoView);
            /**
             * 显示底部滑动条
             */
            ahVideoViewSetting.setIsShowAlongProgressBar(isAddView);
            fullVideoViewSetting.setIsShowAlongProgressBar(isAddView);
            videoView.initVideoViewSetting(ahVideoViewSetting, fullVideoViewSetting);
        } else {
            // Removes the cover click call, then shows the controls through
            // isControlHidden(false), which also hides the loading and failure views.
            videoView.setVideoClickCall(null);
            isControlHidden(videoView, false);//设置显示
        }
    }

    /**
     * 是否监听网络切换
     *
     * @param videoView
     * @param isNetworkChangeControl
     */
    @ReactProp(name = "isNetworkChangeControl")
    public void isNetworkChangeControl(final AHRNVideoBizView videoView, boolean isNetworkChangeControl) {
        LogUtils.d("videodev", "AHVideoPlayViewManager -> isNetworkChangeControl = " + isNetworkChangeControl);
        if (isNetworkChangeControl) {
            // Always unregisters first, so true registers again from a clean state and false only
            // removes the receiver.
            videoView.unregisterReceiver();
            videoView.registerReceiver();
        } else {
            videoView.unregisterReceiver();
        }
    }

    @ReactProp(name = "isHiddenBottomBar")
    public void isHiddenBootomBar(final AHRNVideoBizView videoView, boolean isHiddenBottomBar) {
        LogUtils.d("videodev", "AHVideoPlayViewManager -> isHiddenBottomBar = " + !isHiddenBottomBar);
        // The inverted flag goes to isShowBottomPlayButton. That method sets the bottom container,
        // mask layer and center start button.
        isShowBottomPlayButton(videoView, !isHiddenBottomBar);//设置隐藏底部进度条播放
        LogUtils.d("videodev", "设置完成！");
    }

    /***
     * 设置是否隐藏 loadingview 或fail view
     * @param videoView
     * @param isHiddenStateView
     */
    @ReactProp(name = "isHiddenStateView")
    public void isHiddenStateView(final AHRNVideoBizView videoView, boolean isHiddenStateView) {
        LogUtils.d("videodev", "AHVideoPlayViewManager -> isHiddenStateView = " + !isHiddenStateView);
        // The prop value is passed straight through: true hides the loading and failure views.
        videoView.setIsHiddenLoadingAndFaile(isHiddenStateView);//设置隐藏
        LogUtils.d("videodev", "设置完成！");
    }


    /***
     * 设置播放器播放按钮是否显示
     * @param videoView
     * @param isHiddenControlButton
     */
    @ReactProp(name = "hideControlButton")
    public void hideControlButton(final AHRNVideoBizView videoView, boolean isHiddenControlButton) {
        LogUtils.d("videodev", "AHVideoPlayViewManager -> hideControlButton = " + isHiddenControlButton);
        // Works on the child views that exist right now rather than on the settings. Each button
        // that is present gets the chosen visibility and loses its click listener, whatever value
        // is passed.
        View iVideoInitialViewPlayButton = videoView.getIVideoInitialViewPlayButton();
        View centerStartButton = videoView.getCenterStartButton();
        IVideoCompleteView iVideoCompleteView = videoView.getCompleteLayout();
        View iVideoCompleteViewPlayButton = videoView.getIVideoCompleteViewPlayButton();
        int visibility = isHiddenControlButton ? View.GONE : View.VISIBLE;
        if (null != iVideoInitialViewPlayButton) {
            iVideoInitialViewPlayButton.setVisibility(visibility);
            iVideoInitialViewPlayButton.setOnClickListener(null);
            LogUtils.d("videodev", "************1");
        }
        if (null != centerStartButton) {
            centerStartButton.setVisibility(visibility);
            centerStartButton.setOnClickListener(null);
            LogUtils.d("videodev", "************2");
        }
        if (null != iVideoCompleteViewPlayButton) {
            iVideoCompleteViewPlayButton.setVisibility(visibility);
            iVideoCompleteViewPlayButton.setOnClickListener(null);
            // The complete layout's own click listener is cleared only when its play button
            // exists.
            if (null != iVideoCompleteView) {
                ((View) iVideoCompleteView).setOnClickListener(null);
            }
            LogUtils.d("videodev", "************3");
        }
        LogUtils.d("videodev", "设置完成！");
    }


    /**
     * Not a prop itself; isHiddenBottomBar calls it. It sets the bottom container, mask layer and
     * center start button in both settings, and does not set the bottom play button flag.
     */
    public void isShowBottomPlayButton(AHRNVideoBizView videoView, boolean isOutComeBottomPlayButton) {
        AHVideoViewSetting ahVideoViewSetting = getAhVideoViewSetting(videoView);
        AHVideoViewSetting fullVideoViewSetting = getAhVideoViewFullScreenSetting(videoView);
        ahVideoViewSetting.setIsShowBottomContainer(isOutComeBottomPlayButton);
        fullVideoViewSetting.setIsShowBottomContainer(isOutComeBottomPlayButton);
        ahVideoViewSetting.setIsShowMaskLayer(isOutComeBottomPlayButton);
        fullVideoViewSetting.setIsShowMaskLayer(isOutComeBottomPlayButton);
        ahVideoViewSetting.setIsShowCenterStartButton(isOutComeBottomPlayButton);
        fullVideoViewSetting.setIsShowCenterStartButton(isOutComeBottomPlayButton);
        videoView.initVideoViewSetting(ahVideoViewSetting, fullVideoViewSetting);
    }

    /**
     * Falls back to a default full-screen setting when the view has none. The fallback reaches the
     * view only when a caller passes it to initVideoViewSetting.
     */
    private AHVideoViewSetting getAhVideoViewFullScreenSetting(AHRNVideoBizView videoView) {
        AHVideoViewSetting fullVideoViewSetting = videoView.getAHVideoViewFullScreenSetting();
        if (fullVideoViewSetting == null) fullVideoViewSetting = AHVideoViewSetting.createFullScreenSetting();
        return fullVideoViewSetting;
    }

    @NonNull
    private AHVideoViewSetting getAhVideoViewSetting(AHRNVideoBizView videoView) {
        // Falls back to a default normal setting when the view has none. Like the full-screen
        // helper, this never returns null.
        AHVideoViewSetting ahVideoViewSetting = videoView.getAHVideoViewNormalSetting();
        if (ahVideoViewSetting == null) ahVideoViewSetting = new AHVideoViewSetting();
        return ahVideoViewSetting;
    }

    private void onPureCoverViewClick(final AHRNVideoBizView videoView) {
        // Replaces any earlier click call. JS receives onPureCoverViewClick with an empty payload,
        // and the VideoInfo argument is not used.
        videoView.setVideoClickCall(new VideoClickCall() {
            @Override
            public void onClickCall(VideoInfo videoInfo) {
                WritableMap param = Arguments.createMap();
                ((ReactContext) videoView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(videoView.getId(), "onPureCoverViewClick", param);
            }
        });
    }

    /**
     * Accepts the prop and does nothing, so a value passed from JS has no effect.
     */
    @ReactProp(name = "isOutFullScreenAlignmentCenter")
    public void isOutFullScreenAlignmentCenter(AHRNVideoBizView ahVideoBizView, boolean isOutFullScreenAlignmentCenter) {

    }

    @ReactProp(name = "fullScreen")
    public void fullScreen(AHRNVideoBizView ahVideoBizView, boolean isfullScreen) {
        try {
            // The flag goes straight to the view's size switch. Any exception is only printed.
            ahVideoBizView.trySwitchBigAndSmallSwitchByClick(isfullScreen);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @ReactProp(name = "seekTime")
    public void seekTime(AHRNVideoBizView ahVideoBizView, int initTime) {
        try {
            // Seeks at once only while playing or paused. Otherwise the time is kept in initTime
            // for the next play command. Example: seekTime 30 before playback, followed by play in
            // the normal UI state, starts at 30.
            if (ahVideoBizView.isPlay() || ahVideoBizView.isPause()) {
                ahVideoBizView.seekPlayerTo(initTime);
            } else {
                ahVideoBizView.initTime = initTime;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 状态栏隐藏显示 false 显示   true 隐藏
     */
    @ReactProp(name = "statusBarHidden")
    public void statusBarHidden(AHRNVideoBizView ahVideoBizView, boolean isfullScreen) {
        try {
            // The same flag is passed to both the bottom and the top container.
            ahVideoBizView.hideOrShowBottomContainer(isfullScreen);
            ahVideoBizView.hideOrShowTopContainer(isfullScreen);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @ReactProp(name = "borderRadius")
    public void borderRadius(AHRNVideoBizView ahVideoBizView, int isfullScreen) {
        // The int prop value is passed through unchanged as the radius.
        ahVideoBizView.setBorderRadius(isfullScreen);
    }


    /**
     * Command ids that getCommandsMap sends to JS. JS dispatches a command by its name, and
     * receiveCommand gets back the matching id.
     */
    private static final int COMMAND_PLAY_ID = 0;
    private static final String COMMAND_PLAY_NAME = "play";

    private static final int COMMAND_PAUSE_ID = 1;
    private static final String COMMAND_PAUSE_NAME = "pause";

    private static final int COMMAND_STOP_ID = 2;
    private static final String COMMAND_STOP_NAME = "stop";

    //设置视频状态
    private static final int COMMAND_SETVIDEOSTATE_ID = 3;
    /**
     * Command that forces a UI state. The state is read from the first command argument.
     */
    private static final String COMMAND_SETVIDEOSTATE_NAMW = "setVideoState";

    @Override
    public Map<String, Integer> getCommandsMap() {

        // A new map is built on each call. Each name maps to one of the four ids handled in
        // receiveCommand.
        Map<String, Integer> map = new HashMap<>();
        map.put(COMMAND_PLAY_NAME, COMMAND_PLAY_ID);
        map.put(COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID);
        map.put(COMMAND_STOP_NAME, COMMAND_STOP_ID);
        map.put(COMMAND_SETVIDEOSTATE_NAMW, COMMAND_SETVIDEOSTATE_ID);
        return map;
    }

    @Override
    public void receiveCommand(AHRNVideoBizView ahVideoBizView, int commandType, ReadableArray args) {
        switch (commandType) {
            case COMMAND_PLAY_ID:
                // A stored initTime is used only when it is positive and the UI is in
                // UI_STATE_NORMAL. After use it is reset to -1 so later play commands start
                // normally. In any other case the stored value stays for a later play.
                if (ahVideoBizView.initTime > 0 && ahVideoBizView.getCurrentUIState() == AHCommVideoView.UI_STATE_NORMAL) {
                    ahVideoBizView.startPlay(ahVideoBizView.initTime);
                    ahVideoBizView.initTime = -1;
                } else {
                    ahVideoBizView.startPlay();
                }
                break;
            case COMMAND_PAUSE_ID:
                // Pause maps to stopPlay, while the stop command fully resets the view with
                // resetVideoView(false, false).
                ahVideoBizView.stopPlay();
                break;
            case COMMAND_STOP_ID:
                ahVideoBizView.resetVideoView(false, false);
                break;
            case COMMAND_SETVIDEOSTATE_ID: {
                try {
                    // Example: 4 shows the error UI and 5 shows the waiting UI without a timer.
                    // Other values, a missing argument and a non-int argument are all ignored,
                    // because the exception is swallowed.
                    int state = args.getInt(0);
                    switch (state) {
                        case 4:
                            ahVideoBizView.changeUiToError();
                            break;
                        case 5:
                            ahVideoBizView.changeUiToWaitWithoutTimer();
                            break;
                    }

                } catch (Exception ex) {

                }
            }
            break;
        }
        // The superclass is called after every command, including those already handled above.
        super.receiveCommand(ahVideoBizView, commandType, args);
    }


    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {

        // No direct events are added; all five custom events are exported as bubbling events
        // below.
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {

        // Each event uses its own name as the bubbled registration name, so a JS prop with that
        // name receives it. Every event name passed to receiveEvent in this class has to be listed
        // here.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

        builder.put("onVideoPlayerStateChange", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onVideoPlayerStateChange")));

        builder.put("onVideoPlayerUIChange", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onVideoPlayerUIChange")));

        builder.put("onProgressChange", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onProgressChange")));

        builder.put("onPlayButtonClick", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onPlayButtonClick")));


        //单独cover点击事件
        builder.put("onPureCoverViewClick", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onPureCoverViewClick")));

        return builder.build();
    }

    @Override
    public String getName() {
        // Component name that the JS side uses to look up this view manager.
        return "AHRNVideoPlayer";
    }

}
