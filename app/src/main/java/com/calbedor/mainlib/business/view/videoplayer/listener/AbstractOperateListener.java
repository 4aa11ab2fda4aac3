/*
 * Adapter for IOperateListener, so a subclass overrides only the player operations it needs. The
 * void callbacks for volume, progress, clarity switch and top/bottom visibility do nothing. The
 * boolean callbacks for full screen, play, back, the back key, first start and container display
 * all return false.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

public abstract class AbstractOperateListener implements IOperateListener {

    /*
     * 音量变化
     */
    @Override
    public void onVideoVolumeChange(int progress) {
    }

    /*
     * 视屏播放拖动进度条
     */
    @Override
    public void onChangeProgressBar(int progress) {
    }

    /*
     * 全屏和非全屏转化
     */
    @Override
    public boolean onClickFullScreen() {
        return false;
    }

    /*
     * 播放暂停切换
     */
    @Override
    public boolean onClickPlay() {
        return false;
    }

    /*
     * 点击返回按钮
     */
    @Override
    public boolean onClickBack() {
        return false;
    }

    /*
     * 按下返回按钮
     */
    @Override
    public boolean onKeyDownBack() {
        return false;
    }

    /*
     * 第一次点击开始按钮
     */
    @Override
    public boolean onFirstClickStartButton() {
        return false;
    }

    /*
     * 清晰度切换
     */
    @Override
    public void onClickClaritySwitch(VideoInfo videoInfo) {
    }

    /*
     * 改变顶部和底部布局的显示和隐藏状态
     */
    @Override
    public void onChangeTopBottomLayoutVisibility(boolean visibility) {
    }
    
    /*
     * 改变顶部布局的显示和隐藏状态
     */
    @Override
    public boolean onChangeTopContainerDisplay(boolean isShowSmallPlayer) {
    	// The isShowSmallPlayer flag is ignored here, as it is in the bottom-container variant.
    	return false;
    }
    
    /*
     * 改变底部布局的显示和隐藏状态
     */
    @Override
    public boolean onChangeBottomContainerDisplay(boolean isShowSmallPlayer) {
    	return false;
    }

}
