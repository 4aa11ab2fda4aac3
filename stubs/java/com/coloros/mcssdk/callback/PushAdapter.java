/*
 * Stand-in for the Oppo push SDK's callback adapter: every callback does nothing by default.
 */
package com.coloros.mcssdk.callback;

public class PushAdapter {

    public void onRegister(int code, String registerId) {
    }
}
