/*
 * Contract with confirm and cancel actions and a boolean onInterceptAlert query.
 */
package com.calbedor.common.player.callback;

public interface IShowVideo234GAlertCallback {

    void confirm();

    void cancel();

    boolean onInterceptAlert();

}
