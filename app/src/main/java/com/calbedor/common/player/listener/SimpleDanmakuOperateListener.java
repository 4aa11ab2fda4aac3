/*
 * Empty implementation of IDanmakuOperateListener: both callbacks ignore their arguments, so a
 * subclass overrides only the ones it needs.
 */
package com.calbedor.common.player.listener;

public class SimpleDanmakuOperateListener implements IDanmakuOperateListener {
    @Override
    public void onDanmakuSwitchClick(boolean isShowDanmaku) {
        // do nothing
    }

    @Override
    public void onDanmakuInputClick(boolean isFromTvRemoteControler) {
        // do nothing
    }
}
