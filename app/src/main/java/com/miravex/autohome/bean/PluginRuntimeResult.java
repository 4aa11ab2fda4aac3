/*
 * Holds one parsed runtime-safety reply. PluginRuntimeServant fills each field, leaves a list null
 * when its JSON array is absent or empty, and may prune entries that repeat a package and version.
 */
package com.miravex.autohome.bean;

import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.runtime.shield.BlockPluginInfo;
import com.calbedor.framework.runtime.shield.DegradeInfo;
import com.calbedor.framework.runtime.shield.RollbackInfo;

import java.util.List;

public class PluginRuntimeResult {
    public List<BlockPluginInfo> blockInfoList;
    public List<RollbackInfo> rollbackInfoList;
    public List<DegradeInfo>degradeInfoList;
    public List<PluginDownloadEntity> pluginDownloadEntityList;
    public SafeGuardPromptEntity safeGuardPromptEntity;
}
