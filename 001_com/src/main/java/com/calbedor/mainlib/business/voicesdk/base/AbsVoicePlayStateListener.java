package com.calbedor.mainlib.business.voicesdk.base;

/**
 * No-op defaults, so subclasses override only the click callbacks they need.
 */
public abstract class AbsVoicePlayStateListener implements IVoicePlayStateListener {

    @Override
    public void onClickPlay() {

    }

    @Override
    public void onClickPause() {

    }

    @Override
    public void onClickNext() {

    }

    @Override
    public void onClickNarrow() {

    }

    @Override
    public void onClickExpand() {

    }

    @Override
    public void onClickStopHidden() {

    }

}
