package com.pingan.mini.pgmini.ipc.callback;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Sends the host's answer back to the mini-program's process: code 0 cancel, 1 success with
 * "data", 2 failure with "code" and "message".
 */
public class ResultReceiverCallback implements Callback {

    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 2;

    private final ResultReceiver receiver;

    public ResultReceiverCallback(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    private void send(int code, Bundle data) {
        if (receiver != null) {
            receiver.send(code, data);
        }
    }

    @Override
    public void onCancel() {
        send(RESULT_CANCEL, new Bundle());
    }

    @Override
    public void onSuccess(String resultData) {
        Bundle bundle = new Bundle();
        bundle.putString("data", resultData);
        send(RESULT_SUCCESS, bundle);
    }

    @Override
    public void onFail() {
        send(RESULT_FAIL, new Bundle());
    }

    @Override
    public void onFail(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("message", data);
        send(RESULT_FAIL, bundle);
    }

    @Override
    public void onFail(int code, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", errorMsg);
        send(RESULT_FAIL, bundle);
    }
}
