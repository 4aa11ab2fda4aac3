/*
 * Plain mutable holder for a plugin's name, url, icon and description strings.
 */
package com.pingan.anydoor.sdk.module.plugin;

public class PluginCacheInfo {
    public String name;
    public String url;
    public String icon;
    public String description;
}
