/*
 * Bridges speech recognition to React Native: JS calls invokeSpeech to start or stop it, and
 * engine status reaches JS as events or one callback result. Starting posts DELAYED_ASR_START to a
 * main-looper Handler, which checks RECORD_AUDIO on API 23+ and then asks the shared ASRManager to
 * recognize, passing that same Handler. Engine statuses come back to that Handler and go through
 * sendMessage, either to sendMsg as events tagged with mModuleName or to sendError, which answers
 * the stored callback once. A listener stops speech when the app goes to the background.
 */
package com.calbedor.mainlib.business.reactnative.module.speech;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.asr.ASRManager;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.ahlogreportsystem.utils.NetUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;

public class AHRNSpeechModule extends AHBaseJavaModule {

    private static final String TAG = AHRNSpeechModule.class.getSimpleName();
    // supportLongSpeech：0 长语音，1 短语音（短按）
    private ASRManager mSpeechManager = ASRManager.getInstance();
    /**
     * Activity the recognizer and permission dialog are attached to; filled lazily from the
     * current activity and cleared on close.
     */
    private Activity mActivity;
    /**
     * True when JS passed supportLongSpeech 0 or omitted it, e.g. {enable:1} gives long speech.
     */
    private boolean isSupportLongSpeech;
    private boolean isOpenASR;
    private boolean isRemoveListener = false; // 默认不移除监听

    /**
     * Set false at the first permanent denial and never set true again, so the 400 callback for a
     * permanent denial is sent at most once per module instance.
     */
    private boolean isFirstAlwaysDeniedPermission = true;
    //是否从权限设置页面返回
    private boolean isComeback = false;

    /**
     * Callback from the latest invokeSpeech; React Native callbacks may be invoked only once, so
     * sendError clears it after use.
     */
    private Callback mJSCallback;
    /**
     * Collects recognized text for both modes; it is replaced by an empty buffer only when
     * recognition is enabled, so results pile up across one session.
     */
    private StringBuffer longSpeechText = new StringBuffer();
    private final static String ISREMOVELISTENER = "isRemoveListener";
    private final static String SUPPORTLONGSPEECH = "supportLongSpeech";
    private final static String ENABLE = "enable";
    private final static String MODULENAME = "moduleName";
    /**
     * Event target passed to AHRNEventManger with every event, so JS can route results to the page
     * that asked.
     */
    private String mModuleName;

    /**
     * Event name shared by every sendMsg call; JS listens on it for live results.
     */
    private static final String ARS_ENVENT = "rn_asr_speechModule_realTime_content";
    /**
     * Internal Handler codes, distinct from every engine status the switch handles, so scheduling
     * and engine messages share one Handler.
     */
    private static final int ASR_START = 10000;
    private static final int DELAYED_ASR_START = 100002;
    private static final int DRANTED_PERMISSION = 10001;

    /**
     * The super constructor runs first, then field initializers, so mAppForeBackSwitch is already
     * non-null when registered below.
     */
    public AHRNSpeechModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext, instanceManager);
        // Registered here and again on each open. It is removed on close and on instance destroy.
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppForeBackSwitch);
    }

    /**
     * 获取JavaScript中的模块名
     * @return
     */
    @Override
    public String getName() {
        return "AHRNSpeechModule";
    }

    @ReactMethod
    public void invokeSpeech(ReadableMap map, Callback jsCallback) {
        LogUtil.d(TAG, "************AHRNSpeechModule invokeSpeech");
        // Absent keys fall back to 0, 0, empty and false, so an empty map means disable with
        // long-speech mode.
        int enable = map.hasKey(ENABLE) ? map.getInt(ENABLE) : 0;
        int supportLong = map.hasKey(SUPPORTLONGSPEECH) ? map.getInt(SUPPORTLONGSPEECH) : 0;
        mModuleName = map.hasKey(MODULENAME) ? map.getString(MODULENAME) : "";
        isRemoveListener = map.hasKey(ISREMOVELISTENER) ? map.getBoolean(ISREMOVELISTENER) : false;
        isSupportLongSpeech = 0 == supportLong;
        this.isOpenASR = 1 == enable;

        LogUtil.d(TAG, "************AHRNSpeechModule moduleName = " + mModuleName);
        LogUtil.d(TAG, "************AHRNSpeechModule enable = " + (1 == enable ? "开启实时语音识别" : "关闭实时语音识别"));
        LogUtil.d(TAG, "************AHRNSpeechModule supportLongSpeech = " + (1 == supportLong ? "短语音识别" : "长语音识别"));

        mJSCallback = jsCallback;

        // Each call overwrites mode, module name and callback, so a second call redirects results
        // to the newer caller.
        if (isOpenASR) {
            mActivity = UserHelper.getCurrentActivity();
            // Register again after an earlier close removed it. Remove first so it is held only once.
            AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppForeBackSwitch);
            AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppForeBackSwitch);
            longSpeechText = new StringBuffer();

            // Stops and releases any earlier session before a new one, so two recognizers never
            // run on the same Handler.
            mSpeechManager.stopSpeech();
            mSpeechManager.releaseSpeech();
            // Without a network the start is abandoned and the callback gets
            // {"returncode":"100",...}; no permission request happens.
            if (NetUtils.isNetAvailable(AHBaseApplication.getContext())) {
                // Sent without delay but handled on the main looper, so the permission request and
                // dialog run on the UI thread.
                mHandler.sendEmptyMessage(DELAYED_ASR_START);
            } else {
                sendError(100, "网络错误");
            }
        } else {
            // Speech always stops; the engine listener is kept unless JS asked to remove it, which
            // allows a faster restart.
            mSpeechManager.stopSpeech();

            if (isRemoveListener) {
                // 移除语音识别服务监听
                mSpeechManager.releaseSpeech();
            }
            mActivity = null;
            // Code 4 maps to sendError(0, "关闭成功"), so the close is answered on the callback, not
            // as an event.
            sendMessage(4, "ok", "关闭成功");
            if(mAppForeBackSwitch != null) {
                AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppForeBackSwitch);
            }

        }

    }

    /**
     * 处理语音识别引擎的状态消息及模块内部的调度消息
     */
    private Handler.Callback mCallBack = new Handler.Callback() {

        // Returning true marks every message as handled, including unknown codes that fall to
        // default.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // 引擎空闲中
                    LogUtil.d(TAG, "arg1 = " + msg.arg1);
                    LogUtil.d(TAG, "arg2 = " + msg.arg2);
                    LogUtil.d(TAG, "STATUS_NONE：" + msg.obj);
                    LogUtil.d(TAG, "识别引擎空闲中");
                    break;
                case 3: // 引擎准备完毕
                    LogUtil.d(TAG, "arg1 = " + msg.arg1);
                    LogUtil.d(TAG, "arg2 = " + msg.arg2);
                    LogUtil.d(TAG, "STATUS_READY：" + msg.obj);
                    LogUtil.d(TAG, "引擎准备完毕。");
                    // Engine ready becomes code 3, which answers the JS callback with returncode
                    // 0; that use consumes the callback, so later sendError results for this start
                    // are only logged.
                    sendMessage(3, "", "");
                    break;
                case 5: //检测到用户说话结束，识别中
                    LogUtil.d(TAG, "arg1 = " + msg.arg1);
                    LogUtil.d(TAG, "arg2 = " + msg.arg2);
                    LogUtil.d(TAG, "STATUS_RECOGNITION：" + msg.obj);
                    LogUtil.d(TAG, "检测到用户说话结束，识别中");
                    break;
                case 4: // 用户说话中
                    // In long mode, a speaking update with arg1 0 emits the text collected so far
                    // plus the current partial; other arg1 values go to sendMessage unchanged,
                    // e.g. 9001 re-requests permission.
                    if (isSupportLongSpeech) {
                        if (0 == msg.arg1) {
                            sendMessage(msg.arg1, "ok", longSpeechText.toString() + msg.obj);
                        } else {
                            sendMessage(msg.arg1, "", "");
                        }
                    } else {
                        sendMessage(msg.arg1, "ok", (String) msg.obj);
                    }
                    LogUtil.d(TAG, "STATUS_SPEAKING " + (isSupportLongSpeech ? "长按 ok" : "短按 ok"));
                    break;
                case 6: // 部分结果
                case 7: // 最终结果
                    // Each result, partial (6) or final (7), is appended, so the content sent is
                    // everything recognized since enable; e.g. results "ab" then "cd" send "abcd".
                    if (isSupportLongSpeech) {
                        longSpeechText.append((String) msg.obj);
                        String content = longSpeechText.toString();
                        // An empty accumulated text maps to code 1, reported as not recognized;
                        // the break skips the log below.
                        if (TextUtils.isEmpty(content)) {
                            sendMessage(1, "", "");
                            break;
                        } else {
                            // The "ok" or "finish" label only reaches JS when arg1 is 0;
                            // sendMessage ignores message and content for other codes.
                            sendMessage(msg.arg1, 6 == msg.what ? "ok" : "finish", content);
                        }
                    } else {
                        longSpeechText.append((String) msg.obj);
                        sendMessage(msg.arg1, "finish", longSpeechText.toString());
                    }
                    LogUtil.d(TAG, "********************************" + msg.what + " - " + msg.arg1);
                    break;
                case 2005: // 网络读取错误
                    // 3101 is not a code sendMessage checks, so a network read error reaches JS as
                    // event code 1 with the generic not-recognized text.
                    sendMessage(3101, "finish", "网络读取错误");
                    break;
                case 3101: // 没有识别出来，识别停止
                    sendMessage(3101, "finish", "没有识别出来，识别停止了");
                    break;

                case DELAYED_ASR_START:
                    // Runtime permission only exists from API 23; older devices start at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission();
                    } else {
                        startASR();
                    }
                    break;

                case ASR_START:
                    startASR();
                    break;

                case DRANTED_PERMISSION:
                    showDeniedDialog();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Declared after mCallBack on purpose: field initializers run in order, so swapping them would
     * build the Handler with a null callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), mCallBack);

    /**
     * 开启语音识别
     */
    private void startASR() {
        // If no current activity exists, nothing starts and JS is not told.
        if (mActivity == null) {
            this.mActivity = UserHelper.getCurrentActivity();
        }
        if (isSupportLongSpeech) {
            if (mActivity != null)
                mSpeechManager.startLongSpeechRecognizer(mActivity, mHandler);
        } else {
            if (mActivity != null)
                mSpeechManager.startSpeechRecognizer(mActivity, mHandler);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (mAppForeBackSwitch != null) {
            AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppForeBackSwitch);
        }
    }

    /**
     * 发射语音事件发送给JS
     *
     * @param code
     * @param message
     * @param content
     */
    private synchronized void sendMessage(int code, String message, String content) {
        // Maps internal codes to JS output: 0 is a live-result event, 9001 re-requests permission,
        // 8001 gives callback 402, 3 and 4 give callback 0, and anything else becomes event code
        // 1.
        if (0 == code) {
            sendMsg(0, message, content);
        } else if (9001 == code) {
            requestPermission();
        } else if (8001 == code) {
            sendError(402, "没有资源！");
        } else if (3 == code) {
            sendError(0, "开启成功");
        } else if (4 == code) {
            sendError(0, "关闭成功");
        } else {
            sendMsg(1, "没有识别出来，识别停止了", "");
        }

    }

    /**
     * Events go through AHRNEventManger rather than the callback, so they can be sent any number
     * of times.
     */
    private void sendMsg(int code, String message, String content) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code); // 0 识别成功  1 没有识别出来
        bundle.putString("message", message);
        bundle.putString("content", content);
        AHRNEventManger.getInstance().sendMessage(ARS_ENVENT, mModuleName, bundle);
        LogUtil.d(TAG, "时间：" + System.currentTimeMillis());
        LogUtil.d(TAG, "code = " + code);
        LogUtil.d(TAG, "message = " + message);
        LogUtil.d(TAG, "content = " + content);
    }

    /**
     * 发射错误信息
     *
     * @param code
     * @param msg
     */
    private synchronized void sendError(int code, String msg) {
        // Builds e.g. {"returncode":"400","message":"系统权限拒绝"}; the code is sent as a quoted
        // string, not a number.
        StringBuffer response = new StringBuffer();
        response.append("{");
        response.append("\"returncode\"");
        response.append(":");
        response.append("\"" + code + "\"");
        response.append(",");
        response.append("\"message\"");
        response.append(":");
        response.append("\"" + msg + "\"");
        response.append("}");
        LogUtil.d(TAG, "sendError = " + response.toString());
        // Once the callback is used, later calls for the same invokeSpeech only log.
        if (mJSCallback != null) {
            mJSCallback.invoke(response.toString());
            mJSCallback = null;
        }
    }


    /**
     * Granted leads to ASR_START, or to callback 666 when returning from settings; denied leads to
     * 400 and, for a permanent denial, the settings dialog.
     */
    private void requestPermission() {
        AHPermission.with(AHBaseApplication.getContext())
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtil.d(TAG, "onAction onGranted -> " + permissions);
                        LogUtil.d("gaierlin-permsission", "********************允许 permissions = " + permissions);
                        // After a return from settings recognition is not started; JS gets 666 and
                        // has to call invokeSpeech again.
                        if (isComeback) {
                            sendError(666, "已经授权");
                            LogUtil.d("gaierlin-permsission", "********************允许 666 已经授权 ");
                        } else {
                            mHandler.sendEmptyMessage(ASR_START);
                        }
                        // Reset on both branches so a later normal request is not taken as a
                        // return from settings.
                        isComeback = false;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        LogUtil.d(TAG, "onAction onDenied -> " + permissions);
                        // A denial right after returning from settings reports 400 and does not
                        // show the dialog again, which avoids a loop.
                        if (isComeback) {//从系统设置再次拒绝，提示一次
                            LogUtil.d("gaierlin-permsission", "********************设置返回 拒绝");
                            isComeback = false;
                            sendError(400, "系统权限拒绝");
                        } else {
                            //彻底拒绝，弹框
                            if (AHPermission.hasAlwaysDeniedPermission(AHBaseApplication.getContext(), permissions)) {
                                LogUtil.d("gaierlin-permsission", "***************永久拒绝");
                                if (isFirstAlwaysDeniedPermission) {//第一次永久拒绝，提示
                                    isFirstAlwaysDeniedPermission = false;
                                    sendError(400, "系统权限拒绝");
                                }
                                // The dialog is posted on every permanent denial, even when the
                                // 400 callback was already sent before.
                                mHandler.sendEmptyMessage(DRANTED_PERMISSION);
                            } else {
                                LogUtil.d("gaierlin-permsission", "***************非永久拒绝");
                                sendError(400, "系统权限拒绝");
                            }
                        }

                    }
                }).start();
    }

    /**
     * 当系统权限拒绝时，提示用户跳转系统设置开启
     */
    private void showDeniedDialog() {
        // Handled on the main looper, so the dialog is built on the UI thread; if no activity
        // exists, nothing is shown.
        if (mActivity == null) {
            mActivity = UserHelper.getCurrentActivity();
        }
        if (mActivity != null) {
            String content = String.format("请在设置中给予我们许可:\n\n%1$s",
                    TextUtils.join("\n", Permission.transformText(AHBaseApplication.getContext(), "android.permission.RECORD_AUDIO")));
            AHCustomDialog dialog=AHCustomDialog.showOKAndCancelDialog(mActivity, "提示",
                    content,
                    "设置",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AHPermission.with(AHBaseApplication.getContext())
                                    .runtime()
                                    .setting()
                                    .onComeback(new Setting.Action() {
                                        @Override
                                        public void onAction() {
                                            //表示从系统设置页面返回了，需要再次请求
                                            LogUtil.d("gaierlin-permsission", "***************从权限设置页面返回了");
                                            // Set before re-requesting so the grant or deny
                                            // handlers know this request follows a settings visit.
                                            isComeback = true;
                                            requestPermission();
                                        }
                                    }).start();
                        }
                    },
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d(TAG, "点击了取消按钮");
                            // Cancel reports the same 400 as a normal denial.
                            sendError(400, "系统权限拒绝");
                        }
                    });

            // Not cancelable, so the user has to pick Settings or Cancel, and JS always gets a
            // result from one of them.
            if(dialog!=null){
                dialog.setCancelable(false);
            }
        }
    }

    /**
     * Registered in the constructor and on each enable, removed on close and on instance destroy.
     */
    private AHUIAnalysis.AppForeBackSwitchListener mAppForeBackSwitch = new AHUIAnalysis.AppForeBackSwitchListener() {
        @Override
        public void onAppSwitchToForeground() {
            //后台切前台，无需处理
        }

        @Override
        public void onAppSwitchToBackground() {
            //前台切后台，停止语音识别
            if (mSpeechManager != null) {
                // Recognition is stopped without an event or callback, so JS is not told of the
                // stop.
                mSpeechManager.stopSpeech();
            }
        }
    };
}
