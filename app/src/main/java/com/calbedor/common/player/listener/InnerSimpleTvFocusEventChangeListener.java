/*
 * Implements every IInnerTvFocusEventChangeListener key callback as an empty method. A caller can
 * subclass it and override only the keys it handles, and every other key press is dropped.
 */
package com.calbedor.common.player.listener;

public class InnerSimpleTvFocusEventChangeListener implements IInnerTvFocusEventChangeListener {
    @Override
    public void onDpadCenterKeyPress() {

    }

    @Override
    public void onDpadUpKeyPress() {

    }

    @Override
    public void onDpadDownKeyPress() {

    }

    @Override
    public void onDpadLeftKeyPress() {

    }

    @Override
    public void onDpadRightKeyPress() {

    }

    @Override
    public void onBackKeyPress() {

    }
}
