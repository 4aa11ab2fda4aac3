/*
 * Lets a span be clicked and have its pressed state toggled. AbsTouchSpan implements it.
 */
package com.calbedor.mainlib.business.reactnative.view.span;

import android.view.View;

/**
 * 可响应touch事件的Span
 */

public interface ITouchSpan {

    public void onClick(View view);

    public void setPressed(boolean isPressed);
}
