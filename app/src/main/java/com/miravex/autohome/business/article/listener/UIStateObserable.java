/*
 * Relays UI state changes to one registered UIStateObserver through a lazily created single
 * instance. A new registration replaces the old one.
 */
package com.miravex.autohome.business.article.listener;

/**
 * 单个UI状态监听者的注册与通知
 */
public class UIStateObserable {

    public UIStateObserver mUIStateObserve;

    private UIStateObserable() {

    }

    public static final UIStateObserable getInstance() {
        return UIStateListenerHolder.INSTANCE;
    }

    private static class UIStateListenerHolder {
        private static final UIStateObserable INSTANCE = new UIStateObserable();
    }

    public void registered(UIStateObserver uiStateListener) {
        mUIStateObserve = uiStateListener;
    }

    /**
     * Ignores its argument and clears whichever observer is currently registered.
     */
    public void unregistered(UIStateObserver iUIStatelistner) {
        mUIStateObserve = null;
    }

    public void notifyUISateChange(UIStateObserver.UIStateType uiStateType) {
        // Exceptions thrown by the observer are printed and swallowed.
        try {
            if (mUIStateObserve != null)
                mUIStateObserve.UIStateChanage(uiStateType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
