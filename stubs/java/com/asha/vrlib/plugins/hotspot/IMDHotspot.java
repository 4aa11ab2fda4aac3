/*
 * Stand-in for the 360-degree renderer's hotspot: something that can be looked at, by tag.
 */
package com.asha.vrlib.plugins.hotspot;

public interface IMDHotspot {
    String getTag();
}
