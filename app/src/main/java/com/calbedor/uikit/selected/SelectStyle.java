package com.calbedor.uikit.selected;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 选择类型
 */
@IntDef(value = {SelectStyle.CHOICE_MODE_SINGLE, SelectStyle.CHOICE_MODE_MULTIPLE})
@Retention(RetentionPolicy.SOURCE)
public @interface SelectStyle {

    /**
     * 单选
     */
    int CHOICE_MODE_SINGLE = 0x01;

    /**
     * 多选
     */
    int CHOICE_MODE_MULTIPLE = 0x02;
}
