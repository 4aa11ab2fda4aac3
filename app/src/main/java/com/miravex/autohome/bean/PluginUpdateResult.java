/*
 * Groups two result lists, plugin downloads and RN updates, as public fields that stay null until
 * assigned.
 */
package com.miravex.autohome.bean;

import com.calbedor.framework.data.PluginDownloadEntity;

import java.util.List;

public class PluginUpdateResult {
    public List<PluginDownloadEntity> pluginDownloadEntityList;

    public List<RnUpdateEntity> rnUpdateEntityList;


}
