package com.calbedor.mainlib.business.voicesdk.base;

/**
 * User click callbacks of the voice player; AbsVoicePlayStateListener gives empty defaults.
 */
public interface IVoicePlayStateListener {
    void onClickPlay();

    void onClickPause();

    void onClickExpand();

    void onClickNarrow();

    void onClickNext();

    void onClickStopHidden();
}
