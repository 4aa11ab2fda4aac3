/*
 * Wraps a single PluginParseResult in a public body field.
 */
package com.pingan.mini.sdk.module.plugin.model;

public class PluginJsonResult {
	public PluginParseResult body;
}
