package com.calbedor.uikit.picture.listener;

/**
 * Asked on a single tap on a page: true keeps the browser open, false lets the tap close it.
 */
public interface ClickInterceptorEvent {
    boolean onClickIntercept();
}
