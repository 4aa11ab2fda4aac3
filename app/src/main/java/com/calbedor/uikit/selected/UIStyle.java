package com.calbedor.uikit.selected;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ui样式
 */
@IntDef(value = {UIStyle.DEFAULT_UI, UIStyle.LEFT_UI, UIStyle.RIGHT_UI})
@Retention(RetentionPolicy.SOURCE)
public @interface UIStyle {

    /**
     * 默认样式
     */
    int DEFAULT_UI = 0x00;

    /**
     * 左边勾选样式
     */
    int LEFT_UI = 0x01;

    /**
     * 右边勾选样式
     */
    int RIGHT_UI = 0x02;

}
