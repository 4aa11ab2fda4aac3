/*
 * Stand-in for the operator sign-in SDK's result callback: the result as JSON text.
 */
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String json);
}
