/*
 * Holds actions that follow a user's permission confirmation from page JS until the fragment is
 * both resumed and visible, then runs them in arrival order. onResume, setUserVisibleHint and each
 * confirmation all try to drain the queue, while onPause closes the gate so later confirmations
 * wait.
 */
package com.calbedor.mainlib.business.ui.base;

import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJSLifeCycle;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseBrowserFragment extends BaseFragment implements JSCallJavaProtocol.JsCallJavaPermissionCallback {

    boolean isResume = false;
    List<Runnable> mForegroundPermissionRunnableList = new ArrayList<Runnable>();
    /**
     * The page's JS lifecycle listener (one at a time); the browser fragments call it on resume and pause.
     */
    protected CommJSLifeCycle mCommJSLifeCycle;

    public void addCommJSLifeCycle(CommJSLifeCycle commJSLifeCycle) {
        mCommJSLifeCycle = commJSLifeCycle;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        foregroundPermissionExecute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        foregroundPermissionExecute();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onUserPermissionConfirm(Runnable runnable) {
        // A null action is ignored, but the drain still runs, so actions queued earlier can go out
        // now.
        if (runnable != null) {
            mForegroundPermissionRunnableList.add(runnable);
        }
        foregroundPermissionExecute();
    }

    /**
     * Runs and removes queued actions only while both gates are open. Each action is removed after
     * it runs, so one that throws stays queued along with those behind it. Synchronized on the
     * fragment, so two drains never run at once.
     */
    private synchronized void foregroundPermissionExecute() {
        if (getUserVisibleHint() && isResume) {
            Iterator<Runnable> iterator = mForegroundPermissionRunnableList.iterator();
            while (iterator.hasNext()) {
                iterator.next().run();
                iterator.remove();
            }
        }
    }

    @Override
    public void onSkinChangedFragment() {

    }
}
