/*
 * Runs speech recognition for React Native through the Baidu speech SDK's "asr" EventManager and
 * reports back through two React Native callbacks. initRSA stops any running session, builds a new
 * manager with this object as listener, and sends "asr.start". The SDK then calls onEvent, which
 * turns each event into a JSON string. Start success and errors go to the switch callback;
 * recognized text and finish notices go to the content callback. Each callback is cleared after
 * one invoke, so the JS side must set it again before the next event of that kind can reach it.
 */
package com.calbedor.mainlib.business.reactnative.module.speech;

import android.os.Handler;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.voicesdk.baiduvoice.RecogResult;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.CheckUtil;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.facebook.react.bridge.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *RN语音识别管理类
 */
public class AHRNSpeechManager implements EventListener {
	/**
	 * Receives start success (returncode 0) or error JSON (100 or 103).
	 */
	private Callback mSwitchCallBack;
	/**
	 * Receives recognized text (returncode 0) or the finish notice (104).
	 */
	private Callback mContentCallBack;
    /**
     * Null whenever stopRSA has run; initRSA always builds a fresh one.
     */
    private EventManager mEventManager;
	private static final String APP_ID = "YOUR_APP_ID";
	boolean isErrorStartRSA;
	private boolean isInitRealTimeRSA;

	private String vad_bos = "5000";
	private String vad_eos = "2000";
	/**
	 * When 1, the first final result that has text ends the session and releases the manager.
	 */
	private int delayStopFlag = 0;
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that first
	 * calls initRSA.
	 */
	private Handler mHandler;
	/**
	 * 0 collects final results into mLongSpeechSb; any other value sends each final result at once
	 * and sends a 104 notice on finish.
	 */
	int mSupportLongSpeech = 0;
	StringBuilder mLongSpeechSb = null;//回调时保存的语音

	public void setSwitchCallBack(Callback callBack) {
		mSwitchCallBack = callBack;
	}

	public void setContentCallBack(Callback callBack) {
		mContentCallBack = callBack;
	}

	public void initRSA(int delayStop,int supportLongSpeech) {
		// The stored value is also sent as the "vad.endpoint-timeout" start parameter.
		mSupportLongSpeech = supportLongSpeech;

		if (mHandler == null) {
			mHandler = new Handler();
		}
		delayStopFlag = delayStop;
		// stopRSA sets mEventManager to null, so the check below is always true and each start
		// gets a new manager with this as its listener.
		stopRSA();
		if(mEventManager == null){
            mEventManager = EventManagerFactory.create(AHBaseApplication.getContext(), "asr");
            mEventManager.registerListener(this);
		}
		startRSA();
	}

	private void startRSA(){
		com.calbedor.mainlib.common.util.LogUtil.i(TAG + "RSA", "startRSA");
		// LinkedHashMap keeps insertion order, so the JSON fields appear in the order they are
		// put.
		Map<String, Object> params = new LinkedHashMap<String, Object>();

        String event = "asr.start";

		params.put("accept-audio-volume", true);
        // 长语音
        params.put("vad.endpoint-timeout", mSupportLongSpeech);

		String jsonParams = new JSONObject(params).toString();
        //开始识别
        mEventManager.send(event, jsonParams, null, 0, 0);
		if (LogUtils.isDebug) {
			LogUtils.d(TAG, ",,,start send:" + jsonParams);
		}
		// The flag is set as soon as start is sent, not when "asr.ready" arrives.
		setInitRealTimeRSA(true);
	}

	/**
	 * With no manager, this only clears the collected text.
	 */
	public void stopRSA() {
		try {
            if (LogUtils.isDebug) {
				LogUtil.d(TAG + "RSA-baidu", "stopRSA");
			}
			if (mEventManager != null) {
				mEventManager.send("asr.stop", null, null, 0, 0);
				// After this, this object no longer receives events from that manager.
				mEventManager.unregisterListener(this); // 取消监听

				mEventManager = null;
				isInitRealTimeRSA = false;
			}
            // 取消的时候 清空 集合
            mLongSpeechSb = null;
		} catch (Exception e) {
			LogUtil.e(TAG + "RSA-baidu", "stopRSA error:" + e.getMessage());
		}
	}

	/**
	 * Sends stop but keeps the manager and its listener, so events that arrive later still reach
	 * onEvent.
	 */
	public void stopRSADelay() {
		try {
            com.calbedor.mainlib.common.util.LogUtil.i(TAG + "RSA", "stopRSA");
            mHandler.removeCallbacks(runnable);
            if (mEventManager != null) {
                mEventManager.send("asr.stop", null, null, 0, 0);
                isInitRealTimeRSA = false;
            }
            // 取消的时候 清空 集合
            mLongSpeechSb = null;
		} catch (Exception e) {
            com.calbedor.mainlib.common.util.LogUtil.i(TAG + "RSA", "stopRSA error");
        }
	}
	//回调每个可以成功的点
	public void callbackSuccess(String successMessage) {
		String code ="0";
	    String message = successMessage;
	    String result = "{}";
		// For example, callbackSuccess("开启成功") yields
		// {"returncode":0,"message":"开启成功","result":{}}.
		String resultJsonStr = "{\"returncode\":" + code + ",\"message\":\"" + message + "\",\"result\":" + result + "}";
		if (mSwitchCallBack != null) {
			mSwitchCallBack.invoke(resultJsonStr);
			mSwitchCallBack = null;
		}
	}

	/**
	 * Reports a non-network failure with returncode 103.
	 */
	public void normalErrorRSA(String speechError) {
		String result = "{}";
		String resultJsonStr = "{\"returncode\":" + 103 + ",\"message\":\"" + speechError + "\",\"result\":" + result + "}";
		if (mSwitchCallBack != null) {
			mSwitchCallBack.invoke(resultJsonStr);
			mSwitchCallBack = null;
		}
	}

	/**
	 * Reports a network failure with returncode 100.
	 */
	private void netErrorRSA(String speechError) {
		String result = "{}";
		String resultJsonStr = "{\"returncode\":" + 100 + ",\"message\":\"" + speechError + "\",\"result\":" + result + "}";
		if (mSwitchCallBack != null) {
			mSwitchCallBack.invoke(resultJsonStr);
			mSwitchCallBack = null;
		}
	}
    /**
     * 语音识别过多个阶段会回调 注意进行 回调统一
     */
	public void sendRSAContent(String code, String msg, String context) {
		if (LogUtils.isDebug) {
			LogUtils.d(TAG, ",,,sendRSAContent:" + context);
		}
		String resultJson = "{ \"content\":\"" + context + "\"}";
		// code goes in unquoted, so it must be numeric text; for example, ("0","ok","hi") gives
		// {"returncode":0,"message":"ok","result":{ "content":"hi"}}.
		String resultJsonStr = "{\"returncode\":" + code + ",\"message\":\"" + msg + "\",\"result\":" + resultJson + "}";
		if (mContentCallBack != null) {
			mContentCallBack.invoke(resultJsonStr);
			mContentCallBack = null;
		}
	}

	/**
	 * Resets the settings to their defaults and drops both callbacks before stopping, so events
	 * from the stop are not reported to JS.
	 */
	public void clear() {
        vad_bos = "5000";
        vad_eos = "2000";
        delayStopFlag = 0;
		this.mSwitchCallBack = null;
		this.mContentCallBack = null;
		stopRSA();
	}

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if (LogUtils.isDebug) {
            String logTxt = "name: " + name;
            // logTxt always starts with "name: " and so is never empty, which means params is
            // always appended.
            if (!CheckUtil.isEmpty(logTxt)) {
                logTxt += " ;params :" + params;
            }
            LogUtils.d(TAG, ",,BAIDU VOICE onEvent:" + logTxt);
        }

        // Parsed for every event, but only the "asr.error" and "asr.partial" branches read it.
        RecogResult recogResult = RecogResult.parseJson(params);
        if (name.equals("asr.ready")) {
            // 引擎准备就绪，可以开始说话
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_READY");
            }
			callbackSuccess("开启成功");
        } else if (name.equals("asr.end")) {
            // 识别结束
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_END");
            }
        } else if (name.equals("asr.exit")) {
            // 识别结束
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_END");
            }
        } else if (name.equals("asr.finish")) {
            // 识别结束，最终识别
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_FINISH");
            }
            // In mode 0 nothing is sent here; the collected text stays readable through
            // getLongSpeechSb.
            if ( mSupportLongSpeech != 0) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,短语音finish 给业务线，长语音不给");
                }
				sendRSAContent("104", "sdkCallBackFinish", "");
            }
        } else if (name.equals("asr.error")) {
            // 识别错误
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,CALLBACK_EVENT_ASR_ERROR:" + recogResult.getError() + ",,subErroCode:" + recogResult.getSubError());
            }

            // For example, error 2 goes to netErrorRSA (returncode 100), and error 7 goes to
            // normalErrorRSA (103).
            if (recogResult.getError() == 1 || recogResult.getError() == 2 ) {// 错误码 1、2 按网络错误回调
				netErrorRSA(recogResult.getDesc());
            }else {
                normalErrorRSA(recogResult.getDesc());
            }
            // Stops only after reporting, and this also clears the collected text.
            stopRSA();
        } else if (name.equals("asr.partial")) {
            //结果  会有很多回调
            if (recogResult.hasError()) {
                int errorCode = recogResult.getError();
                int subCode = recogResult.getSubError();
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: error!::" + +errorCode + ",,,subcode:" + subCode);
                }
				// Unlike "asr.error", this reports the failure but leaves the session running.
				normalErrorRSA(recogResult.getDesc());
            } else {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success————》(isFinalResult)：" + recogResult.isFinalResult());
                    String[] results = recogResult.getResultsRecognition();
                    if (!CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                        LogUtils.d(TAG, ",,BAIDU VOICE onEvent: success--->::" + results[0]);
                    }
                }
                // 识别最终结果
                if (recogResult.isFinalResult() && !CheckUtil.isEmpty(recogResult.getResultsRecognition())) {
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,isFinalResult:" + mSupportLongSpeech);
                    }
                    if (mSupportLongSpeech == 0) {
                        if (mLongSpeechSb == null) {
                            mLongSpeechSb = new StringBuilder();
                        }
                        // Segments are joined with no separator; for example, "ab" then "cd" gives
                        // "abcd".
                        mLongSpeechSb.append(recogResult.getResultsRecognition()[0]);
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,isFinalResult-->mLongSpeechSb:" + mLongSpeechSb.toString());
                        }
                    }else {
						sendRSAContent("0", "ok", recogResult.getResultsRecognition()[0]);
                    }
                    // The listener is unregistered and the manager set to null here, so no further
                    // events of this session reach onEvent.
                    if (delayStopFlag == 1) {
                        try {
                            if (mEventManager != null) {
                                mEventManager.send("asr.stop", null, null, 0, 0);
                                mEventManager.unregisterListener(this);
                                mEventManager = null;
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "destory iat error");
                        }
                    }
                }
            }
        }
    }

    private static final String TAG = AHRNSpeechManager.class.getSimpleName();

    /**
     * True from the moment start is sent; cleared only by stopRSA or stopRSADelay when a manager
     * exists.
     */
    public boolean isInitRealTimeRSA() {
        return isInitRealTimeRSA;
    }

    public void setInitRealTimeRSA(boolean initRealTimeRSA) {
        isInitRealTimeRSA = initRealTimeRSA;
    }
    /**
     * Null before the first final result in mode 0 and after any stop; the returned builder is the
     * live field itself.
     */
    public  StringBuilder getLongSpeechSb(){
        return mLongSpeechSb;
    }

	/**
	 * Restarts recognition with the current settings and requires mEventManager to be non-null;
	 * stopRSADelay removes any pending post of it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			startRSA();
		}
	};
}
