/*
 * Declares one callback that reports whether the top and bottom layouts should be shown.
 */
package com.calbedor.livelib.listener;

public interface ILiveOperateListener {

    void onChangeTopBottomLayoutVisibility(boolean isShow);
}
