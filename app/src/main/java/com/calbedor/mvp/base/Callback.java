/*
 * Generic callback whose success, error and doWhat methods all receive RESPONSE; onError adds a
 * message string.
 */
package com.calbedor.mvp.base;

public interface Callback<RESPONSE> {

    void onSuccess(RESPONSE response);
    void onError(RESPONSE e, String s);
    void doWhat(RESPONSE what);

}
