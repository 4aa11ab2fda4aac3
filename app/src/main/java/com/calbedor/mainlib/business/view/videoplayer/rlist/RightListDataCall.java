/*
 * Contract for passing a typed option list with its click listener, and for reporting typed
 * clicks.
 */
package com.calbedor.mainlib.business.view.videoplayer.rlist;

import android.os.Bundle;

import java.util.List;

public interface RightListDataCall {
    void notificationData(String type,RightListClickListener clickListener,List<RightBean> data);
    void notificationClick(String type, Bundle data);
}
