package com.calbedor.framework.handler.content;

/**
 * The intent filter of a plugin component, as the manifest parser reads it.
 */
public class PluginIntentFilter extends com.calbedor.ahmanifestparser.content.PluginIntentFilter {
}
