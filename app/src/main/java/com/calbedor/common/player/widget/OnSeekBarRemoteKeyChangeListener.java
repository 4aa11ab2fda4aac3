package com.calbedor.common.player.widget;

/**
 * Remote-control keys pressed while the TV seek bar has focus.
 */
public interface OnSeekBarRemoteKeyChangeListener {

    void onDpadDownKeyPress();

    void onDpadCenterKeyPress();
}
