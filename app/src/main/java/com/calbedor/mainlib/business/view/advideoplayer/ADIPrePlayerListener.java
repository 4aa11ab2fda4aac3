/*
 * Deprecated pre-play listener whose callbacks do nothing: the constructor ignores its flag, the
 * setters store nothing, and the query methods return fixed answers.
 */
package com.calbedor.mainlib.business.view.advideoplayer;

import com.calbedor.videoplayer.widget.videoplayer.AbsAHVideoView;

@SuppressWarnings("deprecation")
@Deprecated
public class ADIPrePlayerListener implements AbsAHVideoView.IPrePlayerListener {
    public ADIPrePlayerListener(boolean isSupportAD) {
    }

    @Override
    public boolean isNeedFromStartError() {
        // Always returns true, whatever was passed to setNeedFromStartError.
        return true;
    }

    @Override
    public boolean isResume() {
        return false;
    }

    @Override
    public boolean preparedPlayer(AbsAHVideoView player, boolean isNewAdvertQuery) {
        // Never prepares the player; returns false for every player and query flag.
        return false;
    }

    @Override
    public void setNeedFromStartError(boolean isNeedFromStartError) {

    }

    @Override
    public void setIsResume(boolean isResume) {

    }

    @Override
    public void startToPlay(boolean isNewAdvertQuery) {
    }

    @Override
    public void updatePlayer(AbsAHVideoView player) {

    }

    private void requestAdvertData(String vid) {

    }

}
