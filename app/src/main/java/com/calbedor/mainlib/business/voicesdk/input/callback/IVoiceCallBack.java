/*
 * Declares a one-method callback that reports a success flag with a message.
 */
package com.calbedor.mainlib.business.voicesdk.input.callback;

public interface IVoiceCallBack {

    void callBack(boolean is_success, String message);

}
