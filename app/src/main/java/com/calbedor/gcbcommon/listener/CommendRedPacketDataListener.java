/*
 * Callback that receives parsed red packet config data or is told to dismiss the entrance.
 */
package com.calbedor.gcbcommon.listener;

import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;

/**
 * Description: 封装数据
 */
public interface CommendRedPacketDataListener {

    void onData(RedPacketConfigResponseBean redPacketConfigResponseBean);

    void onDismissEntrance();
}
