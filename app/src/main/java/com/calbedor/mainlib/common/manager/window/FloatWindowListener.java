/*
 * Callback interface that reports a float window's key along with the lifecycle state it switched
 * to.
 */
package com.calbedor.mainlib.common.manager.window;

import com.calbedor.mainlib.common.manager.window.bean.FloatWindowKey;

public interface FloatWindowListener {

    /**
     * Lifecycle states passed to onSwitchState.
     */
    enum State {
        CREATED, UPDATED, SHOWING, HIDE, REMOVED
    }

    /**
     * 切换状态
     */
    void onSwitchState(FloatWindowKey key, State state);
}
