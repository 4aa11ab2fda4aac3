/*
 * Source-only ints that pick which layout AHUIToast inflates: plain text, icon with text, or
 * loading.
 */
package com.calbedor.uikit.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ToastUIStyle {
    int TOAST_TEXT_STYLE = 0;
    int TOAST_TOP_ICON_TEXT_STYLE = 3;
    /**Loading样式*/
    int TOAST_LOADING_STYLE = 4;
}
