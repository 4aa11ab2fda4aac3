package com.miravex.autohome.business.push.huawei.agent.common;

import android.app.Activity;

public interface IActivityDestroyedCallback {
    
    /**
     * 在applicaion中一个activity destroyed的回调
     * @param destroyingActivity 正在退出的activity
     * @param topActivity 退出后在栈顶的activity，可能为null
     * 
     */
    void onActivityDestroyed(Activity destroyingActivity,
            Activity topActivity);
}
