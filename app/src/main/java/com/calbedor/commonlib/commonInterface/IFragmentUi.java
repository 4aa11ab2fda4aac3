/*
 * Fragment-side counterpart to IActivityUi, with a getter and setter for the inner message string.
 */
package com.calbedor.commonlib.commonInterface;

public interface IFragmentUi {
    String getInnerMessage();

    void setInnerMessage(String message);
}
