/*
 * Plays text-to-speech for a list of voice items through a bound VoicePlayService, as a singleton
 * for the whole process. startSpeaking stores the list and the caller's synthesizer listener and
 * binds the service on first use. From then on every play request goes through startSpeakingPre,
 * which holds playback on mobile data until the user confirms a dialog. The core synthesizer
 * listener tracks VoicePlayState, moves through parts and positions when each finishes, and stops
 * the service after the last item. Audio focus changes, connectivity broadcasts and EventBus
 * events pause or resume playback, and each registered VoiceStateListener receives STATE_* codes.
 */
package com.calbedor.mainlib.business.voicesdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.BackgroundUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.voicesdk.base.AbsSpeechOption;
import com.calbedor.mainlib.business.voicesdk.base.ResourceInterceptListener;
import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;
import com.calbedor.mainlib.business.voicesdk.utils.EventBusWrapper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.permission.AHPermissionsUtil;
import com.calbedor.uikit.toast.AHUIToast;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The pauseSpeaking, resumeSpeaking and stopSpeaking overrides below implement the playback hooks
 * of AbsSpeechOption; outside callers reach the manager only through getInstance.
 */
public class VoicePlayManager extends AbsSpeechOption {


    /**
     * Receives STATE_INIT, STATE_PLAYING, STATE_PAUSE or STATE_STOP from notifyStateChange, called
     * synchronously on the thread that caused the change.
     */
    public interface VoiceStateListener {
        void onStateChange(int state);
    }

    /**
     * 语音播放
     */
    public static final int STATE_PLAYING = 0;
    /**
     * 暂停播放
     */
    public static final int STATE_PAUSE = 1;
    /**
     * 停止播放
     */
    public static final int  STATE_STOP = 2;

    /**
     * Sent when the service bind is requested, before any content has been handed to the service.
     */
    public static final int STATE_INIT = -1;

    public final static String TAG = "VoicePlayManager";

    //单例
    private static volatile VoicePlayManager mInstance;

    private Context mContext;
    private AudioManager mAudioManager;
    private VoiceResourceManager mVoiceResourceManager;

    private ServiceConnection mServiceConnection;
    private VoicePlayService mVoicePlayService;

    private SynthesizerListener mExtendSynthesizerListener;
    /**
     * Holds the result of bindService, so stopVoiceServices calls unbindService only for a binding
     * that succeeded.
     */
    private boolean isConnected;
    private ResourceInterceptListener mResourceInterceptListener;
    /**
     * Internal playback state, separate from the STATE_* ints given to listeners; isSpeaking and
     * isPause read it, and startSpeaking uses it to choose between resuming and restarting.
     */
    private VoicePlayState mVoicePlayState;
    /**
     * Makes registering and unregistering the connectivity receiver happen once each per manager
     * instance.
     */
    private boolean mReceiverTag = false;
    /**
     * Main-looper handler used to delay the network-change check.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when focus is lost while SPEAKING, so a later AUDIOFOCUS_GAIN resumes playback that
     * focus loss interrupted but not playback the user paused.
     */
    private boolean mPausedByTransientLossOfFocus = false;
    private boolean mIsRegisted = false;
    private VoicePlayService.IServiceLiveListener mExtendServiceLiveListener;
    /**
     * Last known Wi-Fi state, compared by isWifiToMobileNet so that a Wi-Fi to mobile switch is
     * caught as a transition rather than as a current level.
     */
    private boolean isWiFi;

    /**
     * 监听语音播放状体
     */
    private List<VoiceStateListener> mListeners;

    /**
     * Runs once per singleton lifetime: it initialises the speech utility with the plugin context,
     * creates the resource manager and service connection, and installs a default intercept
     * listener that overrides nothing. It then records the Wi-Fi state and registers the
     * connectivity receiver.
     */
    private VoicePlayManager() {
        mContext = PluginContext.getInstance().getContext();
        SpeechUtility.createUtility(
                mContext, "appid=YOUR_APP_ID");

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVoiceResourceManager = new VoiceResourceManager();
        mServiceConnection = new CoreServiceConnection();
        mResourceInterceptListener = new ResourceInterceptListener() {
        };


        // Must be set before the receiver is registered, so the first broadcast is compared
        // against the state at construction.
        setWIFI(NetUtils.isWifiNet(mContext));
        registerNetStateReceiver();

        mListeners = new ArrayList<>();
    }

    /**
     * Double-checked locking on the volatile field builds at most one manager at a time;
     * onServiceDestroy clears the field, so the next call builds a fresh one.
     */
    public static VoicePlayManager getInstance() {
        if (mInstance == null) {
            synchronized (VoicePlayManager.class) {
                if (mInstance == null) {
                    mInstance = new VoicePlayManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 绑定语音播放服务
     */
    private void startVoiceServices() {
        Intent voicePlayService = new Intent(mContext, VoicePlayService.class);
        // BIND_AUTO_CREATE creates the service if needed, but playback does not start here; it
        // starts in CoreServiceConnection.onServiceConnected, which calls startSpeakingPre(true).
        isConnected = mContext.bindService(voicePlayService, mServiceConnection, Context.BIND_AUTO_CREATE);
        notifyStateChange(STATE_INIT);
    }

    /**
     * 停止服务
     */
    public void stopVoiceServices() {
        // Unbinding and stopSelf happen only when a service reference exists, but listeners
        // receive STATE_STOP in every case.
        if (mVoicePlayService != null) {
            if (isConnected) {
                mContext.unbindService(mServiceConnection);
                isConnected = false;
            }
            mVoicePlayService.stopSelf();
        }
        notifyStateChange(STATE_STOP);
    }

    /**
     * 注册网络切换广播
     */
    private void registerNetStateReceiver() {
        // A new receiver object is built on every call, yet the mReceiverTag guard below registers
        // only the first one.
        mNetworkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // 如果相等的话就说明网络状态发生了变化
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // The check runs 2000 ms after the broadcast on the main looper, so it reads
                    // the network state as it stands after that delay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean speakingService = isSpeakingService();
                            // isWifiToMobileNet comes first in the condition, so its update of
                            // isWiFi happens on every broadcast, even when nothing is speaking.
                            if (isWifiToMobileNet(context) && speakingService && !SpHelper.isUsedMobileNet()) {
                                pauseSpeaking();
                                showTipDialog(false);//false  表示从网络切换的dailog  需要重新开始播放的
                            }
                        }
                    }, 2000L);
                }
            }
        };
        if (!mReceiverTag) {
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkStateReceiver, filter);
        }
    }

    /**
     * @param voiceBeans 播放语音资源
     * @param listener   监听语音播放状态
     */
    public void startSpeaking(List<VoiceResourceManager.VoiceBean> voiceBeans, SynthesizerListener listener) {
        // A null or empty list returns early, leaving the previous list and listener in place.
        if (CollectionUtils.isEmpty(voiceBeans)) {
            return;
        }
        mExtendSynthesizerListener = listener;
        mVoiceResourceManager.setVoiceList(voiceBeans);

        // Until the service is bound, only the bind is started; the list and listener stored above
        // are played once onServiceConnected calls startSpeakingPre(true).
        if (mVoicePlayService == null) {
            startVoiceServices();
            return;
        }
        LogUtils.d(TAG, "-->startSpeaking execute");
        startSpeakingPre(true);
    }


    /**
     * On mobile data without earlier consent, playback pauses while keeping audio focus and the
     * dialog asks the user. Accepting calls startSpeaking(isStart, false), which skips the
     * reachability check. In all other cases playback goes ahead with that check.
     */
    public void startSpeakingPre(boolean isStart) {
        // 移动数据，并且没有开启移动数据流量播放 --》 暂停播放
        if (NetUtil.isMobileNet(mContext) && !SpHelper.isUsedMobileNet()) {
            onPauseSpeaking(false);
            showTipDialog(isStart);
        } else {
            startSpeaking(isStart);
        }
    }

    /**
     * 开始播放数据
     *
     * @param isStart true 第一次点击播放按钮  false第一次播放  ---判断是否需要重头播放
     */
    private void startSpeaking(boolean isStart) {
        startSpeaking(isStart, true);
    }

    /**
     * 开始播放数据
     *
     * @param isStart      true 第一次点击播放按钮  false第一次播放  ---判断是否需要重头播放
     * @param isCheckNetWork 是否检查网络
     */
    private void startSpeaking(boolean isStart, boolean isCheckNetWork) {

        //网络不可用
        if (isCheckNetWork && !NetUtil.CheckNetState()) {
            // onNetWorkError shows a toast and pauses, releasing audio focus.
            onNetWorkError();
        } else {
            //同时非第一次播放   并且service处于播放状态  其余情况  重新开始播放
            if (!(isPause() && !isStart && isSpeakingService())) {
                String voiceContent = mVoiceResourceManager.getCurrentVoiceContent();
                // The state is forced to SPEAKSTOP and the external listener is told playback
                // paused, so the control bar shows a stopped state until onSpeakBegin sets
                // SPEAKING.
                setVoicePlayState(VoicePlayState.SPEAKSTOP);
                mExtendSynthesizerListener.onSpeakPaused();//更新控制栏
                //内容做过处理
                if (TextUtils.isEmpty(voiceContent)) {
                    //是否做额外的数据操作，默认不进行拦截
                    if (mResourceInterceptListener.onIntercept()) {
                        // When the listener intercepts, playback stops and the listener is asked
                        // to fetch content for the current bean's id, instead of playing empty
                        // text.
                        stopSpeaking();
                        VoiceResourceManager.VoiceBean voiceBean = mVoiceResourceManager.getVoiceBean();
                        mResourceInterceptListener.requestResourece(voiceBean.id);
                    } else {
                        // Without interception, the empty content is still handed to the service.
                        startPLay(voiceContent);
                    }
                } else {
                    startPLay(voiceContent);
                }
            } else {
                resumeSpeaking();
            }
        }
    }


    /**
     * 数据准备完毕 开始播放语音
     *
     * @param voiceContent 播放内容
     */
    private void startPLay(String voiceContent) {
        // When no service is bound, the call does nothing: focus is not requested and listeners
        // get no state change.
        if (mVoicePlayService == null) {
            return;
        }
        // Audio focus is requested before speaking; the grant result is not checked.
        requestAudioFocus();
        mVoicePlayService.startSpeaking(voiceContent, mCoreSynthesizerListener);
        notifyStateChange(STATE_PLAYING);//本方改变. 外部调用者改变
    }

    /**
     * service是否处于播放状态中
     *
     * @return false-- 停止播放了, true--正在播放
     */
    public boolean isSpeakingService() {
        if (mVoicePlayService == null) {
            return false;
        } else {
            return mVoicePlayService.isSpeaking();
        }
    }

    /**
     * 播放点击位置的语音
     */
    public void startItemPosition(int position) {
        // Choosing the current item only resumes it when it is paused, and otherwise does nothing.
        // Any other position restarts playback there through the mobile-data check.
        if (position == getItemPosition()) {
            if (isPause()) {
                resumeSpeaking();
            }
        } else {
            mVoiceResourceManager.setItemPosition(position);
            startSpeakingPre(true);
        }
    }

    /**
     * 重置位置
     */
    public void resetPosition() {
        // Moves the position only; playback is not restarted.
        mVoiceResourceManager.setItemPosition(0);
    }

    /**
     * 播放下一条
     */
    public void nextItemPosition() {
        // Playback restarts as a fresh start at the new position, going through the mobile-data
        // check again.
        mVoiceResourceManager.increasePosition();
        startSpeakingPre(true);
    }

    /**
     * 播放上一条
     */
    public void preItemPosition() {
        // Same restart path as nextItemPosition, after stepping the position back.
        mVoiceResourceManager.decrementPosition();
        startSpeakingPre(true);
    }

    /**
     * 获取语音总条数
     */
    public int getVoiceCount() {
        return mVoiceResourceManager.getVoiceCount();
    }

    protected void updateDataContent(String voiceContent) {
        // The resource manager reports whether the update should trigger playback. If it does,
        // playback restarts with only the reachability check, without the mobile-data dialog.
        boolean isPlay = mVoiceResourceManager.updateDataContent(voiceContent);
        if (isPlay) {//播放状态更新数据
            startSpeaking(true);
        }
    }

    /**
     * 获取当前播放位置
     */
    public int getItemPosition() {
        return mVoiceResourceManager.getItemPosition();
    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseSpeaking() {
        // Releases audio focus, unlike the focus-loss and mobile-data pauses, which call
        // onPauseSpeaking(false).
        onPauseSpeaking(true);//windows窗口的GONE回调方法中 需要abandons 抽象焦点

    }

    /**
     * Pass false when focus should be kept. Abandoning focus unregisters the focus listener, so
     * after a focus-loss pause the later AUDIOFOCUS_GAIN that resumes playback would never arrive.
     */
    public void onPauseSpeaking(boolean abandonsFocus) {
        setVoicePlayState(VoicePlayState.SPEAKPAUSE);
        mExtendSynthesizerListener.onSpeakPaused();// 服务端不在发送暂停消息

        if (mVoicePlayService != null) {
            mVoicePlayService.pauseSpeaking();
        }

        //需要abandons 播放音频焦点
        if (abandonsFocus) {
            abandonAudioFocus();
        }

        notifyStateChange(STATE_PAUSE);
    }


    /**
     * 继续播放
     */
    @Override
    public void resumeSpeaking() {
        // 播放异常、用户停止播放，网络再次恢复后 播放
        if (!isSpeakingService()) {
            // A service that is not speaking (after an error, a stop or the end of a part) cannot
            // resume, so the current item restarts with isStart false.
            startSpeaking(false);
        } else {
            requestAudioFocus();
            onResumeSpeaking();
        }
    }

    /**
     * Called directly on focus gain, where focus is already held, so it does not request it again.
     */
    private void onResumeSpeaking() {
        if (mVoicePlayService == null) {
            return;
        }
        mVoicePlayService.resumeSpeaking();
        setVoicePlayState(VoicePlayState.SPEAKING);
        mExtendSynthesizerListener.onSpeakResumed();
        notifyStateChange(STATE_PLAYING);
    }

    /**
     * 停止播放
     */
    @Override
    public void stopSpeaking() {
        // The external listener gets onSpeakPaused for a stop too; there is no separate stop
        // callback.
        setVoicePlayState(VoicePlayState.SPEAKSTOP);
        if (mVoicePlayService != null) {
            mVoicePlayService.stopSpeaking();
        }
        mExtendSynthesizerListener.onSpeakPaused();
        notifyStateChange(STATE_STOP);
    }


    private void setVoicePlayState(VoicePlayState playState) {
        this.mVoicePlayState = playState;
    }

    protected boolean isSpeaking() {
        LogUtils.d(TAG, "-->mVoicePlayState:" + mVoicePlayState);
        return mVoicePlayState == VoicePlayState.SPEAKING;
    }

    /**
     * 是否处于暂停状态
     */
    protected boolean isPause() {
        return (mVoicePlayState == VoicePlayState.SPEAKPAUSE);
    }

    public boolean isSpeakError() {
        return (mVoicePlayState == VoicePlayState.SPEAKERROR);
    }


    public VoiceResourceManager.VoiceBean getVoiceBean() {
        return mVoiceResourceManager.getVoiceBean();
    }

    public List<VoiceResourceManager.VoiceBean> getVoiceBeanList() {
        return mVoiceResourceManager.getVoiceBeanList();
    }

    /**
     * 语音播放核心
     */
    private SynthesizerListener mCoreSynthesizerListener = new SynthesizerListener() {
        // SPEAKING is set only here and on resume, so isSpeaking stays false between a play
        // request and the service's begin callback.
        @Override
        public void onSpeakBegin() {//播放开始时回调
            setVoicePlayState(VoicePlayState.SPEAKING);
            mExtendSynthesizerListener.onSpeakBegin();
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakPaused() {
            setVoicePlayState(VoicePlayState.SPEAKPAUSE);
            mExtendSynthesizerListener.onSpeakPaused();
        }

        @Override
        public void onSpeakResumed() {
            setVoicePlayState(VoicePlayState.SPEAKING);
            mExtendSynthesizerListener.onSpeakResumed();
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // On error the state becomes SPEAKERROR, but pauseSpeaking then replaces it with
            // SPEAKPAUSE, so isSpeakError is true only until that call returns. prePart is called
            // on the resource manager before pausing.
            if (speechError != null) {
                setVoicePlayState(VoicePlayState.SPEAKERROR);
                String tip = "暂时无法播放";
                // The six codes listed below select the network message; any other code keeps the
                // generic tip.
                int errorCode = speechError.getErrorCode();
                // 网络相关的错误码
                if (errorCode == 20001 || errorCode == 20002
                        || errorCode == 20003 || errorCode == 10202
                        || errorCode == 10204 || errorCode == 10205) {
                    tip = "当前网络不可用，请检查网络设置";
                }
                AHUIToast.makeNormalText(mContext, tip, Toast.LENGTH_SHORT);
                mVoiceResourceManager.prePart();
                pauseSpeaking();
            } else {
                // A remaining part of the same item plays next. Otherwise the position advances,
                // and either the next item starts or, when isPlayEnd reports true, the state
                // becomes SPEAKEND and the service is stopped.
                setVoicePlayState(VoicePlayState.SPEAKCOMPLETE);
                mExtendSynthesizerListener.onCompleted(speechError);
                if (mVoiceResourceManager.hasNextPart()) {
                    // startSpeaking(true) forces a fresh start of whatever content is now current
                    // and checks reachability, but skips the mobile-data dialog.
                    startSpeaking(true);
                } else {
                    // 当前音频数据播放完毕
                    mVoiceResourceManager.increasePosition();
                    if (mVoiceResourceManager.isPlayEnd()) {
                        setVoicePlayState(VoicePlayState.SPEAKEND);
                        stopVoiceServices();
                    } else {
                        startSpeaking(true);
                    }
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }
    };

    /**
     * 数据播放完记录的结束状态
     */
    private void onServiceDestroy() {
        // Releases what the singleton holds outside itself: audio focus, the EventBus subscription
        // and the connectivity receiver. It then tells the external live listener and clears the
        // singleton. The next getInstance builds a manager with an empty listener list and a new
        // receiver.
        LogUtils.d(TAG, "onServiceDestroy");
        mVoicePlayService = null;
        abandonAudioFocus();

        EventBus.getDefault().unregister(this);
        mIsRegisted = false;

        if (mReceiverTag) {
            mReceiverTag = false;
            mContext.unregisterReceiver(mNetworkStateReceiver);
        }

        if (mExtendServiceLiveListener != null) {
            mExtendServiceLiveListener.onDestroy();
        }
        mInstance = null;
    }

    /**
     * Installed on the service in onServiceConnected; it marks SPEAKEND before the teardown runs.
     */
    private VoicePlayService.IServiceLiveListener mServiceLiveListener = new VoicePlayService.IServiceLiveListener() {

        @Override
        public void onDestroy() {
            setVoicePlayState(VoicePlayState.SPEAKEND);
            //仅仅界面销毁才会回收
            onServiceDestroy();
        }
    };

    public void setResourceInterceptListener(ResourceInterceptListener listener) {
        mResourceInterceptListener = listener;
    }

    public void setExtendServiceLiveListener(VoicePlayService.IServiceLiveListener serviceLiveListener) {
        mExtendServiceLiveListener = serviceLiveListener;
    }

    /**
     * 开启服务连接
     */
    private class CoreServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the service's binder to be a VoicePlayServiceBinder, meaning a
            // service in the same process.
            VoicePlayService.VoicePlayServiceBinder binder = (VoicePlayService.VoicePlayServiceBinder) iBinder;
            mVoicePlayService = binder.getService();
            if (mVoicePlayService == null) {
                return;
            }
            mVoicePlayService.setServiceLiveListener(mServiceLiveListener);
            // Deferred playback starts here, using the list and listener that startSpeaking stored
            // before binding.
            startSpeakingPre(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the reference is cleared; isConnected keeps its value.
            mVoicePlayService = null;
        }
    }


    /**
     * The dialog needs a live, non-finishing activity and the app in the foreground. Otherwise no
     * dialog appears and playback stays paused.
     */
    private void showTipDialog(boolean isStart) {

        Activity activity = UserHelper.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.e(TAG, "CurrentActivity 已经销毁，无法弹出dialog提示数据流量");
        } else {
            //显示权限设置的dialog弹框（commonlib包） 依赖commonblib的AHCustomDialog
            boolean isTop = isRunningForeground();

            if (isTop) {
                showDialog(activity, isStart);
            }
        }
    }

    private void showDialog(Context context, final boolean isStart) {
        final AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setMessage("正在使用非wifi网络，播放将会产生流量费用");
        dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is saved only when the user confirms, so later checks skip the dialog.
                // Cancelling does nothing and leaves playback paused.
                startSpeaking(isStart, false); //true  点击播放按钮输出  false 网络切换 输出
                SpHelper.setIsUsedMobileNet(true);//一次选择即可
            }
        });
        dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setCancelable(true);
        // An Activity context, or a dialog without a window, is shown directly. Any other context
        // needs an overlay window type: TYPE_APPLICATION_OVERLAY from Android 8 on,
        // TYPE_SYSTEM_ALERT before.
        if ((context instanceof Activity) || dialog.getWindow() == null) {
            dialog.show();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//适配android8的系统
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            this.showDialogPermission(context, dialog);
        }
    }

    /**
     * From Android 6 on, drawing overlays needs user permission. Without it, a second dialog links
     * to settings and the original dialog is not shown.
     */
    private void showDialogPermission(final Context context, AHCustomDialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                AHCustomDialog.showOKAndCancelDialog(context, "提示", "请允许悬浮窗权限，以正常展示语音悬浮按钮", "同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AHPermissionsUtil.gotoSetting(context);
                    }
                }, "取消", null);
            } else {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void onNetWorkError() {
        String tip = "当前网络不可用，请检查网络设置";
        AHUIToast.makeNormalText(mContext, tip, Toast.LENGTH_SHORT);
        pauseSpeaking();
    }

    /**
     * Example: isWiFi is true and mobile data is now active, so isWiFi becomes false and true is
     * returned. A second broadcast while still on mobile finds isWiFi false and returns false, so
     * each switch triggers the pause and dialog once.
     */
    private Boolean isWifiToMobileNet(Context context) {
        if (isWiFi && (NetUtils.isMobileNet(context))) {
            setWIFI(false);
            return true;
        } else {
            if (NetUtils.isWifiNet(context)) {
                setWIFI(true);
            } else {
                setWIFI(false);
            }
        }
        return false;
    }

    private BroadcastReceiver mNetworkStateReceiver;

    private void setWIFI(boolean isWiFi) {
        this.isWiFi = isWiFi;
    }

    /**
     * @param isLoop 是否需要循环播放
     */
    public void setLoopPlay(boolean isLoop) {
        mVoiceResourceManager.setLoopPlay(isLoop);
    }

    //资源释放阶段  VoicePlayServer mAudioManager.abandonAudioFocus()
    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(mFocusChangeListener);
    }

    /**
     * 请求音频焦点
     */
    private boolean requestAudioFocus() {
        // Guards the request, since the focus listener is a field initialised after this method's
        // declaration.
        if (mFocusChangeListener == null) {
            return false;
        }
        // Requests permanent focus on the music stream and returns true only when it is granted.
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(mFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
    }

    // 音频焦点的变化会导致4种情况
    // 1.focusChange=AUDIOFOCUS_GAIN:获得焦点，
    // 2.focusChange=AUDIOFOCUS_LOSS：永久丢失焦点，如被播放器或者来电获取了焦点
    // 3.focusChange=AUDIOFOCUS_LOSS_TRANSIENT：短暂性丢失焦点，如来电
    // 4.focusChange=AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK：此时需降低音量，不做处理
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.i(TAG, ">> onAudioFocusChange[-1:loss -2:transient -3:duck 1:gain] " + focusChange);
            // AUDIOFOCUS_LOSS and AUDIOFOCUS_LOSS_TRANSIENT are handled alike: each marks playback
            // for auto-resume if it was speaking, and pauses without abandoning focus. Ducking is
            // ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 重新获得audio focus，恢复播放
                if (mPausedByTransientLossOfFocus) {
                    mPausedByTransientLossOfFocus = false;
                    onResumeSpeaking();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (isSpeaking()) {
                    mPausedByTransientLossOfFocus = true;
                }
                onPauseSpeaking(false);
            }
        }
    };

    //区分 onDestory()方法中回收步骤
    @Subscribe
    public void onEventMainThread(EventBusWrapper event) {
        // SPEAKRESUME acts only while paused. SPEAKEND stops the service; the teardown in
        // onServiceDestroy then follows only if the service reports its destruction.
        switch (event.mPlayState) {
            case SPEAKPAUSE:
                pauseSpeaking();
                break;
            case SPEAKRESUME:
                if (isPause()) {
                    resumeSpeaking();
                }
                break;
            case SPEAKEND://跳转页面  关闭播放器服务对象

                //播放完毕，销毁Service逻辑
                stopVoiceServices();//区别于onDestroy()方法
                break;
            default:
                break;
        }
    }

    protected void registerEvent() {
        // The flag keeps registration to once until onServiceDestroy unregisters and resets it.
        if (!mIsRegisted) {
            EventBus.getDefault().register(this);
            mIsRegisted = true;
        }
    }

    /**
     * 判断APP是否在后台运行
     *
     * @return true: 在前台   false: 在后台
     */
    private boolean isRunningForeground() {
        return BackgroundUtils.isForeground(mContext, mContext.getPackageName());
    }

    /**
     * 注册语音监听
     */
    public void registerListener(VoiceStateListener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice per change.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * 解绑
     */
    public void unRegisterListener(VoiceStateListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * 状态改变
     */
    public void notifyStateChange(int state) {
        // Listeners are called in registration order on the caller's thread.
        if (mListeners != null && mListeners.size() > 0) {
            for (VoiceStateListener listener : mListeners) {
                listener.onStateChange(state);
            }
        }
    }
}
