package com.calbedor.ahai.constant;

import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * Preloads the inherited UmsParams with the plugin's name and version entries when it is
 * constructed.
 */
public class AssistantUmsParams extends UmsParams {
    public AssistantUmsParams()  {
        put("pluginname","com.calbedor.plugin.assistant",9);
        put("pluginversion", "9.10.5",10);
    }
}
