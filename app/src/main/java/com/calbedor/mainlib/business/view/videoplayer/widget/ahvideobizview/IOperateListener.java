package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

public interface IOperateListener
{

    /**
     * @Name: onChangeTopBottomLayoutVisibility
     * @Description: 交互状态时，视频展示和消失
     * @param @param isVisibility
     * @return void
     * @throws
     */
    void onChangeTopBottomLayoutVisibility(boolean isVisibility);

    /**
     * @Name: onFirstClickStartButton
     * @Description: 第一次点击开始显示按钮，之后变成暂停和开始按钮
     * @param @return
     * @return boolean true当被处理，false代表没被处理，需继续走下面逻辑
     * @throws
     */
    boolean onFirstClickStartButton();

    /**
     * @Name: onClickPlay
     * @Description: 点击播放按钮
     * @param @return
     * @return boolean true当被处理，false代表没被处理，需继续走下面逻辑
     * @throws
     */
    boolean onClickPlay();

    /**
     * @Name: onChangeProgressBar
     * @Description: 改变进度条
     * @param @param percent
     * @return void
     * @throws
     */
    void onChangeProgressBar(int percent);

    /**
     * @Name: onClickBack
     * @Description: 点击返回键监听
     * @param @return
     * @return boolean true当被处理，false代表没被处理，需继续走下面逻辑
     * @throws
     */
    boolean onClickBack();

    /**
     * @Name: onKeyDownBack
     * @Description: 点击物理返回键
     * @param @return
     * @return boolean true当被处理，false代表没被处理，需继续走下面逻辑
     * @throws
     */
    boolean onKeyDownBack();

    /**
     * @Name: onClickFullScreen
     * @Description: 点击全屏
     * @param @return
     * @return boolean true当被处理，false代表没被处理，需继续走下面逻辑
     * @throws
     */
    boolean onClickFullScreen();

    /**
     * @Name: onClickClaritySwitch
     * @Description: 切换清晰度按钮
     * @param @param clickInfo
     * @return void
     * @throws
     */
    void onClickClaritySwitch(VideoInfo clickInfo);

}
