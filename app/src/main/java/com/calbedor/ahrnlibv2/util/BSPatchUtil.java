/*
 * Applies a binary patch through PatcherUtil.patcher on the calling thread and reports the outcome
 * through the callback before returning.
 */
package com.calbedor.ahrnlibv2.util;

import com.calbedor.patcher.PatcherUtil;

public class BSPatchUtil {

    public static void patch(String oldFile, String newFile, String patchFile, BSPatchCallback callback) {
        int errCode = PatcherUtil.patcher(oldFile, newFile, patchFile);
        // Zero means success; any other code goes to onError unchanged. The callback is
        // dereferenced on both paths, so it must be non-null.
        if (errCode == 0) {
            callback.onSuccess();
        } else {
            callback.onError(errCode);
        }
    }
}
