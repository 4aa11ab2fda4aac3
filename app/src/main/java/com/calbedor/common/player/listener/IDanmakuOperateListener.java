/*
 * Callback contract for the danmaku switch toggle and the danmaku input click.
 */
package com.calbedor.common.player.listener;

public interface IDanmakuOperateListener {
    void onDanmakuSwitchClick(boolean isShowDanmaku);
    void onDanmakuInputClick(boolean isFromTvRemoteControler);
}
