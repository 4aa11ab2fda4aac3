/*
 * Fragment UIs register or unregister here and get or set the outer message string.
 */
package com.calbedor.commonlib.commonInterface;

public interface IActivityUi {
    void register(IFragmentUi fragmentUI);

    void unRegister(IFragmentUi fragmentUI);

    String getOuterMessage();

    void setOuterMessage(String innerMessage);

}
