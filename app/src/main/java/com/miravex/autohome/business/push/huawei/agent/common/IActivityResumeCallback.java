/*
 * Callback notified when an application activity is about to resume, with that activity passed in.
 */
package com.miravex.autohome.business.push.huawei.agent.common;

import android.app.Activity;

public interface IActivityResumeCallback {
    /**
     * 在applicaion中一个activity resume的回调
     * @param resumeActivity 即将resume的activity
     * 
     */
    void onActivityResume(Activity resumeActivity);
}
