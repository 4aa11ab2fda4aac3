/*
 * Parameter set whose constructor adds the plugin package name and version to every new instance.
 */
package com.calbedor.ahai.constant;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class AIUmsParams extends UmsParams {

    public AIUmsParams() {
        put("pluginname",Constants.PACKAGE,9);
        put("pluginversion",Constants.VERSION,10);
    }
}
