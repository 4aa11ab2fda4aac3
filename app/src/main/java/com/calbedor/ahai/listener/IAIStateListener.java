/*
 * Receives user actions from the AI interface, one method per control; some pass the clicked View
 * or the entered text.
 */
package com.calbedor.ahai.listener;

import android.view.View;

/**
 * AI界面状态接口回调
 */
public interface IAIStateListener {
    /**
     * Gets the state at the moment of the click plus an int source code.
     */
    void onClickSwitch(AIState currentState, int from);

    void onPopWindowShow(boolean show);

    void onClickBack();

    void onClickClose();

    void onLongClickClose();

    void onClickActionSend(String content);

    void onClickInputEditButton();

    void onClickNews();

    void onClickScan(View v);

    void onClickSetting(View v);

    void onClickMoreSkill(View v);

    void onClickVoice();

    void onLongTouchVoice(boolean isTouch);
}
