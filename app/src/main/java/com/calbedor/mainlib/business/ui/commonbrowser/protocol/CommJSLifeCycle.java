/*
 * Declares a contract of two callbacks, onPause and onResume, taking no arguments and returning
 * nothing.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

public interface CommJSLifeCycle {

    /**
     * 暂停url
     */
    void onPause();

    /**
     * 打开url
     */
    void onResume();
}
