/*
 * Wraps one voice player holder obtained through a permission request. When isShow is true the
 * holder is VoicePlayViewHolder with its UI shown; otherwise it is VoicePlayHolder, after any open
 * UI player is closed. initTTS stores the state callback and requests the holder; start, pause,
 * resume and stop then act on mVoicePlayTTS, or request it when it is still null. Every step is
 * posted to a main-looper Handler, so steps run on the main thread in posting order. voiceBeans
 * holds the queue that startPlay hands to the holder together with FROM.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ttssdk.base.IVoicePlayHodler;
import com.calbedor.mainlib.business.ttssdk.base.PermissionListener;
import com.calbedor.mainlib.business.ttssdk.base.VoiceStateEvent;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseH5RNTTS {

    private VoiceStateEvent mStateEvent;
    protected String mContent;
    /**
     * Set by owners or subclasses and passed unchanged to setComeFrom and setData.
     */
    protected int FROM = 0;
    protected IVoicePlayHodler mVoicePlayTTS;
    /**
     * true:VoicePlayViewHolder false:VoicePlayHolder
     */
    private boolean isShow = false;

    private List<VoiceBean> voiceBeans = new ArrayList<>();

    /**
     * Created on the first runable call and reused for every later post.
     */
    private Handler mHandler = null;

    public void initTTS(VoiceStateEvent stateEvent, boolean isShow) throws Exception {
        if (stateEvent == null) {
            // The callback is required because each holder obtained later is given it.
            throw new Exception(this.getClass().getSimpleName() + " initTTS方法 参数不能为空。");
        }
        LogUtil.d("gaierlin", "initTTS isShow = " + isShow);
        // Both values are stored before posting so the posted request sees them.
        this.isShow = isShow;
        mStateEvent = stateEvent;

        runable(new Runnable() {
            @Override
            public void run() {
                getInstanceByPermissionRequest(true);
            }
        });
    }

    /**
     * With isRequestPermission false this never requests a holder: in UI mode it does nothing, and
     * in non-UI mode it only closes an open UI player. The holder arrives through onResult, and a
     * null holder leaves mVoicePlayTTS null.
     */
    private void getInstanceByPermissionRequest(boolean isRequestPermission) {
        if (isShow) {
            if (!isRequestPermission) {
                return;
            }
            //TTS启动
            VoicePlayViewHolder.getInstanceByPermissionRequest(UserHelper.getCurrentActivity(), new PermissionListener() {
                @Override
                public void onResult(IVoicePlayHodler ttsPlayHolder) {
                    mVoicePlayTTS = ttsPlayHolder;
                    if (mVoicePlayTTS != null) {
                        LogUtil.d("gaierlin", "H5 授权成功！");
                        ((VoicePlayViewHolder) mVoicePlayTTS).setUIVisibility(true);
                        mVoicePlayTTS.setVoiceStateEvent(mStateEvent);
                    }
                }
            });
        } else {
            if (com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.isVoicePlayHolderLifeycle) {
                com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.getInstance().hiddenFloatAndStop(VoicePlayViewHolder.OUTER_CLOSE_TAG);
            }
            // This second check runs only if the UI player is still flagged open after the first
            // close, and then closes it with tag 1.
            if (com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.isVoicePlayHolderLifeycle) {
                LogUtil.d("gaierlin", "关闭已经打开的TTSUI被停止播放！");
                com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder.getInstance().hiddenFloatAndStop(1);
            }
            //NTTS启动
            if (!isRequestPermission) {
                return;
            }
            VoicePlayHolder.getInstanceByPermissionRequest(UserHelper.getCurrentActivity(), new PermissionListener() {
                @Override
                public void onResult(IVoicePlayHodler ttsPlayHolder) {
                    mVoicePlayTTS = ttsPlayHolder;
                    if (mVoicePlayTTS != null) {
                        LogUtil.d("gaierlin", "H5 授权成功！");
                        mVoicePlayTTS.setVoiceStateEvent(mStateEvent);
                    }
                }
            });
        }
    }

    private void setData() {
        // Empty or null content leaves the previous queue untouched; otherwise the queue becomes
        // one bean with blank id, title and schema.
        if (!TextUtils.isEmpty(mContent)) {
            VoiceBean mVoiceBean = new VoiceBean();
            mVoiceBean.setID("");
            mVoiceBean.setTitle("");
            mVoiceBean.setSchema("");
            mVoiceBean.setContent(mContent);
            voiceBeans.clear();
            voiceBeans.add(mVoiceBean);
        }
    }

    public void start(String content) {
        mContent = content;
        runable(new Runnable() {
            @Override
            public void run() {
                setData();
                // startPlay plays only if onResult has already set mVoicePlayTTS by this point;
                // otherwise the beans wait in voiceBeans and nothing is sent.
                if (checkTTSNull()) {
                    getInstanceByPermissionRequest(true);
                }
                startPlay();
            }
        });

    }

    private void startPlay() {
        LogUtil.d("gaierlin", "mVoicePlayTTS " + (mVoicePlayTTS == null ? "is null" : "not null"));
        if (mVoicePlayTTS != null) {
            LogUtil.d("gaierlin", "h5 voiceBeans size = " + voiceBeans.size());
            // Current playback is stopped first; setData comes last, after auto-play and FROM have
            // been set on the holder.
            mVoicePlayTTS.stop();
            mVoicePlayTTS.setAutoPlayNext(true);
            mVoicePlayTTS.setComeFrom(FROM, isShow);
            mVoicePlayTTS.setData(voiceBeans, FROM);
        }
    }

    public boolean checkTTSNull() {
        if (mVoicePlayTTS == null) {
            return true;
        }
        return false;
    }

    public void start(final List<VoiceBean> list) {
        runable(new Runnable() {
            @Override
            public void run() {
                // The list is read when the task runs, not when start is called, so it should stay
                // unchanged in between; an empty list gives an empty queue.
                voiceBeans.clear();
                voiceBeans.addAll(list);
                if (checkTTSNull()) {
                    getInstanceByPermissionRequest(true);
                }
                LogUtil.d("gaierlin", "voiceBeans size = " + voiceBeans.size());
                startPlay();
            }
        });

    }

    public void pause() {
        runable(new Runnable() {
            @Override
            public void run() {
                if (checkTTSNull()) {
                    // Without a holder, pause requests nothing and only closes an open UI player
                    // in non-UI mode; resume and stop behave the same way.
                    getInstanceByPermissionRequest(false);
                } else {
                    mVoicePlayTTS.pause();
                }
            }
        });
    }

    public void resume() {
        runable(new Runnable() {
            @Override
            public void run() {
                if (checkTTSNull()) {
                    getInstanceByPermissionRequest(false);
                } else {
                    mVoicePlayTTS.resume();
                }
            }
        });

    }

    public void stop() {
        runable(new Runnable() {
            @Override
            public void run() {
                if (checkTTSNull()) {
                    getInstanceByPermissionRequest(false);
                } else {
                    mVoicePlayTTS.stop();
                }
            }
        });
    }

    private void runable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Posting defers the task even when called on the main thread, which keeps every action in
        // call order.
        mHandler.post(runnable);
    }
}
