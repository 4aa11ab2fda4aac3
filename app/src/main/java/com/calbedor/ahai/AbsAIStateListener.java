/*
 * Gives every IAIStateListener callback an empty body. A listener can extend this class and
 * override only the events it cares about, and every other callback does nothing.
 */
package com.calbedor.ahai;

import android.view.View;

public class AbsAIStateListener implements IAIStateListener {
    @Override
    public void onPopWindowShow(boolean isShow) {

    }

    @Override
    public void onClickVoice() {

    }

    @Override
    public void onClickSwitch(NewAIFloatView.AIState currentState) {

    }

    @Override
    public void onClickBack() {

    }

    @Override
    public void onClickClose() {

    }

    @Override
    public void onClickActionSend(String message) {

    }

    @Override
    public void onClickPin(View v) {

    }

    @Override
    public void onClickNews() {

    }

    @Override
    public void onClickSpeak(View v) {

    }

    @Override
    public void onLongTouchVoice(boolean isTouch) {

    }
}
