package com.calbedor.business.permission.util;

import com.calbedor.business.permission.AHPermission;

/**
 * <p>Description: 自定义log上传
 *
 */

public class AHLogSystemUtil {

    /**
     * log 上传
     * @param type
     * @param thr
     * @param log
     */
    public static void reportAHSystemLog(int type, int thr, String log) {
        // The log is dropped when no permission callback is registered.
        if (AHPermission.getPermissionCallback() != null) {
            AHPermission.getPermissionCallback().onLogReport(type, thr, log);
        }
    }


}
