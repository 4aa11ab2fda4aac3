/*
 * Turns recognizer callbacks into android.os.Message objects posted to one Handler that is fixed
 * at construction. Each callback first runs the superclass handler, except the offline load and
 * unload ones. Then it routes text through the sendMessage overloads, which use the inherited
 * status field as what. Volume updates use a separate overload with a fixed what of 8. With no
 * handler, every message is only logged.
 */
package com.calbedor.mainlib.business.asr;

import com.calbedor.mainlib.business.voicesdk.baiduvoice.RecogResult;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 用于将语音sdk的输出事件转为消息传递给识别界面。 此类是UI界面和语音识别的结合点。
 */
public class MessageStatusRecogListener extends StatusRecogListener {
    private static final String TAG = "MesStatusRecogListener";
    private long speechEndTime = 0;
    private boolean needTime = false; // 是否需要输出时间信息
    private Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        super.onAsrReady();
        sendStatusMessage("wp.ready", "引擎就绪，可以开始说话。");
    }

    @Override
    public void onAsrBegin() {
        super.onAsrBegin();
    }

    @Override
    public void onAsrEnd() {
        super.onAsrEnd();
        sendStatusMessage("asr.end", "检测到用户说话结束");
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        // The results array must hold at least one entry; an empty array throws
        // ArrayIndexOutOfBoundsException.
        sendStatusMessage("asr.partial", results[0]);
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        String message = results[0];
        // Final results set arg2 to 1 through isKeepNotify, and status is read after the
        // superclass handler has run.
        sendMessage(message, status, true);

    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage,
                                 RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);
        String message =  descMessage;
        // The sub-error code travels in arg1, and arg2 is set to 1 as for final results.
        sendMessage(message, status, subErrorCode, true);
    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        super.onAsrOnlineNluResult(nluResult);
        // Empty NLU output sends nothing.
        if (!nluResult.isEmpty()) {
            sendStatusMessage("asr.partial", "原始语义识别结果json：" + nluResult);
        }
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        super.onAsrFinish(recogResult);
    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        sendStatusMessage("asr.long-speech.finish", "");
    }

    @Override
    public void onOfflineLoaded() {
        sendStatusMessage("asr.loaded", "离线资源加载成功。没有此回调可能离线语法功能不能使用。");
    }

    @Override
    public void onOfflineUnLoaded() {
        sendStatusMessage("asr.unloaded", "离线资源卸载成功。");
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
        sendStatusMessage("asr.exit", "识别引擎结束并空闲中");
    }

    @Override
    public void onAsrVolume(int volume, int volumePercent) {
        super.onAsrVolume(volume, volumePercent);
        // The raw volume is sent, not volumePercent, though the receiving parameter is named
        // volumePercent.
        sendMessage(volume);
    }

    /**
     * 日志打印,并且更新UI
     *
     * @param tag
     * @param msg
     */
    private void sendStatusMessage(String tag, String msg) {
        Log.i(TAG, "[" + tag + "]" + msg);
        // Status text goes out with arg1 0 and arg2 left 0.
        sendMessage(msg, status);
    }

    /**
     * 通知Handler改变UI，不设置arg2
     *
     * @param message 传给Handler的消息
     */
    private void sendMessage(String message, int what) {
        sendMessage(message, what, false);
    }

    /**
     * 通知Handler改变UI
     *
     * @param message 传给Handler的消息
     * @param what    标记位，表示Handler要更新什么内容
     * @param isKeepNotify 为true时消息的arg2置为1
     */
    private void sendMessage(String message, int what, boolean isKeepNotify) {
        sendMessage(message, what, 0, isKeepNotify);
    }

    private void sendMessage(String message, int what, int arg1, boolean isKeepNotify) {
        // needTime starts false and no shown code sets it, so the suffix is never added. When it
        // is added, the text becomes "text  ;time=" plus the current milliseconds, for every what
        // except 6.
        if (needTime && what != 6) {
            message += "  ;time=" + System.currentTimeMillis();
        }
        // Without a handler the text is logged and dropped, so callers never see an error.
        if (handler == null) {
            Log.i(TAG, message);
            return;
        }
        // Message.obtain may reuse a pooled message, which is reset, so arg2 stays 0 unless
        // isKeepNotify is set.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        if (isKeepNotify) {
            msg.arg2 = 1;
        }
        msg.obj = message;
        handler.sendMessage(msg);
    }

    private void sendMessage(int volumePercent) {
        if (handler == null) {
            Log.i(TAG, "" + volumePercent);
            return;
        }
        Message msg = Message.obtain();
        // The fixed what of 8 tells the handler this is a volume update, while status rides in
        // arg1 and obj holds a boxed Integer.
        msg.what = 8;
        msg.arg1 = status;
        msg.obj = volumePercent;
        handler.sendMessage(msg);
    }
}
