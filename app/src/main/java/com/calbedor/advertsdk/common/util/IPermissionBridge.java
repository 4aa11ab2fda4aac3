/*
 * Declares permission requests keyed by permission names or by a file, reporting outcomes through
 * an IPermissionCallback.
 */
package com.calbedor.advertsdk.common.util;

import android.content.Context;

import java.io.File;

/**
 * 申请权限回调
 */
public interface IPermissionBridge {
    boolean requestPermission(Context context, IPermissionCallback mPermissionCallback, String... permission);

    boolean requestPermission(Context context, IPermissionCallback mPermissionCallback, File loadFile);
}
