/*
 * Plays text-to-speech for a list of voice items through a bound VoicePlayService, as one shared
 * instance. setData loads the items into a VoiceDataManager and points the current node at the
 * first one. start picks the text to speak, either the full content or a summary, and hands it to
 * the service with an inner listener that passes callbacks on to the caller's listener. When an
 * item ends, the inner listener replays it until its repeat count is used up; with auto-play on,
 * it then plays a short chime and walks the node's next or previous links. Before starting or
 * resuming, the manager requests audio focus and may pause and ask before using mobile data; a
 * connectivity receiver repeats that check when the network leaves Wi-Fi.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.BackgroundUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.mainlib.common.manager.window.util.RomUtils;
import com.calbedor.floatingball.utils.L;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.mediaplayer.MediaPlayService;
import com.calbedor.mainlib.business.ttssdk.base.IPlayOption;
import com.calbedor.mainlib.business.ttssdk.base.ITTSListener;
import com.calbedor.mainlib.business.ttssdk.base.PlayState;
import com.calbedor.mainlib.business.ttssdk.manager.TtsPlayTypeManager;
import com.calbedor.mainlib.business.ttssdk.manager.TtsTransparentFloatManager;
import com.calbedor.mainlib.business.ttssdk.proxy.VoicePlayService;
import com.calbedor.mainlib.business.ttssdk.view.FloatTransparentView;
import com.calbedor.mainlib.business.voicesdk.base.NextVoiceEnableLintener;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class VoicePlayManager implements IPlayOption {

    /**
     *快讯
     */
    public static final int PLAYER_SOURCE_KUAIXUN = 1;
    /**
     * 小米
     */
    public static final int PLAYER_SOURCE_XIAOMI = 2;
    /**
     * AR
     */
    public static final int PLAYER_SOURCE_AR = 3;
    /**
     * 汽车头条
     */
    public static final int PLAYER_SOURCE_UCHUANGJIA = 4;
    /**
     * 社区/文章
     */
    public static final int PLAYER_SOURCE_ARTICLE = 5;
    /**
     * h5
     * 暗黑风格页面和头条新闻详情
     */
    public static final int PLAYER_SOURCE_H5 = 6;
    /**
     * react-natvie
     * 暗黑风格页面和头条新闻详情
     */
    public static final int PLAYER_SOURCE_RN = 7;

    /**
     * 未知来源
     */
    public static final int PLAYER_SOURCE_UNKOWN = 0;
    /**
     * 来源
     */
    @IntDef({PLAYER_SOURCE_KUAIXUN, PLAYER_SOURCE_XIAOMI, PLAYER_SOURCE_AR, PLAYER_SOURCE_UCHUANGJIA, PLAYER_SOURCE_ARTICLE, PLAYER_SOURCE_H5, PLAYER_SOURCE_RN, PLAYER_SOURCE_UNKOWN})
    //指定注解的保留方式，是源码则RetentionPolicy.SOURCE、二进制字节码则RetentionPolicy.CLASS或者运行阶段RetentionPolicy.RUNTIME
    @Retention(RetentionPolicy.SOURCE)
    public @interface ComeFrome {

    }

    private static final String TAG = VoicePlayManager.class.getSimpleName();
    /**
     * Stays null until init() runs. It is assigned before createFloatWindow, so it can be non-null
     * even when creating the window threw.
     */
    private TtsTransparentFloatManager transparentFloatManager;
    private static VoicePlayManager INSTANCE = null;

    /**
     * The first call runs the constructor, which binds the service and registers the network
     * receiver. The second null check inside the lock stops two racing first callers from each
     * building an instance.
     */
    public static VoicePlayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (VoicePlayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VoicePlayManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化透明悬浮窗，vivo 机型改用 Application Context
     *
     * @param context
     */
    public static void init(@NonNull Context context) {
        // On vivo devices the application context replaces the caller's context. Any exception is
        // logged and swallowed, which leaves isInited false.
        try {
            Context newContext = context;
            if (RomUtils.checkIsVivo()) {
                newContext = AHBaseApplication.getContext();
            }
            getInstance().initTransparentFloatManager(newContext);
        } catch (Exception e) {
            LogUtils.e(TAG, "---->init:E:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * True while mNetworkStateReceiver is registered, so that it is registered and unregistered at
     * most once.
     */
    private boolean mReceiverTag = false;
    /**
     * Set only when a focus loss paused playback. Regaining focus then resumes only what this
     * listener paused, not what the user paused.
     */
    private boolean mPausedByLossOfFocus = false;
    private boolean isAutoPlayNext = false;
    private boolean isLoopPlay = false;
    private boolean mVoiceNextMp3Tip;
    /**
     * Main-looper handler for the start() retry, the chime runnables and the network-change check,
     * so all of them run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver mNetworkStateReceiver;
    private AHCustomDialog m4GDialog = null;
    private Cancel4GListener mCancel4GListener;
    /**
     * Becomes true only after the float window is created without an exception.
     */
    private volatile boolean isInited = false;

    /**
     * Called when the user taps cancel on the mobile-data dialog.
     */
    public interface Cancel4GListener {
        void onCancel4G();
    }

    private BlankListListener mBlankListListener;

    /**
     * When isBlanListPage returns true, regaining audio focus does not resume playback.
     */
    public interface BlankListListener {
        boolean isBlanListPage();
    }

    /**
     * On a loss, whether permanent or transient, playback is paused only if it is playing, and the
     * flag is recorded. Other focus changes, such as duck requests, are ignored. Example: a call
     * arrives while speaking, so the flag is set and playback pauses; when the call ends and focus
     * returns, playback resumes if the state is not END, ERROR or STOP.
     */
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.d("ttsplayer", "mFocusChangeListener onAudioFocusChange!");
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (mPausedByLossOfFocus) {
                    // The flag is cleared before the state checks, so one focus gain uses it up
                    // even when no resume follows.
                    mPausedByLossOfFocus = false;
                    PlayState currentPlayState = getCurrentPlayState();
                    if (currentPlayState == PlayState.END || currentPlayState == PlayState.ERROR || currentPlayState == PlayState.STOP) {
                        return;
                    } else if (mBlankListListener != null && mBlankListListener.isBlanListPage()) {
                        return;
                    }
                    // While the chime gap between items is pending, resuming is skipped because
                    // the stop-chime runnable will start the next item.
                    if (!hasDingTip)
                        resume();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (isPlaying()) {
                    mPausedByLossOfFocus = true;
                    pause();
                }

            }
        }
    };

    /**
     * Every callback is passed to the outer listener when one is set. Only onEnd adds its own
     * logic.
     */
    private ITTSListener mInnerTTSListener = new ITTSListener() {
        @Override
        public void onStart() {
            if (mOuterITTSListener != null) {
                mOuterITTSListener.onStart();
            }
        }

        @Override
        public void onBuffer(int percent, int percent1, int starttime, String value) {
            if (mOuterITTSListener != null) {
                mOuterITTSListener.onBuffer(percent, percent1, starttime, value);
            }
        }

        @Override
        public void onPaused() {
            if (mOuterITTSListener != null) {
                mOuterITTSListener.onPaused();
            }
        }

        @Override
        public void onResumed() {
            if (mOuterITTSListener != null) {
                mOuterITTSListener.onResumed();
            }
        }

        @Override
        public void onProgress(int progress, int duration, int curPosPercent) {
            if (mOuterITTSListener != null) {
                mOuterITTSListener.onProgress(progress, duration, curPosPercent);
            }
        }

        @Override
        public void onEvent(int type, int arg1, int arg2, Bundle obj) {
            if (mOuterITTSListener != null) {
                mOuterITTSListener.onEvent(type, arg1, arg2, obj);
            }
        }

        @Override
        public void onStop() {

            if (mOuterITTSListener != null) {
                mOuterITTSListener.onStop();
            }
        }

        @Override
        public void onEnd() {
            // playIndexLessPlayCount advances a repeat counter, so the null check must come first.
            // On a replay the outer listener does not get onEnd.
            if (mCurVoiceNode != null && playIndexLessPlayCount()) {
                start();
            } else {
                if (mOuterITTSListener != null) {
                    mOuterITTSListener.onEnd();
                }
                // If a next item exists, the chime starts after 100 ms, and at 2300 ms it is
                // stopped and the next item plays, a gap of about 2.2 s. Earlier pending runnables
                // are removed first so that an older chime cannot fire again. At the last item,
                // playNextVoice moves past the end, where playing() loops or reports the end.
                if (isAutoPlayNext) {
                    if (mCurVoiceNode != null && mCurVoiceNode.next != null) {
                        hasDingTip = true;
                        mHandler.removeCallbacks(mStopDingRunnable);
                        mHandler.removeCallbacks(mPlayDingRunnable);
                        mHandler.postDelayed(mPlayDingRunnable, 100);
                        mHandler.postDelayed(mStopDingRunnable, 2300);
                    } else {
                        playNextVoice();
                    }
                }
            }
        }

        @Override
        public void onError(String id, String value) {
            if (mOuterITTSListener != null) {
                mOuterITTSListener.onError(id, value);
            }
        }
    };

    /**
     * Plays the bundled voice_next.mp3 asset through MediaPlayService.
     */
    private final Runnable mPlayDingRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("ding", "MediaPlayService.play------->");
            MediaPlayService.play(AHBaseApplication.getContext(), "asset:/voice_next.mp3", 0);
        }
    };

    /**
     * Stops the chime and moves to the next item. In the chime path this is the only step that
     * advances, so cancelling it halts auto-play.
     */
    private final Runnable mStopDingRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("ding", "MediaPlayService.stop++++++++>");
            MediaPlayService.stop(AHBaseApplication.getContext(), "asset:/voice_next.mp3");
            playNextVoice();
        }
    };
    /**
     * Current position in the linked list of nodes. Null means nothing is loaded, or playback
     * walked past either end.
     */
    private VoiceDataManager.VoiceNode mCurVoiceNode;
    private VoiceDataManager mVoiceDataManager;
    private NextVoiceEnableLintener mNextVoiceEnableLintener;
    private ITTSListener mOuterITTSListener;
    /**
     * Null until onServiceConnected runs and again after a disconnect. While it is null, most
     * controls do nothing and start() keeps retrying.
     */
    private VoicePlayService mVoicePlayService;
    /**
     * init() can replace mContext, but mBindContext keeps the constructor's context, so unbinding
     * and unregistering use the same context that bound and registered.
     */
    private Context mContext;
    private Context mBindContext;
    private AudioManager mAudioManager;
    /**
     * Filled by getCurrentPlayVoiceBean, not by setData or the playback methods.
     */
    private String mSchema;
    /**
     * True from the end of an item until the next start(), which covers the whole chime gap.
     */
    private boolean hasDingTip = false;
    /**
     * Together with play type 0, this selects the summary text and the summary repeat counters.
     */
    private boolean isShowSummaryButton;
    /**
     * Stores the ComeFrome value passed to setData.
     */
    private int mComeFrome = 0;//1快讯，2小米，3AR，4汽车头条

    /**
     * bindService connects asynchronously, so mVoicePlayService is still null when the constructor
     * returns. The starting Wi-Fi state is recorded before the receiver is registered.
     */
    private VoicePlayManager() {
        mVoiceDataManager = new VoiceDataManager();
        mContext = PluginContext.getInstance().getContext();
        mBindContext = mContext;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mContext.bindService(new Intent(mContext, VoicePlayService.class), mServiceConnection, Activity.BIND_AUTO_CREATE);
        isWiFi = NetUtils.isWifiNet(mContext);
        registerNetStateReceiver();
    }



    /**
     * Replaces mContext, which later play-type lookups, network checks and the dialog fallback
     * then use. A touch on the transparent overlay hides it and shrinks the player view if that
     * view is maximized.
     */
    private synchronized void initTransparentFloatManager(@NonNull final Context context) {
        mContext = context;
        L.i(TAG, "initTransparentFloatManager isInited:" + isInited);
        try {
            transparentFloatManager = new TtsTransparentFloatManager();
            transparentFloatManager.setTouchListener(new FloatTransparentView.FloatTouchListener() {
                @Override
                public void onTouch() {
                    //用户点击了，恢复原状态
                    LogUtils.d(TAG,"---->transparentFloatManager onTouch");
                    transparentFloatManager.dispatchHide();
                    if (VoicePlayViewHolder.getInstance().isMaximize) {
                        VoicePlayViewHolder.getInstance().minimizedAnimator();
                    }
                }
            });
            transparentFloatManager.createFloatWindow(context);
            isInited = true;
            L.e(TAG, "===>  >> initWindowData() SUCCESS");
        } catch (Exception e) {
            L.e(TAG, " >> initWindowData() addView FAILED, Permission denied:" + e.getMessage());
        }
    }

    /**
     * 获取透明遮罩的窗体
     * @return
     */
    public TtsTransparentFloatManager getTransparentFloatManager() {
        return transparentFloatManager;
    }

    /**
     * Does nothing when no node is loaded and the service is bound.
     */
    @Override
    public void start() {
        LogUtil.d("ttsplayer", "mCurVoiceNode != null && mVoicePlayService != null >>>> " + (mCurVoiceNode != null && mVoicePlayService != null));
        LogUtil.d("ttsplayer", "mCurVoiceNode = " + (mCurVoiceNode == null ? "is null!" : "not null"));
        LogUtil.d("ttsplayer", "mVoicePlayService = " + (mVoicePlayService == null ? "is null!" : "not null"));
        // Cleared first so that a focus gain during this item can resume it again.
        hasDingTip = false;
        if (mCurVoiceNode != null && mVoicePlayService != null) {
            // While the mobile-data prompt applies, nothing plays. The dialog's OK button later
            // calls start or resume.
            if (tipMobileNetDialog()) {
                return;
            }
            requestAudioFocus();
            VoiceBean voice = mCurVoiceNode.voice;
            // Wraps a used-up counter back to 0. Example: with a count of 3, an item that has
            // finished its three plays has an index of 3; starting it again plays it from index 0.
            if (mCurVoiceNode.voicePlayIndex >= mCurVoiceNode.voicePlayCount) {
                mCurVoiceNode.voicePlayIndex = 0;
            }
            if (mCurVoiceNode.voicePlaySummaryIndex >= mCurVoiceNode.voicePlaySummaryCount) {
                mCurVoiceNode.voicePlaySummaryIndex = 0;
            }
            int playType = TtsPlayTypeManager.getPlayType(mContext);
            String content = "";
            // If the list is missing or the index is out of range, the exception is caught and an
            // empty string is sent to the service.
            try {
                if (!isShowSummaryButton) {
                    content = voice.getTTSContentList().get(mCurVoiceNode.voicePlayIndex);
                } else if (playType != 0) {
                    content = voice.getTTSContentList().get(mCurVoiceNode.voicePlayIndex);
                } else {
                    List<String> ttsSummaryList = voice.getTtsSummaryList();
                    if (ttsSummaryList != null)
                        content = ttsSummaryList.get(mCurVoiceNode.voicePlaySummaryIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVoicePlayService.start(content, mInnerTTSListener);

            if (mNextVoiceEnableLintener != null) {
                if (LogUtils.isDebug)
                    LogUtils.d(TAG, "---->content:" + (mCurVoiceNode != null && mCurVoiceNode.voice != null ? mCurVoiceNode.voice.getContent() : "") + "--->CurPos:" + getCurPosition() + ",,,,,Next" + (mCurVoiceNode != null ? mCurVoiceNode.next : null));
                // Tells the UI whether a following item exists, so it can enable or disable its
                // next button.
                mNextVoiceEnableLintener.nextVoiceEnable(mCurVoiceNode != null && mCurVoiceNode.next != null);
            }
        }
        // Before the service binds, start() posts itself again every 20 ms until mVoicePlayService
        // is set, then plays normally.
        if (mVoicePlayService == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ttsplayer", "没有初始化成功，开始每隔20毫秒进行话询问！");
                    start();
                }
            }, 20);
        }
    }

    @Override
    public void pause() {
        if (mVoicePlayService == null) {
            return;
        }

        // A pause while already paused is skipped.
        if (mVoicePlayService.getCurrentPlayState() == PlayState.PAUSE) {
            return;
        }

        mVoicePlayService.pause();
    }

    /**
     * Applies the same mobile-data gate and focus request as start(), but continues the current
     * utterance instead of rebuilding its text.
     */
    @Override
    public void resume() {
        if (mVoicePlayService == null) {
            return;
        }

        if (tipMobileNetDialog()) {
            return;
        }

        requestAudioFocus();

        mVoicePlayService.resume();
    }

    @Override
    public boolean isPlaying() {
        if (mVoicePlayService == null) {
            return false;
        }

        return mVoicePlayService.isPlaying();
    }

    @Override
    public void stop() {
        if (mVoicePlayService == null) {
            return;
        }

        // Both repeat counters are reset as well, so the next start() begins at the first
        // repetition.
        mVoicePlayService.stop();

        if (mCurVoiceNode != null) {
            mCurVoiceNode.voicePlayIndex = 0;
            mCurVoiceNode.voicePlaySummaryIndex = 0;
        }
    }

    @Override
    public void playNextVoice() {
        playing(true);
    }

    @Override
    public void playPreviousVoice() {
        playing(false);
    }

    /**
     * Replaces the current node with the one at voiceIndex without stopping first. If that node is
     * null, start() has nothing to play.
     */
    @Override
    public void playDesignatedVoice(int voiceIndex) {
        LogUtil.d("ttsplayer", "playDesignatedVoice");
        mCurVoiceNode = mVoiceDataManager.get(voiceIndex);
        start();
    }

    public boolean isVoiceBeanEmpty() {
        return mVoiceDataManager.isEmpty();
    }

    /**
     * The old list and node are always cleared first, so a null or empty list leaves nothing to
     * play. The summary flag is passed on before insert, and nothing starts until start() is
     * called.
     */
    public void setData(List<VoiceBean> list, @ComeFrome int from) {
        mComeFrome = from;
        mVoiceDataManager.clear();
        mCurVoiceNode = null;
        if (list == null || list.isEmpty()) {
            return;
        }
        LogUtil.d("ttsplayer", "list size = " + list.size());
        mVoiceDataManager.setShowSummary(isShowSummaryButton);
        mVoiceDataManager.insert(list);
        LogUtil.d("ttsplayer", "insert " + mVoiceDataManager.getSize());
        mCurVoiceNode = mVoiceDataManager.get(0);
        LogUtil.d("ttsplayer", "mCurVoiceNode = " + (mCurVoiceNode == null));
    }

    /**
     * start() and playIndexLessPlayCount read the stored flag. The data manager receives it too.
     */
    public void setShowSummary(boolean isShowSummary) {
        isShowSummaryButton = isShowSummary;
        mVoiceDataManager.setShowSummary(isShowSummary);
    }

    /**
     * Updating mSchema here means getSchema returns the schema from the last call to this method.
     */
    public VoiceBean getCurrentPlayVoiceBean() {
        VoiceBean currentPlayVoice = mCurVoiceNode == null ? null : mCurVoiceNode.voice;
        if (currentPlayVoice != null)
            mSchema = currentPlayVoice.getSchema();
        return currentPlayVoice;
    }

    /**
     * Returns -1 when no node is loaded.
     */
    public int getCurPosition() {

        return mCurVoiceNode == null ? -1 : mCurVoiceNode.voiceIndex;
    }

    /**
     * Copies the current item's play state onto the entry with the same ID and sets -1 on all
     * others. Null entries are skipped, and nothing changes when no item is current or its ID is
     * null.
     */
    public void updateVoiceBeanList(List<VoiceBean> voices) {
        if (voices == null)
            return;
        VoiceBean curVoice = getCurrentPlayVoiceBean();
        if (curVoice == null) {
            return;
        }

        String curVoiceId = curVoice.getID();
        if (curVoiceId != null && voices != null) {
            for (VoiceBean temp : voices) {
                if (temp != null) {
                    if (curVoiceId.equals(temp.getID())) {
                        temp.setPlayState(curVoice.getPlayState());
                    } else {
                        temp.setPlayState(-1);
                    }
                }
            }
        }
    }

    public String getSchema() {
        return mSchema;
    }

    /**
     * Only one outer listener is kept. Setting a new one replaces the old.
     */
    public void setTTSListener(ITTSListener listener) {
        mOuterITTSListener = listener;
    }

    public void setAutoPlayNext(boolean isAutoPlayNext) {
        this.isAutoPlayNext = isAutoPlayNext;
    }

    public boolean isAutoPlayNext() {
        return isAutoPlayNext;
    }

    /**
     * When playing() walks past either end, it restarts at index 0 instead of reporting the end.
     */
    public void setLoopPlay(boolean loopPlay) {
        isLoopPlay = loopPlay;
    }

    /**
     * Unbinds only when the service is connected, then drops focus and the receiver. Nulling
     * INSTANCE makes the next getInstance build a new manager, which binds the service again.
     */
    void onDestory() {

        try {

            if (null != mVoicePlayService) {
                mBindContext.unbindService(mServiceConnection);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        abandonAudioFocus();
        if (mReceiverTag) {
            mReceiverTag = false;
            mBindContext.unregisterReceiver(mNetworkStateReceiver);
        }
        mVoicePlayService = null;

        INSTANCE = null;
        LogUtil.d("ttsplayer", "VoicePlayManager onDestroy!");
    }

    public void setNextVoiceEnableLintener(NextVoiceEnableLintener nextVoiceEnableLintener) {
        mNextVoiceEnableLintener = nextVoiceEnableLintener;
    }

    /**
     * If the binder cast fails, the error is logged and mVoicePlayService stays null.
     */
    private class CoreServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                mVoicePlayService = ((VoicePlayService.VoicePlayServiceBinder) service).getService();
            } catch (Exception e) {
                LogUtils.e(TAG,"--->onServiceConnected:e:"+e.getMessage());
            }
            LogUtil.d("ttsplayer", "CoreServiceConnection onServiceDisconnected Service被创建成功");

        }

        /**
         * Once the field is null, controls do nothing and start() retries until the service is
         * reconnected.
         */
        public void onServiceDisconnected(ComponentName className) {
            mVoicePlayService = null;
            LogUtil.d("ttsplayer", "onServiceDisconnected");
        }
    }

    private ServiceConnection mServiceConnection = new CoreServiceConnection();

    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(mFocusChangeListener);
    }

    private boolean isWiFi = false;

    /**
     * Returns true once, on a change from Wi-Fi to mobile, and clears the flag. Otherwise it
     * refreshes the flag. Example: with isWiFi true and the device now on mobile, it returns true;
     * a second call returns false.
     */
    private Boolean isWifiToMobileNet(Context context) {
        if (isWiFi && NetUtils.isMobileNet(context)) {
            isWiFi = false;
            return true;
        }

        isWiFi = NetUtils.isWifiNet(context);
        return false;
    }

    /**
     * Returns true whenever the device is on mobile data and the user has not yet accepted its
     * use, even when no dialog can be shown. start() and resume() then refuse quietly. Playback is
     * paused first. A new dialog is built only when none is showing.
     */
    private boolean tipMobileNetDialog() {
        boolean is4GTip = NetUtils.isMobileNet(mContext) && !SpHelper.isUsedMobileNet();
        if (is4GTip) {
            if (isPlaying()) {
                pause();
            }

            boolean showDialog = isShowDialog();
            if (showDialog && (m4GDialog == null || !m4GDialog.isShowing())) {
                Context context = UserHelper.getCurrentActivity();
                if (context == null) {
                    context = mContext;
                }
                m4GDialog = new AHCustomDialog(context);
            }

            if (showDialog && !m4GDialog.isShowing()) {
                m4GDialog.setMessage("正在使用非wifi网络，播放将会产生流量费用");
                m4GDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving the acceptance first lets the start() or resume() called next
                        // pass this check instead of showing the dialog again.
                        SpHelper.setIsUsedMobileNet(true);
                        LogUtil.d("ttsplayer", "playState = " + getCurrentPlayState());
                        if (PlayState.PAUSE == getCurrentPlayState()) {
                            resume();
                        } else {
                            start();
                        }

                        m4GDialog = null;
                    }
                });
                m4GDialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m4GDialog = null;
                        if (mCancel4GListener != null)
                            mCancel4GListener.onCancel4G();
                    }
                });
                m4GDialog.setCancelable(true);
                m4GDialog.show();
            }
        }

        return is4GTip;
    }

    /**
     * The dialog needs a current activity that is not finishing, and the app must be in the
     * foreground.
     */
    private boolean isShowDialog() {
        Activity context = UserHelper.getCurrentActivity();
        if (context == null || context.isFinishing()) {
            LogUtils.e(TAG, "CurrentActivity 已经销毁，无法弹出dialog提示数据流量");
            return false;
        }

        if (!isRunningForeground()) {
            return false;
        }

        return true;
    }

    private boolean isRunningForeground() {
        return BackgroundUtils.isForeground(mContext, mContext.getPackageName());
    }

    //网络链接状态广播接收
    private void registerNetStateReceiver() {
        // When the active network is available and not Wi-Fi, a check is posted to the main
        // thread. It is skipped when the dialog is already showing or the list is empty.
        // Exceptions are swallowed.
        mNetworkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        if (info != null && info.isAvailable()) {
                            int type = info.getType();
                            if (type != ConnectivityManager.TYPE_WIFI) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ((m4GDialog != null && m4GDialog.isShowing()))
                                            return;

                                        if (mVoiceDataManager != null && mVoiceDataManager.isEmpty()) {
                                            return;
                                        }

                                        tipMobileNetDialog();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        };
        if (!mReceiverTag) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // At construction mContext equals mBindContext, so onDestory unregisters from the same
            // context.
            mContext.registerReceiver(mNetworkStateReceiver, filter);
            mReceiverTag = true;
        }
    }

    /**
     * Requests full, non-transient focus on the music stream. Callers ignore whether it was
     * granted.
     */
    private boolean requestAudioFocus() {
        if (mFocusChangeListener == null) {
            return false;
        }
        LogUtil.d("ttsplayer", "申请音轨焦点");
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Moves along the next or previous link. Walking past either end stops playback, then loops to
     * index 0 or reports onEnd and disables the next button.
     */
    private void playing(boolean isNext) {

        if (mCurVoiceNode != null) {
            if (isNext) {
                mCurVoiceNode = mCurVoiceNode.next;
            } else {
                mCurVoiceNode = mCurVoiceNode.previous;
            }
        }

        if (mCurVoiceNode == null) {
            if (isPlaying()) {
                stop();
            }
            if (isLoopPlay) {
                playDesignatedVoice(0);
            } else {
                if (mOuterITTSListener != null) {
                    mOuterITTSListener.onEnd();
                }

                if (mNextVoiceEnableLintener != null)//播放结束的时候要还原播放、暂停、下一个三个按钮的印来状态
                    mNextVoiceEnableLintener.nextVoiceEnable(false);

            }
        } else {
            // stop() runs after the move, so it resets the counters of the node about to play.
            stop();
            start();
        }

    }

    /**
     * Returns START while the service is unbound, so the focus-gain check does not treat that
     * state as finished.
     */
    public PlayState getCurrentPlayState() {
        if (mVoicePlayService == null) {
            return PlayState.START;
        }
        return mVoicePlayService.getCurrentPlayState();
    }

    /**
     * 判断集合长度是否取在
     *
     * @return true true表示可以播放，否则表示不可以播放
     */
    private boolean playIndexLessPlayCount() {
        // This check also advances the counter: the index is pre-incremented before it is
        // compared. With a count of 3 and the index at 0, the first two ends give 1 and 2, so the
        // item replays. The third end gives 3, which returns false. The item therefore plays 3
        // times in total. Play type 0 with the summary button shown counts summary repeats;
        // otherwise full-content repeats are counted.
        boolean canPlay = true;
        int playType = TtsPlayTypeManager.getPlayType(mContext);
        int playIndex;
        int playCount;
        if (isShowSummaryButton && playType == 0) {
            playIndex = ++mCurVoiceNode.voicePlaySummaryIndex;
            playCount = mCurVoiceNode.voicePlaySummaryCount;
        } else {
            playIndex = ++mCurVoiceNode.voicePlayIndex;
            playCount = mCurVoiceNode.voicePlayCount;
        }

        if (playIndex >= playCount) {
            canPlay = false;
        }

        return canPlay;
    }

    /**
     * Lets callers see that the chime gap between items is pending.
     */
    public boolean hasDingTip() {
        return hasDingTip;
    }

    /**
     * Cancels both chime runnables, stops any chime sound and reports onEnd, so auto-play does not
     * move on. hasDingTip stays as it is until the next start().
     */
    public void removeHandler() {
        if (mHandler != null) {
            LogUtil.d("ttsplayer", "移除叮列表！");
            try {
                MediaPlayService.stop(AHBaseApplication.getContext(), "asset:/voice_next.mp3");
            } catch (Exception e) {
                ;
            }
            mHandler.removeCallbacks(mPlayDingRunnable);
            mHandler.removeCallbacks(mStopDingRunnable);

            if (mOuterITTSListener != null) {
                LogUtil.d("ttsplayer", "移除叮列表！onEnd");
                mOuterITTSListener.onEnd();
            }
        }
    }

    /**
     * Replaces any earlier cancel listener.
     */
    public void set4GCancelListener(Cancel4GListener cancel4GListener) {
        mCancel4GListener = cancel4GListener;
    }

    public VoiceDataManager getVoiceDataManager() {
        return mVoiceDataManager;
    }

    /**
     * Queried on every focus gain to decide whether to hold back the resume.
     */
    public void setBlankListListener(BlankListListener listListener) {
        mBlankListListener = listListener;
    }
}
