/*
 * Source-only ints that select the toast's icon: three built-in Lottie animations, a custom
 * animation asset, or a static drawable.
 */
package com.calbedor.uikit.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ToastMaskStyle {
    int SUCCESS_STYLE = 1;
    int FAILURE_STYLE = 2;
    int WARNING_STYLE = 3;

    /*自定义json动画*/
    int CUSTOM_ANIM_STYLE = 4;
    /*自定义无动画图片*/
    int CUSTOM_NONE_ANIM_STYLE = 5;
}
