/*
 * Holds the parsed result of one combined update request: a response hash plus lists of plugin and
 * React Native module updates.
 */
package com.calbedor.mainlib.business.reactnative.base.servant;

import com.calbedor.framework.data.PluginDownloadEntity;

import java.util.List;

/**
 * des  二合一接口请求
 */
public class PluginUpdateResult {

    /**
     * hash md5值 md5(pre+md5(responsestring)+end)
     */
    public String hash;
    public List<PluginDownloadEntity> pluginDownloadEntityList;
    public List<RnUpdateEntity> rnUpdateEntityList;

}
