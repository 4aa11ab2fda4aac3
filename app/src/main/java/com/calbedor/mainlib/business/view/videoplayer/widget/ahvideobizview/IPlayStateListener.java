package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

public interface IPlayStateListener
{

    /**
     * @Name: onPlay
     * @Description: 播放
     * @param
     * @return void
     * @throws
     */
    void onPlay();

    /**
     * @Name: onStop
     * @Description: 停止播放
     * @param
     * @return void
     * @throws
     */
    void onStop();

    /**
     * @Name: onPause
     * @Description: 暂停播放
     * @param
     * @return void
     * @throws
     */
    void onPause();

    /**
     * @Name: onChangeUiStateType
     * @Description: 改变ui界面状态,如：初始化界面，加载界面，播放界面，暂停界面，播放完成界面，错误展示界面，无网络展示界面，结束页面
     * @param uiStateId
     * @return void
     * @throws
     */
    void onChangeUiStateType(int uiStateId);

    /**
     * 
     * @Name: onChangeProgressBarProgress
     * @Description: 拖动进度条之后改变
     * @param progress
     * @return void
     * @throws
     */
    void onChangeProgressBarProgress(int progress);

    /**
     * 
     * @Name: playComplete
     * @Description: 播放完成
     * @return void
     * @throws
     */
    void playComplete();

    /**
     * 
     * @Name: onChangedScreenSizeBefore
     * @Description: 全屏变化前
     * @param @param isLandscapeState
     * @return void
     * @throws
     */
    void onChangedScreenSizeBefore(boolean isLandscapeState);

    /**
     * 
     * @Name: onChangedScreenSizeAfter
     * @Description: 全屏变化后
     * @param @param isLandscapeState
     * @return void
     * @throws
     */
    void onChangedScreenSizeAfter(boolean isLandscapeState);

}
