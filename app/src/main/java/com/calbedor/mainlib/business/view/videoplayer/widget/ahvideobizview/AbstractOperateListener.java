/*
 * Gives every IOperateListener callback an empty default, so a subclass overrides only the events
 * it needs. Each boolean callback returns false, which by the interface's contract means "not
 * handled", so the caller's own logic carries on.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

abstract public class AbstractOperateListener implements IOperateListener
{

    @Override
    public void onChangeTopBottomLayoutVisibility(boolean isVisibility)
    {
        
    }

    @Override
    public boolean onFirstClickStartButton()
    {
        // Returning true here would tell the caller to skip its default start-button handling.
        return false;
    }

    @Override
    public boolean onClickPlay()
    {
        return false;
    }

    @Override
    public void onChangeProgressBar(int seek)
    {
        
    }

    @Override
    public boolean onClickBack()
    {
        return false;
    }

    @Override
    public boolean onKeyDownBack()
    {
        return false;
    }

    @Override
    public boolean onClickFullScreen()
    {
        return false;
    }

    @Override
    public void onClickClaritySwitch(VideoInfo info)
    {
        
    }

}
