/*
 * Passes side-list rows with their click listener, or a click's parameters, to a receiver under a
 * string key.
 */
package com.calbedor.common.player.rlist;

import android.os.Bundle;

import java.util.List;

/**
 * SDK不知道外部定义的类型数据，提取元数据类型通过接口抽象提供给外边
 */
public interface RightListDataCall{
    void notificationData(String key, RightListClickListener listener, List<RightBean> data);
    void notificationClick(String key, Bundle parmas);
}
