/*
 * Callback contract with one method for each D-pad direction, the D-pad center key and the back
 * key.
 */
package com.calbedor.common.player.listener;

public interface IInnerTvFocusEventChangeListener {

    void onDpadCenterKeyPress();

    void onDpadUpKeyPress();

    void onDpadDownKeyPress();

    void onDpadLeftKeyPress();

    void onDpadRightKeyPress();

    void onBackKeyPress();
}
