/*
 * Runs one speech recognition session over an "asr" event manager on a transparent screen and
 * reports the outcome as a CallbackResult posted on AHEventBus. onCreate binds views and
 * listeners, then initData checks the network and calls initRSA, which creates the manager if
 * needed and has startRSA send "asr.start". The engine then calls onEvent: "asr.partial" updates
 * the text, and final text, "asr.error" or a failing "asr.finish" posts a result and may stop the
 * engine. The static isInitRealTimeRSA flag and the instance field mEventManager together decide
 * whether initRSA rebuilds the engine, and onDestroy and stopRSA release it.
 */
package com.calbedor.mainlib.business.voicesdk.input.act;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.voicesdk.baiduvoice.RecogResult;
import com.calbedor.mainlib.business.voicesdk.input.entity.CallbackResult;
import com.calbedor.mainlib.business.voicesdk.input.tools.EllipsizeUtils;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class VoiceTransparentActivity extends BaseFragmentActivity implements EventListener, View.OnClickListener {
    private static final String TAG = VoiceTransparentActivity.class.getSimpleName();
    /**
     * Shared by every instance. startRSA sets it, and stopRSA and onDestroy clear it. While it is
     * set and this instance already has a manager, initRSA neither stops nor creates one.
     */
    private static boolean isInitRealTimeRSA = false;
    TextView tv_content;
    TextView tv_content_extend;
    ImageView iv_input_micro;
    View v_top;
    ImageView iv_input_close;
    LottieAnimationView anim_icon;
    LinearLayout ll_root;

    @Override
    protected void onCreate(Bundle bundle) {
        // Read by onCreateAnim and finishAnim: while false, they use the bottom slide transitions
        // instead of the base class animations.
        defaultAnimationEnable = false;
        super.onCreate(bundle);
        setBgColorEnabled(false);
        // The views must be bound and listeners attached before initData, because judgeNetIsOk and
        // the animation code write to tv_content, anim_icon and iv_input_micro.
        setContentView(R.layout.act_voice_input_transparent);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    private void initView() {
        v_top = findViewById(R.id.v_top);
        iv_input_close = findViewById(R.id.iv_input_close);
        anim_icon = findViewById(R.id.anim_icon);
        tv_content = findViewById(R.id.tv_content);
        tv_content_extend = (TextView) findViewById(R.id.tv_content_extend);
        iv_input_micro = findViewById(R.id.iv_input_micro);
        ll_root = findViewById(R.id.ll_root);
    }

    private void initListener() {
        iv_input_micro.setOnClickListener(this);
        v_top.setOnClickListener(this);
        iv_input_close.setOnClickListener(this);
    }

    private void initData() {
        // On a failed check, judgeNetIsOk has already switched the screen to its no-network state,
        // so no animation starts and no engine is created.
        if (!judgeNetIsOk()) {
            return;
        }
        // Only configures and starts the looping animation when it is not already running, so
        // calling this again does not restart it.
        if (!anim_icon.isAnimating()) {
            anim_icon.setVisibility(View.VISIBLE);
            anim_icon.setAnimation("voice_clamour.json", LottieAnimationView.CacheStrategy.Weak);
            anim_icon.loop(true);
            anim_icon.playAnimation();
        }
        initRSA();
    }


    private void initRSA() {
        //加载RSA
        if (!isInitRealTimeRSA || null == mEventManager) {
            // stopRSA clears the shared flag and releases any existing manager, so the null check
            // below then always creates a fresh manager and registers this activity as its
            // listener.
            stopRSA();
            if (null == mEventManager) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,voice init");
                    LogUtils.d("voicedev", ",,,voice init");
                }
                mEventManager = EventManagerFactory.create(AHBaseApplication.getContext(), "asr");
                mEventManager.registerListener(this);
            }
        }
        // Runs even when the flag was already set, reusing this instance's manager.
        startRSA();
    }

    private void startRSA() {
        //防错
        if (!judgeNetIsOk()) {
            return;
        }
        // The flag is set before the send and stays set even when mEventManager is null, in which
        // case no "asr.start" goes out.
        isInitRealTimeRSA = true;
        Map<String, Object> params = new LinkedHashMap<>();
        // 采集返回音量
        params.put("accept-audio-volume", true);
        params.put("vad.endpoint-timeout", 1);
        // Both keys go into one JSON string that is passed as the start parameters.
        String json = new JSONObject(params).toString();
        if (null != mEventManager) {
            mEventManager.send("asr.start", json, null, 0, 0);
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,start send:" + json);
        }
    }

    private boolean judgeNetIsOk() {
        // When the network check fails, this logs a no-network analytics event (with sourceid when
        // getFrom is not -1), shows the failure text, hides the animation and shows the microphone
        // so the user can retry through onClick.
        if (!NetUtil.CheckNetState()) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,网络挂了");
            }
            UmsParams umsParams = new UmsParams();
            if (-1 != VoiceInputTool.getInstance().getFrom()) {
                umsParams.put("sourceid", String.valueOf(VoiceInputTool.getInstance().getFrom()),
                        UmsParams.AnalysisType.SHOWPAGE);//1统计pv
            }
            UmsAnalytics.postEventWithShowParams("car_aide_voiceinput_nonet", umsParams);
            tv_content.setText("网络连接失败");
            anim_icon.setVisibility(View.GONE);
            iv_input_micro.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void stopRSA() {
        try {
            if (LogUtils.isDebug)
                LogUtil.d(TAG + "RSA" + "-" + "baidu", "stopRSA");
            // The flag is cleared first, so it is already false even if the send or unregister
            // below throws. Exceptions are only logged and never reach the caller.
            isInitRealTimeRSA = false;
            if (null != mEventManager) {
                mEventManager.send("asr.stop", null, null, 0, 0);
                mEventManager.unregisterListener(this);
                // Nulling the field means the next initRSA builds a new manager instead of reusing
                // the one that was stopped and unregistered.
                mEventManager = null;
            }
        } catch (Exception ex) {
            LogUtil.e(TAG + "RSA" + "-" + "baidu", "stopRSA error:" + ex.getMessage());
        }
    }

    /**
     * The active recognition manager, or null before the first initRSA and after stopRSA.
     */
    private EventManager mEventManager;
    /**
     * Holds the latest final recognition text. asr.finish with sub-error 0 posts it, and it is
     * still null if no final result has arrived.
     */
    String successTxt;

    @Override
    public void onEvent(String name, String params, byte[] bytes, int offset, int length) {
        String logTxt = "name: " + name;
        if (!CheckUtil.isEmpty(logTxt)) {
            logTxt += " ;params :" + params;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,BAIDU VOICE onEvent:" + logTxt);
            LogUtils.d("voicedev", ",,BAIDU VOICE onEvent:" + logTxt);
        }
        RecogResult recogResult = RecogResult.parseJson(params);
        // Event names are matched in order, and any name not listed falls through to the last
        // branch, which only logs it.
        if (name.equals("asr.ready")) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_READY");
            }

        } else if (name.equals("asr.end")) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_END");
            }

        } else if (name.equals("asr.error")) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_ERROR:" + recogResult.getError() + ",,subErroCode:" + recogResult.getSubError());
            }
            // Any engine error is reported as a failed result whose content is "SubError" plus the
            // sub-error code, and then the engine is stopped.
            CallbackResult callbackResult = new CallbackResult();
            callbackResult.setSuccess(false);
            callbackResult.setContent("SubError" + recogResult.getSubError());
            AHEventBus.getDefault().post(callbackResult);
            stopRSA();
        } else if (name.equals("asr.partial")) {
            // Any partial event hides the microphone and shows the animation, so the listening
            // state returns even after a retry prompt.
            iv_input_micro.setVisibility(View.GONE);
            anim_icon.setVisibility(View.VISIBLE);
            // An error inside a partial event posts a failed result but, unlike asr.error, leaves
            // the engine running.
            if (recogResult.hasError()) {
                int errorCode = recogResult.getError();
                int subErrorCode = recogResult.getSubError();
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: error!::" + errorCode + ",,,subcode:" + subErrorCode);
                }
                CallbackResult callbackResult = new CallbackResult();
                callbackResult.setSuccess(false);
                callbackResult.setContent("SubError" + recogResult.getSubError());
                AHEventBus.getDefault().post(callbackResult);
            } else {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success————》(isFinalResult)：" + recogResult.isFinalResult());
                    if (!CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                        LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success--->::" + recogResult.getResultsRecognition()[0]);
                    }
                }
                if (!CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                    // Every partial result with at least one candidate shows the first candidate,
                    // through EllipsizeUtils, across tv_content and tv_content_extend.
                    EllipsizeUtils.ellipsize(tv_content, tv_content_extend, recogResult.getResultsRecognition()[0]);
                }
                if (recogResult.isFinalResult() && !CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,,final_content:" + recogResult.getResultsRecognition()[0]);
                    }
                    // Example: a 120-character final result is posted at once as a success and the
                    // engine is stopped, while a 30-character one is only displayed and stored in
                    // successTxt for asr.finish to post.
                    if (recogResult.getResultsRecognition()[0].length() > 100) {
                        successTxt = recogResult.getResultsRecognition()[0];
                        CallbackResult callbackResult = new CallbackResult();
                        callbackResult.setSuccess(true);
                        callbackResult.setContent(successTxt);
                        AHEventBus.getDefault().post(callbackResult);
                        stopRSA();
                    } else {
                        EllipsizeUtils.ellipsize(tv_content, tv_content_extend, recogResult.getResultsRecognition()[0]);
                        successTxt = recogResult.getResultsRecognition()[0];
                    }
                }
            }
        } else if (name.equals("asr.finish")) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_FINISH:" + recogResult.getError() + ",,subErroCode:" + recogResult.getSubError());
            }
            iv_input_micro.setVisibility(View.GONE);
            anim_icon.setVisibility(View.VISIBLE);
            // The string form is used for the digit-count and leading-digit checks below.
            String subErrorCode = recogResult.getSubError() + "";
            CallbackResult callbackResult = new CallbackResult();
            //识别结束
            if (recogResult.getSubError() == 0) {
                callbackResult.setSuccess(true);
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,sdk finish 状态，succesTxt:" + successTxt);
                }
                callbackResult.setContent(successTxt);
                AHEventBus.getDefault().post(callbackResult);
            } else if (subErrorCode.length() == 4 && subErrorCode.startsWith("1") || subErrorCode.startsWith("2")) {
                UmsParams umsParams = new UmsParams();
                if (-1 != VoiceInputTool.getInstance().getFrom()) {
                    umsParams.put("sourceid", String.valueOf(VoiceInputTool.getInstance().getFrom())
                            , UmsParams.AnalysisType.SHOWPAGE);//1统计pv
                }
                UmsAnalytics.postEventWithShowParams("car_aide_voiceinput_nonet", umsParams);
                LogUtils.d(TAG, "暂时无法连接网络，请检查设置");
                callbackResult.setSuccess(false);
                callbackResult.setContent("SubError" + recogResult.getSubError());
                AHEventBus.getDefault().post(callbackResult);
                stopRSA();
            } else if (recogResult.getSubError() == 3001 || recogResult.getSubError() == 9001) {
                LogUtils.d(TAG, "语音权限被拒绝");
                callbackResult.setSuccess(false);
                callbackResult.setContent("SubError" + recogResult.getSubError());
                AHEventBus.getDefault().post(callbackResult);
                stopRSA();
            } else {
                UmsParams umsParams = new UmsParams();
                if (-1 != VoiceInputTool.getInstance().getFrom()) {
                    umsParams.put("sourceid", String.valueOf(VoiceInputTool.getInstance().getFrom()),
                            UmsParams.AnalysisType.SHOWPAGE);//1统计pv
                }
                UmsAnalytics.postEventWithShowParams("car_aide_voiceinput_unidentified", umsParams);
                LogUtils.d(TAG, "抱歉家家没有听清，试试大声些");
                tv_content.setText("抱歉家家没有听清，试试大声些");
                iv_input_micro.setVisibility(View.VISIBLE);
                anim_icon.setVisibility(View.GONE);
            }

        } else {
            Log.d("voicedev", "name = " + name + " , param = " + params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page-view analytics event is posted on every resume, not only on the first display.
        UmsParams umsParams = new UmsParams();
        if (-1 != VoiceInputTool.getInstance().getFrom()) {
            umsParams.put("sourceid", String.valueOf(VoiceInputTool.getInstance().getFrom()),
                    UmsParams.AnalysisType.SHOWPAGE);//1统计pv
        }
        UmsAnalytics.postEventWithShowParams("car_aide_voiceinput", umsParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_input_micro) {
            UmsParams umsParams = new UmsParams();
            if (-1 != VoiceInputTool.getInstance().getFrom()) {
                // Here the type argument is 1 rather than SHOWPAGE, and the event goes through
                // postEventWithParams as a click.
                umsParams.put("sourceid", String.valueOf(VoiceInputTool.getInstance().getFrom())
                        , 1);//统计点击事件
            }
            UmsAnalytics.postEventWithParams("car_aide_voiceinput_unidentified_voicebutton", umsParams);
            tv_content.setText("请说，家家在听...");
            iv_input_micro.setVisibility(View.GONE);
            anim_icon.setVisibility(View.VISIBLE);
            // Restarts, creating a manager first if none exists. If the network is down, startRSA
            // shows the failure state again instead.
            initRSA();

        } else if (v.getId() == R.id.v_top) {
            // A tap on either the top area or the close icon ends the screen through finish, which
            // also posts the cancel event.
            finish();
        } else if (v.getId() == R.id.iv_input_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the engine before cancelling the animation, and resets the shared
        // flag again so that a later instance does not see it as set.
        stopRSA();
        if (null != anim_icon) {
            anim_icon.cancelAnimation();
        }
        isInitRealTimeRSA = false;
    }

    @Override
    protected void onCreateAnim() {
        if (defaultAnimationEnable) {
            super.onCreateAnim();
        } else {
            // Entry transition: the screen slides in from the bottom.
            overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_stack_push);
        }
    }

    @Override
    protected void finishAnim() {
        if (defaultAnimationEnable) {
            super.finishAnim();
        } else {
            overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom);
        }
    }

    @Override
    public void finish() {
        // The cancel analytics event is posted on every finish, whatever path leads here. Passing
        // 0, 0 asks for no exit animation.
        super.finish();
        setPvBtnClick();
        overridePendingTransition(0, 0);
    }

    /**
     * 设置点击事件
     */
    private void setPvBtnClick() {
        // Builds the same sourceid parameter as the other events, with type 1, then posts the
        // cancel event.
        UmsParams umsParams = new UmsParams();
        if (-1 != VoiceInputTool.getInstance().getFrom()) {
            umsParams.put("sourceid", String.valueOf(VoiceInputTool.getInstance().getFrom())
                    , 1);
        }
        UmsAnalytics.postEventWithParams("car_aide_voiceinput_cancle", umsParams);
    }

    /**
     * Lets other code read the shared flag. It is true after startRSA passes its network check and
     * false after stopRSA or onDestroy.
     */
    public static boolean isInitRealTimeRSA() {
        return isInitRealTimeRSA;
    }
}
