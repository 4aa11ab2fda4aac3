/*
 * Serializable contract for React Native back-button handling that also lists which modules may
 * exit and pops the stack for a named one.
 */
package com.calbedor.mainlib.business.reactnative.base.back;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.io.Serializable;
import java.util.List;

public interface AHRNBackExitHandler extends DefaultHardwareBackBtnHandler, Serializable
{
    /**
     * 获取允许退出的RN组件的名字list
     */
    List<String> getAllowExitModules();

    /**
     * 调用栈弹出
     */
    void invokeExit(String moduleName);
}
