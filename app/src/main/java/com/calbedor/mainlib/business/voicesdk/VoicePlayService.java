/*
 * Wraps one iFlytek SpeechSynthesizer in an Android bound service. onCreate builds and configures
 * the synthesizer. Clients reach the service through the binder returned by onBind and call its
 * speaking methods, which pass straight through to that synthesizer. When the service is
 * destroyed, speech is stopped, the synthesizer is released, and an optional listener is told the
 * service is gone.
 */
package com.calbedor.mainlib.business.voicesdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.voicesdk.base.ISpeechOption;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class VoicePlayService extends Service implements ISpeechOption {

    /**
     * Set only in onCreate, so every playback call needs the service to have been created first.
     */
    private SpeechSynthesizer mTts;
    private VoicePlayServiceBinder mServiceBinder = new VoicePlayServiceBinder();
    private IServiceLiveListener mServiceLiveListener;
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the plugin framework's context rather than the service itself to create the
        // synthesizer.
        mContext = PluginContext.getInstance().getContext();
        initSpeechSynthesizer();
    }

    @Override
    public void initSpeechSynthesizer() {
        // The null second argument means no initialization listener is registered.
        mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "40");
        mTts.setParameter("volume", "80");
        // Keeps the synthesizer from requesting audio focus for itself.
        mTts.setParameter("request_audio_focus", "false");
    }

    @Override
    public void startSpeaking(String text, SynthesizerListener listener) {
        mTts.startSpeaking(text, listener);
    }

    @Override
    public void pauseSpeaking() {
        mTts.pauseSpeaking();
    }

    @Override
    public void resumeSpeaking() {
        mTts.resumeSpeaking();
    }

    @Override
    public void stopSpeaking() {
        mTts.stopSpeaking();
    }

    public boolean isSpeaking() {
        return mTts.isSpeaking();
    }

    @Override
    public void destroy() {
        if (null != mTts) {
            // Stops any current speech before releasing the synthesizer. The listener is notified
            // afterwards, whether or not a synthesizer existed.
            mTts.stopSpeaking();
            mTts.destroy();
        }
        if (null != mServiceLiveListener) {
            mServiceLiveListener.onDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same in-process binder to every client, which then calls getService to reach
        // this instance directly.
        return mServiceBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    public void setServiceLiveListener(IServiceLiveListener listener) {
        mServiceLiveListener = listener;
    }

    public class VoicePlayServiceBinder extends Binder{
        public VoicePlayService getService() {
            return VoicePlayService.this;
        }
    }

    public interface IServiceLiveListener {
        void onDestroy();
    }
}
