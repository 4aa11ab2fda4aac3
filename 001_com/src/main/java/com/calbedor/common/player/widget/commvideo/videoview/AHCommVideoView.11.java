package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.calbedor.common.player.R;
import com.calbedor.common.player.listener.SimpleDanmakuOperateListener;
import com.calbedor.common.player.listener.SimpleScreenProjectionListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.DanmakuConfigInfo;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.utils.VideoDefinitionSPreferences;
import com.calbedor.common.player.utils.notchlib.INotchScreen;
import com.calbedor.common.player.utils.notchlib.NotchScreenManager;
import com.calbedor.common.player.widget.commvideo.VideoPlayContentLayout;
import com.calbedor.common.player.widget.commvideo.topbar.ICommVideoTopBar;
import com.calbedor.danmaku.AHDanmakuInfo;
import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.videodlna.callback.ProjectionPVCallback;
import com.calbedor.videodlna.callback.ProjectionPlayerListener;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;
import com.calbedor.videodlna.view.CastViewDateListener;
import com.calbedor.videodlna.view.ProjectionView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "AHLiveVideoBizView-View";

    private boolean mUseDanmakuFunc;
    private long danmakuSeekPosMs;
    private boolean needSeekDanmaku;

    private boolean isDanmakuPrepared;

    private CopyOnWriteArrayList<AHDanmakuInfo> mDanmakuCacheList;
    private Object mDanmakuCacheLock;

    //弹幕配置相关对象
    private DanmakuConfigInfo mDefaultDanmakuConfigInfo;
    private DanmakuConfigInfo mDanmakuConfigInfo;

    private AHDanmakuView mDanmakuView;

    protected VideoPlayContentLayout videoplay_parent_content;

    private ImageView mDanmakuInputTv;

    private String mVoideSpeed;

    private boolean mIsOpenDanmaku;

    protected AHVideoViewSetting mAHVideoViewSetting;

    private VideoInfo mCurrentVideo;
    private List<VideoInfo> mVideoInfos;
    String mVideoTitle;

    private ICommVideoTopBar topContainer;

    public void setDanmakus(List<AHDanmakuInfo> danmakuInfoList) {

        LogUtils.w(TAG, "setDanmakus");

        // A null or empty list leaves the existing cache untouched.
        if (danmakuInfoList != null && danmakuInfoList.size() > 0) {
            try {
                // The lock keeps the clear and addAll as one step for other holders of the lock.
                synchronized (mDanmakuCacheLock) {
                    mDanmakuCacheList.clear();
                    mDanmakuCacheList.addAll(danmakuInfoList);
                    LogUtils.w(TAG, "setDanmakus, set new danmaku data");
                }
                // Data set before the engine is prepared stays only in the cache and is not pushed
                // to the view here.
                if (mDanmakuView != null && isDanmakuPrepared) {
                    mDanmakuView.removeAllDanmaku(true);
                    LogUtils.w(TAG, "setDanmakus, begin to addDanmakus");
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so a concurrent
                    // setDanmakus cannot break this loop.
                    for (AHDanmakuInfo info : mDanmakuCacheList) {
                        info.setTextShadowColor(getResources().getColor(R.color.mediaplayer_danmaku_stroke_color));
                        mDanmakuView.addDanmaku(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.w(TAG, "setDanmakus fail, danmakuInfoList is null");
        }
    }

    public boolean hasSetDanmakuData() {
        return mDanmakuCacheList != null && mDanmakuCacheList.size() > 0;
    }

    private float getScreenRefreshRate() {
        // The rate stays at 60 when there is no host context or it is not an Activity, because the
        // failed cast is caught.
        float refreshRate = 60f;
        try {
            //获取屏幕刷新率
            if (getHostContext() != null) {
                refreshRate = ((Activity) getHostContext()).getWindowManager().getDefaultDisplay().getRefreshRate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refreshRate;
    }

    private SimpleDanmakuOperateListener mDanmakuOperateListener;

    public void setDanmakuOperateListener(SimpleDanmakuOperateListener danmakuOperateListener) {
        this.mDanmakuOperateListener = danmakuOperateListener;
    }


    private void resumeDanmaku() {
        if (mDanmakuView != null) {
            try {
                if (mDanmakuView.isPaused() && mDanmakuView.isPrepared()) {
                    LogUtils.d(TAG, "resumeDanmaku");
                    mDanmakuView.resume();
                    setDanmakuSpeed(mVoideSpeed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pauseDanmaku() {
        if (mDanmakuView != null) {
            try {
                if (!mDanmakuView.isPaused() && mDanmakuView.isPrepared()) {
                    LogUtils.d(TAG, "pauseDanmaku");
                    mDanmakuView.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void delayPauseDanmaku(long seekTime) {
        try {
            if (mDanmakuView != null) {
                LogUtils.w(TAG, "delayPauseDanmaku");
                mDanmakuView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pauseDanmaku();
                    }
                }, seekTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopDanmaku() {
        LogUtils.d(TAG, "stopDanmaku");
        try {
            if (mDanmakuView != null) {
                mDanmakuView.removeAllDanmaku(true);
                mDanmakuView.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared even if stopping throws, so the view is always treated as unprepared
        // afterwards.
        isDanmakuPrepared = false;
    }

    public void resetDanmakuDatas() {
        LogUtils.d(TAG, "resetDanmakuDatas");
        try {
            if (mDanmakuCacheList != null) {
                mDanmakuCacheList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike stopDanmaku, this also empties the cached danmaku list, so setDanmakus must be called
     * again before danmaku can be shown.
     */
    private void releaseDanmaku() {
        LogUtils.d(TAG, "releaseDanmaku");
        try {
            resetDanmakuDatas();
            if (mDanmakuView != null) {
                mDanmakuView.removeAllDanmaku(true);
                mDanmakuView.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isDanmakuPrepared = false;
    }

    private boolean isDanmakuViewPause() {
        boolean isPausing = false;
        try {
            if (mDanmakuView != null) {
                isPausing = mDanmakuView.isPaused();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPausing;
    }

    private void setDanmakuSpeed(String voideSpeed) {
        float selSpeed = 1.0f;
        if ("0.7x".equals(voideSpeed)) {
            selSpeed = 0.7f;
        } else if ("1x".equals(voideSpeed)) {
            selSpeed = 1f;
        } else if ("1.25x".equals(voideSpeed)) {
            selSpeed = 1.25f;
        } else if ("1.5x".equals(voideSpeed)) {
            selSpeed = 1.5f;
        } else if ("2.0x".equals(voideSpeed)) {
            selSpeed = 2.0f;
        }

        // The scroll factor is the inverse of the playback speed, e.g. "1.5x" gives about 0.667
        // and "0.7x" about 1.43. Null or unlisted strings fall back to 1.
        float factor = 1 / selSpeed;
        if (mDanmakuView != null) {
            LogUtils.d(TAG, "setDanmakuSpeed " + factor);
            mDanmakuView.setScrollSpeedFactor(factor);
        }
    }

    private void prepareDanmaku() {

        // A missing config falls back to the default and is stored, so later prepares keep using
        // the default until a config is set.
        if (mDanmakuConfigInfo == null) {
            mDanmakuConfigInfo = mDefaultDanmakuConfigInfo;
            LogUtils.d(TAG, "use default danmaku configuration");
        }
        applyDanmakuConfig(mDanmakuConfigInfo);

        if (mDanmakuView != null) {
            LogUtils.d(TAG, "prepareDanmaku");
            mDanmakuView.prepare();
        }
    }

    /**
     * danmaku-engine重新prepare
     */
    private void restartDanmaku() {
        if (mDanmakuView != null) {
            LogUtils.d(TAG, "restartDanmaku ");
            try {
                // Stop runs only on a prepared engine; prepare then runs in every case.
                if (isDanmakuPrepared) {
                    mDanmakuView.removeAllDanmaku(true);
                    mDanmakuView.stop();
                    isDanmakuPrepared = false;
                }
                //重新prepare danmaku-engine
                prepareDanmaku();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The strings must match the ones in setDanmakuSpeed exactly, e.g. "2.0x", not "2x". Null or
     * unknown values give 1, so the division below never divides by zero.
     */
    private float parseSpeed(String selSpeed) {
        float selSpeedFloat = 1f;
        if ("0.7x".equals(selSpeed)) {
            selSpeedFloat = 0.7f;
        } else if ("1x".equals(selSpeed)) {
            selSpeedFloat = 1f;
        } else if ("1.25x".equals(selSpeed)) {
            selSpeedFloat = 1.25f;
        } else if ("1.5x".equals(selSpeed)) {
            selSpeedFloat = 1.5f;
        } else if ("2.0x".equals(selSpeed)) {
            selSpeedFloat = 2.0f;
        }
        return selSpeedFloat;
    }

    private void reAddDanmakuWhenSpeedChange(String voideSpeed) {
        if (mDanmakuView != null) {
            LogUtils.w(TAG, "reAddDanmakuWhenSpeedChange");
            parseSpeed(voideSpeed);
            mDanmakuView.removeAllDanmaku(true);
            addDanmakuListToView(mDanmakuCacheList, voideSpeed);
        }
    }

    private void addDanmakuListToView(List<AHDanmakuInfo> danmakuList, String voideSpeed) {
        if (danmakuList != null && mDanmakuView != null) {
            LogUtils.w(TAG, "addDanmakuListToView");
            try {
                float speed = parseSpeed(voideSpeed);
                for (AHDanmakuInfo info : danmakuList) {
                    //时间戳与速度有关
                    long speedTime = (long) (info.getTime() / speed);
                    LogUtils.w(TAG, "addDanmakuListToView，" + "text = " + info.getText() + ", speedTime = " + speedTime);
                    info.setSpeedTime(speedTime);
                    info.setTextShadowColor(getResources().getColor(R.color.mediaplayer_danmaku_stroke_color));
                    info.setPadding((int) ScreenUtils.dpToPx(getContext(), 15));
                    mDanmakuView.addDanmaku(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Negative positions are clamped to 0. Live danmaku are cleared before the seek.
     */
    private void seekDanmaku(long seekPosMs) {
        if (seekPosMs < 0) {
            seekPosMs = 0;
        }
        try {
            if (mDanmakuView != null) {
                mDanmakuView.removeAllLiveDanmaku();
                mDanmakuView.seekTo(seekPosMs);
                LogUtils.d(TAG, "seekDanmaku seekPosMs = " + seekPosMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferStart() {
        LogUtils.d(TAG, "onBufferStart");
        pauseDanmaku();
    }

    @Override
    public void onBufferEnd() {
        LogUtils.d(TAG, "onBufferEnd");
        // Danmaku resumes after buffering only when the player reports it is playing; otherwise it
        // stays paused.
        if (!isPlay()) {
            LogUtils.d(TAG, "onBufferEnd111");
            pauseDanmaku();
        } else {
            resumeDanmaku();
        }
    }

    @Override
    public void onInnerTriggerDanmakuSeek(long seekPosMs) {
        LogUtils.d(TAG, "onInnerSeekTrigger = " + seekPosMs);
        needSeekDanmaku = true;
        danmakuSeekPosMs = seekPosMs;
    }

    private void onDanmakuInputBtnClick(boolean isPlaying) {
        if (mDanmakuOperateListener != null) {
            mDanmakuOperateListener.onDanmakuInputClick(isPlaying);
        }
    }

    private void onDanmakuSwitchClick(boolean isPlaying) {
        if (mDanmakuOperateListener != null) {
            mDanmakuOperateListener.onDanmakuSwitchClick(isPlaying);
        }
    }

    public void syncDanmakuProgressWithPlayer() {
        if (mDanmakuView != null) {
            int posMs = getProgressBarProgress();
            LogUtils.w(TAG, "syncDanmakuProgressWithPlayer danmakuCurTime = " + mDanmakuView.getCurrentTime() + ", videoProgress = " + posMs);
            // Danmaku time runs on the speed-scaled clock, so video position is divided by speed,
            // e.g. 60000 ms at "2.0x" seeks danmaku to 30000 ms.
            long danmakuPosMs = (long) (posMs / parseSpeed(mVoideSpeed));
            seekDanmaku(danmakuPosMs);
        }
    }

    private void hideOrShowDanmakuInputIcon(boolean isShow) {
        // The input icon is visible only if the setting allows it, isShow is true, and both
        // mUseDanmakuFunc and mIsOpenDanmaku are set.
        if (mAHVideoViewSetting.isShowDanmakuInput()) {
            LogUtils.w(TAG, "showOrHideDanmakuInputIcon isShow = " + isShow);
            if (isShow) {
                mDanmakuInputTv.setVisibility(mUseDanmakuFunc && mIsOpenDanmaku ? VISIBLE : GONE);
            } else {
                mDanmakuInputTv.setVisibility(GONE);
            }
        } else {
            mDanmakuInputTv.setVisibility(GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    ViewGroup videopalyer_layout;
    private SimpleScreenProjectionListener mScreenProjectionListener;


    /**
     * 是否在投屏中
     */
    boolean mProjectioning;
    private ProjectionPlayerListener mOutPlayerMonitor;
    private int mOrientation;
    boolean isNormalProjection;
    boolean isFullProjection;

    public void setScreenProjectionListener(SimpleScreenProjectionListener mScreenProjectionListener) {
        this.mScreenProjectionListener = mScreenProjectionListener;
    }

    private ProjectionView mProjectionView;
    boolean mReadyProjectioning;//投屏启动加载中
    private ProjectionPVCallback mProjectionPVCallback;
    private long mProjectionTime;


    public void setPlayerMonitor(ProjectionPlayerListener playerListener) {
        mOutPlayerMonitor = playerListener;
    }

    public void setProjectionPVCallback(ProjectionPVCallback callback) {

        mProjectionPVCallback = callback;

    }

    public void initProjectionView() {
        // The projection view is built at most once and never when the AB switch turns projection
        // off. This guard also keeps the ViewStub from being inflated twice.
        if (mProjectionView == null && !isABCloseScreenProjection()) {
            ViewStub stub = videoplay_parent_content.findViewById(R.id.vsb_comm_castview);
            // The stub is inflated into videoplay_parent_content before ProjectionView is built on
            // that parent.
            stub.inflate();

            LogUtils.d(ScreenProjectionDeviceManager.TAG, "version->20210121-1714");
            mProjectionView = new ProjectionView(getHostApplicationContext(), videoplay_parent_content);
            mProjectionView.setCastViewDateListener(new CastViewDateListener() {
                @Override
                public ArrayList<VideoInfo> getVideoInfos() {
                    // The cast requires mVideoInfos to be an ArrayList or null.
                    return (ArrayList<VideoInfo>) mVideoInfos;
                }

                @Override
                public int getDefaultDefinitionIndex() {
                    return getPosition();
                }

                @Override
                public String getTitle() {
                    return mVideoTitle;
                }

                @Override
                public int getProgressBarProgress() {
                    // Player progress is in milliseconds and the cast view expects seconds, e.g.
                    // 125400 gives 125.
                    return AHCommVideoView.this.getProgressBarProgress() / 1000;
                }

                @Override
                public boolean isVideoPlay() {
                    return isPlay();
                }

                @Override
                public boolean isVideoPause() {
                    return isPause();
                }

                @Override
                public boolean isFullScreen() {
                    return AHCommVideoView.this.isFullScreen();
                }

                @Override
                public Activity getActivity() {
                    return AHCommVideoView.this.getActivity(getHostContext());
                }

                @Override
                public void changeScreenProjectionDevice() {
                    setChoiceTVCallBack();
                }

                @Override
                public SimpleScreenProjectionListener getSimpleScreenProjectionListener() {
                    return mScreenProjectionListener;
                }

                @Override
                public int getOrientation() {
                    return mOrientation;
                }

                @Override
                public void full(boolean isFullScreen) {
                    AHCommVideoView.this.full(isFullScreen);
                }
            });
            mProjectionView.init();
        }
    }


    /**
     * 切换投屏设备，投屏view
     */
    public void setProjectionView(final boolean isProjectioning) {
        // Timing starts only when none is running, so repeated calls with true keep the first
        // start time.
        if (isProjectioning && mProjectionTime == -1) {
            mProjectionTime = System.currentTimeMillis();
        }
        if (!isProjectioning) {
            long time = System.currentTimeMillis();
            // Elapsed time is in whole seconds and is reported only when it is at least 1. The
            // start time is then reset to -1 so the next session starts a new measurement.
            long dlanTime = (time - mProjectionTime) / 1000;
            mProjectionTime = -1;
            // The start time is -1 when no timing was started, so dlanTime is then roughly the
            // current epoch in seconds and has as many digits as the current epoch seconds; that
            // case is dropped. A real 90 s session gives "90", which is 2 digits against 10, so it
            // is reported.
            if (String.valueOf(dlanTime).length() != String.valueOf(System.currentTimeMillis() / 1000).length()) {
                if (dlanTime >= 1) {
                    LogUtils.d(ScreenProjectionDeviceManager.TAG, hashCode() + " AHCommVideoView:mProjectionPVCallback->" + dlanTime);
                    if (mProjectionPVCallback != null) {
                        mProjectionPVCallback.onProjectionTime(dlanTime);
                    }
                }

            }
        }

        if (isProjectioning) {
            // Local playback stops whenever projection starts.
            stopPlay();
        }
        LogUtils.d(ScreenProjectionDeviceManager.TAG, hashCode()
                + " setProjectionView->" + isProjectioning
                + " ismain->" + (Looper.getMainLooper() == Looper.myLooper()));
        // The UI change is posted to the layout's queue, so the view work runs on the main thread
        // whichever thread called this; the log above shows which thread that was.
        videopalyer_layout.post(new Runnable() {
            @Override
            public void run() {
                initProjectionView();
                if (mProjectionView != null) {
                    if (isProjectioning) {
                        mProjectionView.setVisibility(VISIBLE);
                        mProjectionView.showScreenProjectionUI(
                                VideoBizViewData.getScreenprojectionPlaySourcePosition(
                                        getHostContext(), mVideoInfos, mCurrentVideo));
                        liuhaiProjection();
                    } else {
                        mProjectionView.setVisibility(GONE);
                    }
                    // Full-screen layout is re-applied after the projection view is shown or
                    // hidden, so it keeps the current screen mode.
                    if (isFullScreen()) {
                        full(true);
                    }
                }
            }
        });
    }

    public void liuhaiProjection() {
        // Notch info is only queried from Android P (API 28) on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        if (mProjectionView == null || null == mProjectionView.mScreenProjectionLayout) {
            return;
        }
        Activity activity = getActivity(getHostContext());
        NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                LogUtil.i(ScreenProjectionDeviceManager.TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    int padding = 0;
                    // Each rect overwrites padding, so only the last notch rect counts. It uses
                    // the rect's shorter side, e.g. 80x200 gives 80.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        padding = Math.min(Math.abs(rect.height()), Math.abs(rect.width()));
                    }
                    // The notch inset is applied as left padding only in full screen. With no
                    // notch, the padding is left as it was.
                    if (isFullScreen()) {
                        mProjectionView.mScreenProjectionLayout.setPadding(padding, 0, 0, 0);
                    } else {
                        mProjectionView.mScreenProjectionLayout.setPadding(0, 0, 0, 0);
                    }
                }
            }
        });
    }

    public boolean isProjectioning() {
        // The AB switch overrides the stored flag, so this reports false whenever projection is
        // switched off.
        if (isABCloseScreenProjection()) {
            return false;
        }
        return mProjectioning;
    }


    public boolean isReadyProjectioning() {
        if (isABCloseScreenProjection()) {
            return false;
        }
        return mReadyProjectioning;
    }

    public void setProjectionScreen(boolean isNormalProjection, boolean isFullProjection) {
        this.isNormalProjection = isNormalProjection;
        this.isFullProjection = isFullProjection;
    }

    private PopupWindow mProjectionWindowTips;

    public void showProjectionTip() {
        // The tip shows until the preference is set, and dismissing the popup sets it.
        if (!VideoDefinitionSPreferences.getVideoScreenprojectionTip(getHostContext())) {
            // Posting to the anchor means showAsDropDown runs only after the anchor is attached.
            topContainer.getScreenProjection().post(new Runnable() {
                @Override
                public void run() {
                    View tipView = LayoutInflater.from(getHostContext()).inflate(R.layout.ahlib_dlna_tip, null, false);
                    mProjectionWindowTips = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mProjectionWindowTips.setOutsideTouchable(true);
                    mProjectionWindowTips.setTouchable(true);
                    // The popup is shifted left by 145 dp times 2, i.e. 290 dp, from the anchor.
                    int x = ScreenUtils.dpToPxInt(getHostContext(), 145) * 2;
                    mProjectionWindowTips.showAsDropDown(topContainer.getScreenProjection(), -x, 0);
                    LogUtils.e(ScreenProjectionDeviceManager.TAG, "mProjectionWindowTips->onShow");
                    tipView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProjectionWindowTips.dismiss();
                        }
                    });
                    mProjectionWindowTips.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            LogUtils.e(ScreenProjectionDeviceManager.TAG, "mProjectionWindowTips->onDismiss");
                            // Message 7 is scheduled 3000 ms after showing. Dismissing removes it
                            // so it is not delivered after the popup is gone.
                            mHandler.removeMessages(7);
                            VideoDefinitionSPreferences.setVideoScreenprojectionTip(getHostContext(), true);
                        }
                    });
                    mHandler.sendEmptyMessageDelayed(7, 3000);
                }
            });

        }

    }


}
