/*
 * Implements every IAIStateListener callback with an empty body, so a subclass overrides only the
 * events it cares about.
 */
package com.calbedor.ahai.listener;

import android.view.View;

/**
 * The class is not abstract, so it can also be created directly as a listener that ignores every
 * event.
 */
public class AbsAIStateListener implements IAIStateListener {


    @Override
    public void onClickClose() {

    }

    @Override
    public void onLongClickClose() {

    }

    @Override
    public void onPopWindowShow(boolean isShow) {

    }


    @Override
    public void onClickScan(View view) {

    }

    @Override
    public void onClickActionSend(String message) {

    }

    @Override
    public void onClickMoreSkill(View parent) {
    }

    @Override
    public void onClickVoice() {

    }

    @Override
    public void onLongTouchVoice(boolean isDown) {

    }


    @Override
    public void onClickBack() {

    }

    @Override
    public void onClickInputEditButton() {

    }

    @Override
    public void onClickSetting(View parent) {

    }

    @Override
    public void onClickNews(){

    }

    @Override
    public void onClickSwitch(AIState switchTo, int index) {

    }
}
