/*
 * Extends the platform video view with business-side reporting and UI handling. When the UI enters
 * the wait state it appends a stall entry to the mJa JSON array, and pvReport later attaches that
 * array to the player PV entity along with presenter metrics and the business video type. Each
 * progress update checks whether playback continues while the host activity is paused, and reports
 * that at most once per instance. Setting a play URL reports whether hardware decoding is allowed,
 * together with the GPU strings that a one-pixel MyGLSurfaceView captured once per process.
 * Orientation switching, floating-ball hiding and restoring around full screen, and ad click
 * routing are handled here too.
 */
package com.calbedor.mainlib.business.view.platformplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.business.view.videoplayer.model.PlayerPVEntity;
import com.calbedor.mainlib.business.view.videoplayer.preloading.VideoLoadManage;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHPlayerPvReport;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.mediaplayer.widget.player.IjkMediaCodecUtil;
import com.calbedor.platform.player.callback.IVideoAdCallback;
import com.calbedor.platform.player.widget.AHPlatformVideoView;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 业务线播放控件
 */
public class AHBusinessVideoView extends AHPlatformVideoView {

    private static final String TAG = "AHBusinessVideoView";

    /**
     * 屏幕方向变更前,要缓存屏幕方向。
     */
    private int mLastOrientation = -99;
    /**
     * 是否还需要获取GPU信息(只获取一次)
     */
    private static boolean isGPUInfo = true;

    //全屏时悬浮球原本在显示，该值为true，退出全屏时据此恢复悬浮球
    private boolean isFloatBallLastShow = false;
    /**
     * 缓存卡顿信息数组
     */
    private JSONArray mJa = new JSONArray();

    /**
     * 视频类型
     */
    private int mVideoType;

    /**
     * Delegates to the three-argument constructor with null attributes and style 0, so the ad
     * callback and the GPU probe are set up however the view is built.
     */
    public AHBusinessVideoView(Context context) {
        this(context, null);
    }

    public AHBusinessVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBusinessVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initVideoAdView();

        /**
         *  在初始化一个GLSurfaceView对象 为了获取手机GPU硬件的一些信息
         */
        try {
            // The probe needs all three conditions: the A/B variable returns "B", isGPUInfo is
            // still true (it is static, so it is shared by every instance in the process), and the
            // API level is at least LOLLIPOP. The surrounding try keeps an A/B lookup failure from
            // breaking construction.
            if ("B".equals(AHABTesting.get().getTestVersionWithVariableSync("android_10125_gpu_info")) && isGPUInfo && Build.VERSION.SDK_INT >= Build
                    .VERSION_CODES.LOLLIPOP) {
                // The flag is cleared before the view is created, so later instances skip the
                // probe even if this attempt throws.
                isGPUInfo = false;
                MyGLSurfaceView myGLSurfaceView = new MyGLSurfaceView(context);
                // The view is added at 1x1 pixels so its GL surface is created and the renderer
                // can fill MyGLSurfaceView's static GL_* strings with no visible area.
                videoplay_parent_content.addView(myGLSurfaceView, 1, 1);
                // The probe view is detached after 10 ms; the GL_* fields stay null until
                // onSurfaceCreated has run on the GL thread.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            videoplay_parent_content.removeView(myGLSurfaceView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProgressBarProgress(int progress) {
        super.setProgressBarProgress(progress);
        // Every progress tick re-evaluates the paused-but-playing condition, so the check depends
        // on progress updates continuing to arrive.
        reportBackstagePlay();//上报页面暂停后仍在播放的情况
    }


    /**
     * State for reportBackstagePlay: the first field is a one-shot flag per instance; the second
     * holds the time of the previous progress tick seen while paused (0 until one is seen); the
     * third is set by resetVideoView, cleared by changeUiToPlay and changeUiToWait, and sent as
     * context.
     */
    boolean isReportBackstagePlay = true;
    long fistBackstageTime = 0;
    boolean isResetVideoView = false;

    /**
     * 上报页面暂停后仍在播放的情况(只上报一次)
     */
    private void reportBackstagePlay() {
        // Only an Activity host is examined; with any other host context nothing is recorded or
        // reported.
        if (getHostContext() != null && getHostContext() instanceof Activity) {
            Activity activity = (Activity) getHostContext();
            boolean isActivityPause = false;
            // The pause state is read from either base activity type; any other Activity counts as
            // not paused, so it never reports.
            if (activity instanceof BaseActivity) {
                isActivityPause = ((BaseActivity) activity).isActivityPause();
            }
            if (activity instanceof BaseFragmentActivity) {
                isActivityPause = ((BaseFragmentActivity) activity).isActivityPause();
            }
            // The gap is measured against the previous paused tick, because the timestamp is
            // refreshed on every paused tick. Example: paused ticks at 5000 and 5500 ms give a 500
            // ms gap and no report; a next tick at 6700 ms gives 1200 > 1000, so the report is
            // sent and the flag blocks any later one.
            if (isActivityPause && isReportBackstagePlay && fistBackstageTime != 0 && 1000L < System.currentTimeMillis() - fistBackstageTime) {
                isReportBackstagePlay = false;
                JSONObject jo = new JSONObject();
                try {
                    jo.put("isResetVideoView", isResetVideoView);
                    StringBuilder stringBuilder = new StringBuilder();
                    // The loop walks up from this view through its ViewGroup ancestors, appending
                    // each canonical class name plus ">". It stops at the first parent that is not
                    // a ViewGroup, so the path ends with a trailing ">".
                    ViewGroup viewGroup = this;
                    while (viewGroup != null) {
                        stringBuilder.append(viewGroup.getClass().getCanonicalName() + ">");
                        if (viewGroup.getParent() != null && viewGroup.getParent() instanceof ViewGroup) {
                            viewGroup = (ViewGroup) viewGroup.getParent();
                        } else {
                            break;
                        }
                    }
                    jo.put("viewPath", stringBuilder.toString());
                    jo.put("activityName", activity.getClass().getName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The report is sent even if building the JSON threw, carrying whatever fields
                // were put before the exception.
                TemplateReport.generalTempReportLog(144000, 144200, "", jo.toString());
            }
            if (isActivityPause) {
                // The timestamp is written after the check, so the next tick compares against this
                // one.
                fistBackstageTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void changeUiToPlay() {
        super.changeUiToPlay();
        // Playing again clears the reset mark, so a backstage report only shows a reset that
        // happened since the last play or wait.
        isResetVideoView = false;
    }

    @Override
    public void resetVideoView(boolean isFromUser, boolean needOpenOrPause) {
        // The mark is set before delegating; only changeUiToPlay and changeUiToWait clear it.
        isResetVideoView = true;
        super.resetVideoView(isFromUser, needOpenOrPause);
    }


    /**
     * The lint suppression covers passing the cached int mLastOrientation to
     * setRequestedOrientation, which lint cannot match to an orientation constant.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void switchScreenOrientation(boolean isPortrait, int configuration) {
        LogUtil.d(TAG, "switchScreenOrientation");
        Activity activity = getActivity(getHostContext());
        // -99 means nothing is cached yet. On non-phone devices the pad configuration is cached at
        // the first switch and reused as the restore target for configuration 0. Phones never
        // cache and restore to portrait.
        if (mLastOrientation == -99 && !AHPadAdaptUtil.isPhone(activity)) {
            // 缓存上一次手机有的方向。
            mLastOrientation = AHPadAdaptUtil.getPadAdaptConfigure(activity);
        }
        if (LogUtil.isDebug)
            LogUtil.d(TAG, "switchScreenOrientation:" + mLastOrientation);
        // Configuration 0 restores portrait or the cached pad orientation, 1 requests reverse
        // landscape, 3 requests landscape, and any other value leaves the requested orientation
        // unchanged.
        switch (configuration) {
            case 0:
                if (!AHPadAdaptUtil.isPhone(activity))
                    activity.setRequestedOrientation(mLastOrientation);
                else
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:

                break;
        }
    }

    /**
     * 全屏切换调用该方法
     */

    @Override
    public void changeUiToFullScreen(boolean isPortrait, int bottom) {
        LogUtil.d(TAG, "changeUiToFullScreen");
        super.changeUiToFullScreen(isPortrait, bottom);
        // The floating ball is adjusted after the parent has changed the layout.
        checkFloatBall(isPortrait);
    }

    @Override
    public void changeUiToWait(int state) {
        LogUtil.d(TAG, "changeUiToWait");
        //当是循环播放的时候需要刷新
        if (mIsLooper)
            mJa = new JSONArray();
        // The stall is recorded before delegating, so the presenter still reports the position
        // where playback waited.
        setStuckPvArray(state);
        //设置统计数组的地方
        isResetVideoView = false;
        super.changeUiToWait(state);
    }

    @Override
    public void setPlayUrlUI(VideoInfo videoInfo) {
        super.setPlayUrlUI(videoInfo);
        // With null video info only the parent UI update runs; the hardware decoding check is
        // skipped.
        if (videoInfo == null)
            return;
        LogUtil.d(TAG, "播放的url:" + videoInfo.getPlayurl());
        // The decoding check and its report run on every play URL set, not once per view.
        judgemp4AndTryOpenMediacodec(videoInfo);
    }

    @Override
    public void pvReport(Message msg) {
        LogUtil.d(TAG, "开始上报pvReport");
        PlayerPVEntity playerPVEntity = new PlayerPVEntity();
        // msg.obj is used as the remote IP only when it is a non-empty String; otherwise the
        // entity keeps its default.
        if (!CheckUtil.isEmpty(msg.obj) && msg.obj instanceof String) {
            playerPVEntity.setRemoteIp((String) msg.obj);
        }
        // Without a presenter, the frame, size, duration and bitrate fields keep the entity
        // defaults.
        if (mPresenter != null) {
            playerPVEntity.setFirstVideoFrameLatency(mPresenter.getFirstFrame());
            playerPVEntity.setVideoWidth(mPresenter.getVideoWidth());
            playerPVEntity.setVideoHeight(mPresenter.getVideoHeight());
            playerPVEntity.setVideoDuration(mPresenter.getDuration() * 1.0 / 1000);
            // The bitrate is divided by 1000, for example 1,500,000 becomes 1500.0 in the kbps
            // field.
            playerPVEntity.setBitrateKbps(mPresenter.getBitrate() * 1.0 / 1000);
            playerPVEntity.setVideoDuration(mPresenter.getVideoTotalTime());
        }
        playerPVEntity.setVideoFrom(mVideoType);
        if (!CheckUtil.isEmpty(getCurrentVideoInfo())) {
            playerPVEntity.setVideoURL(getCurrentVideoInfo().getPlayurl());
        }
        // The same accumulated stall array is attached as is; it is not cleared here, and is only
        // replaced on a looping wait.
        playerPVEntity.setHaltAry(mJa);
        AHPlayerPvReport.postPlayerPV(playerPVEntity);
    }

    /**
     * 业务线来源, 上报pv时带上
     * service_line_type
     */
    public void setVideoType(int vType) {
        // The stored type is sent as the video source in pvReport.
        this.mVideoType = vType;
        LogUtil.d(TAG, "service line  pass type:" + mVideoType);
    }

    /******************************数据上报卡顿点 start********************************/
    /******************************暂停标识是第几秒，然后暂停多久********************************/
    /**
     * 添加卡顿时间数组
     *
     * @param state
     */
    private void setStuckPvArray(int state) {
        LogUtil.d(TAG, "setStuckPvArray:" + state);
        // Wait state 1 is skipped, and so is position 0, so only waits after playback has begun
        // are recorded; positions are milliseconds converted to seconds.
        if (state != 1 && mPresenter != null && mPresenter.getPosition() != 0) {
            double playbackTime = mPresenter.getPosition() * 1.0 / 1000;
            LogUtil.d(TAG, "stuckTime:" + playbackTime * 1.0 / 1000);
            try {
                // The presenter's total cache time in milliseconds is used as the stall duration.
                long stuckTime = mPresenter.getTotalCacheTime();
                // The default threshold is Integer.MAX_VALUE seconds, so the preload queue is
                // never stopped unless the experiment yields a usable number; a parse failure
                // keeps this default.
                Double testValue = 2147483647d;

                String testVersionWithVariable = AHABTesting.get().getTestVersionWithVariable("android_video_stuck_duration");
                LogUtil.d(TAG, "A/B duration result:" + testVersionWithVariable);
                try {
                    testValue = Double.valueOf(testVersionWithVariable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Values below 1 also fall back to the default, for example "0.5" or "0".
                if (testValue < 1) {
                    testValue = 2147483647d;
                }

                Double haltTime = stuckTime * 1.0 / 1000;
                LogUtil.d(TAG, "stuck time stop task:" + testValue + ",卡顿时长：" + haltTime);
                // Example: with a threshold of "3" and a cache time of 4500 ms, 4.5 > 3, so every
                // preload download is stopped; the stall is still recorded either way.
                if (haltTime > testValue) {
                    LogUtil.i(TAG, "卡顿时间超过阈值，清除下载缓存队列");
                    VideoLoadManage.getInstance(getHostContext()).stopAllMediaInfoCache();//直接停止所有的下载队列
                }
                // Each entry holds the playback position in seconds, the stall in seconds, and the
                // TCP speed divided by 1000.
                JSONObject object = new JSONObject();
                object.put("playbackTime", playbackTime);
                object.put("haltPeriodTime", haltTime);
                object.put("averageTcpSpeed", mPresenter.getTcpSpeed() * 1.0 / 1000);
                mJa.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /******************************数据上报卡顿点 end********************************/

    /**
     * 根据视频url判断是否满足打开硬解的条件(web后台控制),并上报判断结果
     *
     * @param videoInfo
     */
    private void judgemp4AndTryOpenMediacodec(VideoInfo videoInfo) {

        String url = videoInfo.getPlayurl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String assumeType = "unknow";
        // The type is guessed only from "mp4" appearing anywhere in the URL; any other URL stays
        // "unknow" and matches only if the server list contains that exact string.
        if (url.contains("mp4")) {
            assumeType = "H264";
        }
        String[] serverSupportType = AHMediaPlayerConfig.getInstance().getmServerMediacodecSupportType();
        if (serverSupportType == null) {
            // A missing server list becomes an empty array, so the match fails and the join below
            // produces an empty string.
            serverSupportType = new String[0];
        }
        boolean result = false;
        if (serverSupportType != null && serverSupportType.length > 0) {
            for (int i = 0; i < serverSupportType.length; i++) {
                // The match is exact and case-sensitive, and any matching entry is enough.
                if (serverSupportType[i].equals(assumeType)) {
                    result = true;
                }
            }
        }
        boolean mediacodecenable = false;
        // Hardware decoding is reported as enabled only when the server allows the guessed type
        // and IjkMediaCodecUtil accepts the URL.
        if (result == true) {
            boolean isImediacodecevailable = IjkMediaCodecUtil.isMediaCodecEnable(url);
            if (isImediacodecevailable == true) {
                mediacodecenable = true;
            } else {
                mediacodecenable = false;
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mediacodecenable", mediacodecenable ? "1" : "0");
            object.put("assumetype", assumeType);
            object.put("url", url);
            object.put("quality", videoInfo.getQuality());
            object.put("serversupporttypes", StringUtil.join(serverSupportType,","));
            // The GL strings are the static values from MyGLSurfaceView, and they are null if the
            // probe never ran or has not finished.
            object.put("GL_RENDERER", MyGLSurfaceView.GL_RENDERER);
            object.put("GL_VENDOR", MyGLSurfaceView.GL_VENDOR);
            object.put("GL_VERSION", MyGLSurfaceView.GL_VERSION);
            object.put("GL_EXTENSIONS", MyGLSurfaceView.GL_EXTENSIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "开始上报播放的pv:" + object.toString());
        // The report is sent on every call, even when the JSON building threw part way through.
        TemplateReport.generalTempReportLog(144000, 144100, "", object.toString());
    }

    private void checkFloatBall(boolean isPortrait) {
        LogUtil.d(TAG, "checkFloatBall");
        // This acts only when the ball is showing now or was marked earlier. In portrait it calls
        // show with false and records the mark. Otherwise it calls show with true only if the mark
        // is set, then clears it.
        if (AHFloatingBall.instance().isShown() || isFloatBallLastShow) {
            // The sign is computed from the current Unix time in seconds.
            String sign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
            if (isPortrait) {
                AHFloatingBall.instance().show(sign, false);
                isFloatBallLastShow = true;
            } else {
                if (isFloatBallLastShow) {
                    AHFloatingBall.instance().show(sign, true);
                    isFloatBallLastShow = false;
                }
            }
        }
    }

    private void initVideoAdView() {
        setVideoAdCallback(new IVideoAdCallback() {
            @Override
            public void onAdViewClick(Context context, String mSchema) {
                LogUtil.d(TAG, "onAdViewClick:" + mSchema);
                // A null context or an empty schema is ignored; a non-Activity context falls back
                // to the top activity of ActivityStack.
                if (context != null && mSchema != null && !mSchema.isEmpty()) {
                    AdvertAHSchemaParser.clickAction(context instanceof Activity ? (Activity) context : ActivityStack.getStackTop(), mSchema);
                }
            }
        });
    }

}
