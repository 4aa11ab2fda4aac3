/*
 * Contract between the projection screen and its host player. The screen pulls the title, quality
 * list, progress, orientation, full-screen state and activity through it, and pushes device-switch
 * and full-screen requests back.
 */
package com.calbedor.videodlna.view;

import android.app.Activity;

import com.calbedor.common.player.listener.SimpleScreenProjectionListener;
import com.calbedor.common.player.model.VideoInfo;

import java.util.ArrayList;

public interface CastViewDateListener {


    SimpleScreenProjectionListener getSimpleScreenProjectionListener();

    int getDefaultDefinitionIndex();

    String getTitle();

    ArrayList<VideoInfo> getVideoInfos();

    int getProgressBarProgress();

    void changeScreenProjectionDevice();

    boolean isVideoPause();

    boolean isVideoPlay();

    int getOrientation();

    void full(boolean isFull);

    Activity getActivity();

    public boolean isFullScreen();

}
