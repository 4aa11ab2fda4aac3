/*
 * Callback interface reporting completion as success or an integer error code.
 */
package com.calbedor.ahrnlibv2.util;

public interface BSPatchCallback {

    void onSuccess();

    void onError(int errorCode);
}
