/*
 * Holds a link's url, type and title as public mutable fields.
 */
package com.pingan.anydoor.hybird.model;

public class PluginLinkInfo {
	public String url;
	public String type;
	public String title;
	
}
