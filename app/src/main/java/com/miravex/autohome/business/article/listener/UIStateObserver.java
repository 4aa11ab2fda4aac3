/*
 * Callback for UI state changes, each reported as one of three enum values.
 */
package com.miravex.autohome.business.article.listener;

/**
 * 状态的监听
 */
public interface UIStateObserver {

    /**
     * 一些状态
     */
    enum UIStateType {
        ONRESUMR, ONPAUSE, ONDESTORY

    }

    /**
     * 状态改变
     * @param uiStateType
     */
    void UIStateChanage(UIStateType uiStateType);
}
