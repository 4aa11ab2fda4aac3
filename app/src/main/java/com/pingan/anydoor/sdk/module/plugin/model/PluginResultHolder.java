/*
 * Holds a single PluginConfig in a public field that callers assign and read.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

public class PluginResultHolder {
    public PluginConfig result;
}
