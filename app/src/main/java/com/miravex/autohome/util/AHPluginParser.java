/*
 * Lets the UI analysis library map a component's class name to the package name of the plugin it
 * belongs to.
 */
package com.miravex.autohome.util;

import com.calbedor.ahcrashanalysis.AHPackageManager;
import com.calbedor.uianalysis.AHUIAnalysis;

public class AHPluginParser implements AHUIAnalysis.PluginParser {

    @Override
    public String parsePlugin(AHUIAnalysis.PluginParser.ComponentType componentType, String className) {
        // componentType is ignored, so the result depends only on className.
        return AHPackageManager.getPluginPackageNameByClassInfo(className);
    }

}
