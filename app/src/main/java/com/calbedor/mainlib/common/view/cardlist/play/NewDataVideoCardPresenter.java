/*
 * Template for preparing a video player that shows one card. processCardView sets touch
 * interception, focus, the 234G alert and mute mode, then lets the subclass bind the card's data.
 * Subclasses make each decision through the abstract hooks. Nothing happens when the player or the
 * card is null.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import android.view.ViewGroup;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;

/**
 * 新数据格式的 卡片组件
 */

public abstract class NewDataVideoCardPresenter {

    protected abstract void inspectPlayStateLayout(AHBusinessVideoView player);

    protected abstract void bindData(AHBusinessVideoView player, CardListData cardData);

    protected abstract boolean onIntercept234GAlert();

    protected abstract boolean isInterceptToucheEventInVideoLayout();

    protected abstract boolean isMuteMode();

    public void processCardView(AHBusinessVideoView player, CardListData cardData) {
        if (player == null || cardData == null) {
            return;
        }

        //设置视频框是否拦截 touch 事件
        player.setInterceptTouchEvent(isInterceptToucheEventInVideoLayout());

        //卡片内容点击拦截
        player.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        inspectPlayStateLayout(player);

        // Installs an alert callback only when the player has none, so a callback set earlier is
        // kept.
        set234GAlertCallback(player);

        //静音模式下不自动获取焦点
        player.setAutoGainFocusEnabled(!isMuteMode());
        // Quiet playback follows the same isMuteMode hook as the focus setting just above.
        player.setQuietPlayMode(isMuteMode());
        //设置数据并显示
        bindData(player, cardData);

    }

    private void set234GAlertCallback(AHBusinessVideoView player) {
        if (player == null) {
            return;
        }

        if (player.getShowVideo234GAlertCallback() == null) {
            IShowVideo234GAlertCallback alertCallback = new IShowVideo234GAlertCallback() {
                @Override
                public void confirm() {
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean onInterceptAlert() {
                    // Each time the player asks, the presenter's onIntercept234GAlert decides
                    // whether the alert is intercepted; confirm and cancel do nothing.
                    return onIntercept234GAlert();
                }
            };

            player.setShowVideo234GAlertCallback(alertCallback);
        }

    }


}
