/*
 * Callback contract to add, read and remove the current floating ball's FloatWindowInfo data.
 */
package com.calbedor.uikit.floating.iface;

import com.calbedor.uikit.floating.FloatWindowInfo;

/**
 * 通用浮球添加移除接口
 */
public interface FloatingBallDataListener {
    void addData();

    FloatWindowInfo getCurrentFloatingBallBean();

    void removeData();
}
