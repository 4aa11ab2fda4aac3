/*
 * Single-method callback interface that passes a StartUpEntity to its implementer.
 */
package com.miravex.autohome.business.IF;

import com.miravex.autohome.common.bean.StartUpEntity;

/**
 * 函数功能描述: 启动回调接口
 */
public interface IStartUpListener {
    void onStartUpListener(StartUpEntity entity);
}
