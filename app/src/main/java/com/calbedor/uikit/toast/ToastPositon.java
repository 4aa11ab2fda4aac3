/*
 * Source-only ints for toast placement, either bottom (offset upward) or centred.
 */
package com.calbedor.uikit.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ToastPositon {
    int TOAST_BOTTOM_POSITION = 0;//吐司显示在底部
    int TOAST_CENTRE_POSITION = 1;//吐司显示在中间
}
