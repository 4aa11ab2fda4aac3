/*
 * A single shared holder for text-to-speech playback that forwards most calls to a
 * VoicePlayManager, and routes UI, state and listener callbacks through a TTSListenerImpl
 * registered on that manager. Callers usually get it through getInstanceByPermissionRequest. On
 * API 23 and up, that first runs a storage permission request and then gives the
 * PermissionListener the instance, or null on denial. setData loads a list, stops any current
 * playback, then posts a start to the main thread. An app foreground/background listener pauses
 * playback when the app goes to the background. onDestroy undoes the setup and clears the
 * instance, so the next getInstance builds a new one.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.club.util.PermissionCheckUtil;
import com.calbedor.mainlib.business.ttssdk.base.ITTSListener;
import com.calbedor.mainlib.business.ttssdk.base.IVoicePlayHodler;
import com.calbedor.mainlib.business.ttssdk.base.PermissionListener;
import com.calbedor.mainlib.business.ttssdk.base.PlayState;
import com.calbedor.mainlib.business.ttssdk.base.SpecialAppointmentEvent;
import com.calbedor.mainlib.business.ttssdk.base.VoicePlayUIUpdate;
import com.calbedor.mainlib.business.ttssdk.base.VoiceStateEvent;
import com.calbedor.mainlib.business.voicesdk.base.NextVoiceEnableLintener;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.calbedor.uikit.qr.view.AHCustomDialog;

import java.util.List;

/**
 * @功能说明 TTS语音播报：全局唯一使用
 */
public class VoicePlayHolder implements IVoicePlayHodler {

    /**
     * Filled lazily by getInstance and set back to null by onDestroy.
     */
    private static VoicePlayHolder INSTANCE;
    /**
     * Registered on the manager in the constructor; the TTS listener, UI update, voice state and
     * special appointment callbacks set on this class are stored here, not on the manager.
     */
    private TTSListenerImpl mTTSListenerImpl = new TTSListenerImpl();
    /**
     * Written by setData, which passes it to the manager, and by setComeFrom, which passes it to
     * the listener impl.
     */
    private int FROM = 0;
    /**
     * Starts true; changed only by setComeFrom and read back through getUIUpdateFlag.
     */
    private boolean isUIUpdate = true;
    /**
     * Kept with mRunnable so onDestroy can cancel a start that setData posted but that has not run
     * yet.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    private AHUIAnalysis.AppForeBackSwitchListener mAppForeBackSwitch = new AHUIAnalysis.AppForeBackSwitchListener() {
        @Override
        public void onAppSwitchToForeground() {
        }

        @Override
        public void onAppSwitchToBackground() {
            if (VoicePlayHolder.this != null) {
                // 1、切到后台，认为点了暂停，移除handler数据播报回调
                mVoicePlayManager.removeHandler();
                // 2、切到后台时，未处于暂停/结束/出错/停止状态则暂停播放
                PlayState state = mVoicePlayManager.getCurrentPlayState();
                // Any state other than these four, START included, leads to pause(), so playback
                // never continues while the app is in the background.
                if (state != PlayState.PAUSE && state != PlayState.END && state != PlayState.ERROR && state != PlayState.STOP) {
                    pause();
                }
            }
        }
    };
    /**
     * Set in the constructor and nulled in onDestroy; only the last three setters check it for
     * null, so other methods must not be called on a reference kept past onDestroy.
     */
    private VoicePlayManager mVoicePlayManager;
    //是否从权限设置页面返回
    private static boolean isComeback = false;
    /**
     * 生命周期标记
     */
    public static boolean isVoicePlayHolderLifeycle = false;

    /**
     * Private, so only getInstance constructs; each new instance registers its listener impl and
     * its background listener once, and onDestroy removes the latter.
     */
    private VoicePlayHolder() {
        mVoicePlayManager = VoicePlayManager.getInstance();
        mVoicePlayManager.setTTSListener(mTTSListenerImpl);
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppForeBackSwitch);
        isVoicePlayHolderLifeycle = true;
    }

    @Override
    public void start() {
        Log.d("voicedev", "**************-----------start");
        mVoicePlayManager.start();
    }

    @Override
    public void pause() {
        mVoicePlayManager.pause();
    }

    @Override
    public void playDesignatedVoice(int designatedVoiceIndex) {
        mVoicePlayManager.playDesignatedVoice(designatedVoiceIndex);
    }

    @Override
    public void resume() {
        mVoicePlayManager.resume();
    }

    /**
     * The first call creates the holder and then shuts down the older player; later calls return
     * the same object until onDestroy clears it.
     */
    public static VoicePlayHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (VoicePlayHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VoicePlayHolder();
                    closeOldTTS();
                }
            }
        }
        return INSTANCE;
    }

    private static void closeOldTTS() {
        // The older player's flag is cleared before it is stopped, so calls from both getInstance
        // and setData stop it at most once until that flag is set again.
        if (VoicePlayViewHolder.isVoicePlayHolderLifeycle) {
            VoicePlayViewHolder.isVoicePlayHolderLifeycle = false;
            VoicePlayViewHolder.getInstance().hiddenFloatAndStop(VoicePlayViewHolder.OUTER_CLOSE_TAG);
            LogUtil.d("voicedev", "关闭老版TTS");
        }
    }

    public void setTTSListener(ITTSListener ittsListener) {
        mTTSListenerImpl.setTTSListener(ittsListener);
    }

    public void setVoicePlayUIUpdate(VoicePlayUIUpdate voicePlayUIUpdate) {
        mTTSListenerImpl.setVoicePlayUIUpdate(voicePlayUIUpdate);
    }

    public VoiceBean getCurrentPlayVoiceBean() {
        return mVoicePlayManager.getCurrentPlayVoiceBean();
    }

    public void setNextVoiceEnableLintener(NextVoiceEnableLintener enableLintener) {
        mVoicePlayManager.setNextVoiceEnableLintener(enableLintener);
    }

    public void setSpecialAppointment(SpecialAppointmentEvent event) {
        mTTSListenerImpl.setSpecialAppointmentEvent(event);
    }

    /**
     * 全局唯一VoicePlayHolder实例方法
     */
    public static void getInstanceByPermissionRequest(Activity activity, final PermissionListener listener) {
        // The cast selects the Context overload, so both entry points share one path.
        getInstanceByPermissionRequest((Context) activity, listener);
    }

    public static void getInstanceByPermissionRequest(Context baseDialogView, final PermissionListener listener) {
        // A null context or listener returns without any callback, so the caller never receives a
        // result.
        if (baseDialogView == null || listener == null) {
            LogUtil.d("voicedev", "VoicePlayHolder getInstanceByPermissionRequest -> 不满足条件");
            return;
        }
        // Runtime permissions start at API 23; on older versions the instance is handed over
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionsRequest(baseDialogView, new PermissionCheckUtil.PermissionRequestListener() {
                @Override
                public void onSuccessed() {
                    LogUtil.d("voicedev", "权限申请成功！");
                    listener.onResult(VoicePlayHolder.getInstance());
                }

                @Override
                public void onFailed() {
                    LogUtil.d("voicedev", "权限申请失败！");
                    // A denial passes null and does not call getInstance.
                    listener.onResult(null);
                }
            });
            return;
        } else {
            listener.onResult(VoicePlayHolder.getInstance());
        }
    }


    @Override
    public void stop() {
        mVoicePlayManager.stop();
    }

    @Override
    public void setData(List<VoiceBean> list, int from, boolean isShowSummary) {
        // isShowSummary is ignored here; setShowSummaryData is the path that passes it to the
        // manager.
        setData(list, from);
    }

    /**
     * 开启VoicePlayHolder时调用，同时设置数据和播放
     *
     * @param isShowSummary 是否显示摘要
     */
    public void setShowSummaryData(List<VoiceBean> list, int from, boolean isShowSummary) {
        // The summary flag is set before the list is loaded, so it is in place when setData starts
        // playback.
        mVoicePlayManager.setShowSummary(isShowSummary);
        setData(list, from);
    }

    /**
     * 开启VoicePlayHolder时调用，同时设置数据和播放
     */
    @Override
    public void setData(List<VoiceBean> list, int from) {
        isVoicePlayHolderLifeycle = true;
        closeOldTTS();
        FROM = from;
        mVoicePlayManager.setData(list, FROM);
        // Any current playback stops here; the posted runnable below restarts it with the new
        // list.
        if (mVoicePlayManager.isPlaying()) {
            mVoicePlayManager.stop();
        }
        // 投递到主线程启动播放
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // 仅在暂停、停止、结束或开始状态下启动播放
                if (getCurrentPlayState() == PlayState.PAUSE || getCurrentPlayState() == PlayState.STOP ||
                        getCurrentPlayState() == PlayState.END || getCurrentPlayState() == PlayState.START) {
                    start();
                }
            }
        };
        mHandler.post(mRunnable);
    }

    @Override
    public void setAutoPlayNext(boolean isAutoPlayNext) {
        mVoicePlayManager.setAutoPlayNext(isAutoPlayNext);
    }

    /**
     * 循环播放
     */
    public void setLoopPlay(boolean isLoopPlay) {
        mVoicePlayManager.setLoopPlay(isLoopPlay);
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return mVoicePlayManager.isPlaying();
    }

    @Override
    public void setVoiceStateEvent(VoiceStateEvent voiceStateEvent) {
        mTTSListenerImpl.setVoiceStateEvent(voiceStateEvent);
    }

    /**
     * 数据是否为空
     */
    public boolean isVoiceBeanEmpty() {
        return mVoicePlayManager.isVoiceBeanEmpty();
    }

    /**
     * 手动调用播放下一条
     */
    public void playNextVoice() {
        mVoicePlayManager.playNextVoice();
    }

    /**
     * 获取当前语音播放状态
     */
    public PlayState getCurrentPlayState() {
        return mVoicePlayManager.getCurrentPlayState();
    }

    @Override
    public void setComeFrom(int from, boolean isUIUpdate) {
        FROM = from;
        this.isUIUpdate = isUIUpdate;
        // Unlike setData, this does not reach the manager; the source and UI flag go only to the
        // listener impl.
        mTTSListenerImpl.setComeFrom(FROM, this.isUIUpdate);
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Playback stops before the manager is destroyed. The listener is removed, so a later
        // background switch does not reach a nulled manager. Clearing INSTANCE makes the next
        // getInstance build and register a fresh holder.
        stop();
        isVoicePlayHolderLifeycle = false;
        mVoicePlayManager.onDestory();
        AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppForeBackSwitch);
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
        mVoicePlayManager = null;
        INSTANCE = null;
        LogUtil.d("voicedev", "VoicePlayHolder onDestroy!");
    }

    /**
     * 获取Scheme参数
     */
    public String getSchema() {
        return mVoicePlayManager.getSchema();
    }

    /**
     * 是否需要丁当音
     */
    public boolean hasDingTip() {
        return mVoicePlayManager.hasDingTip();
    }

    /**
     * 移除播放管理器中的handler回调
     */
    public void removeHandler() {
        mVoicePlayManager.removeHandler();
    }

    public boolean getUIUpdateFlag() {
        return this.isUIUpdate;
    }

    /**
     * 请求权限
     */
    private static void permissionsRequest(final Context context, final PermissionCheckUtil.PermissionRequestListener listener) {
        // WRITE_EXTERNAL_STORAGE is the only permission requested.
        String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The request is built on the application context, while the always-denied check,
        // permission text and dialog use the passed context.
        AHPermission.with(AHBaseApplication.getContext()).runtime().permission(requestPermissions).rationale(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                // The request goes ahead at once without showing any rationale.
                executor.execute();  //提示用户是否给权限
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                LogUtil.d("voicedev-permsission", "********************允许");
                isComeback = false;
                // A grant callback with a null or empty list is reported as failure.
                if (data != null && !data.isEmpty()) {
                    callListener(listener, true);
                } else {
                    callListener(listener, false);
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(final List<String> data) {
                // The always-denied dialog is offered only on a first denial with data; after a
                // return from settings, the else branch reports failure.
                if (data != null && !data.isEmpty() && !isComeback) {
                    // Permanently denied (do not ask again): the system prompt cannot reappear, so
                    // the user is offered the settings page instead.
                    if (AHPermission.hasAlwaysDeniedPermission(context, data)) {
                        //拒绝并不再询问
                        LogUtil.d("voicedev-permsission", "***************永久拒绝");
                        List<String> permissionNames = Permission.transformText(context, data);
                        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));
                        AHCustomDialog.showOKAndCancelDialog(context, "提示", message, "同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The system settings page opens. On return, the flag is set and
                                // the request runs again: a grant reports success through
                                // onGranted, and a denial ends in the else branch below.
                                AHPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        LogUtil.d("voicedev-permsission", "***************从权限设置页面返回了");
                                        isComeback = true;
                                        permissionsRequest(context, listener);

                                    }
                                }).start();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling the dialog reports failure, and nothing more is
                                // requested.
                                callListener(listener, false);
                            }
                        });
                    } else {
                        LogUtil.d("voicedev-permsission", "***************非永久拒绝");
                        callListener(listener, false);
                    }
                } else {
                    // The flag is reset, so a later fresh request can show the settings dialog
                    // again.
                    isComeback = false;
                    callListener(listener, false);
                    LogUtil.d("voicedev-permsission", "********************设置返回 拒绝");
                }
            }
        }).start();
    }


    /**
     * With a null listener, the result is dropped.
     */
    private static void callListener(PermissionCheckUtil.PermissionRequestListener listener, boolean isSuccess) {
        if (listener != null) {
            if (isSuccess) {
                listener.onSuccessed();
            } else {
                listener.onFailed();
            }
        }
    }

    /**
     * 只清除VoicePlayHolder播放管理器里面VoiceDataManager数据
     */
    public void clearVoicePlayManagerData() {
        // Only the queued voice data is cleared; the playback state and listeners are left as they
        // are.
        if (mVoicePlayManager != null) {
            VoiceDataManager manager = mVoicePlayManager.getVoiceDataManager();
            if (manager != null && !manager.isEmpty()) {
                manager.clear();
            }
        }
    }

    /**
     * VoicePlayHolder 句柄设置=网络变化停止监听
     */
    public void set4GCancelListener(VoicePlayManager.Cancel4GListener listener) {
        // The null check makes this a no-op after onDestroy has nulled the manager.
        if (mVoicePlayManager != null) {
            mVoicePlayManager.set4GCancelListener(listener);
        }
    }

    /**
     * VoicePlayHolder 句柄设置=空列表监听
     */
    public void setBlankListListener(VoicePlayManager.BlankListListener listener) {
        // This has the same null guard as set4GCancelListener, so it is also a no-op after
        // onDestroy.
        if (mVoicePlayManager != null) {
            mVoicePlayManager.setBlankListListener(listener);
        }
    }
}
