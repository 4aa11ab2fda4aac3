/*
 * Analytics parameter set pre-filled with this module's plugin name and version from Constant.
 */
package com.calbedor.gcbcommon.base;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class RedPacketUmsParam extends UmsParams {

    public RedPacketUmsParam() {
        put("pluginname", Constant.packageName, 9);
        put("pluginversion", Constant.versionName, 10);
    }
}
