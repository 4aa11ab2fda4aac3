/*
 * Callback contract for screen projection: the button click, definition choice, back and close,
 * device change, discovery finish, and the two dialog buttons.
 */
package com.calbedor.common.player.listener;

//视频投屏类型
public interface IScreenProjectionListener {

    void onScreenProjectionBtnClick();

    void onScreenProjectionDefinition(String definition);

    void onScreenBack();

    void onScreenClose();

    void onChangeScreenProjectionDevice();

    void onProjectionDiscoveryFinish();

    void onDialogCancleClick();

    void onDialogSureClick();

}
