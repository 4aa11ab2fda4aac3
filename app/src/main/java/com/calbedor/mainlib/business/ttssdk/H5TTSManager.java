/*
 * Drives playback of one piece of text for a web page. Each of the three constructors binds it to
 * a different kind of page (common browser, X5 browser or mini-program browser), stores the text
 * and registers a lifecycle hook that stops playback when the page pauses. Each constructor then
 * initializes a non-UI player. The class's own state callback starts playing the text on the first
 * START. It then reports PLAYING, the three end states and errors to the JS callback of whichever
 * page is bound. onDestroy drops those references, so later events report nothing.
 */
package com.calbedor.mainlib.business.ttssdk;

import com.calbedor.mainlib.business.ttssdk.base.PlayState;
import com.calbedor.mainlib.business.ttssdk.base.VoiceStateEvent;
import com.calbedor.mainlib.business.ui.base.BaseBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJSLifeCycle;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommPrivateJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment.MiniProgramsBrowserFragment;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol.MiNiPrivateJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol;
import com.calbedor.mainlib.common.util.LogUtil;

import org.json.JSONObject;

public class H5TTSManager extends BaseH5RNTTS {
    /**
     * Lets only the first START event start playing mContent; later START states are ignored.
     */
    private boolean mInitVoiceTTS = true;
    private CommonBrowserFragment mH5Fragment;
    private CommPrivateJsCallJavaProtocolImplV2 mH5ImplV2;
    private JSCallJavaProtocol.JsCallJavaCallback mH5TTSJSCallJava;
    private MiniProgramsBrowserFragment mMiNiFragment;
    private MiNiPrivateJsCallJavaProtocolImplV2 mMiNiImplV2;
    private JSCallJavaProtocol.JsCallJavaCallback mMiNiTTSJSCallJava;
    private X5JSCallJavaProtocol mX5Protocol;
    private X5JSCallJavaProtocol.JsCallJavaCallback mX5TTSJSCallJava;

    public H5TTSManager(String ttsInfo, JSCallJavaProtocol.JsCallJavaCallback callJavaCallback, CommonBrowserFragment browserFragment, CommPrivateJsCallJavaProtocolImplV2 commPrivateJsCallJavaProtocolImplV2) throws Exception {
        mH5TTSJSCallJava = callJavaCallback;
        mH5Fragment = browserFragment;
        mH5ImplV2 = commPrivateJsCallJavaProtocolImplV2;
        mContent = ttsInfo;
        // Registered so that the page's onPause stops playback.
        mH5Fragment.addCommJSLifeCycle(mCommJSLifeCycle);

        // Set before initTTS; the mini-program constructor leaves FROM at its default of 0.
        FROM = 6;
        // Passes this class's mStateEvent, which hides the private one in BaseH5RNTTS; field
        // initializers have already run, so it is non-null here.
        initTTS(mStateEvent, false);
    }

    /**
     * The X5 browser page's (X5CommonBrowserFragment with its X5CommPrivateJsCallJavaProtocolImplV2).
     */
    public H5TTSManager(String ttsInfo, X5JSCallJavaProtocol.JsCallJavaCallback callJavaCallback, BaseBrowserFragment browserFragment, X5JSCallJavaProtocol protocol) throws Exception {
        mX5TTSJSCallJava = callJavaCallback;
        mX5Protocol = protocol;
        mContent = ttsInfo;
        // Only the X5 callback and protocol are set, so events report back through the X5 branches
        // alone.
        browserFragment.addCommJSLifeCycle(mCommJSLifeCycle);
        FROM = 6;
        initTTS(mStateEvent, false);
    }

    public H5TTSManager(String ttsInfo, JSCallJavaProtocol.JsCallJavaCallback callJavaCallback, MiniProgramsBrowserFragment browserFragment, MiNiPrivateJsCallJavaProtocolImplV2 protocolImplV2) throws Exception {
        mMiNiTTSJSCallJava = callJavaCallback;
        mMiNiFragment = browserFragment;
        mMiNiImplV2 = protocolImplV2;
        mContent = ttsInfo;
        mMiNiFragment.addCommJSLifeCycle(mCommJSLifeCycle);
        initTTS(mStateEvent, false);
    }

    private CommJSLifeCycle mCommJSLifeCycle = new CommJSLifeCycle() {

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
            // stop is posted; with no holder yet, it only closes an open UI player.
            stop();
        }
    };

    private VoiceStateEvent mStateEvent = new VoiceStateEvent() {
        @Override
        public void onEvent(PlayState state, int index, VoiceBean voiceBean) {
            LogUtil.d("gaierlin", "init state = " + state);
            if (PlayState.START == state) {
                if (mInitVoiceTTS) {
                    mInitVoiceTTS = false;
                    // Playback waits for START because the holder and this callback reach the
                    // player only through initTTS's posted request.
                    start(mContent);
                }
            } else if (PlayState.PLAYING == state) {
                // Each page kind is answered only when both its callback and its protocol are set;
                // common and mini pages get the state as a JSON fragment, while X5 gets a full
                // object with returncode 0.
                if (mH5TTSJSCallJava != null && mH5ImplV2 != null) {
                    mH5ImplV2.writeJSCallcall(true, "\"state\":\"开始语音播放\"", mH5TTSJSCallJava);
                }
                if (mMiNiTTSJSCallJava != null && mMiNiImplV2 != null) {
                    mMiNiImplV2.writeJSCallcall(true, "\"state\":\"开始语音播放\"", mMiNiTTSJSCallJava);
                }
                if (mX5TTSJSCallJava != null && mX5Protocol != null) {
                    try {
                        mX5TTSJSCallJava.onCallback(new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{\"state\":\"开始语音播放\"}}"));
                    } catch (Exception e) {
                        LogUtil.e("H5TTSManager", "playing", e);
                    }
                }
            } else if (PlayState.PAUSE == state || PlayState.STOP == state || PlayState.END == state) {
                if (mH5TTSJSCallJava != null && mH5ImplV2 != null) {
                    mH5ImplV2.callbackSuccess(mH5TTSJSCallJava, "ok");
                }
                if (mMiNiTTSJSCallJava != null && mMiNiImplV2 != null) {
                    mMiNiImplV2.callbackSuccess(mMiNiTTSJSCallJava, "ok");
                }
                if (mX5TTSJSCallJava != null && mX5Protocol != null) {
                    mX5Protocol.callbackSuccess(mX5TTSJSCallJava, "ok");
                }
            }
        }

        @Override
        public void onError(String errMsg, String errID) {
            //failed
            if (mH5TTSJSCallJava != null && mH5ImplV2 != null) {
                mH5ImplV2.callbackError(mH5TTSJSCallJava, "语音合成播放失败");
            }
            if (mMiNiTTSJSCallJava != null && mMiNiImplV2 != null) {
                mMiNiImplV2.callbackError(mMiNiTTSJSCallJava, "语音合成播放失败");
            }
            if (mX5TTSJSCallJava != null && mX5Protocol != null) {
                mX5Protocol.callbackError(mX5TTSJSCallJava, "语音合成播放失败");
            }
        }
    };

    /**
     * After this, every branch's null check fails, so later state events reach no page; the
     * lifecycle hook stays registered and playback is not stopped here.
     */
    public void onDestroy() {
        this.mH5Fragment = null;
        this.mH5ImplV2 = null;
        this.mH5TTSJSCallJava = null;
        this.mMiNiImplV2 = null;
        this.mMiNiFragment = null;
        this.mMiNiTTSJSCallJava = null;
        this.mX5Protocol = null;
        this.mX5TTSJSCallJava = null;
    }
}
