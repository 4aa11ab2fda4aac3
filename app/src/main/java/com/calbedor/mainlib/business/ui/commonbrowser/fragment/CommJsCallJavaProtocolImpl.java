/*
 * Holds two public string key constants, one naming native async data and one naming its error.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

/**
 *
 * 老的协议实现废弃
 *
 */

@Deprecated
public class CommJsCallJavaProtocolImpl{

    public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";
    public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";

}
