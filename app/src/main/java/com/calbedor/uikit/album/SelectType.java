package com.calbedor.uikit.album;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 选图模块定义的类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface SelectType {
    //支持拍照多选
    int MULTI_SELECT_CAMERA_TYPE = 2;
    //仅从图库多选
    int MULTI_SELECT_TYPE = 1;
    //支持拍照单选
    int SINGLE_SELECT_TYPE = 0;
}
