package com.calbedor.mainlib.business.reactnative.base.constant;

/**
 *  RN组件更新类型.
 */

public enum UpdateType
{
    //默认更新
    DEFAULT,
    //强制更新
    FORCE;
}
