/*
 * Declares the UI event callbacks: popup visibility, taps on voice, switch (with the current
 * NewAIFloatView.AIState), back, close, pin, news and speak, text sent for an action, and press or
 * release of the talk button.
 */
package com.calbedor.ahai;

import android.view.View;

public interface IAIStateListener {
    void onPopWindowShow(boolean isShow);

    void onClickVoice();

    void onClickSwitch(NewAIFloatView.AIState currentState);

    void onClickBack();

    void onClickClose();

    void onClickActionSend(String message);

    //点击固定入口的回调
    void onClickPin(View v);

    //点击新消息
    void onClickNews();

    //点击说话按钮
    void onClickSpeak(View v);

    //长按说话按钮(isTouch: 按下为true，抬起为false)
    void onLongTouchVoice(boolean isTouch);
}
