/*
 * Defines what the player needs from a top bar: access to its title, back and screen-projection
 * views and its corner containers. It also covers setting or hiding the definition and speed
 * labels and wiring the right-list callback.
 */
package com.calbedor.common.player.widget.commvideo.topbar;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.common.player.rlist.CommRightListCall;
import com.calbedor.common.player.widget.videostateview.IVideoStateView;

public interface ICommVideoTopBar extends IVideoStateView {
    TextView getTitleTextView();

    ImageView getBlackImageView();

    /**
     * 返回投屏按键
     */
    ImageView getScreenProjection();

    /**
     * Takes a View visibility constant, while the speed and playlist toggles below take a boolean.
     */
    void hideOrShowTopRightBlock(int visible);

    LinearLayout getTopLeftCorner();

    LinearLayout getTopRightCorner();

    void setVideoDefinitionName(String definitionName);

    void hideOrShowVideoDefinitionClearSelect(int visible);

    void resetVideoSpeed();

    void setCommRightListDataCall(CommRightListCall notifCall);

    void hideOrShowVideoSpeedList(boolean show);

    void hideOrShowPlayListView(boolean show);

    void setVideoSpeedText(String speedText);
}
