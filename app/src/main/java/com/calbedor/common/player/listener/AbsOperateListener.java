/*
 * Implements every IOperateListener callback as an empty default, so a subclass overrides only the
 * events it handles. Each boolean callback returns false and each void callback does nothing. The
 * class is abstract even though every method has a body, so it is used only through a subclass,
 * which may be anonymous.
 */
package com.calbedor.common.player.listener;

import com.calbedor.common.player.model.VideoInfo;

public abstract class AbsOperateListener implements IOperateListener{

    @Override
    public boolean onChangeTopContainerDisplay(boolean isShowUi) {
        return false;
    }

    @Override
    public boolean onChangeBottomContainerDisplay(boolean isShowUi) {
        return false;
    }

    @Override
    public boolean onClickFullScreen() {
        return false;
    }

    @Override
    public void onChangedScreenSizeBefore(boolean isFullScreen) {

    }

    @Override
    public void onChangedScreenSizeAfter(boolean isFullScreen) {

    }

    @Override
    public boolean onKeyDownBack() {
        return false;
    }

    @Override
    public boolean onClickBack() {
        return false;
    }

    @Override
    public boolean onClickPlay() {
        return false;
    }

    @Override
    public void onChangeProgressBar(int percent) {

    }

    @Override
    public void onClickClaritySwitch(VideoInfo claritySwitch) {

    }

    @Override
    public void onChangeTopBottomLayoutVisibility(boolean isVisible) {

    }

    /**
     * Returning false means, under the IOperateListener contract, that the framework downloads the
     * video source itself.
     */
    @Override
    public boolean onFirstClickStartButton() {
        return false;
    }
}
