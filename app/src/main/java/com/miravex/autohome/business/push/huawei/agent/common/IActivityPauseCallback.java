/*
 * Callback notified when an application activity is about to pause, receiving that activity.
 */
package com.miravex.autohome.business.push.huawei.agent.common;

import android.app.Activity;

public interface IActivityPauseCallback {
    /**
     * 在applicaion中一个activity pause的回调
     * @param pauseActivity 即将pause的activity
     * 
     */
    void onActivityPause(Activity pauseActivity);
}
