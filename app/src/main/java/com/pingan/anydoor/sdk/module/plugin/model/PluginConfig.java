package com.pingan.anydoor.sdk.module.plugin.model;

/**
 * A parsed plugin list under the name the parser and updater use; see PluginConfigData.
 */
public class PluginConfig extends PluginConfigData {
}
